/*
 * Renders a course's CourseVideo list in item_course_details_video. Each row shows the video
 * duration, and the selected row gets the accent title color and a play icon whose animation runs
 * only while isPlaying is true. The constructor's courseSource decides, for all rows at once,
 * whether learned time and a progress percentage are shown. Row state and progress come only from
 * the item fields, so a row changes only when it is rebound.
 */
package com.example.totomohiro.hnstudy.adapter.course

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.yz.base.util.BaseUtil
import com.yz.base.util.DateTimeUtils
import com.yz.net.bean.course.CourseVideo

import java.text.DecimalFormat

class CourseDetailsVideoListAdapter(data: MutableList<CourseVideo>, val courseSource: Int) :
    BaseQuickAdapter<CourseVideo, BaseViewHolder>(R.layout.item_course_details_video, data) {

    override fun convert(holder: BaseViewHolder, item: CourseVideo) {
        holder.setText(R.id.tv_total_time, "视频时长：${DateTimeUtils.stringForTime(item.totalTime)}")
        val tvVideo = holder.getView<TextView>(R.id.tv_video)
        val ivPlayStatus = holder.getView<ImageView>(R.id.iv_play_status)
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        tvTitle.text = item.videoTitle
        // The drawable is loaded on each bind, but only the selected branch sets it on the play
        // icon.
        val videoPlayingAni = ContextCompat.getDrawable(context, R.drawable.animation_list_playing) as AnimationDrawable
        if (item.isSelect) {
            tvVideo.visibility = View.GONE
            ivPlayStatus.visibility = View.VISIBLE

            try {
                if (item.isPlaying) {
                    // 开始动画
                    videoPlayingAni.start()
                } else {
                    // 停止动画
                    videoPlayingAni.stop()
                }
            } catch (e: Exception) {
            }
            tvTitle.setTextColor(BaseUtil.getResColor(com.coder.vincent.smart_toast.R.color.colorAccent))
            ivPlayStatus.setImageDrawable(videoPlayingAni)
        } else {
            tvVideo.visibility = View.VISIBLE

            try {
                // 停止动画
                videoPlayingAni.stop()
            } catch (e: Exception) {
            }

            ivPlayStatus.visibility = View.GONE
            tvTitle.setTextColor(BaseUtil.getResColor(com.yz.base.R.color.ff333333))
        }

        val tvCurrentTime = holder.getView<TextView>(R.id.tv_current_time)
        val tvRate = holder.getView<TextView>(R.id.tv_rate)
        // Any courseSource other than 0 hides both progress views.
        if (courseSource == 0) {
            tvCurrentTime.visibility = View.VISIBLE
            tvRate.visibility = View.VISIBLE
            tvCurrentTime.text = "已学：${DateTimeUtils.stringForTime(item.currentTime)}"
            // DecimalFormat "0%" multiplies by 100 and rounds to a whole number, so a viewRatio of
            // 0.25 shows 25% and 0.5 shows 50%.
            val percent = DecimalFormat("0%").format(item.viewRatio)
            tvRate.text = "进度：$percent"
        } else {
            tvCurrentTime.visibility = View.GONE
            tvRate.visibility = View.GONE
        }

    }

}
