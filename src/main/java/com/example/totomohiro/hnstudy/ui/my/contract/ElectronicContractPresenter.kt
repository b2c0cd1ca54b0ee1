/*
 * Downloads the contract file through HttpRequest and maps each DownloadCallback event onto the
 * view's onDownloadSuccess or onDownloadError.
 */
package com.example.totomohiro.hnstudy.ui.my.contract

import androidx.appcompat.app.AppCompatActivity

import com.yz.base.mvp.BasePresenterImpl
import com.yz.net.HttpRequest
import com.yz.net.callback.DownloadCallback

import java.io.File

class ElectronicContractPresenter : BasePresenterImpl<ElectronicContractContract.View>(),
    ElectronicContractContract.Presenter {
    override fun downloadContract(contractPdf: String?, activity: AppCompatActivity) {
        HttpRequest.request.download(contractPdf, activity, object : DownloadCallback {
            override fun onDownloading(progress: Int) {
                // Progress goes through the success callback with a null path, which the view
                // ignores.
                mView?.onDownloadSuccess(null,progress)
            }

            override fun onDownloadSuccess(file: File) {
                // Completion is signalled as progress 100 with the absolute path, the only
                // combination the view renders.
                mView?.onDownloadSuccess(file.absolutePath,100)
            }

            override fun onDownloadFailed(e: java.lang.Exception?) {
                // A null exception yields the suffix "unknown".
                mView?.onDownloadError("下载失败" + (e?.toString() ?: "unknown"))
            }
        })
    }
}
