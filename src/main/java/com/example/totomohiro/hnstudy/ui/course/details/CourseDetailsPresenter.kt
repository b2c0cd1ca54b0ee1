/*
 * Fetches course details and sends playback-progress and video operation logs to the server,
 * passing results back to the attached view. Detail results go to the view's success or error
 * callback, and each call is skipped through the safe call when mView is null. The two log posts
 * go out only while SpUtil.isLogin() is true. Progress failures are recorded through
 * UserUtils.errorSave, while the operation log is sent with no callback. The class keeps no state
 * of its own beyond the inherited mView.
 */
package com.example.totomohiro.hnstudy.ui.course.details

import com.example.totomohiro.hnstudy.utils.UserUtils
import com.yz.base.mvp.BasePresenterImpl
import com.yz.base.util.KLog
import com.yz.base.util.SpUtil
import com.yz.net.HttpRequest
import com.yz.net.bean.Result
import com.yz.net.bean.course.Course
import com.yz.net.callback.HttpCallback

import org.json.JSONObject

/**
 * 课程详情mvp 数据层
 *
 */
class CourseDetailsPresenter : BasePresenterImpl<CourseDetailsContract.View>(),
    CourseDetailsContract.Presenter {

    /**
     * The course id is appended to the query string, and result.data may be null, which the view
     * callback accepts as Course?.
     */
    override fun getCourseDetails(courseId: Long) {
        HttpRequest.getRequest()
            .get("https://service.example/haip-biz/course/info_v1?courseId=" + courseId, null, object : HttpCallback<Course?>() {
                override fun onSuccess(result: Result<Course?>) {
                    mView?.getCourseDetailsSuccess(result.data)
                }

                override fun onError(result: Result<Course?>) {
                    mView?.getCourseDetailsError(
                        result.message
                    )
                }
            })
    }

    override fun upVideoCurrentTime(
        courseVideoId: Long,
        currentTime: Long,
        totalTime: Long,
        watchTime: Long
    ) {
        // Progress at or below zero is dropped, so currentTime 0 sends nothing. Logged-out users
        // send nothing either.
        if (currentTime > 0 && SpUtil.isLogin()) {
            // The body carries the four values as given, plus a fixed source of "Android".
            val jsonObject = JSONObject(
                mapOf(
                    "courseVideoId" to courseVideoId,
                    "currentTime" to currentTime,
                    "totalTime" to totalTime,
                    "watchTime" to watchTime,
                    "source" to "Android"
                )
            )
            HttpRequest.getRequest()
                .postJson(
                    "https://service.example/haip-biz/course-video-log/insert",
                    jsonObject,
                    object : HttpCallback<String>() {
                        override fun onSuccess(result: Result<String>) {
                            KLog.dLog("进度提交成功")
                        }

                        override fun onError(result: Result<String>) {
                            // The failure is saved with code 2, and the message joins
                            // courseVideoId and the server message with no separator.
                            UserUtils.errorSave(2, "视频进度上传失败courseVideoId= $courseVideoId${result.message}")
                        }
                    })
        }
    }

    /**
     * The JSON is posted unchanged with a null callback, so neither success nor failure is
     * reported or logged here.
     */
    override fun insertVideoLog(jsonObject: JSONObject) {
        if (SpUtil.isLogin()) {
            HttpRequest.getRequest()
                .postJson<Any>(
                    "https://service.example/haip-biz/courseVideoOperateLog/insert",
                    jsonObject,
                    null
                )
        }
    }
}
