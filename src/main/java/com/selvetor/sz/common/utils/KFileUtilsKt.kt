/*
 * Turns a File into a shareable Uri, choosing FileProvider or a file URI by SDK level.
 */
package com.selvetor.sz.common.utils

import android.content.Context
import android.net.Uri
import android.os.Build
import android.support.annotation.WorkerThread
import android.support.v4.content.FileProvider
import com.selvetor.sz.common.base.MyApplication
import java.io.File

/**
 * @Description: 文件相关
 */
fun File.toUri(context: Context = MyApplication.getAppContext()): Uri =if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
    // Needs a FileProvider declared with authority packageName + ".fileprovider" whose paths cover
    // this file.
    FileProvider.getUriForFile(context, context.packageName+".fileprovider", this)
}else{
    Uri.fromFile(this)
}

@WorkerThread
@Deprecated("其实看二进制没啥卵用，而且没有[MLog]")
fun File.log() {
}
