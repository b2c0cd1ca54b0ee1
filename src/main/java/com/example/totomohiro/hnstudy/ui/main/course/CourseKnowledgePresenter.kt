/*
 * Loads the first page of three course lists with JSON POST requests and passes each result to the
 * attached view through the matching success or error callback. mView is called with a safe call,
 * so a result that arrives when no view is attached is dropped.
 */
package com.example.totomohiro.hnstudy.ui.main.course

import com.yz.base.mvp.BasePresenterImpl
import com.yz.base.util.ToastUtil
import com.yz.net.HttpRequest
import com.yz.net.bean.PageInfo
import com.yz.net.bean.Result
import com.yz.net.bean.course.Course
import com.yz.net.bean.online.VideoOnlineTrial
import com.yz.net.callback.HttpCallback
import org.json.JSONObject

class CourseKnowledgePresenter : BasePresenterImpl<CourseKnowledgeContract.View>(),
    CourseKnowledgeContract.Presenter {
    /**
     * The personal and live lists use the same endpoint and the same page (page 1, five items) and
     * differ only in courseSource, sent as the string "0" here and "1" in getLiveCourseList; the
     * trial list instead sends lineType as a number.
     */
    override fun getMyCourseList() {
        val data = JSONObject(
            mapOf(
                "pageNum" to 1,
                "pageSize" to 5,
                "courseSource" to "0"
            )
        )
        HttpRequest.getRequest().postJson(
            "https://service.course-platform.example/haip-biz/mycourse/list",
            data,
            object :
                HttpCallback<PageInfo<Course>>() {
                override fun onSuccess(result: Result<PageInfo<Course>>) {
                    mView?.getMyCourseListSuccess(result.data)
                }

                // The message is shown as a toast here and then passed on, so the fragment only
                // hides the section and does not show it again.
                override fun onError(result: Result<PageInfo<Course>>) {
                    val message = result.message
                    ToastUtil.showToast(message)
                    mView?.getMyCourseListError(message)
                }
            })
    }

    override fun getLiveCourseList() {
        val data = JSONObject(
            mapOf(
                "pageNum" to 1,
                "pageSize" to 5,
                "courseSource" to "1"
            )
        )
        HttpRequest.getRequest().postJson(
            "https://service.course-platform.example/haip-biz/mycourse/list",
            data,
            object :
                HttpCallback<PageInfo<Course>>() {
                override fun onSuccess(result: Result<PageInfo<Course>>) {
                    mView?.getLiveCourseListSuccess(result.data)
                }

                override fun onError(result: Result<PageInfo<Course>>) {
                    val message = result.message
                    ToastUtil.showToast(message)
                    mView?.getLiveCourseListError(message)
                }
            })
    }

    override fun getAuditionCourseList() {
        val data = JSONObject(
            mapOf(
                "pageNum" to 1,
                "pageSize" to 5,
                "lineType" to 3
            )
        )
        HttpRequest.getRequest().postJson(
            "https://service.course-platform.example/haip-biz/videoOnlineTrial/list",
            data, object : HttpCallback<PageInfo<VideoOnlineTrial>>() {
                override fun onSuccess(result: Result<PageInfo<VideoOnlineTrial>>) {
                    mView?.getAuditionCourseListSuccess(result.data)
                }

                // Here the view is told before the toast is shown, the reverse of the other two
                // loaders; both steps still run.
                override fun onError(result: Result<PageInfo<VideoOnlineTrial>>) {
                    val message = result.message
                    mView?.getAuditionCourseListError(message)
                    ToastUtil.showToast(message)
                }
            })
    }
}
