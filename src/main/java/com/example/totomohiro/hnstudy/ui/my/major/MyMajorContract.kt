/*
 * Pairs the paged major-list request, keyed by page number, with a view that gets either the page
 * or an error code and message.
 */
package com.example.totomohiro.hnstudy.ui.my.major

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView
import com.yz.net.bean.MajorBean
import com.yz.net.bean.PageInfo

class MyMajorContract {
    interface Presenter : BasePresenter<View> {
        /**
         * 获取我的专业
         */
        fun getMyMajor(pageNum: Int)
    }

    interface View : BaseView {
        /**
         * 获取专业成功
         */
        fun success(data: PageInfo<MajorBean>?)

        /**
         * Receives the server's result code as well as the message, so the view can branch on the
         * code.
         */
        fun error(code: Int, message: String?)
    }
}
