/*
 * Declares the calls between the live details screen and its presenter: two requests, each
 * answered by a success or an error callback on the view.
 */
package com.example.totomohiro.hnstudy.ui.live.details

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView
import com.yz.net.bean.Result
import com.yz.net.bean.course.Course

class LiveDetailsContract {
    interface View: BaseView {
        fun onDetailsSuccess(data: Course?)
        fun onDetailsError(message: String)
        fun onFocusSuccess(data: Result<String>)
        fun onFocusError(message: String)
    }

    interface Presenter: BasePresenter<View> {
        fun getDetails(courseId: Long)
        fun setFocus(courseId: Long)
    }
}
