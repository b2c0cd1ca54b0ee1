/*
 * Fetches one page of lectures by posting a JSON body with the page number and a fixed page size
 * of 20, then hands the page data or the error message to the attached view.
 */
package com.example.totomohiro.hnstudy.ui.lecture.list

import com.yz.base.mvp.BasePresenterImpl
import com.yz.net.HttpRequest
import com.yz.net.bean.PageInfo
import com.yz.net.bean.Result
import com.yz.net.bean.course.lecture.Lecture
import com.yz.net.callback.HttpCallback
import org.json.JSONObject

class LectureListPresenter : BasePresenterImpl<LectureListContract.View>(),
    LectureListContract.Presenter {
    /**
     * pageNum is passed through unchanged; the list screen counts it from 1.
     */
    override fun getLectureList(pageNum: Int) {
        HttpRequest.request.postJson(
            "https://service.lecture.example/haip-biz/videoLecture/list", JSONObject(
                mapOf(
                    "pageNum" to pageNum,
                    "pageSize" to 20
                )
            ), object : HttpCallback<PageInfo<Lecture>>() {
                override fun onSuccess(result: Result<PageInfo<Lecture>>) {
                    mView?.getLectureListSuccess(result.data)
                }

                override fun onError(result: Result<PageInfo<Lecture>>) {
                    mView?.getLectureListError(result.message)
                }
            }
        )
    }
}
