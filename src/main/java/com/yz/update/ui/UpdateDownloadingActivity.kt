/*
 * Shows download progress in a dialog driven by UpdateEvents. Type 148 carries an Int progress
 * value that refreshes the text and bar, while 149 or 150 dismiss the dialog and finish.
 * Cancelling aborts every request on the shared OkHttp client, runs the forced-update check and
 * closes. The dialog is dismissed while paused and shown again on resume.
 */
package com.yz.update.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.widget.ContentLoadingProgressBar
import com.google.android.material.textview.MaterialTextView
import com.yz.base.util.KLog
import com.yz.net.HttpRequest
import com.yz.update.R
import com.yz.update.UpdateEvent

/**
 * 正在下载的公告对话框
 */
class UpdateDownloadingActivity : UpdateBaseActivity(), DialogInterface.OnCancelListener {
    private var currentProgress: Int = 0
    private var downloadingDialog: AppCompatDialog? = null
    /**
     * Set on pause and cleared on resume. While set, progress events no longer update the
     * dialog.
     */
    private var isPaused = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // isPaused is false on a fresh instance, so the dialog is built here on every creation.
        if (!isPaused) {
            showDefaultDialog()
            downloadingDialog?.apply { setOnCancelListener(this@UpdateDownloadingActivity) }
        }

    }

    override fun onCancel(dialogInterface: DialogInterface) {
        // This cancels every queued and running call on the shared client's dispatcher, not only
        // the download.
        HttpRequest.request.okHttpClient.dispatcher.cancelAll()
        checkForceUpdate()
        finish()
    }

    override fun receiveEvent(updateEvent: UpdateEvent<*>?) {
        runOnUiThread {
            // 148: progress update; 149 / 150: close this screen
            if (updateEvent != null && updateEvent.updateEventType == 148) {
                // Type 148 events must carry an Int payload; any other payload makes this cast
                // throw.
                currentProgress = updateEvent.data as Int
                KLog.dLog("currentProgress=$currentProgress")
                // While paused only currentProgress changes; the views catch up on the next 148
                // event after resume.
                if (!isPaused) {
                    downloadingDialog?.findViewById<TextView>(R.id.tv_progress)?.run {
                        text = String.format(
                            getString(R.string.lib_update_progress),
                            currentProgress
                        )
                    }
                    downloadingDialog?.findViewById<ProgressBar>(R.id.pb)?.apply {
                        progress = currentProgress
                    }
                    downloadingDialog?.show()
                }
            } else if (updateEvent != null && updateEvent.updateEventType == 149 || updateEvent != null && updateEvent.updateEventType == 150) {
                KLog.eLog("loading activity destroy")
                downloadingDialog?.dismiss()
                finish()
            }
        }
    }

    override fun showDefaultDialog() {
        // The first views show currentProgress, which is 0 on a new activity unless an event
        // arrived earlier.
        val contentView = LayoutInflater.from(activity).inflate(R.layout.downloading_layout, null)
        contentView.findViewById<MaterialTextView>(R.id.tv_progress)?.run {
            text = String.format(
                getString(R.string.lib_update_progress),
                currentProgress
            )
        }
        contentView.findViewById<ContentLoadingProgressBar>(R.id.pb)?.apply {
            progress = currentProgress
        }
        downloadingDialog = AppCompatDialog(activity)
        downloadingDialog?.let {
            it.setTitle("")
            it.setContentView(contentView)
            // The dialog is cancelable only when the update is not forced, so back press cannot
            // abort a forced download through onCancel.
            it.setCancelable(UpdateVersionService.builder?.forceUpdateListener==null)
            it.setCanceledOnTouchOutside(false)
            it.create()
            it.show()
        }
    }

    override fun onPause() {
        super.onPause()
        downloadingDialog?.dismiss()
        // Setting the flag after dismissing stops later progress events from calling show() while
        // the screen is hidden.
        isPaused = true
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
        downloadingDialog?.show()
    }
}
