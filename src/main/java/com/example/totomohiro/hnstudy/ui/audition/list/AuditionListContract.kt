/*
 * Pairs the trial list presenter, which fetches one page of courses by number, with a view that
 * gets either the page data or an error message.
 */
package com.example.totomohiro.hnstudy.ui.audition.list

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView
import com.yz.net.bean.PageInfo
import com.yz.net.bean.online.VideoOnlineTrial

class AuditionListContract {

    interface Presenter : BasePresenter<View> {
        fun getAuditionList(pageNum:Int)
    }

    interface View : BaseView {
        fun getAuditionListSuccess(data: PageInfo<VideoOnlineTrial>?)
        fun getAuditionListError(message: String)
    }

}
