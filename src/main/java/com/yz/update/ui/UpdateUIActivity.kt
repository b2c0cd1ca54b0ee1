/*
 * Shows the update prompt as a WarnDialog built from the title, content and button labels held in
 * UpdateVersionService.builder. The right button posts event 146, which makes the service open the
 * permission screen, and then finishes. The left button routes into onCancel, which calls
 * checkForceUpdate, cancels all update missions and finishes. An incoming event of type 145
 * dismisses the current dialog and builds a fresh one.
 */
package com.yz.update.ui

import android.content.DialogInterface
import android.os.Bundle
import com.yz.base.dialog.WarnDialog
import com.yz.base.util.BaseUtil
import com.yz.update.UpDateUtils
import com.yz.update.UpdateEvent

internal class UpdateUIActivity : UpdateBaseActivity(), DialogInterface.OnCancelListener {
    private var versionDialog: WarnDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showVersionDialog()
    }

    override fun receiveEvent(updateEvent: UpdateEvent<*>?) {
        if (updateEvent != null && updateEvent.updateEventType == 145) {
            versionDialog?.dismiss()
            showVersionDialog()
        }
    }

    override fun showDefaultDialog() {
        // Storage permission is requested while the dialog is being built, before the user has
        // pressed any button.
        BaseUtil.requestStoragePermissions(this)
        val versionDialog = WarnDialog(
            activity,
            """
     ${UpdateVersionService.Companion.builder?.title}
     ${UpdateVersionService.Companion.builder?.content}
     """.trimIndent()
        )
        this.versionDialog = versionDialog
            .rightText(
                UpdateVersionService.Companion.builder?.button1,
                object : WarnDialog.OnDialogSureClickListener {
                    override fun onDialogRightClick() {
                        UpDateUtils.sendEventBus(146)
                        finish()
                    }
                }).leftText(UpdateVersionService.Companion.builder?.button2,
                object : WarnDialog.OnDialogCancelClickListener {
                    override fun onDialogLeftClick() {
                        // The field is reached through this@UpdateUIActivity because the local val
                        // of the same name in showDefaultDialog shadows it here.
                        val dialog = this@UpdateUIActivity.versionDialog
                        if (null != dialog) {
                            onCancel(dialog)
                        }
                    }
                })
        this.versionDialog?.setCancelable(false)
        this.versionDialog?.setCanceledOnTouchOutside(false)
        this.versionDialog?.show()
    }

    /**
     * 显示版本更新弹窗
     */
    private fun showVersionDialog() {
        showDefaultDialog()
        // The listener is attached after showDefaultDialog has assigned the field. Because
        // setCancelable(false) blocks back and outside taps, the shown route into onCancel is the
        // left button calling it directly.
        versionDialog?.setOnCancelListener(this)
    }

    /**
     * Dismissing in onPause and showing the same instance in onResume keeps the dialog on screen
     * only while this activity is in the foreground.
     */
    override fun onPause() {
        super.onPause()
        if (null != versionDialog) {
            versionDialog!!.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        if (null != versionDialog) {
            versionDialog!!.show()
        }
    }

    override fun onCancel(dialogInterface: DialogInterface) {
        checkForceUpdate()
        UpDateUtils.cancelAllMission()
        finish()
    }
}
