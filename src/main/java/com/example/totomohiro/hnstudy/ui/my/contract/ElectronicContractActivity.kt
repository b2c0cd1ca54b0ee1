/*
 * Displays a contract PDF downloaded from the URL in the launching intent. When the isSign extra
 * is 0, it also adds a top-bar signature action that opens AutographActivity with type 3 and
 * closes this screen. initView shows a permission dialog when storage permission is missing and
 * otherwise starts the download at once; onRequestPermissionsResult starts it after the prompt.
 * isDownloading stops the download from being started twice. The presenter reports both progress
 * and completion through onDownloadSuccess, which renders only once a file path arrives with
 * progress 100.
 */
package com.example.totomohiro.hnstudy.ui.my.contract

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.ui.my.apply.autograph.AutographActivity
import com.github.barteksc.pdfviewer.PDFView
import com.yz.base.Constant
import com.yz.base.dialog.WarnDialog
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.KLog
import com.yz.base.util.ToastUtil

import java.io.File

class ElectronicContractActivity @JvmOverloads constructor(
        private val layoutRes: Int = R.layout.activity_electronic_contract
) : BaseMVPActivity<ElectronicContractContract.View, ElectronicContractPresenter>(), View.OnClickListener,
    ElectronicContractContract.View {
    /**
     * Defaults to 0 when the extra or the extras bundle is absent, which enables the signature
     * action.
     */
    private var mIsSign = 0
    private var mPdfView: PDFView? = null
    private var contractPdf: String? = null
    override fun getLayoutRes(): Int {
        return layoutRes
    }

    override fun getBundle(intent: Intent) {
        contractPdf = intent.extras?.getString("contractPdf") ?: ""
        mIsSign = intent.extras?.getInt("isSign", 0) ?: 0
    }

    override fun setTitle(): String {
        return getString(R.string.electronic_contract)
    }

    override fun initData() {
    }

    /**
     * Set whenever a download starts, so a later permission callback does not start a second one.
     */
    private var isDownloading = false
    override fun initView(savedInstanceState: Bundle?) {
        mPdfView = findViewById(R.id.pdf_view)
        // The two branches differ in how they test the permission and in which permission array
        // they request; both start the download directly when their test passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_DENIED
            ) {
                WarnDialog(activity, "我们将向您申请打开\n读写设备上的照片及文件权限\n以使用 签署电子合同功能\n可保存签署电子合同时的签名照片等")
                    .rightListener(object : WarnDialog.OnDialogSureClickListener {
                        override fun onDialogRightClick() {
                            try {
                                ActivityCompat.requestPermissions(
                                    activity, Constant.R_STORAGE_PERMISSION, 7771)
                            } catch (e: Exception) {
                                KLog.eLog(e)
                            }

                        }
                    }).show()
            } else {
                mPresenter?.downloadContract(contractPdf, activity)
                isDownloading = true
            }
        } else {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                WarnDialog(activity, "我们将向您申请打开\n读写设备上的照片及文件权限\n以使用 签署电子合同功能\n可保存签署电子合同时的签名照片等")
                    .rightListener(object : WarnDialog.OnDialogSureClickListener {
                        override fun onDialogRightClick() {
                            try {
                                ActivityCompat.requestPermissions(
                                    activity, Constant.STORAGE_PERMISSION, 7771)
                            } catch (e: Exception) {
                                KLog.eLog(e)
                            }

                        }
                    }).show()
            } else {
                mPresenter?.downloadContract(contractPdf, activity)
                isDownloading = true
            }
        }
        // 0 未签署，显示签名入口
        if (mIsSign == 0) {
            topBarView.setTopBarTvRightClick(getString(R.string.signature), this)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The download starts after any permission result this activity receives, with no check of
        // requestCode or grantResults; the flag only prevents a second start.
        if (!isDownloading) {
            mPresenter?.downloadContract(contractPdf, activity)
            isDownloading = true
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_top_bar_right -> {
                startActivity(Intent(activity, AutographActivity::class.java).putExtra("type", 3))
                // finish removes the contract screen from the back stack, so leaving the signature
                // screen does not return here.
                finish()
            }
            else -> {
            }
        }
    }

    override fun onDownloadError(message: String) {
        KLog.eLog("onDownloadError: $message")
        ToastUtil.showToast(message)
    }

    override fun onDownloadSuccess(filePath: String?, progress: Int) {
        // Progress updates arrive with a null path, so only the completion call passes: for
        // example (null, 40) returns here, while (path, 100) renders.
        if (filePath == null || filePath.isEmpty() || progress != 100)
            return
        // runOnUiThread loads the PDFView on the main thread, whichever thread the download
        // callback came from.
        runOnUiThread {
            try {
                // The PDF scrolls vertically with page snapping and fling. Load and page errors
                // are only logged, and the catch handles exceptions thrown while building the
                // load.
                mPdfView?.fromFile(File(filePath))
                    ?.swipeHorizontal(false)
                    ?.pageSnap(true)
                    ?.onError { t -> KLog.eLog(t) }
                    ?.onPageError { _, t -> KLog.eLog(t) }
                    ?.autoSpacing(true)
                    ?.pageFling(true)
                    ?.onLoad { nbOfPages -> KLog.eLog("$nbOfPages pages loaded") }
                    ?.load()
            }catch (e: Exception){
                KLog.eLog(e)
            }
        }
    }

}
