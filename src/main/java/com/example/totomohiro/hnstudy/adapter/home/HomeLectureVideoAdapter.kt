/*
 * Binds each Lecture into a list item in convert, loading its cover URL with a '&type=thumb'
 * parameter appended, which joins a query string already on the URL, and setting the lecture name
 * as the title.
 */
package com.example.totomohiro.hnstudy.adapter.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.yz.net.bean.course.lecture.Lecture

/**
 * @ClassName HomeLectureVideoAdapter
 */
class HomeLectureVideoAdapter :
    BaseQuickAdapter<Lecture, BaseViewHolder>(R.layout.item_home_lecture) {
    override fun convert(holder: BaseViewHolder, item: Lecture) {
        ShowImageUtils.showImage(holder.getView(R.id.iv_img), context, item.lectureCoverUrl + "&type=thumb")
        holder.setText(R.id.tv_title, item.lectureName)
    }
}
