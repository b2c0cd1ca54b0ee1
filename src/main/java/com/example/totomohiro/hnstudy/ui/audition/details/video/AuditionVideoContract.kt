/*
 * Pairs the trial video presenter, which fetches the videos for one trial id, with a view that
 * gets either the page data or an error message.
 */
package com.example.totomohiro.hnstudy.ui.audition.details.video

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView
import com.yz.net.bean.PageInfo
import com.yz.net.bean.online.VideoOnline

class AuditionVideoContract {

    interface Presenter : BasePresenter<View> {
        fun getVideoList(id: Int)
    }

    interface View : BaseView {
        fun getVideoListSuccess(data: PageInfo<VideoOnline>?)
        fun getVideoListError(message: String)
    }
}
