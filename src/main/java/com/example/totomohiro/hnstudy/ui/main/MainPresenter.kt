/*
 * Serves MainActivity's two requests over HTTP and reports back through the view. getInfoBind runs
 * only for a logged-in user and chains two calls: a bind check, then a student-info fetch only
 * when that check answers "1". The fetched student goes to getInfoBindSuccess. getUnReadNumber
 * always answers the view, with "0" when there is no login, the data is empty or the request
 * fails. Both methods return Unit at once, before any response arrives.
 */
package com.example.totomohiro.hnstudy.ui.main

import com.yz.base.mvp.BasePresenterImpl
import com.yz.base.util.SpUtil
import com.yz.net.HttpRequest
import com.yz.net.bean.Result
import com.yz.net.bean.user.Student
import com.yz.net.callback.HttpCallback

import org.json.JSONObject

/**
 * 主界面 Presenter 层
 */
class MainPresenter : BasePresenterImpl<MainContract.View>(), MainContract.Presenter {
    override fun getInfoBind(): Unit? {
        if (SpUtil.isLogin()){
            HttpRequest.getRequest().postJson("https://service.study.example/haip-biz/user-student/is-bind",
                JSONObject(),
                object : HttpCallback<String>() {
                    override fun onSuccess(result: Result<String>) {
                        //请求成功
                        result.data?.let {
                            // Any data other than exactly "1", and a failure of either request,
                            // ends with no view callback.
                            if (it.isNotEmpty() && result.data == "1") {
                                HttpRequest.getRequest().get("https://service.study.example/haip-biz/student/info", null,
                                    object : HttpCallback<Student>() {
                                        override fun onSuccess(result: Result<Student>) {
                                            // If mView is null when the response arrives, the
                                            // result is dropped; null data reaches
                                            // getInfoBindSuccess, which then does nothing.
                                            mView?.getInfoBindSuccess(result.data)
                                        }

                                        override fun onError(result: Result<Student>) {
                                        }
                                    })
                            }
                        }
                    }

                    override fun onError(result: Result<String>) {
                    }
                })
        }
        return Unit
    }

    override fun getUnReadNumber(): Unit? {
        if (!SpUtil.isLogin()) {
            mView?.getUnReadMsgNumber("0")
            return Unit
        }
        HttpRequest.getRequest().get("https://service.study.example/haip-biz//notice/getUnReadNumber", null,
            object : HttpCallback<String>() {
                override fun onSuccess(result: Result<String>) {
                    //请求成功
                    val dataNumber = result.data
                    mView?.getUnReadMsgNumber(if (dataNumber.isNullOrEmpty()) "0" else dataNumber)
                }

                override fun onError(result: Result<String>) {
                    //请求失败
                    mView?.getUnReadMsgNumber("0")
                }
            })
        return Unit
    }
}
