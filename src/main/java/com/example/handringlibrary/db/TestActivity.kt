/*
 * Screen that starts an OTA file download when its button is tapped, then waits for the download
 * service's completion event on EventBus. On that event it opens the downloaded file and logs its
 * bytes one chunk at a time. Because it registers in onCreate and unregisters in onDestroy, it
 * only receives events while it exists.
 */
package com.example.handringlibrary.db

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import com.example.handringlibrary.R
import com.example.handringlibrary.db.service.DownloadOtaUpdateService
import com.example.handringlibrary.db.service.DownloadedEvent
import com.selvetor.sz.common.utils.MLog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.util.Arrays

class TestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        // Registered before the button can start a download, so the completion event cannot arrive
        // before the activity is listening.
        EventBus.getDefault().register(this)
        findViewById<Button>(R.id.btn_test).setOnClickListener {
            startService(
                DownloadOtaUpdateService.getStartIntent(
                    this,
                    "http://files.example:802/Upload/BluetoothDeviceSoftware/6154Example.Watch.V1.10.1.bin",
                    "更新文件下载中"
                )
            )
        }
    }

    /**
     * No thread mode is given, so EventBus calls this on whichever thread posted the event.
     */
    @Subscribe
    fun onUpdateDeviceDownloaded(event: DownloadedEvent) {
        try {
            val buffer = ByteArray(8192)
            val fileInputStream = FileInputStream(File(event.path))
            // Starts at 8192 so the first read asks for a full buffer. Each later read asks for at
            // most the count the previous read returned, and the loop stops once read returns -1.
            var readResult = 8192

            while (readResult != -1) {
                readResult = fileInputStream.read(buffer, 0, readResult)
                MLog.i(Arrays.toString(buffer))
            }

        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so no event is delivered to an activity being torn
        // down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
