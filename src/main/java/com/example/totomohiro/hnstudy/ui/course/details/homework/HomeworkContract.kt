/*
 * Pairs the homework-list view callbacks with the presenter that fetches a list by course id; the
 * presenter answers the view with either a list or an error message.
 */
package com.example.totomohiro.hnstudy.ui.course.details.homework

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView
import com.yz.net.bean.homework.HomeWorkListBean

class HomeworkContract {
    interface View : BaseView {
        fun getHomeWorkSuccess(data: List<HomeWorkListBean>?)
        fun getHomeWorkError(message: String)
    }

    interface Presenter : BasePresenter<View> {
        fun getHomeWorkList(courseId: Long)
    }
}
