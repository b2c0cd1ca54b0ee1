/*
 * Fetches one lecture's details with an HTTP GET that puts lectureId in the query string. It
 * passes the result to the attached view. onSuccess forwards result.data, which may be null, and
 * onError forwards result.message.
 */
package com.example.totomohiro.hnstudy.ui.lecture.details

import com.yz.base.mvp.BasePresenterImpl
import com.yz.net.HttpRequest
import com.yz.net.bean.Result
import com.yz.net.bean.course.lecture.Lecture
import com.yz.net.callback.HttpCallback

class LectureDetailsPresenter : BasePresenterImpl<LectureDetailsContract.View>(), LectureDetailsContract.Presenter {
    override fun getLectureDetails(lectureId: Int) {
        HttpRequest.getRequest().get<Lecture>(
            "https://service.example/haip-biz/videoLecture/info?lectureId=" + lectureId,
            null,
            object : HttpCallback<Lecture>() {
                override fun onSuccess(result: Result<Lecture>) {
                    // The mView?. call drops the result when no view is attached.
                    mView?.getLectureDetailsSuccess(result.data)
                }

                override fun onError(result: Result<Lecture>) {
                    mView?.getLectureDetailsError(result.message)
                }
            })
    }
}
