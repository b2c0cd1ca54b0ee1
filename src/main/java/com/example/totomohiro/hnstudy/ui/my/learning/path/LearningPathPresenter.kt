/*
 * Runs the two network requests behind the learning path screen and hands each successful result
 * to the view, through a safe call so nothing is delivered when no view is attached. Course-list
 * failures are shown as a toast, while detail failures are only logged.
 */
package com.example.totomohiro.hnstudy.ui.my.learning.path

import com.yz.base.mvp.BasePresenterImpl
import com.yz.base.util.KLog
import com.yz.base.util.ToastUtil
import com.yz.net.HttpRequest
import com.yz.net.bean.Result
import com.yz.net.bean.course.Course
import com.yz.net.bean.study.LearnPathInfo
import com.yz.net.callback.HttpCallback

import org.json.JSONObject

class LearningPathPresenter : BasePresenterImpl<LearningPathContract.View>(),
    LearningPathContract.Presenter {
    /**
     * Posts an empty JSON body. The returned Unit is a constant, and the actual result arrives
     * through the view's getLearnPathSuccess.
     */
    override fun getLearnPath(): Unit? {
        HttpRequest.request.postJson(
            "https://service.learning-platform.example/haip-biz/app/learnPath",
            JSONObject(),
            object : HttpCallback<MutableList<Course>>() {
                override fun onSuccess(result: Result<MutableList<Course>>) {
                    mView?.getLearnPathSuccess(result.data)
                }

                override fun onError(result: Result<MutableList<Course>>) {
                    ToastUtil.showToast(result.message)
                }
            }
        )
        return Unit
    }

    override fun getLearnPathCInfo(courseId: String) {
        // Expects a comma-terminated list such as "5,7," and sends "5,7". An empty string sends no
        // request, so the view gets no callback.
        if (courseId.isNotEmpty()) {
            HttpRequest.request
                .postMap("https://service.learning-platform.example/haip-biz/app/learnPathCInfo",
                    mutableMapOf("courseIds" to courseId.substring(0, courseId.length - 1)),
                    object : HttpCallback<MutableList<LearnPathInfo>>() {
                        override fun onSuccess(result: Result<MutableList<LearnPathInfo>>) {
                            mView?.getLearnPathCInfoSuccess(result.data)
                        }

                        override fun onError(result: Result<MutableList<LearnPathInfo>>) {
                            KLog.eLog(result.message)
                        }
                    })
        }
    }
}
