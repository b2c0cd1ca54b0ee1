/*
 * Pairs a lecture comment screen with its presenter: the presenter starts the list, like, delete
 * and add requests, and each outcome reaches the view through a matching success or error
 * callback.
 */
package com.example.totomohiro.hnstudy.ui.lecture.details.comment

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView
import com.yz.net.bean.course.lecture.LectureComment

class LectureCommentContract {
    interface View : BaseView {
        fun getCommentListSuccess(data: List<LectureComment>?)
        fun getCommentListError(message: String)
        fun onCommentDiggSuccess(data: String?)
        fun onCommentDiggError(message: String)
        fun onCommentDeleteSuccess(data: String?)
        fun onCommentDeleteError(message: String)
        fun onCommentAddSuccess(data: String?)
        fun onCommentAddError(message: String)
    }

    interface Presenter : BasePresenter<View> {
        fun getCommentList(lectureId: Int)
        fun diggComment(commentId: Int)
        fun deleteComment(commentId: Int)
        /**
         * A parentId of 0 marks a top-level comment, for which the presenter sends no parent or
         * reply target.
         */
        fun addComment(
            userId: String,
            lectureId: Int,
            parentId: Int,
            replyUserId: String?,
            content: String
        )
    }
}
