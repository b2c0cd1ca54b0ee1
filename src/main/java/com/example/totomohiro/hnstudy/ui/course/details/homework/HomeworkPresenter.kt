/*
 * Fetches one course's homework with a single JSON POST and hands the page's content list to the
 * view. A response whose data or content is null is sent through onError. As a result, the view
 * receives either a non-null list or the response's message.
 */
package com.example.totomohiro.hnstudy.ui.course.details.homework

import com.yz.base.mvp.BasePresenterImpl
import com.yz.net.HttpRequest
import com.yz.net.bean.PageInfo
import com.yz.net.bean.Result
import com.yz.net.bean.homework.HomeWorkListBean
import com.yz.net.callback.HttpCallback
import org.json.JSONObject

class HomeworkPresenter : BasePresenterImpl<HomeworkContract.View>(), HomeworkContract.Presenter {
    override fun getHomeWorkList(courseId: Long) {
        HttpRequest.getRequest().postJson("https://service.campus.example/haip-biz/homework/mylist", JSONObject().apply {
            put("pageNum", 1L)
            put("pageSize", 0L)
            put("courseId", courseId)
        }, object : HttpCallback<PageInfo<HomeWorkListBean>>() {
            override fun onSuccess(result: Result<PageInfo<HomeWorkListBean>>) {
                if (result.data?.content == null) {
                    // Reuses the error path, so an empty payload reaches the view as
                    // getHomeWorkError with the response message.
                    onError(result)
                } else {
                    mView?.getHomeWorkSuccess(result.data?.content)
                }
            }

            override fun onError(result: Result<PageInfo<HomeWorkListBean>>) {
                // mView is null-checked, so a response that arrives after the view detaches is
                // dropped.
                mView?.getHomeWorkError(result.message)
            }

        })
    }
}
