/*
 * Fetches one record of a chosen kind over HTTP and passes its name and descriptive text to the
 * view. Each of the four methods sends a GET to its own endpoint, with the id as a single string
 * parameter under a key for that kind. It then maps the response bean's name and description
 * fields onto getContent. A success with no data and an error response are both reported through
 * the view's onError with the server message. Every view call goes through mView?, so a response
 * that arrives with no view attached is dropped.
 */
package com.example.totomohiro.hnstudy.ui.web.content

import com.yz.base.mvp.BasePresenterImpl
import com.yz.net.HttpRequest
import com.yz.net.bean.BusinessPics
import com.yz.net.bean.ClassBean
import com.yz.net.bean.MajorBean
import com.yz.net.bean.Result
import com.yz.net.bean.SchoolBean
import com.yz.net.callback.HttpCallback

class WebContentPresenter : BasePresenterImpl<WebContentContract.View>(), WebContentContract.Presenter {

    override fun getMajorInfo(id: Int) {
        HttpRequest.request
                .get("https://service.example/haip-biz/major/info", mutableMapOf("majorId" to id.toString())
                        , object : HttpCallback<MajorBean>() {
                    override fun onSuccess(result: Result<MajorBean>) {
                        // A success response can still carry null data, and that case is turned
                        // into an error so the view is told something went wrong.
                        result.data?.let {
                            mView?.getContent(it.majorName, it.majorDesc)
                        } ?: kotlin.run {
                            mView?.onError(result.message)
                        }

                    }

                    override fun onError(result: Result<MajorBean>) {
                        mView?.onError(result.message)
                    }

                })
    }

    override fun getClassInfo(id: Int) {
        HttpRequest.request
                .get("https://service.example/haip-biz/classes/info", mutableMapOf("classId" to id.toString())
                        , object : HttpCallback<ClassBean>() {
                    override fun onSuccess(result: Result<ClassBean>) {
                        result.data?.let {
                            mView?.getContent(it.className, it.classDesc)
                        } ?: kotlin.run {
                            mView?.onError(result.message)
                        }
                    }

                    override fun onError(result: Result<ClassBean>) {
                        mView?.onError(result.message)
                    }

                })
    }

    override fun getSchoolInfo(id: Int) {
        HttpRequest.request
                .get("https://service.example/haip-biz/school/info", mutableMapOf("schoolId" to id.toString())
                        , object : HttpCallback<SchoolBean>() {
                    override fun onSuccess(result: Result<SchoolBean>) {
                        result.data?.let {
                            mView?.getContent(it.schoolName, it.schoolDesc)
                        } ?: kotlin.run {
                            mView?.onError(result.message)
                        }

                    }

                    override fun onError(result: Result<SchoolBean>) {
                        mView?.onError(result.message)
                    }

                })
    }

    override fun getBusinessPicsInfo(id: Int) {
        HttpRequest.request
                .get("https://service.example/haip-activity/businessPics/info", mutableMapOf("id" to id.toString())
                        , object : HttpCallback<BusinessPics>() {
                    override fun onSuccess(result: Result<BusinessPics>) {
                        result.data?.let {
                            // Here the title and detail fields take the place of the name and
                            // description used by the other kinds.
                            mView?.getContent(it.businessTitle, it.businessDetail)
                        } ?: kotlin.run {
                            mView?.onError(result.message)
                        }

                    }

                    override fun onError(result: Result<BusinessPics>) {
                        mView?.onError(result.message)
                    }

                })
    }
}
