/*
 * Callback contract that reports download progress, the finished file, or a possibly null failure.
 */
package com.yz.net.callback

import java.io.File

interface DownloadCallback {
    fun onDownloading(progress:Int)
    fun onDownloadSuccess(file: File)
    fun onDownloadFailed(e:Exception?)
}
