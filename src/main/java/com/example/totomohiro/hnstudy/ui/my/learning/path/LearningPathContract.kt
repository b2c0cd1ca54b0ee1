/*
 * Declares the two-step exchange for the learning path screen. The presenter fetches courses and
 * then details for given IDs, and the view receives each result through a matching success method.
 */
package com.example.totomohiro.hnstudy.ui.my.learning.path

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView
import com.yz.net.bean.course.Course
import com.yz.net.bean.study.LearnPathInfo

class LearningPathContract {
    interface Presenter : BasePresenter<View> {
        /**
         * 获取学习路径
         */
        fun getLearnPath(): Unit?
        fun getLearnPathCInfo(courseId: String)
    }

    interface View : BaseView {
        fun getLearnPathSuccess(data: MutableList<Course>?)
        fun getLearnPathCInfoSuccess(data: MutableList<LearnPathInfo>?)
    }
}
