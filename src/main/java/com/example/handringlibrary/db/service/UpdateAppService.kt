/*
 * Download service for app updates. It saves the APK under a fixed name and, once the download
 * succeeds, launches the system package installer on it. Progress updates are ignored. It is
 * started through getStartIntent with the download URL and notification title.
 */
package com.example.handringlibrary.db.service

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import java.io.File

/**
 * 应用更新下载文件服务
 */
class UpdateAppService : DownloadService() {
    override fun downloadFileName(): String {
        return "exampleZhiNeng.apk"
    }

    /**
     * Starts the installer and then stops the service. The base receiver also calls stopSelf after
     * this returns.
     */
    override fun onDownloaded(context: Context) {
        installApk(context)
        stopSelf()
    }

    private fun installApk(context: Context, filePath: String = downloadFilePath) {
        // From Android 7 onward, file URIs cannot be passed to other apps. The APK is therefore
        // exposed through FileProvider, whose authority must be packageName plus ".fileprovider".
        val downloadFileUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context,
                context.packageName + ".fileprovider", File(filePath))
        } else {
            Uri.fromFile(File(filePath))
        }
        val intent = Intent(Intent.ACTION_VIEW)
        // NEW_TASK is needed because the activity is started from a service rather than an
        // activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.setDataAndType(downloadFileUri, "application/vnd.android.package-archive")
        // Lets the installer read the content URI granted by the FileProvider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(intent)
    }

    override fun onDownloadProgressChanged(progress: Int, max: Int, percent: Float) {

    }

    companion object {

        /**
         * Uses the base class's URL and TITLE keys, which onStartCommand reads back.
         */
        fun getStartIntent(context: Context, url: String, title: String): Intent {
            return Intent(context, UpdateAppService::class.java)
                .putExtra(URL, url)
                .putExtra(TITLE, title)
        }
    }
}
