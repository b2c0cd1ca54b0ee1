/*
 * Shows a prompt after a failed download. On start it posts event 150, which closes the
 * downloading screen. Confirm posts 146 and closes, while the left button or back press runs
 * checkForceUpdate, stops the update service and closes. The dialog is dismissed on pause and
 * shown again on resume.
 */
package com.yz.update.ui

import android.content.DialogInterface
import android.os.Bundle
import com.yz.base.dialog.WarnDialog
import com.yz.update.R
import com.yz.update.UpDateUtils

/**
 * 当下载失败时，提示用的对话框
 */
class UpdateDownloadFailedActivity : UpdateBaseActivity(), DialogInterface.OnCancelListener {
    private var downloadFailedDialog: WarnDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UpDateUtils.sendEventBus(150)
        showDefaultDialog()
        downloadFailedDialog?.setOnCancelListener(this)
    }

    override fun showDefaultDialog() {
        downloadFailedDialog = WarnDialog(activity, getString(R.string.lib_update_download_fail_retry))
            .rightText(getString(R.string.lib_update_confirm)) {
                UpDateUtils.sendEventBus(146)
                finish()
            }
            .leftText(getString(R.string.lib_update_cancel)) { downloadFailedDialog?.let { onCancel(it) } }
            .apply {
                setCanceledOnTouchOutside(false)
                // Being cancelable lets back press reach onCancel, the same path as the left
                // button; outside touches are ignored.
                setCancelable(true)
            }
        downloadFailedDialog?.show()
    }

    override fun onCancel(dialogInterface: DialogInterface) {
        checkForceUpdate()
        UpDateUtils.cancelAllMission()
        finish()
    }

    override fun onPause() {
        super.onPause()
        downloadFailedDialog?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        downloadFailedDialog?.show()
    }
}
