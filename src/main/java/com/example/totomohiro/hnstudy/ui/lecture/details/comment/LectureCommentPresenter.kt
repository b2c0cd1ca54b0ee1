/*
 * Sends lecture comment requests through the shared HttpRequest client and passes each outcome on
 * to the attached view. Listing, liking and deleting post a single text field as a form map, while
 * adding a comment posts a JSON body. A success passes on the response's data and an error passes
 * on its message. If no view is attached when a callback fires, the result is dropped.
 */
package com.example.totomohiro.hnstudy.ui.lecture.details.comment

import com.yz.base.mvp.BasePresenterImpl
import com.yz.net.HttpRequest
import com.yz.net.bean.Result
import com.yz.net.bean.course.lecture.LectureComment
import com.yz.net.callback.HttpCallback
import org.json.JSONObject

class LectureCommentPresenter : BasePresenterImpl<LectureCommentContract.View>(),
    LectureCommentContract.Presenter {
    /**
     * Sends the lecture id as text; the view gets the list exactly as returned, which may be null.
     */
    override fun getCommentList(lectureId: Int) {
        HttpRequest.request.postMap(
            "https://service.lecture.example/haip-biz/videoLectureComment/commentList",
            mutableMapOf("lectureId" to lectureId.toString()),
            object : HttpCallback<List<LectureComment>>() {
                override fun onSuccess(result: Result<List<LectureComment>>) {
                    mView?.getCommentListSuccess(result.data)
                }

                override fun onError(result: Result<List<LectureComment>>) {
                    mView?.getCommentListError(result.message)
                }
            })
    }

    /**
     * Sends a like request for one comment; the returned data string is passed on unread.
     */
    override fun diggComment(commentId: Int) {
        HttpRequest.request.postMap(
            "https://service.lecture.example/haip-biz/videoLectureComment/digg",
            mutableMapOf("commentId" to commentId.toString()),
            object : HttpCallback<String>() {
                override fun onSuccess(result: Result<String>) {
                    mView?.onCommentDiggSuccess(result.data)
                }

                override fun onError(result: Result<String>) {
                    mView?.onCommentDiggError(result.message)
                }
            })
    }

    /**
     * Sends a delete request keyed by comment id, in the same form-map shape as diggComment.
     */
    override fun deleteComment(commentId: Int) {
        HttpRequest.request.postMap(
            "https://service.lecture.example/haip-biz/videoLectureComment/delete",
            mutableMapOf("commentId" to commentId.toString()),
            object : HttpCallback<String>() {
                override fun onSuccess(result: Result<String>) {
                    mView?.onCommentDeleteSuccess(result.data)
                }

                override fun onError(result: Result<String>) {
                    mView?.onCommentDeleteError(result.message)
                }
            })
    }

    /**
     * Builds the JSON body from a map, with lectureId sent as a string. For example, parentId 5
     * with replyUserId "u1" supplies both values, while parentId 0 supplies null for both,
     * whatever replyUserId holds.
     */
    override fun addComment(
        userId: String,
        lectureId: Int,
        parentId: Int,
        replyUserId: String?,
        content: String,
    ) {
        HttpRequest.request.postJson(
            "https://service.lecture.example/haip-biz/videoLectureComment/review", JSONObject(
                mapOf(
                    "lectureId" to lectureId.toString(),
                    "content" to content,
                    "userId" to userId,
                    // A top-level comment (parentId 0) has no parent or reply target
                    "parentId" to if (parentId != 0) parentId else null,
                    "replyUserId" to if (parentId == 0) null else replyUserId
                )
            ), object : HttpCallback<String>() {
                override fun onSuccess(result: Result<String>) {
                    mView?.onCommentAddSuccess(result.data)
                }

                override fun onError(result: Result<String>) {
                    mView?.onCommentAddError(result.message)
                }
            })
    }
}
