/*
 * Turns view requests into network calls and passes each result straight back to the attached
 * view. Both list requests post a JSON body to the same list endpoint and answer through the same
 * list callbacks, so a view cannot tell them apart. The detail request is a GET with the id as a
 * parameter. If mView is null when a response arrives, the result is dropped.
 */
package com.example.totomohiro.hnstudy.ui.news

import com.yz.base.mvp.BasePresenterImpl
import com.yz.net.HttpRequest
import com.yz.net.bean.PageInfo
import com.yz.net.bean.Result
import com.yz.net.bean.cms.Cms
import com.yz.net.callback.HttpCallback

import org.json.JSONObject

class NewsPresenter : BasePresenterImpl<NewsContract.View>(), NewsContract.Presenter {

    /**
     * Asks for a fixed first page of five items across several types and categories, for the
     * related section under a detail page.
     */
    override fun getRelatedSuggestionNews(): Unit? {

        val map: MutableMap<String, Any> = mutableMapOf()
        map["pageNum"] = 1
        map["pageSize"] = 5
        map["cmsType"] = "3,4,6"
        map["cmsCategory"] = "1,2,3,4"

        HttpRequest.getRequest()
            .postJson("https://service.example/haip-biz/cms/list", JSONObject(map),
                object : HttpCallback<PageInfo<Cms>>() {
                    override fun onSuccess(result: Result<PageInfo<Cms>>) {
                        mView?.getNewsListSuccess(result.data)
                    }

                    override fun onError(result: Result<PageInfo<Cms>>) {
                        mView?.getNewsListError(result.message)
                    }
                })
        return Unit
    }

    /**
     * Asks for pages of twenty items from one category. pageNum comes from the list screen's
     * cursor.
     */
    override fun getNewsList(pageNum: Int) {
        val map: MutableMap<String, Any> = mutableMapOf()
        map["pageNum"] = pageNum
        map["pageSize"] = 20
        map["cmsCategory"] = "2"

        HttpRequest.getRequest()
            .postJson("https://service.example/haip-biz/cms/list",JSONObject(map),
                object : HttpCallback<PageInfo<Cms>>() {
                    override fun onSuccess(result: Result<PageInfo<Cms>>) {
                        mView?.getNewsListSuccess(result.data)
                    }

                    override fun onError(result: Result<PageInfo<Cms>>) {
                        mView?.getNewsListError(result.message)
                    }
                })
    }

    override fun getNewsDetails(cmsId: Int) {
        // The id is sent as a string because this GET parameter map holds only strings.
        val map: MutableMap<String, String> = mutableMapOf()
        map["cmsId"] = cmsId.toString()

        HttpRequest.getRequest()
            .get("https://service.example/haip-biz/cms/info", map,
                object : HttpCallback<Cms>() {
                    override fun onSuccess(result: Result<Cms>) {
                        mView?.getNewsDetailsSuccess(result.data)
                    }

                    override fun onError(result: Result<Cms>) {
                        mView?.getNewsDetailsError(result.message)
                    }

                })
    }

}
