/*
 * Requests one page of the user's majors as a JSON POST. It passes the decoded PageInfo, or the
 * error code and message, to the attached view, and drops the reply if mView is null.
 */
package com.example.totomohiro.hnstudy.ui.my.major

import com.yz.base.mvp.BasePresenterImpl
import com.yz.net.HttpRequest
import com.yz.net.bean.MajorBean
import com.yz.net.bean.PageInfo
import com.yz.net.bean.Result
import com.yz.net.callback.HttpCallback

import org.json.JSONObject

class MyMajorPresenter : BasePresenterImpl<MyMajorContract.View>(), MyMajorContract.Presenter {

    /**
     * 获取我的专业
     */
    override fun getMyMajor(pageNum: Int) {
        val jsonObject = JSONObject().apply {
            put("pageNum", pageNum)
            // Page size is fixed at 10 here; the activity detects the end of the list from
            // totalCount or totalPages, not from this number.
            put("pageSize", 10)
        }
        val url = "https://service.app.example/haip-biz/major/list"
        HttpRequest.getRequest().postJson(url, jsonObject, object : HttpCallback<PageInfo<MajorBean>>() {
            override fun onSuccess(result: Result<PageInfo<MajorBean>>) {
                mView?.success(result.data)
            }

            override fun onError(result: Result<PageInfo<MajorBean>>) {
                mView?.error(result.code, result.message)
            }
        })
    }
}
