/*
 * Defines the view callbacks and the presenter request for the paged activity list.
 */
package com.example.totomohiro.hnstudy.ui.activity.list

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView
import com.yz.net.bean.PageInfo
import com.yz.net.bean.activity.Activity

class ActivityListContract {
    interface View : BaseView {
        fun getListSuccess(data: PageInfo<Activity>?)
        fun getListError(message: String)
    }

    interface Presenter : BasePresenter<View> {
        /**
         * activityName defaults to null when callers leave it out.
         */
        fun getList(pageNum: Int, activityName: String? = null)
    }

}
