/*
 * Declares the presenter and view pair for a course's video list. The presenter loads the list and
 * the watch progress for given video ids, and the view gets separate success and error callbacks
 * for each of the two requests.
 */
package com.example.totomohiro.hnstudy.ui.course.details.video

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView
import com.yz.net.bean.PageInfo
import com.yz.net.bean.course.CourseVideo
import com.yz.net.bean.course.VideoPositionBean

class VideoContract {
    interface Presenter : BasePresenter<View> {
        fun getVideoList(courseId: Long, videoType: String?)

        fun getVideoListPosition(listData: MutableList<CourseVideo>?, id: Long?)
    }

    interface View : BaseView {
        fun getVideoListSuccess(data: PageInfo<CourseVideo>?)

        fun getVideoListError(error: String)

        fun onVideoPosition(data: MutableList<VideoPositionBean>?)
        fun onVideoPositionError(message: String)
    }
}
