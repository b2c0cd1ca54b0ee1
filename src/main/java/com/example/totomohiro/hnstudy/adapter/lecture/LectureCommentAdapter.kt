/*
 * Binds top-level lecture comments to item_lecture_comment rows and sends every interactive child
 * to the adapter's item-child click handling, which decides what happens. These children are
 * delete, reply, like icon, like count and expand-replies. The constructor's userId decides which
 * comments the viewer owns, isDigg sets the like state, and replyList sets the reply count.
 */
package com.example.totomohiro.hnstudy.adapter.lecture

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.yz.base.util.BaseUtil
import com.yz.base.util.DateTimeUtils
import com.yz.net.bean.course.lecture.LectureComment

class LectureCommentAdapter(data: MutableList<LectureComment>, private val userId: String) :
    BaseQuickAdapter<LectureComment, BaseViewHolder>(R.layout.item_lecture_comment, data) {
    override fun convert(holder: BaseViewHolder, item: LectureComment) {
        ShowImageUtils.showImage(
            holder.getView(R.id.iv_head),
            context, item.headPic, 2131231130
        )
        holder.setText(R.id.tv_name, item.studentName)
            .setText(R.id.tv_content, item.content)
            .setText(
                R.id.tv_time,
                DateTimeUtils.timeFormat("yyyy-MM-dd", item.createTime)
            )
        val tvDelete: TextView = holder.getView(R.id.tv_delete)
        // The position is read once at bind time and captured by every click lambda below, so a
        // click reports the row's position as of its last bind.
        val position = holder.absoluteAdapterPosition

        // Delete is offered only on comments whose userId equals the viewer's. Other rows hide it
        // explicitly, because a recycled row may still show a visible button.
        if (userId == item.userId) {
            tvDelete.visibility = View.VISIBLE
            tvDelete.setOnClickListener {
                setOnItemChildClick(it, position)
            }
        } else {
            tvDelete.visibility = View.GONE
        }

        holder.getView<ImageView>(R.id.iv_comment).setOnClickListener {
            setOnItemChildClick(it, position)
        }
        val zanImg: ImageView = holder.getView(R.id.iv_zan)
        zanImg.setOnClickListener {
            setOnItemChildClick(it, position)
        }
        val zanNum: TextView = holder.getView(R.id.tv_zan_num)
        zanNum.setOnClickListener {
            setOnItemChildClick(it, position)
        }
        zanNum.text = item.diggs.toString()
        // An isDigg of 0 means not liked, giving the un-liked icon and a grey count. Any other
        // value shows the liked icon with the count in the primary color.
        if (item.isDigg == 0) {
            //未点赞
            zanImg.setImageResource(R.mipmap.ic_lecture_un_zan)
            zanNum.setTextColor(BaseUtil.getResColor(com.yz.base.R.color.ff999999))
        } else {
            zanImg.setImageResource(R.mipmap.ic_lecture_zan)
            zanNum.setTextColor(BaseUtil.getResColor(com.yz.base.R.color.colorPrimary))
        }

        val llExpandReply: LinearLayout = holder.getView(R.id.ll_expand_reply)
        val replyList = item.replyList
        // A null or empty replyList hides the expand row. Otherwise the label shows the count, so
        // three replies give 展开3条回复.
        if (!replyList.isNullOrEmpty()) {
            llExpandReply.visibility = View.VISIBLE
            holder.setText(R.id.tv_expand_reply, "展开${replyList.size}条回复")
            llExpandReply.setOnClickListener {
                setOnItemChildClick(it, position)
            }
        } else {
            llExpandReply.visibility = View.GONE
        }
    }
}
