/*
 * Declares the learning report screen's contract: the presenter fetches the semester list and
 * per-semester reports and answers through paired success and error view methods.
 */
package com.example.totomohiro.hnstudy.ui.my.learning.report

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView
import com.yz.net.bean.study.studyData.LearnDaysBean
import com.yz.net.bean.study.studyData.LearnReportBean

class LearningReportContract {
    interface View : BaseView{

        fun getLearnReportSuccess(data: LearnReportBean?)

        fun getLearnReportError(message:String)

        fun getLearnDaysSuccess(data: List<LearnDaysBean>?)
        fun getLearnDaysError(message:String)
    }

    interface Presenter : BasePresenter<View>{
        /**
         * The activity passes a halfYear string taken from the semester list.
         */
        fun getLearnReport(semester: String?)
        fun getLearnDays(): Unit?

    }
}
