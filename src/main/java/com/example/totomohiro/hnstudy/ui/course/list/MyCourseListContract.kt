/*
 * Pairs the presenter call that fetches one page of courses by number with the two view callbacks
 * that receive either that page or an error message.
 */
package com.example.totomohiro.hnstudy.ui.course.list

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView
import com.yz.net.bean.PageInfo
import com.yz.net.bean.course.Course

class MyCourseListContract {

    interface Presenter : BasePresenter<View> {
        fun getMyCourseList(pageNum: Int)
    }

    interface View : BaseView {
        fun getMyCourseListSuccess(data: PageInfo<Course>?)
        fun getMyCourseListError(message: String)
    }
}
