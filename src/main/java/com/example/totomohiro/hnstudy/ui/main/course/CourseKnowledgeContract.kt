/*
 * Defines the MVP pair for the course screen: the presenter has three loaders with no parameters
 * for the personal, live and trial course lists, and the view gets a success callback with a
 * nullable page or an error callback with a message for each list.
 */
package com.example.totomohiro.hnstudy.ui.main.course

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView
import com.yz.net.bean.PageInfo
import com.yz.net.bean.course.Course
import com.yz.net.bean.online.VideoOnlineTrial

class CourseKnowledgeContract {
    interface View : BaseView {
        fun getMyCourseListSuccess(data: PageInfo<Course>?)

        fun getMyCourseListError(message: String)

        fun getLiveCourseListSuccess(data: PageInfo<Course>?)

        fun getLiveCourseListError(message: String)

        fun getAuditionCourseListSuccess(data: PageInfo<VideoOnlineTrial>?)

        fun getAuditionCourseListError(message: String)
    }

    interface Presenter : BasePresenter<View> {
        fun getMyCourseList()

        fun getLiveCourseList()

        fun getAuditionCourseList()
    }
}
