/*
 * Declares the contract between news screens and their presenter: the presenter starts list,
 * related-news and detail requests, and reports each outcome back through the matching success or
 * error callback on the view.
 */
package com.example.totomohiro.hnstudy.ui.news

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView
import com.yz.net.bean.PageInfo
import com.yz.net.bean.cms.Cms

/**
 * @description：新闻资讯公共接口
 */
class NewsContract {

    interface View : BaseView {

        fun getNewsListSuccess(data: PageInfo<Cms>?)
        fun getNewsListError(message: String)

        fun getNewsDetailsSuccess(data: Cms?)
        fun getNewsDetailsError(message: String)
    }

    interface Presenter : BasePresenter<View> {

        fun getNewsList(pageNum: Int)

        fun getRelatedSuggestionNews(): Unit?

        fun getNewsDetails(cmsId: Int)
    }
}
