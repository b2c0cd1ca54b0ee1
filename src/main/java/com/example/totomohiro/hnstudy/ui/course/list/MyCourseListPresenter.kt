/*
 * Fetches one page of the user's courses by posting a JSON body and passes the outcome to the
 * attached view. Each request carries the given pageNum, a fixed pageSize of 20 and courseSource
 * "0"; the callback forwards result.data to getMyCourseListSuccess or result.message to
 * getMyCourseListError.
 */
package com.example.totomohiro.hnstudy.ui.course.list

import com.yz.base.mvp.BasePresenterImpl
import com.yz.net.HttpRequest
import com.yz.net.bean.PageInfo
import com.yz.net.bean.Result
import com.yz.net.bean.course.Course
import com.yz.net.callback.HttpCallback
import org.json.JSONObject

class MyCourseListPresenter : BasePresenterImpl<MyCourseListContract.View>(), MyCourseListContract.Presenter {
    override fun getMyCourseList(pageNum: Int) {
        val params = mapOf("pageNum" to pageNum, "pageSize" to 20, "courseSource" to "0")
        HttpRequest.getRequest().postJson(
            "https://service.example/haip-biz/mycourse/list",
            JSONObject(params),
            object : HttpCallback<PageInfo<Course>>() {
                override fun onSuccess(result: Result<PageInfo<Course>>) {
                    // When no view is attached, mView is null and the result is dropped.
                    mView?.getMyCourseListSuccess(result.data)
                }

                override fun onError(result: Result<PageInfo<Course>>) {
                    mView?.getMyCourseListError(result.message)
                }
            }
        )
    }
}
