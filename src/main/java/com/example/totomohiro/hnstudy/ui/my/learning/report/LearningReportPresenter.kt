/*
 * Fetches the data for the learning report screen. Each method posts a JSON body to a fixed
 * endpoint through the shared HttpRequest client. On success it passes the parsed data to the
 * attached view, and on error it passes the server message. The `mView?.` calls drop the reply
 * when no view is attached.
 */
package com.example.totomohiro.hnstudy.ui.my.learning.report

import com.yz.base.mvp.BasePresenterImpl
import com.yz.net.HttpRequest
import com.yz.net.bean.Result
import com.yz.net.bean.study.studyData.LearnDaysBean
import com.yz.net.bean.study.studyData.LearnReportBean
import com.yz.net.callback.HttpCallback
import org.json.JSONObject

/**
 * Description: 学习报告
 */

class LearningReportPresenter : BasePresenterImpl<LearningReportContract.View>(), LearningReportContract.Presenter {

    override fun getLearnReport(semester: String?) {

        // The body is a one-key object built from the caller's string, for example {"semester":
        // "<value>"}.
        HttpRequest.getRequest().postJson("https://service.school.example/haip-biz/app/learnReport", JSONObject(
                mapOf(Pair<String, String?>("semester", semester))
        ), object : HttpCallback<LearnReportBean>() {
            override fun onSuccess(result: Result<LearnReportBean>) {
                mView?.getLearnReportSuccess(result.data)
            }

            override fun onError(result: Result<LearnReportBean>) {
                mView?.getLearnReportError(result.message)
            }
        })
    }

    override fun getLearnDays() {
        // An empty JSON object is sent as the body, and the reply is parsed as a list of
        // LearnDaysBean.
        HttpRequest.getRequest().postJson("https://service.school.example/haip-biz/app/learnReport/getSemester", JSONObject(), object : HttpCallback<List<LearnDaysBean>>() {
            override fun onSuccess(result: Result<List<LearnDaysBean>>) {
                mView?.getLearnDaysSuccess(result.data)
            }

            override fun onError(result: Result<List<LearnDaysBean>>) {
                mView?.getLearnDaysError(result.message)
            }
        })
    }


}
