/*
 * Turns a page number and status into one of two JSON POST requests and passes the outcome back to
 * the view. Status "weekCourse" goes to the weekly-course request, and any other status goes to
 * the course-list request; both send a page size of 20. Every view call goes through mView?, so
 * nothing is delivered while mView is null.
 */
package com.example.totomohiro.hnstudy.ui.main.learning

import com.example.totomohiro.hnstudy.R
import com.yz.base.ContextHolder
import com.yz.base.dialog.WarnDialog
import com.yz.base.mvp.BasePresenterImpl
import com.yz.base.util.BaseUtil
import com.yz.base.util.KLog
import com.yz.base.util.SpUtil
import com.yz.base.util.ToastUtil
import com.yz.net.HttpRequest
import com.yz.net.bean.PageInfo
import com.yz.net.bean.Result
import com.yz.net.bean.course.Course
import com.yz.net.bean.course.WeekLatelyCourseBean
import com.yz.net.callback.HttpCallback

import org.json.JSONObject

class LearningPlanPresenter : BasePresenterImpl<LearningPlanContract.View>(),
    LearningPlanContract.Presenter {
    override fun getData(pageNum: Int, status: String) {
        KLog.dLog(status)
        if ("weekCourse" == status) {
            // Only paging is sent here; the status is not part of this request.
            val json = JSONObject(mapOf("pageNum" to pageNum, "pageSize" to 20))
            getWeekCourse(json)
        } else {
            // courseSource is sent as the string "0", and status is passed through unchanged.
            val json = JSONObject(
                mapOf(
                    "pageNum" to pageNum,
                    "pageSize" to 20,
                    "status" to status,
                    "courseSource" to "0"
                )
            )
            HttpRequest.request.postJson(
                "https://service.example/haip-biz/mycourse/list",
                json,
                object : HttpCallback<PageInfo<Course>>() {
                    override fun onSuccess(result: Result<PageInfo<Course>>) {
                        mView?.getDataSuccess(result.data)
                    }

                    override fun onError(result: Result<PageInfo<Course>>) {
                        val message = result.message ?: ""
                        // The view resets its list or pageNum before any dialog or toast appears.
                        mView?.onError(message)
                        // Code 2001 shows a single-button warning dialog on the current activity,
                        // with a message formatted from SpUtil.teacher. Any other failure shows
                        // the message as a toast.
                        if (result.code == 2001){
                            WarnDialog(ContextHolder.currentActivity,BaseUtil.getResString(R.string.no_class, SpUtil.teacher)).showSingle().show()
                        }else{
                            ToastUtil.showToast(message)
                        }
                    }
                })
        }

    }

    override fun getWeekCourse(jsonObject: JSONObject) {
        val url = "https://service.example/haip-biz/app/getWeekLatelyCourses"
        HttpRequest.request.postJson(url, jsonObject, object : HttpCallback<WeekLatelyCourseBean>() {
            override fun onSuccess(result: Result<WeekLatelyCourseBean>) {
                mView?.getWeekLatelyCoursesSuccess(result.data)
            }

            override fun onError(result: Result<WeekLatelyCourseBean>) {
                val message = result.message ?: ""
                mView?.onError(message)
                // Failures here always show a toast, with no special case for any code.
                ToastUtil.showToast(message)
            }
        })
    }
}
