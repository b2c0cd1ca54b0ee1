/*
 * Declares the presenter call that loads a trial's details and the two view callbacks it reports
 * to: success with data, or error with a message.
 */
package com.example.totomohiro.hnstudy.ui.audition.details

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView
import com.yz.net.bean.online.VideoOnlineTrial

class AuditionDetailsContract {
    interface View : BaseView {
        fun getDetailsSuccess(data: VideoOnlineTrial?)
        fun getDetailsError(message: String)
    }

    interface Presenter : BasePresenter<AuditionDetailsContract.View> {
        /**
         * 获取详情
         */
        fun getDetails(id: Int)
    }
}
