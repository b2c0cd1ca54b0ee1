/*
 * Fills one live-course row per Course with cover, title, teacher, follower count, a follow button
 * and a live-status label with icon. Rows are recycled, so both follow-button branches set the
 * background, text and click listener. Taps on the follow button go to setOnItemChildClick with
 * the row's position.
 */
package com.example.totomohiro.hnstudy.adapter.live

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.yz.base.util.DateTimeUtils
import com.yz.net.bean.course.Course

class LiveCourseListAdapter(data: MutableList<Course>) :
    BaseQuickAdapter<Course, BaseViewHolder>(R.layout.item_live_course_list_item, data) {
    override fun convert(holder: BaseViewHolder, item: Course) {
        ShowImageUtils.showImage(
            holder.getView(R.id.iv_img),
            context,
            item.courseCoverUrl + "&type=thumb"
        )
        holder.setText(R.id.tv_live_title, item.courseTitle)
            .setText(R.id.tv_teacher_name, item.professor)
            .setGone(R.id.tv_teacher_name, item.professor.isEmpty() || item.professor.isBlank())
            .setText(R.id.tv_focus_num, item.focus.toString() + "人已经关注")

        val tvFocusOn = holder.getView<TextView>(R.id.tv_focus_on)
        // Only isFocus 0 gets the clickable follow button. Any other value shows the followed text
        // and removes the listener, so a recycled row cannot fire an old click.
        if (item.getIsFocus() == 0) {
            tvFocusOn.setBackgroundResource(R.drawable.bg_live_course_focus_on)
            tvFocusOn.setText(R.string.focus_on)
            // The position is read when the button is tapped, not when the row is bound.
            tvFocusOn.setOnClickListener{setOnItemChildClick(tvFocusOn, holder.absoluteAdapterPosition)}
        } else {
            tvFocusOn.background = null
            tvFocusOn.setText(R.string.followed)
            tvFocusOn.setOnClickListener(null)
        }

        val tvLiveStatus = holder.getView<TextView>(R.id.tv_live_status)
        val ivLiveStatus = holder.getView<ImageView>(R.id.iv_live_status)
        when(item.liveStatus) {
            "e" -> {
                tvLiveStatus.setText(R.string.watch_playback)
                ivLiveStatus.setImageResource(R.mipmap.ic_live_course_list_play)
            }
            "o" -> {
                tvLiveStatus.setText(R.string.is_living)
                ivLiveStatus.setImageResource(R.mipmap.ic_live_course_list_liveing)
            }
            "w" -> {
                // For "w", beginTime is formatted as yyyy-MM-dd HH:mm:ss and the 开播 suffix is
                // added.
                tvLiveStatus.text = DateTimeUtils.timeFormat("yyyy-MM-dd HH:mm:ss", item.beginTime)+" 开播"
                ivLiveStatus.setImageResource(0)// 清除图片
            }
        }

    }

}
