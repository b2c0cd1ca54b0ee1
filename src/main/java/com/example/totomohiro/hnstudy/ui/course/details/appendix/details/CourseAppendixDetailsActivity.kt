/*
 * Shows a course attachment named by the "appendix_url" and "appendix_title" intent extras. For
 * archives (extensions containing zip, rar or 7z) it shows only a file-name panel, and for PDFs it
 * downloads the file and renders it in a PDFView. setTitle reads the extras and sets
 * mFileExtension and isZip, and initView chooses visibility from them, so setTitle has to run
 * first. initView asks for storage permissions, and the download starts in
 * onRequestPermissionsResult. The isDownloading flag lets it start at most once, and progress and
 * PDF loading are posted to the UI thread.
 */
package com.example.totomohiro.hnstudy.ui.course.details.appendix.details

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.example.totomohiro.hnstudy.R
import com.github.barteksc.pdfviewer.PDFView
import com.yz.base.BaseActivity
import com.yz.base.util.BaseUtil
import com.yz.base.util.KLog
import com.yz.base.util.ToastUtil
import com.yz.net.HttpRequest
import com.yz.net.callback.DownloadCallback

import java.io.File

class CourseAppendixDetailsActivity(private val layoutRes: Int = R.layout.activity_course_appendix_details) :
    BaseActivity() {
    override fun getLayoutRes() = layoutRes
    private var mAppendixUrl: String? = null
    private var mFileExtension: String? = null
    private var mTitle: String? = null
    private var mPdfView: PDFView? = null

    private var isZip = false

    override fun setTitle(): String? {
        intent.extras?.apply {
            mAppendixUrl = getString("appendix_url")
            mTitle = getString("appendix_title")
        }
        // With no URL extra the extension stays null, which leaves isZip false and the PDF view
        // untouched.
        mFileExtension = mAppendixUrl?.let {
            BaseUtil.getFileExtension(it)
        }
        KLog.eLog("mAppendixUrl=${mAppendixUrl}\nmFileExtension=${mFileExtension}")
        // These are substring checks, so an extension of "rar" sets isZip, while "pdf" or a null
        // extension leaves it false.
        isZip = mFileExtension?.contains("zip") == true || mFileExtension?.contains("rar") == true || mFileExtension?.contains("7z") == true
        return mTitle
    }

    override fun initView(savedInstanceState: Bundle?) {
        mPdfView = findViewById(R.id.pdf_view)
        val llZip: LinearLayout = findViewById(R.id.ll_zip)
        val tvFileName: TextView = findViewById(R.id.tv_file_name)
        if (isZip) {
            setTopBarBackgroundWhite()
            llZip.visibility = View.VISIBLE
            mPdfView?.visibility = View.GONE
            tvFileName.text = mTitle
        } else {
            llZip.visibility = View.GONE
            if (mFileExtension?.contains("pdf") == true) {
                mPdfView?.visibility = View.VISIBLE
            }
        }
        // The download is triggered by the answer to this request, which arrives in
        // onRequestPermissionsResult, whatever grantResults hold.
        BaseUtil.requestStoragePermissions(this)
        mProgressBar = findViewById(R.id.progress_bar)
    }

    private var mProgressBar: ProgressBar? = null

    private var isDownloading = false

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The flag is set before the download and never cleared, so later permission results, even
        // after a failed download, start nothing.
        if (isDownloading) {
            return;
        }
        isDownloading = true;
        // Archives are never downloaded here; only their title is shown.
        if (!isZip) {
            HttpRequest.getRequest()
                .download(mAppendixUrl, this, object : DownloadCallback {
                    override fun onDownloading(progress: Int) {
                        // View changes are posted with runOnUiThread so they run on the main
                        // thread, whichever thread reports progress.
                        runOnUiThread {
                            mProgressBar?.visibility = View.VISIBLE
                            mProgressBar?.progress = progress
                        }
                    }

                    override fun onDownloadSuccess(file: File) {
                        // Handle the downloaded file here
                        runOnUiThread {
                            try {
                                mProgressBar?.progress = 100
                                // Files other than PDFs are still downloaded, but they are not
                                // displayed; the bar just reaches 100 and is hidden.
                                if (mFileExtension?.contains("pdf") == true) {
                                    // The viewer scrolls vertically with page snap, fling and auto
                                    // spacing. Load errors and per-page errors are only logged.
                                    mPdfView?.fromFile(file)?.swipeHorizontal(false)
                                        ?.pageSnap(true)?.onError {
                                            KLog.eLog(it)
                                        }?.onPageError { _, t ->
                                            KLog.eLog(t)
                                        }?.autoSpacing(true)?.pageFling(true)
                                        ?.onLoad { page ->
                                            KLog.eLog("$page pages loaded")
                                        }?.load()
                                }
                                mProgressBar?.visibility = View.GONE
                            } catch (e: Exception) {
                                // If building the view throws, the hide on the line above is
                                // skipped, so the progress bar stays visible.
                                KLog.eLog(e)
                            }
                        }
                    }

                    override fun onDownloadFailed(e: Exception?) {
                        // The message prefixes the exception's text, or "unknown" when e is null,
                        // and is both logged and shown as a toast.
                        val message = "下载失败" + (e?.toString() ?: "unknown")
                        KLog.eLog("onDownloadError: $message")
                        ToastUtil.showToast(message)
                    }
                })
        }
    }

    override fun initData() {

    }
}
