/*
 * Presenter that fetches the current student record over HTTP. It forwards the result or error
 * message to the attached view, and the activity uses that result to unlock sections.
 */
package com.example.totomohiro.hnstudy.ui.my.apply

import com.yz.base.mvp.BasePresenterImpl
import com.yz.net.HttpRequest
import com.yz.net.bean.Result
import com.yz.net.bean.user.Student
import com.yz.net.callback.HttpCallback

class ApplyStudentPresenter : BasePresenterImpl<ApplyStudentContract.View>(), ApplyStudentContract.Presenter {
    override fun getStudentInfo(): Unit? {
        HttpRequest.request.get("https://service.example/haip-biz/student/info", null, object : HttpCallback<Student>() {
            override fun onSuccess(result: Result<Student>) {
                // mView is nullable, so a result arriving after the view detaches is dropped.
                mView?.getStudentInfoSuccess(result.data)
            }

            override fun onError(result: Result<Student>) {
                mView?.getStudentInfoError(result.message)
            }
        })
        // Returns Unit right after issuing the request; the outcome arrives only through the
        // callbacks.
        return Unit
    }
}
