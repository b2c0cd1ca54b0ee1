/*
 * Pairs the lecture list screen with its presenter, which fetches one page by number and answers
 * with the page data or an error message.
 */
package com.example.totomohiro.hnstudy.ui.lecture.list

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView
import com.yz.net.bean.PageInfo
import com.yz.net.bean.course.lecture.Lecture

class LectureListContract {
    interface View : BaseView {
        fun getLectureListSuccess(data: PageInfo<Lecture>?)
        fun getLectureListError(message: String)
    }

    interface Presenter : BasePresenter<View> {
        fun getLectureList(pageNum: Int)
    }
}
