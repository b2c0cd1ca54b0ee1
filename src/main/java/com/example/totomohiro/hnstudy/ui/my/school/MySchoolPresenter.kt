/*
 * Requests one page of schools by posting a JSON body with the page number and a fixed page size.
 * It then passes the callback's data, or its code and message, to the view.
 */
package com.example.totomohiro.hnstudy.ui.my.school

import com.yz.base.mvp.BasePresenterImpl
import com.yz.net.HttpRequest
import com.yz.net.bean.PageInfo
import com.yz.net.bean.Result
import com.yz.net.bean.SchoolBean
import com.yz.net.callback.HttpCallback

import org.json.JSONObject

class MySchoolPresenter : BasePresenterImpl<MySchoolContract.View>(), MySchoolContract.Presenter {

    override fun getMySchool(pageNum: Int) {
        val url = "https://service.campus-app.example/haip-biz/school/list"
        // The page size stays 10 on every request, while pageNum comes from the activity.
        val map = mapOf("pageNum" to pageNum, "pageSize" to 10)
        val params = JSONObject(map)
        HttpRequest.getRequest().postJson(url, params, object : HttpCallback<PageInfo<SchoolBean>?>() {

            override fun onSuccess(result: Result<PageInfo<SchoolBean>?>) {
                // The mView?. call drops the result when no view is set. Null data is passed on as
                // is, and the activity treats it as an empty page.
                mView?.onSuccess(result.data)
            }

            override fun onError(result: Result<PageInfo<SchoolBean>?>) {
                mView?.onError(result.code, result.message)
            }
        })
    }
}
