/*
 * Fetches the three sets of learning data over HTTP and forwards each result to the attached view.
 * Every method posts a JSON body through HttpRequest and returns Unit without waiting. The
 * response arrives later in an HttpCallback, which passes the payload or message to the matching
 * View method only while mView is set.
 */
package com.example.totomohiro.hnstudy.ui.my.learning.data

import com.yz.base.mvp.BasePresenterImpl
import com.yz.base.util.DateTimeUtils
import com.yz.net.HttpRequest
import com.yz.net.bean.Result
import com.yz.net.bean.study.AchievementInfoBean
import com.yz.net.bean.study.LearnInfoBean
import com.yz.net.bean.study.StudyLogBean
import com.yz.net.callback.HttpCallback

import org.json.JSONObject

class LearningDataPresenter : BasePresenterImpl<LearningDataContract.View>(), LearningDataContract.Presenter {
    override fun getLearningData(): Unit? {
        // The request body is an empty JSON object; a null payload is passed on unchanged.
        HttpRequest.getRequest().postJson("https://service.example/haip-biz/app/learn/info", JSONObject(), object : HttpCallback<LearnInfoBean>() {
            override fun onSuccess(t: Result<LearnInfoBean>) {
                mView?.onLearningDataSuccess(t.data)
            }

            override fun onError(t: Result<LearnInfoBean>) {
                mView?.onLearningDataError(t.message)
            }

        })
        return Unit
    }

    override fun getStudyLog(): Unit? {
        // The body carries beginDate from getPastDate(6) and endDate as today's yyyy-MM-dd string;
        // the activity keeps only days that match its seven x-axis labels.
        HttpRequest.getRequest().postJson("https://service.example/haip-biz/course-video-log/study-log", JSONObject(mapOf(
                "beginDate" to DateTimeUtils.getPastDate(6),
                "endDate" to DateTimeUtils.dateToTime("yyyy-MM-dd")
        ))
                , object : HttpCallback<StudyLogBean>() {
            override fun onSuccess(t: Result<StudyLogBean>) {
                mView?.getStudyLogSuccess(t.data)
            }

            override fun onError(t: Result<StudyLogBean>) {
                mView?.getStudyLogError(t.message)
            }

        })
        return Unit
    }

    override fun getAchievementInfo(): Unit? {
        HttpRequest.getRequest().postJson("https://service.example/haip-biz/app/achievement/info", JSONObject(), object : HttpCallback<AchievementInfoBean>() {
            override fun onSuccess(t: Result<AchievementInfoBean>) {
                mView?.getAchievementInfoSuccess(t.data)
            }

            // Failures are not forwarded, so the view's total-time text keeps its current value.
            override fun onError(t: Result<AchievementInfoBean>) {

            }

        })
        return Unit
    }
}
