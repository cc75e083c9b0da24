/*
 * Base service that downloads one URL through the system DownloadManager into the public Downloads
 * folder. onStartCommand first registers a completion receiver, then clears the target name,
 * enqueues the request and registers a progress observer; the request's id is kept in downloadId.
 * The completion receiver matches broadcasts against that id, hands successful downloads to the
 * subclass, removes both listeners and stops the service. Subclasses choose the file name and
 * decide what to do on progress and completion.
 */
package com.example.handringlibrary.db.service

import android.app.DownloadManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.text.TextUtils
import com.selvetor.sz.common.utils.MLog
import java.io.File

/**
 * 文件下载服务
 */

abstract class DownloadService : Service() {
    /**
     * Held so the completion receiver can unregister itself after its first matching broadcast.
     */
    private var receiver: BroadcastReceiver? = null
    /**
     * 下载id
     */
    private var downloadId: Long = 0

    /**
     * Computed once, on first access. The default file name reads mDownloadUrl, so the first
     * access must come after onStartCommand sets it; later start commands reuse the first path.
     */
    protected val downloadFilePath: String by lazy {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + downloadFileName()
    }
    /**
     * 文件名称
     */
    open fun downloadFileName(): String {
        val index = mDownloadUrl.lastIndexOf("/") + 1
        return mDownloadUrl.substring(index)
    }

   /**
    * Called only when the download's status row reports STATUS_SUCCESSFUL.
    */
   abstract fun onDownloaded(context: Context)
    /**
     * 下载url
     */
    lateinit var mDownloadUrl: String
    /**
     * 下载进度监听器
     */
    private var downloadProgressObserver: DownloadProgressObserver? = null

   /**
    * Called on every change in the download provider, not at fixed intervals.
    */
   abstract fun onDownloadProgressChanged(progress: Int, max: Int, percent: Float)


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // When the system restarts a sticky service it can pass a null intent, so there is no URL
        // to download.
        if (intent == null) {
            MLog.d("DownloadService onStartCommand 的 intent 为空")
            return super.onStartCommand(intent, flags, startId)
        }
        mDownloadUrl = intent.getStringExtra(URL)
        // The receiver is registered before enqueueing so a very fast completion broadcast is not
        // missed.
        addDownloadSucceedListener { context -> onDownloaded(context) }
        // Clears the destination name before the request is enqueued.
        deleteOldFile()
        val title = intent.getStringExtra(TITLE)
        startDownload(mDownloadUrl, title)
        // Must follow startDownload, because the id is passed by value here and is only set by
        // enqueue.
        addDownloadProgressListener(downloadId, onProgressChange = { progress,max, percent ->
                onDownloadProgressChanged(progress,max, percent)
        })
        return START_STICKY
    }

    /**
     * No Handler is given, so change callbacks are not posted to any Looper.
     */
    class DownloadProgressObserver( val onChange:()->Unit) :
        ContentObserver(null as Handler?) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            onChange.invoke()
        }
    }

    /**
     * 添加下载进度的监听
     */
    private fun addDownloadProgressListener(downloadId: Long, onProgressChange:(Int,Int, Float)->Unit) {
        downloadProgressObserver = DownloadProgressObserver {// 每当下载任务的状态改变，就会触发这个监听器
            val query = DownloadManager.Query()
            query.setFilterById(downloadId)
            (this@DownloadService.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).query(
                query
            ).use {
                // A null cursor or a missing row yields no progress callback.
                if (it?.moveToFirst() == true) {
                    val totalBytes = it.getInt(it.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                    val downloadBytes = it.getInt(it.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                    // Example: 512 of 1024 bytes gives 0.5. DownloadManager reports the total as
                    // -1 until the size is known, which makes the fraction negative at first.
                    onProgressChange.invoke(downloadBytes,totalBytes,downloadBytes.toFloat()/totalBytes)
                }
            }
        }

        // Descendant notifications are enabled so changes to each download's own URI under this
        // path also trigger the observer.
        contentResolver.registerContentObserver(Uri.parse("content://downloads/my_downloads"),
            true, downloadProgressObserver!!)
    }

    /**
     * Renames an existing target, for example temp.zip to temp.zip_old_<millis>, so the new
     * download gets the plain name. The renamed file is marked for deletion when the process
     * exits.
     */
    private fun deleteOldFile() {
        val updateFile = File(downloadFilePath)
        if (updateFile.exists()) {
            val renameFile = File(updateFile.parentFile, updateFile.name + "_old_" + System.currentTimeMillis())
            val renameSuc = updateFile.renameTo(renameFile)
            MLog.i( "Q:改名成功吗? \nA:${renameSuc}原文件还存在吗:"+updateFile.exists())
            renameFile.deleteOnExit()
        }
    }

    /**
     * 添加下载成功的监听器
     */
    private fun addDownloadSucceedListener( onDownloaded: (Context) -> Unit) {
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, currentIntent: Intent) {
                // Broadcasts for other downloads are ignored. The -1 default never equals an id
                // returned by enqueue.
                if (currentIntent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != downloadId) return
                // Unregistered first so this receiver handles at most one completion.
                unregisterReceiver(receiver)
                // Failed or cancelled downloads skip onDownloaded but still go through the cleanup
                // and stop below.
                if (isDownloadSucceeded()) onDownloaded(context)
                receiver = null
                downloadProgressObserver?.let { contentResolver.unregisterContentObserver(it) }
                downloadProgressObserver = null
                stopSelf()
            }
        }
        registerReceiver(receiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    /**
     * True only when the download's row exists and its status is successful.
     */
    private fun isDownloadSucceeded(): Boolean {
        (getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).query(
            DownloadManager.Query().setFilterById(downloadId)
        ).use {
            return it?.moveToFirst() == true &&
                it.getInt(it.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
        }
    }

    private fun startDownload(downloadUrl: String, title: String) {
        // An empty URL enqueues nothing and leaves downloadId unchanged.
        if (TextUtils.isEmpty(downloadUrl)) return
        val request = DownloadManager.Request(Uri.parse(downloadUrl))
        //设置通知列表显示的名称
        request.setTitle(title)
        // The destination uses the same name that downloadFilePath is built from, so both refer to
        // one file.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadFileName())
        request.allowScanningByMediaScanner()
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

        val downloadManager = this@DownloadService.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        downloadId = downloadManager.enqueue(request)
        downloadManager.query(DownloadManager.Query().setFilterById(downloadId)).use {
            val currentBytes = intArrayOf(-1, -1, 0)
            if (it?.moveToFirst() == true) {
                currentBytes[0] = it.getInt(it.getColumnIndexOrThrow(
                    DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR
                ))
                currentBytes[1] = it.getInt(it.getColumnIndexOrThrow(
                    DownloadManager.COLUMN_TOTAL_SIZE_BYTES
                ))
                currentBytes[2] = it.getInt(it.getColumnIndex(DownloadManager.COLUMN_STATUS))
            }
        }
    }

    /**
     * The service is start-only and cannot be bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    companion object {

        /**
         * Intent extra keys shared by the subclasses' start intents and onStartCommand.
         */
        const val URL = "url"
        const val TITLE = "title"

        /**
         * 获取应用名称
         */
        fun getApplicationName(context: Context): String {
            var packageManager: PackageManager? = null
            var applicationInfo: ApplicationInfo? = null
            try {
                packageManager = context.packageManager
                applicationInfo = packageManager!!.getApplicationInfo(context.packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                applicationInfo = null
            }
            return packageManager!!.getApplicationLabel(applicationInfo) as String
        }
    }
}
