package com.example.totomohiro.hnstudy.ui.course.details

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView
import com.yz.net.bean.course.Course

import org.json.JSONObject

/**
 * 课程详情mvp
 *
 */
class CourseDetailsContract {
    /**
     * Presenter for the course details screen. Only the details request reports back through View;
     * progress and log uploads have no View callback.
     */
    interface Presenter : BasePresenter<View> {
        /** 课程 详情
         * @param courseId 课程id
         */
        fun getCourseDetails(courseId: Long)

        /** 播放进度
         * @param courseVideoId 课程细节id
         * @param currentTime 落点时间
         * @param totalTime 视频总时长
         * @param watchTime 前台观看时长
         */
        fun upVideoCurrentTime(
            courseVideoId: Long,
            currentTime: Long,
            totalTime: Long,
            watchTime: Long
        )

        /**
         * 添加视频操作日志
         */
        fun insertVideoLog(jsonObject: JSONObject)
    }

    interface View : BaseView {
        /** 课程 详情请求成功
         * @param data 数据体
         */
        fun getCourseDetailsSuccess(data: Course?)

        /** 课程 详情请求失败
         * @param message 失败原因
         */
        fun getCourseDetailsError(message: String)
    }
}
