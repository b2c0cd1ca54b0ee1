/*
 * Defines the content page's contract: one presenter fetch per record kind, keyed by id, answered
 * on the view with either a title and body or an error message.
 */
package com.example.totomohiro.hnstudy.ui.web.content

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView

class WebContentContract {
    interface Presenter : BasePresenter<View> {
        fun getMajorInfo(id: Int)
        fun getClassInfo(id: Int)
        fun getSchoolInfo(id: Int)
        fun getBusinessPicsInfo(id: Int)
    }

    interface View : BaseView {
        fun getContent(title: String?, content: String?)
        fun onError(message: String)
    }
}
