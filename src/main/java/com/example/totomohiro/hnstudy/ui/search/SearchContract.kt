/*
 * Defines the search screen's MVP pair: the presenter runs a paged course search and a search-word
 * fetch and reports each result to the view. Reading the Unit property searchWord starts the
 * fetch.
 */
package com.example.totomohiro.hnstudy.ui.search

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView
import com.yz.net.bean.PageInfo
import com.yz.net.bean.course.Course
import com.yz.net.bean.search.SearchWord

class SearchContract {

    interface View : BaseView {
        fun onSearchSuccess(data: PageInfo<Course>?)
        fun onSearchError(message: String)
        fun onSearchWordSuccess(data: List<SearchWord>?)
    }

    interface Presenter : BasePresenter<View> {
        fun search(courseName: String, pageNum: Int)
        val searchWord: Unit
    }
}
