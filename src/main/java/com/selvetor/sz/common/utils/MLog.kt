/*
 * Writes log lines to logcat and appends them to a per-day text file, starting one background
 * thread per line. init should run first to set the storage root and the file name. Before it
 * runs, files go under the download cache directory with the default name. Because each write runs
 * on its own thread, lines from close calls may land in the file out of order.
 */
package com.selvetor.sz.common.utils

import android.content.Context
import android.os.Build
import android.os.Environment
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread

object MLog {
    /**
     * Null until init, so createFilePath falls back to the download cache directory.
     */
    private var saveRootPath: String? = null
    private var logFileTag: String = "Li_ke-Log"
    private const val IS_LOG = true
    private const val IS_SAVE_TO_FILE = true
    private const val TAG = "Li_ke"

    fun init(context: Context) {
        saveRootPath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Falls back to internal files storage when the external directory is unavailable and
            // the call returns null.
            context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.path ?: context
                    .filesDir.path
        } else {
            context.filesDir.path
        }
        logFileTag = context.packageName ?: "Li_ke-Log"
    }

    fun i(log: Any?) {
        try {
            if (IS_LOG)
                Log.i(TAG, log.toString())
            // Unlike d and w, the file save here sits outside the IS_LOG check.
            checkSaveFile("i", log.toString())
        } catch (e: RuntimeException) {
            println(TAG + log)
        }
    }

    fun i(log: Any?, fileName: String) {
        try {
            if (IS_LOG)
                Log.i(TAG, log.toString())
            checkSaveFile("i", log.toString(), fileName)
        } catch (e: RuntimeException) {
            println(TAG + log)
        }
    }

    fun d(log: Any?) {
        if (IS_LOG)
            try {
                Log.d(TAG, log.toString())
                checkSaveFile("d", log.toString())
            } catch (e: RuntimeException) {
                println(TAG + log)
            }
    }

    fun w(log: Any?) {
        if (IS_LOG)
            try {
                Logger.w(TAG, log.toString())
                checkSaveFile("w", log.toString())
            } catch (e: RuntimeException) {
                println(TAG + log)
            }
    }

    fun writeToBracelet(log: Any?) {
        try {
            // Goes only to a file named writeToBracelet_<yyyy-MM-dd>.txt at level w, never to
            // logcat.
            checkSaveFile("w", log.toString(), "writeToBracelet")
        } catch (e: RuntimeException) {
            println(TAG + log)
        }
    }

    private fun checkSaveFile(logLevel: String, log: String, saveName: String = logFileTag) {
        if (IS_SAVE_TO_FILE) {
            thread {
                try {
                val path = createFilePath(saveName)
                val dir = File(path).parentFile
                if (!dir.exists()) dir.mkdirs()
                val file = File(path)
                if (!file.exists()) file.createNewFile()
                // Append mode, so repeated calls on the same day add to one file.
                val fos = FileOutputStream(path, true)
                // The line stamp carries only the time, since the file name already holds the day.
                val logStr = SimpleDateFormat("HH-mm-ss", Locale.CHINA).format(Date()) + "_$logLevel：$log\n"
                fos.write(logStr.toByteArray())
                fos.close()
                } catch (e: IOException) {
                    println(TAG + log)
                }
            }
        }
    }

    @PublishedApi
    internal fun createFilePath(saveName: String): String {
        // Yields <root>/log/<saveName>_<yyyy-MM-dd>.txt, so a new file starts each day.
        return StringBuilder().append(saveRootPath ?: Environment.getDownloadCacheDirectory().path)
                .append(File.separator).append("log")
                .append(File.separator)
                .append(saveName)
                .append("_").append(SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date()))
                .append(".txt").toString()
    }
}
