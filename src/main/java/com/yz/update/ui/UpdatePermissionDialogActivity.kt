/*
 * Checks storage access as soon as it opens, reports the outcome to the update service as an event
 * of type 147 carrying a boolean, and then closes. On Android 11 and later it tests all-files
 * access; on older releases it tests the WRITE_EXTERNAL_STORAGE runtime permission. If access is
 * already granted it posts true at once. Otherwise it asks through BaseUtil and waits for
 * onRequestPermissionsResult to post the answer.
 */
package com.yz.update.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import androidx.core.content.ContextCompat
import com.yz.base.util.BaseUtil
import com.yz.base.util.ToastUtil
import com.yz.update.R
import com.yz.update.UpdateEvent
import org.greenrobot.eventbus.EventBus

/**
 * 权限获取
 */
internal class UpdatePermissionDialogActivity : UpdateBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                BaseUtil.requestStoragePermissions(this)
            } else {
                postEvent(true)
            }
        } else {
            // 检查是否授予了写入外部存储的权限(API 级别 30 以前)
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                BaseUtil.requestStoragePermissions(this)
            } else {
                postEvent(true)
            }
        }
    }

    override fun showDefaultDialog() {

    }

    /**
     * Every outcome passes through here, so the activity finishes right after the service has been
     * told the result.
     */
    private fun postEvent(result: Boolean) {
        EventBus.getDefault().post(UpdateEvent(result, 147))
        finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 存储权限请求码
        if (requestCode == 7771) {
            // An empty result array, as when the request is interrupted, counts as denial and
            // posts false, and the service then stops itself.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                postEvent(true)
            } else {
                ToastUtil.showToast(getString(R.string.lib_update_write_permission_deny))
                postEvent(false)
            }
        }
    }
}
