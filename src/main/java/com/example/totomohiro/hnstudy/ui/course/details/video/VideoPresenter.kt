/*
 * Sends the video list and watch progress requests and passes the results to VideoContract.View.
 * getVideoListPosition serves both a whole list and a single video id, and only the list case
 * reports errors to the view.
 */
package com.example.totomohiro.hnstudy.ui.course.details.video

import com.yz.base.mvp.BasePresenterImpl
import com.yz.net.HttpRequest
import com.yz.net.bean.PageInfo
import com.yz.net.bean.Result
import com.yz.net.bean.course.CourseVideo
import com.yz.net.bean.course.VideoPositionBean
import com.yz.net.callback.HttpCallback
import org.json.JSONObject

class VideoPresenter : BasePresenterImpl<VideoContract.View>(), VideoContract.Presenter {

    override fun getVideoList(courseId: Long, videoType: String?) {//视频列表
        HttpRequest.request.postJson(
            "https://service.example/haip-biz/course-video/list_v1",
            JSONObject(
                mapOf(
                    "pageNum" to 1, "pageSize" to 0,
                    "courseId" to courseId, "videoType" to videoType
                )
            ), object : HttpCallback<PageInfo<CourseVideo>>() {
                override fun onSuccess(result: Result<PageInfo<CourseVideo>>) {
                    mView?.getVideoListSuccess(result.data)
                }

                override fun onError(result: Result<PageInfo<CourseVideo>>) {
                    mView?.getVideoListError(result.message)
                }
            })
    }

    /**
     * Builds courseVideoIds as a comma-joined string with a trailing comma: ids 5 and 7 give
     * "5,7,", and a lone id 9 gives "9,". When both arguments are given, listData is used.
     */
    override fun getVideoListPosition(listData: MutableList<CourseVideo>?, id: Long?) {
        var string = ""
        if (listData != null) {
            // The destructuring takes each CourseVideo's first component, bound here as
            // courseVideoId.
            listData.forEach { (courseVideoId) ->
                string += "$courseVideoId,"
            }
        } else if (id != null) {
            string = "$id,"
        }
        HttpRequest.request.postJson(
            "https://service.example/haip-biz/course-video-log/list",
            JSONObject(mapOf("courseVideoIds" to string)),
            object : HttpCallback<MutableList<VideoPositionBean>>() {
                override fun onSuccess(result: Result<MutableList<VideoPositionBean>>) {
                    mView?.onVideoPosition(result.data)
                }

                override fun onError(result: Result<MutableList<VideoPositionBean>>) {
                    // Errors from a single-id request are dropped, so a caller of setCourseVideoId
                    // sees nothing on failure.
                    listData?.let { mView?.onVideoPositionError(result.message) }
                }
            })
    }
}
