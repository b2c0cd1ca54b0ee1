/*
 * Scans a QR code with the camera and, if the JSON in it names the same mobile number as the one
 * stored for the logged-in user, opens AutographActivity with a mapped type and the stored student
 * id, then closes itself. initData reads the student id and phone from SpUtil, and
 * onScanQRCodeSuccess compares each scan result against them. The camera is started in initView,
 * started again in onRestart, stopped in onStop and released in onDestroy.
 */
package com.example.totomohiro.hnstudy.ui.scanCode

import android.content.Intent
import android.os.Bundle

import androidx.annotation.LayoutRes

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView

import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.ui.my.apply.autograph.AutographActivity
import com.yz.base.BaseActivity
import com.yz.base.util.KLog
import com.yz.base.util.SpUtil
import com.yz.base.util.ToastUtil

import org.json.JSONObject

/**
 *   Desc: 扫一扫
 */
class ScanCodeActivity  constructor(@LayoutRes private val layoutRes: Int = R.layout.activity_scan_code)  : BaseActivity(), QRCodeView.Delegate {
    override fun getLayoutRes(): Int {
        return layoutRes
    }
    private var mQRCodeView: ZXingView? = null
    /**
     * Stays 0 when SpUtil has no studentId; it is sent as a string extra, so 0 arrives as "0".
     */
    private var mStudentId: Long = 0
    private var mMobile: String? = null

    override fun initView(savedInstanceState: Bundle?) {
        mQRCodeView = findViewById(R.id.zxingview)
        mQRCodeView?.setDelegate(this)
        mQRCodeView?.startSpot()
    }

    override fun initData() {
        mStudentId = SpUtil.getUser().getLong("studentId",0)
        mMobile = SpUtil.getSp("phone").getString("phone", "")
    }
    override fun setTitle(): Nothing? {
        return null
    }

    override fun onRestart() {
        super.onRestart()
        mQRCodeView?.startSpot()
    }

    override fun onStop() {
        super.onStop()
        mQRCodeView?.stopCamera()
    }

    override fun onDestroy() {
        super.onDestroy()
        mQRCodeView?.onDestroy()
    }

    override fun onScanQRCodeSuccess(result: String) {
        KLog.iLog(result + "," + mMobile + "," + mStudentId, "onScanQRCodeSuccess")
        try {
            if (result.isEmpty()) {
                return
            }
            // Text that is not a JSON object throws here and lands in the catch below, so any
            // non-JSON code is only logged.
            val obj = JSONObject(result)
            val mobile = obj.optString("mobile")
            val type = obj.optInt("type")
            // If no phone is stored, a scan does nothing at all, not even the mismatch toast.
            if (mMobile?.isNotEmpty() == true) {
                if (mMobile == mobile) {
                    val intent = Intent(activity, AutographActivity::class.java)
                    // Scan type 0 maps to extra 1 and type 1 to extra 2; a missing "type" reads as
                    // 0 through optInt, and any other number adds no type extra.
                    when (type) {
                        0 -> intent.putExtra("type", 1)
                        1 -> intent.putExtra("type", 2)
                    }
                    intent.putExtra("studentId",mStudentId.toString())
                    startActivity(intent)
                    finish()
                } else {
                    ToastUtil.showToast("APP当前登陆用户和web端不是同一用户")
                }
            }
        } catch (ex: Exception) {
            KLog.eLog(ex)
        }
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }

    override fun onScanQRCodeOpenCameraError() {
    }

}
