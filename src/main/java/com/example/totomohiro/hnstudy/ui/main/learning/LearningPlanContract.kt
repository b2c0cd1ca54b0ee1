/*
 * Declares both sides of the learning-plan screen: the presenter takes a page number and status
 * and answers through one of the view's success callbacks or through onError.
 */
package com.example.totomohiro.hnstudy.ui.main.learning

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView
import com.yz.net.bean.PageInfo
import com.yz.net.bean.course.Course
import com.yz.net.bean.course.WeekLatelyCourseBean

import org.json.JSONObject

class LearningPlanContract {
    interface View : BaseView {
        /**
         * 获取数据成功
         * @param data
         */
        fun getDataSuccess(data: PageInfo<Course>?)

        /**
         * 获取数据成功
         * @param data
         */
        fun getWeekLatelyCoursesSuccess(data: WeekLatelyCourseBean?)

        //请求失败回调
        fun onError(message: String)
    }

    /**
     * The presenter's getData hands "weekCourse" on to getWeekCourse, so callers need only
     * getData.
     */
    interface Presenter : BasePresenter<View> {
        /**
         * 获取数据
         * @param pageNum Int
         */
        fun getData(pageNum: Int, status: String)

        /**
         * 获取本周上课
         * @param jsonObject JSONObject
         */
        fun getWeekCourse(jsonObject: JSONObject)
    }
}
