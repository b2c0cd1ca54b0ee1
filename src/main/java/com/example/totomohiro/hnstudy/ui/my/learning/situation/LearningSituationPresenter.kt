/*
 * Sends each learning-situation request as a JSON POST through HttpRequest and forwards the
 * outcome to the attached view. Every method builds its body and posts it to its own endpoint. In
 * the callback it hands result.data to the matching Success method, or result.message to the
 * matching Error method. The methods share no state beyond mView and need no calling order, so a
 * view may start all five at once. A reply reaches the view only if mView is non-null when its
 * callback runs.
 */
package com.example.totomohiro.hnstudy.ui.my.learning.situation

import com.yz.base.mvp.BasePresenterImpl
import com.yz.net.HttpRequest
import com.yz.net.bean.Result
import com.yz.net.bean.study.studyData.LearnSituationTimeDataBean
import com.yz.net.bean.study.studyData.LearnStituationBean
import com.yz.net.callback.HttpCallback

import org.json.JSONObject

class LearningSituationPresenter : BasePresenterImpl<LearningSituationContract.View>(), LearningSituationContract.Presenter {
    /**
     * 获取学习情况数据
     */
    override fun getLearnSituationTimeData(): Unit? {
        // The body is an empty JSON object, so this request carries no filter.
        val map = JSONObject()
        val url = "https://service.app.example/haip-biz/app/learnSituation/timeData"
        HttpRequest.getRequest().postJson(url, map, object : HttpCallback<LearnSituationTimeDataBean>() {
            override fun onSuccess(result: Result<LearnSituationTimeDataBean>) {
                // result.data is passed on without a check, so the view may receive null here.
                mView?.getLearnSituationTimeDataSuccess(result.data)
            }

            override fun onError(result: Result<LearnSituationTimeDataBean>) {
                mView?.getLearnSituationTimeDataError(result.message)
            }
        })
        return Unit
    }

    /**
     * 获取观看时长
     */
    override fun getWatchTimeAanalysis(type: String) {
        // The body is {"type": type}, and the string is sent as given with no check or default.
        val map = JSONObject().apply {
            put("type", type)
        }
        val url = "https://service.app.example/haip-biz/app/watchTimeAanalysis"
        // The reply is decoded as a list of LearnStituationBean, the same element type the other
        // three analysis requests use.
        HttpRequest.getRequest().postJson(url, map, object : HttpCallback<List<LearnStituationBean>>() {
            override fun onSuccess(result: Result<List<LearnStituationBean>>) {
                mView?.getWatchTimeAanalysisSuccess(result.data)
            }

            // Only the message reaches the view; result.code is not passed on.
            override fun onError(result: Result<List<LearnStituationBean>>) {
                mView?.getWatchTimeAanalysisError(result.message)
            }
        })
    }

    /**
     * 获取学习天数
     */
    override fun getLearnDaysAanalysis(type: String) {
        val map = JSONObject().apply {
            put("type", type)
        }
        // The body is built the same way as in getWatchTimeAanalysis; only the endpoint and the
        // view callbacks differ.
        val url = "https://service.app.example/haip-biz/app/learnDaysAanalysis"
        HttpRequest.getRequest().postJson(url, map, object : HttpCallback<List<LearnStituationBean>>() {
            override fun onSuccess(result: Result<List<LearnStituationBean>>) {
                mView?.getLearnDaysAanalysisSuccess(result.data)
            }

            override fun onError(result: Result<List<LearnStituationBean>>) {
                mView?.getLearnDaysAanalysisError(result.message)
            }
        })
    }

    /**
     * 获取观看直播次数
     */
    override fun getWatchLiveTimesAanalysis(type: String) {
        val map = JSONObject().apply {
            put("type", type)
        }
        // The body is built the same way as in getWatchTimeAanalysis; only the endpoint and the
        // view callbacks differ.
        val url = "https://service.app.example/haip-biz/app/watchLiveTimesAanalysis"
        HttpRequest.getRequest().postJson(url, map, object : HttpCallback<List<LearnStituationBean>>() {
            override fun onSuccess(result: Result<List<LearnStituationBean>>) {
                mView?.getWatchLiveTimesAanalysisSuccess(result.data)
            }

            override fun onError(result: Result<List<LearnStituationBean>>) {
                mView?.getWatchLiveTimesAanalysisError(result.message)
            }
        })
    }

    /**
     * 获取完成数
     */
    override fun getFinishNumAanalysis(type: String) {
        val map = JSONObject().apply {
            put("type", type)
        }
        // The body is built the same way as in getWatchTimeAanalysis; only the endpoint and the
        // view callbacks differ.
        val url = "https://service.app.example/haip-biz/app/finishNumAanalysis"
        HttpRequest.getRequest().postJson(url, map, object : HttpCallback<List<LearnStituationBean>>() {
            override fun onSuccess(result: Result<List<LearnStituationBean>>) {
                mView?.getFinishNumAanalysisSuccess(result.data)
            }

            override fun onError(result: Result<List<LearnStituationBean>>) {
                mView?.getFinishNumAanalysisError(result.message)
            }
        })
    }

}
