/*
 * Extracts zip archives entry by entry into a target directory and copies streams to files. unzip
 * resolves each entry's canonical path and throws SecurityException if it leaves the destination.
 * It then hands the same ZipInputStream to writeFile, which reads only until the current entry
 * ends.
 */
package com.selvetor.sz.common.utils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

/**
 * @Description: 文件工具类 有关文件操作的
 */

object KFileUtils {

    /**
     * 解压缩zip文件
     *
     * @param srcPath 原zip文件绝对路径
     * @param desPath 解压后的文件路径
     */
    fun unzip(srcPath: String, desPath: String) {
        val fi = File(srcPath)
        var zi: ZipInputStream? = null
        try {
            // 解压文件
            zi = ZipInputStream(FileInputStream(fi))
            var ei: ZipEntry? = zi.nextEntry
            var entry: File?
            val basePath = File(desPath + File.separator).canonicalPath
            // The trailing separator keeps a sibling such as /out2 from passing a prefix check
            // against /out, while an entry resolving to /out itself still passes.
            val basePrefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
            while (ei != null) {
                entry = File(desPath + File.separator + ei.name)
                val entryPath = entry.canonicalPath
                if (entryPath != basePath && !entryPath.startsWith(basePrefix)) {
                    throw SecurityException("Zip entry is outside of the target dir: " + ei.name)
                }
                if (ei.isDirectory) {
                    entry.mkdirs()
                } else if (!entry.isDirectory) {
                    // A file entry is skipped when a directory already exists at its path.
                    writeFile(zi, entry.path)
                }
                zi.closeEntry()
                ei = zi.nextEntry
            }
        } finally {
            // Closing in finally leaves already-extracted files in place when an entry is rejected
            // or a write fails.
            zi?.close()
        }
    }

    /**
     * 直接写文件
     *
     * @param src     要写入文件的二进制流
     * @param desPath 写入的目录
     */
    fun writeFile(src: InputStream, desPath: String) {
        val file = File(desPath)
        //如果文件夹不存在则创建
        if (!(file.parentFile.exists() && file.parentFile.isDirectory)) {
            file.parentFile.mkdirs()
        }
        // Overwrites any existing file, and src is left open for the caller.
        FileOutputStream(desPath).use { os ->
            val buffer = ByteArray(1024 * 8)
            var len = -1
            do {
                len = src.read(buffer)
                if (len != -1) {
                    os.write(buffer, 0, len)
                }
            } while (len != -1)
        }
    }

    fun removeFileSuffix(fileName:String):String{
        val index = fileName.lastIndexOf('.')
        // Only the last extension goes: "a.tar.gz" gives "a.tar", and ".rc" gives an empty string.
        if (index < 0) return fileName
        return fileName.removeRange(index, fileName.length)
    }

}
