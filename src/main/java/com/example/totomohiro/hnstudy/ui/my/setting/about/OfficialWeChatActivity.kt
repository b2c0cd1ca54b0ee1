/*
 * Shows the official WeChat QR code and saves it when the user long-presses it. The qrcode
 * drawable is written as a PNG under the path from FileUtils.createRootPath(), named after the
 * current time in milliseconds. Before writing, the code checks the storage write permission; when
 * that check fails, a WarnDialog explains why, and its confirm button asks for the permission. The
 * save and request code is repeated for Android 11 and above and for older releases; the two
 * copies differ only in which Constant permission array they request. A failed save leads to
 * BaseUtil.requestStoragePermissions instead of an error message.
 */
package com.example.totomohiro.hnstudy.ui.my.setting.about

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.utils.SelectImageUtils
import com.yuyh.library.imgsel.utils.FileUtils
import com.yz.base.BaseActivity
import com.yz.base.Constant
import com.yz.base.dialog.WarnDialog
import com.yz.base.util.BaseUtil
import com.yz.base.util.KLog
import com.yz.base.util.ToastUtil

import java.io.FileOutputStream

/**
 * @ClassName OfficialWeChatActivity
 * @Description 官方微信页面
 */
class OfficialWeChatActivity(private val layoutRes: Int = R.layout.activity_official_wechat) : BaseActivity() {
    override fun getLayoutRes() = layoutRes

    override fun setTitle(): String {
        return getString(R.string.official_wechat)
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The handler returns false, so the long press is not reported as consumed.
        findViewById<View>(R.id.tv_official_wechat).setOnLongClickListener {
            //Android 11 及以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //平台文件权限判断
                if(ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_DENIED){
                    // Any exception thrown while loading, converting or writing the image lands in
                    // the catch, which asks for storage permission instead of saving.
                    try {
                        // If the drawable or its bitmap conversion is null, the let chain skips
                        // the write. Each long press writes a new file named by the current
                        // millisecond time, for example 1700000000000.png, and use closes the
                        // stream even when compress throws.
                        ContextCompat.getDrawable(activity,R.drawable.qrcode)?.let {drawable->
                            SelectImageUtils.drawableToBitmap(drawable)?.let { bitmap ->
                                FileOutputStream(FileUtils.createRootPath() + "/" + System.currentTimeMillis() + ".png").use { out ->
                                    bitmap.compress(Bitmap.CompressFormat.PNG,100,out)
                                }
                            }
                        }
                        ToastUtil.showToast("保存成功")
                    } catch (e: Exception) {
                        //保存失败时请求存储权限
                        BaseUtil.requestStoragePermissions(this@OfficialWeChatActivity)
                    }
                } else{
                    //申请权限
                    WarnDialog(activity,"我们将向您申请打开\n读写设备上的照片及文件权限\n以用来将我们的官方微信保存您的手机相册，到微信扫码关注我们")
                        .rightListener(object :WarnDialog.OnDialogSureClickListener{
                            override fun onDialogRightClick() {
                                try {
                                    // Asks for the permissions in Constant.R_STORAGE_PERMISSION
                                    // with request code 7771; an exception here is only logged
                                    // through KLog.
                                    ActivityCompat.requestPermissions(activity, Constant.R_STORAGE_PERMISSION, 7771)
                                } catch (exception: Exception) {
                                    KLog.eLog(exception)
                                }
                            }

                        })
                        .show()
                }
            } else {
                // Below Android 11, the save runs only when the write permission equals
                // PERMISSION_GRANTED; otherwise the explanatory dialog is shown.
                if(ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {//表示该权限已获取
                    try {
                        ContextCompat.getDrawable(activity,R.drawable.qrcode)?.let {drawable->
                            SelectImageUtils.drawableToBitmap(drawable)?.let { bitmap ->
                                FileOutputStream(FileUtils.createRootPath() + "/" + System.currentTimeMillis() + ".png").use { out ->
                                    bitmap.compress(Bitmap.CompressFormat.PNG,100,out)
                                }
                            }
                        }
                        ToastUtil.showToast("保存成功")
                    } catch (e: Exception) {
                        //保存失败时请求存储权限
                        BaseUtil.requestStoragePermissions(this@OfficialWeChatActivity)
                    }
                } else{
                    //申请权限
                    WarnDialog(activity, "我们将向您申请打开\n读写设备上的照片及文件权限\n以用来将我们的官方微信保存您的手机相册，到微信扫码关注我们")
                        .rightListener(object :WarnDialog.OnDialogSureClickListener{
                            override fun onDialogRightClick() {
                                try {
                                    // Same request as the Android 11 branch with the same request
                                    // code 7771, but it uses Constant.STORAGE_PERMISSION.
                                    ActivityCompat.requestPermissions(activity, Constant.STORAGE_PERMISSION, 7771)
                                } catch (exception: Exception) {
                                    KLog.eLog(exception)
                                }
                            }

                        })
                        .show()
                }
            }
            false
        }
    }
}
