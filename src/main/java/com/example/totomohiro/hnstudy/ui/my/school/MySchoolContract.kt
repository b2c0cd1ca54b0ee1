/*
 * Pairs the school list view, which receives a page or an error code and message, with a presenter
 * that requests a page.
 */
package com.example.totomohiro.hnstudy.ui.my.school

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView
import com.yz.net.bean.PageInfo
import com.yz.net.bean.SchoolBean

class MySchoolContract {

    interface View : BaseView {
        fun onSuccess(data: PageInfo<SchoolBean>?)
        fun onError(code: Int, message: String)
    }

    interface Presenter : BasePresenter<View> {
        fun getMySchool(pageNum: Int)
    }
}
