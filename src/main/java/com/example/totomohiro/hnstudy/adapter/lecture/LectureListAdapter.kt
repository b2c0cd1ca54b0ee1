/*
 * Binds each Lecture to an item_lecture_list row. It loads a cover thumbnail from lectureCoverUrl
 * with &type=thumb appended, then writes lectureName, professor and professorDesc into the
 * videoTitle, videoAddress and videoTime views. No click handling is set here.
 */
package com.example.totomohiro.hnstudy.adapter.lecture

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.yz.net.bean.course.lecture.Lecture

class LectureListAdapter(data: MutableList<Lecture>) :
    BaseQuickAdapter<Lecture, BaseViewHolder>(R.layout.item_lecture_list, data) {
    override fun convert(holder: BaseViewHolder, item: Lecture) {
        ShowImageUtils.showImage(
            holder.getView(R.id.iv_img),
            context, item.lectureCoverUrl + "&type=thumb"
        )
        holder.setText(R.id.videoTitle, item.lectureName)
            .setText(R.id.videoAddress, item.professor)
            .setText(R.id.videoTime, item.professorDesc)
    }
}
