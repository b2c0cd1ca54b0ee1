/*
 * Pairs the lecture details screen with its presenter. The presenter requests one lecture by id
 * and reports the result through one success or one error callback.
 */
package com.example.totomohiro.hnstudy.ui.lecture.details

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView
import com.yz.net.bean.course.lecture.Lecture

class LectureDetailsContract {
    interface View : BaseView {
        fun getLectureDetailsSuccess(data: Lecture?)
        fun getLectureDetailsError(message: String)
    }
    interface Presenter : BasePresenter<View> {
        fun getLectureDetails(lectureId: Int)
    }
}
