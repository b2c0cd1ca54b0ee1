/*
 * Sends the two network requests behind the live details screen and passes each outcome to the
 * attached view. mView is null-checked, so a result that arrives with no view attached is dropped.
 */
package com.example.totomohiro.hnstudy.ui.live.details

import com.yz.base.mvp.BasePresenterImpl
import com.yz.net.HttpRequest
import com.yz.net.bean.Result
import com.yz.net.bean.course.Course
import com.yz.net.callback.HttpCallback

import org.json.JSONObject

class LiveDetailsPresenter: BasePresenterImpl<LiveDetailsContract.View>(), LiveDetailsContract.Presenter {

    override fun getDetails(courseId: Long) {
        // A GET request with the course id in the query string and no extra parameters.
        HttpRequest.request.get(
            "https://service.example/haip-biz/course/info?courseId=$courseId",
            null,
            object : HttpCallback<Course>() {
                override fun onSuccess(result: Result<Course>) {
                    // result.data may be null, and the view handles that case.
                    mView?.onDetailsSuccess(result.data)
                }

                override fun onError(result: Result<Course>) {
                    mView?.onDetailsError(result.message)
                }
            })
    }

    override fun setFocus(courseId: Long) {
        // The id goes in the query string, and the JSON body is an empty object.
        HttpRequest.request.postJson(
            "https://service.example/haip-biz/course/setFocus?courseId=$courseId",
            JSONObject(),
            object : HttpCallback<String>() {
                override fun onSuccess(result: Result<String>) {
                    mView?.onFocusSuccess(result)
                }

                override fun onError(result: Result<String>) {
                    mView?.onFocusError(result.message)
                }
            })
    }
}
