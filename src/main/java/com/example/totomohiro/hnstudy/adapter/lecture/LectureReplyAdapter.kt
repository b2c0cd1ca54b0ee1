/*
 * Binds reply comments to item_reply_comment rows, showing the replier's avatar and name, the
 * content, the date and the name of the student being replied to. Only a reply whose userId
 * matches the constructor's userId gets a delete button, and its clicks go to the adapter's
 * item-child click handling.
 */
package com.example.totomohiro.hnstudy.adapter.lecture

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.yz.base.util.DateTimeUtils
import com.yz.net.bean.course.lecture.LectureComment

class LectureReplyAdapter(data: MutableList<LectureComment>, private val userId: String) :
    BaseQuickAdapter<LectureComment, BaseViewHolder>(R.layout.item_reply_comment, data) {
    override fun convert(holder: BaseViewHolder, item: LectureComment) {
        ShowImageUtils.showImage(
            holder.getView(R.id.iv_head),
            context, item.headPic, 2131231130
        )
        holder.setText(R.id.tv_user_name, item.studentName)
            .setText(R.id.tv_content, item.content)
            .setText(
                R.id.tv_time,
                DateTimeUtils.timeFormat("yyyy-MM-dd", item.createTime)
            )
            .setText(R.id.tv_reply_user_name, item.replyStudentName)

        val tvDelete: TextView = holder.getView(R.id.tv_delete)
        if (userId == item.userId) {
            tvDelete.visibility = View.VISIBLE
            tvDelete.setOnClickListener {
                // Unlike LectureCommentAdapter, which captures the position at bind time, this
                // position is read when the button is clicked, so it reflects the holder's current
                // place in the adapter.
                setOnItemChildClick(it, holder.absoluteAdapterPosition)
            }
        } else {
            tvDelete.visibility = View.GONE
        }
    }
}
