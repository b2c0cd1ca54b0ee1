/*
 * Loads pages of live courses and marks a course as followed by posting JSON requests, and hands
 * each outcome back to the attached view. The view can be gone by the time a reply arrives, so
 * every callback reaches it through a null-safe call.
 */
package com.example.totomohiro.hnstudy.ui.live.list

import com.yz.base.mvp.BasePresenterImpl
import com.yz.base.util.ToastUtil
import com.yz.net.HttpRequest
import com.yz.net.bean.PageInfo
import com.yz.net.bean.Result
import com.yz.net.bean.course.Course
import com.yz.net.callback.HttpCallback
import org.json.JSONObject

class LiveListPresenter : BasePresenterImpl<LiveListContract.View>(), LiveListContract.Presenter {

    override fun getLiveCourseList(pageNum: Int) {
        // Every page asks for 20 items, so the caller only picks pageNum, and courseSource is sent
        // as the string "1".
        val params = JSONObject(mapOf("pageNum" to pageNum, "pageSize" to 20, "courseSource" to "1"))
        HttpRequest.getRequest().postJson("https://service.learning.example/haip-biz/mycourse/list", params, object : HttpCallback<PageInfo<Course>>() {
            override fun onSuccess(result: Result<PageInfo<Course>>) {
                mView?.getLiveCourseListSuccess(result.data)
            }

            override fun onError(result: Result<PageInfo<Course>>) {
                mView?.getLiveCourseListError(result.message)
            }
        })
    }

    override fun setFocus(courseId: Long, position: Int) {
        val params = JSONObject()
        // The course id travels in the query string while the JSON body stays empty.
        HttpRequest.getRequest().postJson("https://service.learning.example/haip-biz/course/setFocus?courseId=$courseId", params, object : HttpCallback<String>() {
            override fun onSuccess(result: Result<String>) {
                ToastUtil.showToast(result.message)
                // The position the caller passed in comes back unchanged, so the view knows which
                // list item the request was for.
                mView?.setFocusSuccess(position)
            }

            override fun onError(result: Result<String>) {
                ToastUtil.showToast(result.message)
                mView?.setFocusError()
            }
        })
    }

}
