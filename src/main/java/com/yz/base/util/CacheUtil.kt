/*
 * Measures and clears the app's internal cache directory and, when external storage is mounted,
 * the external cache directory too. The size comes from a recursive sum of file lengths, formatted
 * by Android's Formatter. Clearing deletes recursively, depth first. Both paths read
 * ContextHolder.applicationContext.
 */
package com.yz.base.util

import android.os.Environment
import android.text.format.Formatter
import com.yz.base.ContextHolder
import java.io.File

object CacheUtil {

    val totalCacheSize: String get() {
        val context = ContextHolder.applicationContext
        var cacheSize = getFolderSize(context.cacheDir)

        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            cacheSize += getFolderSize(context.externalCacheDir)
        }

        return Formatter.formatFileSize(context, cacheSize)
    }

    fun clearAllCache() {
        deleteDir(ContextHolder.applicationContext.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteDir(ContextHolder.applicationContext.externalCacheDir)
        }
    }

    /**
     * Deletes children before their parent because File.delete fails on a non-empty directory. It
     * stops at the first child that fails and returns false, leaving the remaining entries in
     * place. It also removes the passed directory itself. Any exception also yields false.
     */
    private fun deleteDir(dir: File?): Boolean {
        try {
            if (dir != null && dir.isDirectory) {
                val children = dir.list()
                if (children != null) {
                    for (aChildren in children) {
                        val success = deleteDir(File(dir, aChildren))
                        if (!success) {
                            return false
                        }
                    }
                }
            }
            return dir != null && dir.delete()
        } catch (ignored: Exception) {
        }
        return false
    }

    /**
     * A null, unreadable or empty directory adds 0. Only regular file lengths are counted;
     * directory entries themselves contribute nothing.
     */
    private fun getFolderSize(file: File?): Long {
        var size: Long = 0
        file?.let {
            val fileList = it.listFiles()
            if (!fileList.isNullOrEmpty()) {
                for (aFileList in fileList) {
                    // 如果下面还有文件
                    if (aFileList.isDirectory) {
                        size += getFolderSize(aFileList);
                    } else {
                        size += aFileList.length();
                    }
                }
            }
        }
        return size
    }

}
