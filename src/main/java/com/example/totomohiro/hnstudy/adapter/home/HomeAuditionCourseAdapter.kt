/*
 * Binds each VideoOnline into a list item in convert, loading its cover with '&type=thumb'
 * appended and setting the title and professor name.
 */
package com.example.totomohiro.hnstudy.adapter.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.yz.net.bean.online.VideoOnline

/**
 * @ClassName HomeAuditionCourseAdapter
 */
class HomeAuditionCourseAdapter :
    BaseQuickAdapter<VideoOnline, BaseViewHolder>(R.layout.item_home_audition_course) {
    override fun convert(holder: BaseViewHolder, item: VideoOnline) {
        ShowImageUtils.showImage(holder.getView(R.id.iv_img), context, item.onlineCoverUrl + "&type=thumb")
        holder.setText(R.id.tv_title, item.onlineTitle)
            .setText(R.id.tv_teacher_name, item.professor)
            .setGone(R.id.tv_teacher_name, item.professor.isEmpty() || item.professor.isBlank())
    }
}
