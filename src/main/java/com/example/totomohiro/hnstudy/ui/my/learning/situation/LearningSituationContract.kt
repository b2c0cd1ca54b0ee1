/*
 * Pairs each learning-situation request on the presenter with a Success and an Error callback on
 * the view, and the presenter answers a call through one of those two methods. The time-data
 * request takes no argument and yields one LearnSituationTimeDataBean. The other four requests
 * each take a type string and yield a list of LearnStituationBean.
 */
package com.example.totomohiro.hnstudy.ui.my.learning.situation

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView
import com.yz.net.bean.study.studyData.LearnSituationTimeDataBean
import com.yz.net.bean.study.studyData.LearnStituationBean

class LearningSituationContract {

    interface Presenter : BasePresenter<View> {
        /**
         * 获取学习情况数据
         */
        fun getLearnSituationTimeData(): Unit?

        /**
         * 获取观看时长
         */
        fun getWatchTimeAanalysis(type: String)

        /**
         * 获取学习天数
         */
        fun getLearnDaysAanalysis(type: String)

        /**
         * 获取观看直播次数
         */
        fun getWatchLiveTimesAanalysis(type: String)

        /**
         * 获取完成数
         */
        fun getFinishNumAanalysis(type: String)

    }

    /**
     * Every Success method takes a nullable payload, so an implementation must cope with receiving
     * null.
     */
    interface View : BaseView {
        /**
         * 获取学习情况数据
         */
        fun getLearnSituationTimeDataSuccess(data: LearnSituationTimeDataBean?)

        /**
         * Receives only message text with no result code, and the text may be null.
         */
        fun getLearnSituationTimeDataError(message: String?)

        /**
         * 观看时长
         */
        fun getWatchTimeAanalysisSuccess(data: List<LearnStituationBean>?)

        fun getWatchTimeAanalysisError(message: String?)

        /**
         * 学习天数
         */
        fun getLearnDaysAanalysisSuccess(data: List<LearnStituationBean>?)

        fun getLearnDaysAanalysisError(message: String?)

        /**
         * 观看直播次数
         */
        fun getWatchLiveTimesAanalysisSuccess(data: List<LearnStituationBean>?)

        fun getWatchLiveTimesAanalysisError(message: String?)

        /**
         * 完成数
         */
        fun getFinishNumAanalysisSuccess(data: List<LearnStituationBean>?)

        fun getFinishNumAanalysisError(message: String?)

    }

}
