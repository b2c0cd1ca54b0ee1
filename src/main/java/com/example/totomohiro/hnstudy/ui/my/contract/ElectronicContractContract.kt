/*
 * Defines the download contract: the presenter fetches a URL using an activity, and the view
 * receives progress, the saved path, or an error.
 */
package com.example.totomohiro.hnstudy.ui.my.contract

import androidx.appcompat.app.AppCompatActivity

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView

class ElectronicContractContract {
     interface Presenter: BasePresenter<View> {
        fun downloadContract(contractPdf: String?, activity: AppCompatActivity)
    }

     interface View:BaseView {
        fun onDownloadSuccess(filePath: String?,progress: Int)
        fun onDownloadError(message: String)
    }
}
