/*
 * Posts a JSON request for one page of trial courses. The page data or the error message is
 * forwarded to the attached view, and the error message is also shown as a toast. Results that
 * arrive while mView is null still produce the toast but are not delivered to the view.
 */
package com.example.totomohiro.hnstudy.ui.audition.list

import com.yz.base.mvp.BasePresenterImpl
import com.yz.base.util.ToastUtil
import com.yz.net.HttpRequest
import com.yz.net.bean.PageInfo
import com.yz.net.bean.Result
import com.yz.net.bean.online.VideoOnlineTrial
import com.yz.net.callback.HttpCallback

import org.json.JSONObject

class AuditionListPresenter : BasePresenterImpl<AuditionListContract.View>(),AuditionListContract.Presenter {
    override fun getAuditionList(pageNum: Int) {
        val jsonObject = mutableMapOf<String, Any>()
        jsonObject["pageNum"] = pageNum
        // The activity's end-of-list check counts rows against totalCount. Twenty per page means
        // the footer appears on the page that brings the count up to the total.
        jsonObject["pageSize"] = 20
        jsonObject["lineType"] = "3"
        HttpRequest.getRequest().postJson("https://api.backend.example/haip-biz/videoOnlineTrial/list", JSONObject(jsonObject), object : HttpCallback<PageInfo<VideoOnlineTrial>>() {
            override fun onSuccess(result: Result<PageInfo<VideoOnlineTrial>>) {
                mView?.getAuditionListSuccess(result.data)
            }

            override fun onError(result: Result<PageInfo<VideoOnlineTrial>>) {
                val message = result.message
                mView?.getAuditionListError(result.message)
                // The toast is shown here, so the view's error handler only resets the refresh
                // state and the page number.
                ToastUtil.showToast(message)
            }
        })
    }
}
