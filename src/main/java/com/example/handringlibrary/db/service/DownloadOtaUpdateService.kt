/*
 * Download service for OTA update files. It always saves to a fixed name in the public Downloads
 * folder. It reports progress and completion as EventBus events instead of acting on the file
 * itself.
 */
package com.example.handringlibrary.db.service

import android.content.Context
import android.content.Intent
import org.greenrobot.eventbus.EventBus

/**
 * OTA 更新文件下载服务
 */
class DownloadOtaUpdateService : DownloadService() {
    /**
     * A fixed name means every OTA download targets the same path, so the base class moves any
     * earlier temp.zip aside before each new download.
     */
    override fun downloadFileName(): String {
        return "temp.zip"
    }

    override fun onDownloaded(context: Context) {
        // Posts the full path so subscribers can open the file directly.
        EventBus.getDefault().post(DownloadedEvent(downloadFilePath))
    }

    override fun onDownloadProgressChanged(progress: Int, max: Int, percent: Float) {
        EventBus.getDefault().post(DownloadProgressChangedEvent(progress, max, percent))
    }

    companion object {

        /**
         * Uses the base class's URL and TITLE keys, which onStartCommand reads back.
         */
        fun getStartIntent(context: Context, url: String, title: String): Intent {
            return Intent(context, DownloadOtaUpdateService::class.java)
                .putExtra(DownloadService.URL, url)
                .putExtra(DownloadService.TITLE, title)
        }
    }
}
