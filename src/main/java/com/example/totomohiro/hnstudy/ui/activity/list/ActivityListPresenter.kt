/*
 * Fetches one page of activities by posting pageNum, pageSize and activityName as a JSON body to
 * the list endpoint. The result or error message is passed to the attached view.
 */
package com.example.totomohiro.hnstudy.ui.activity.list

import com.yz.base.mvp.BasePresenterImpl
import com.yz.net.HttpRequest
import com.yz.net.bean.PageInfo
import com.yz.net.bean.Result
import com.yz.net.bean.activity.Activity
import com.yz.net.callback.HttpCallback

import org.json.JSONObject

class ActivityListPresenter : BasePresenterImpl<ActivityListContract.View>(), ActivityListContract.Presenter {

    override fun getList(pageNum: Int, activityName: String?) {
        var json = mutableMapOf<String, Any?>()
        json["pageNum"] = pageNum
        // Each request asks for 10 rows. The activity decides when loading ends from totalCount
        // and totalPages, not from this size.
        json["pageSize"] = 10
        json["activityName"] = activityName
        HttpRequest.getRequest()
                .postJson("https://service.example/haip-activity/activity/list",
                        JSONObject(json),
                        object : HttpCallback<PageInfo<Activity>>() {
                            override fun onSuccess(result: Result<PageInfo<Activity>>) {
                                // If the view is null when the response arrives, the result is
                                // dropped.
                                mView?.getListSuccess(result.data)
                            }

                            override fun onError(result: Result<PageInfo<Activity>>) {
                                // The view rolls back its page number and shows this message as a
                                // toast.
                                mView?.getListError(result.message)
                            }
                        })
    }

}
