/*
 * Runs the search screen's two network calls through HttpRequest and passes each reply to the
 * attached view. mView is null-checked, so a reply that arrives after the view is gone is dropped.
 */
package com.example.totomohiro.hnstudy.ui.search

import com.yz.base.mvp.BasePresenterImpl
import com.yz.net.HttpRequest
import com.yz.net.bean.PageInfo
import com.yz.net.bean.Result
import com.yz.net.bean.course.Course
import com.yz.net.bean.search.SearchWord
import com.yz.net.callback.HttpCallback

import org.json.JSONObject

class SearchPresenter : BasePresenterImpl<SearchContract.View>(), SearchContract.Presenter {

    override fun search(courseName: String, pageNum: Int) {
        // Requests a fixed page size of 20; pageNum is sent as given, with no check.
        HttpRequest.getRequest().postJson("https://service.edu-platform.example/haip-biz/mycourse/list",
                JSONObject(mapOf("courseName" to courseName, "pageNum" to pageNum, "pageSize" to 20)),
                object : HttpCallback<PageInfo<Course>>() {
                    override fun onSuccess(result: Result<PageInfo<Course>>) {
                        mView?.onSearchSuccess(result.data)
                    }

                    override fun onError(result: Result<PageInfo<Course>>) {
                        mView?.onSearchError(result.message)
                    }

                })
    }

    override val searchWord: Unit
        get() {
            HttpRequest.getRequest().get("https://service.edu-platform.example/haip-biz/searchWord/wordList", null,
                    object : HttpCallback<MutableList<SearchWord>>() {
                        override fun onSuccess(result: Result<MutableList<SearchWord>>) {
                            mView?.onSearchWordSuccess(result.data)
                        }

                        // A failed word-list request is not reported to the view.
                        override fun onError(result: Result<MutableList<SearchWord>>) {
                        }
                    })
        }

}
