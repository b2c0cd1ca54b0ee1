/*
 * Declares the MVP contract for the learning-data screen: three presenter requests whose results
 * come back through View callbacks, with a success method for each request and an error method for
 * two of them.
 */
package com.example.totomohiro.hnstudy.ui.my.learning.data

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView
import com.yz.net.bean.study.AchievementInfoBean
import com.yz.net.bean.study.LearnInfoBean
import com.yz.net.bean.study.StudyLogBean

class LearningDataContract {

    interface View : BaseView {
        fun onLearningDataSuccess(data: LearnInfoBean?)

        fun onLearningDataError(message: String)

        fun getStudyLogSuccess(data: StudyLogBean?)

        fun getStudyLogError(message: String)

        fun getAchievementInfoSuccess(data: AchievementInfoBean?)


    }

    /**
     * Each method starts a request and returns at once; results reach the screen only through
     * View.
     */
    interface Presenter : BasePresenter<View> {
        /**
         * 获取学习数据
         */
        fun getLearningData(): Unit?

        /**
         *
         * 获取学习日志
         */
        fun getStudyLog(): Unit?


        /**
         * 获取累计学习时长
         */
        fun getAchievementInfo(): Unit?
    }
}
