/*
 * Renders the VideoOnline list in item_audition_video and marks the selected entry. The selected
 * row hides its tv_video label, gives the title the accent color and shows a play icon whose
 * animation runs only while isPlaying is true. Unselected rows show the label, hide the icon and
 * use the ff333333 title color. Every visual state comes from each item's isSelect and isPlaying
 * flags, so a row's look changes only when it is rebound after those flags change.
 */
package com.example.totomohiro.hnstudy.adapter.audition

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.yz.base.util.BaseUtil
import com.yz.net.bean.online.VideoOnline

class AuditionDetailsVideoAdapter(data: MutableList<VideoOnline>) :
    BaseQuickAdapter<VideoOnline, BaseViewHolder>(R.layout.item_audition_video, data) {

    override fun convert(holder: BaseViewHolder, item: VideoOnline) {
        val tvVideo = holder.getView<TextView>(R.id.tv_video)
        val ivPlayStatus = holder.getView<ImageView>(R.id.iv_play_status)
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        tvTitle.text = item.onlineTitle
        // The playing animation is fetched on each bind, and both branches then set it on the
        // icon.
        val videoPlayingAni = ContextCompat.getDrawable(context, R.drawable.animation_list_playing) as AnimationDrawable
        if (item.isSelect) {
            tvVideo.visibility = View.GONE
            tvTitle.setTextColor(BaseUtil.getResColor(com.coder.vincent.smart_toast.R.color.colorAccent))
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

            ivPlayStatus.setImageDrawable(videoPlayingAni)
        } else {
            tvVideo.visibility = View.VISIBLE

            try {
                // 停止动画
                videoPlayingAni.stop()
            } catch (e: Exception) {
            }

            ivPlayStatus.setImageDrawable(videoPlayingAni)
            ivPlayStatus.visibility = View.GONE
            tvTitle.setTextColor(BaseUtil.getResColor(com.yz.base.R.color.ff333333))
        }
    }
}
