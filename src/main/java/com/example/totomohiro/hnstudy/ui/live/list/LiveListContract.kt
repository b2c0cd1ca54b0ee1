/*
 * Declares the calls between the live course list and its presenter: a paged list request, and a
 * follow request whose position comes back in setFocusSuccess.
 */
package com.example.totomohiro.hnstudy.ui.live.list

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView
import com.yz.net.bean.PageInfo
import com.yz.net.bean.course.Course

class LiveListContract {
    interface View: BaseView {
        fun getLiveCourseListSuccess(data: PageInfo<Course>?)
        fun getLiveCourseListError(message: String)
        fun setFocusSuccess(position: Int)
        fun setFocusError()
    }

    interface Presenter: BasePresenter<View> {
        fun getLiveCourseList(pageNum: Int)
        fun setFocus(courseId: Long, position: Int)
    }
}
