/*
 * Fetches a trial's details over HTTP by id and forwards the outcome to the attached view:
 * onSuccess passes result.data, which may be null, to getDetailsSuccess, and onError passes
 * result.message to getDetailsError.
 */
package com.example.totomohiro.hnstudy.ui.audition.details

import com.yz.base.mvp.BasePresenterImpl
import com.yz.net.HttpRequest
import com.yz.net.bean.Result
import com.yz.net.bean.online.VideoOnlineTrial
import com.yz.net.callback.HttpCallback

class AuditionDetailsPresenter : BasePresenterImpl<AuditionDetailsContract.View>() , AuditionDetailsContract.Presenter {


    override fun getDetails(id: Int) {
        // The id goes into the trialId query parameter unchanged, including 0.
        val url = "https://service.api-host.example/haip-biz/videoOnlineTrial/info?trialId=$id"
        HttpRequest.getRequest().get(url, null,
            object : HttpCallback<VideoOnlineTrial>() {
                override fun onSuccess(result: Result<VideoOnlineTrial>) {
                    // The safe call skips delivery when no view is attached.
                    mView?.getDetailsSuccess(result.data)
                }

                override fun onError(result: Result<VideoOnlineTrial>) {
                    mView?.getDetailsError(result.message)
                }
            })
    }
}
