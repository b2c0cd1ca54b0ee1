/*
 * Declares the main screen's MVP contract: the presenter's two requests, each answered through the
 * matching View callback.
 */
package com.example.totomohiro.hnstudy.ui.main

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView
import com.yz.net.bean.user.Student

/**
 * 主界面 Contract
 */
class MainContract {
    interface Presenter : BasePresenter<View> {
        /**
         * 获取未读消息数量
         */
        fun getUnReadNumber(): Unit?

        /**
         * 是否签署协议
         */
        fun getInfoBind(): Unit?
    }

    interface View : BaseView {
        /**
         * 获取未读消息数量
         */
        fun getUnReadMsgNumber(unReadMsgNumber: String)

        /**
         * 是否签署协议
         */
        fun getInfoBindSuccess(data: Student?)
    }
}
