/*
 * Posts a JSON request for one trial's videos. The page data or the error message is forwarded to
 * the attached view, and a result that arrives while mView is null is dropped.
 */
package com.example.totomohiro.hnstudy.ui.audition.details.video

import com.yz.base.mvp.BasePresenterImpl
import com.yz.net.HttpRequest
import com.yz.net.bean.PageInfo
import com.yz.net.bean.Result
import com.yz.net.bean.online.VideoOnline
import com.yz.net.callback.HttpCallback

import org.json.JSONObject

class AuditionVideoPresenter : BasePresenterImpl<AuditionVideoContract.View>(), AuditionVideoContract.Presenter {
    override fun getVideoList(id: Int) {
        val jsonObject = mutableMapOf<String, Any>()
        // This id comes from the fragment's bundle and is 0 when none was given.
        jsonObject["trialId"] = id
        jsonObject["pageNum"] = 1
        jsonObject["pageSize"] = 0
        HttpRequest.getRequest().postJson("https://api.backend.example/haip-biz/video-online/videolist", JSONObject(jsonObject), object : HttpCallback<PageInfo<VideoOnline>>() {
            override fun onSuccess(result: Result<PageInfo<VideoOnline>>) {
                mView?.getVideoListSuccess(result.data)
            }

            override fun onError(result: Result<PageInfo<VideoOnline>>) {
                mView?.getVideoListError(result.message)
            }
        })
    }
}
