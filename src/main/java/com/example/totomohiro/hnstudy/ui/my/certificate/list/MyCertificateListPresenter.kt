/*
 * Posts a JSON paging body to the certificate-list endpoint and forwards the outcome to the
 * attached view; if no view is attached, the result is dropped.
 */
package com.example.totomohiro.hnstudy.ui.my.certificate.list

import com.yz.base.mvp.BasePresenterImpl
import com.yz.net.HttpRequest
import com.yz.net.bean.PageInfo
import com.yz.net.bean.Result
import com.yz.net.bean.course.Course
import com.yz.net.callback.HttpCallback

import org.json.JSONObject

class MyCertificateListPresenter : BasePresenterImpl<MyCertificateListContract.View>(),
    MyCertificateListContract.Presenter {
    override val certList: Unit
        get() {
            val url = "https://service.api.example/haip-biz/app/cert/list"
            // The body serialises to {"pageNum":1,"pageSize":0}.
            val json = JSONObject(mapOf<String, Any?>("pageNum" to 1, "pageSize" to 0))
            HttpRequest.request.postJson(url, json, object : HttpCallback<PageInfo<Course>>() {
                override fun onSuccess(result: Result<PageInfo<Course>>) {
                    // result.data may be null, which the view's nullable parameter accepts.
                    mView?.onCertListSuccess(result.data)
                }

                override fun onError(result: Result<PageInfo<Course>>) {
                    mView?.onCertListError(result.message)
                }

            })
        }
}
