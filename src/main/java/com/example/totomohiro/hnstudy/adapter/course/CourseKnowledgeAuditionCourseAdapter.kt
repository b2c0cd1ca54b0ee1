/*
 * Binds trial-video entries to item_course_knowledge_audition_course rows with the cover image,
 * title, yyyy-MM-dd creation date and professor. The adapter is built without a list, so it shows
 * nothing until data is set on the base adapter.
 */
package com.example.totomohiro.hnstudy.adapter.course

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.yz.base.util.DateTimeUtils
import com.yz.net.bean.online.VideoOnlineTrial

class CourseKnowledgeAuditionCourseAdapter :
    BaseQuickAdapter<VideoOnlineTrial, BaseViewHolder>(R.layout.item_course_knowledge_audition_course) {

    override fun convert(holder: BaseViewHolder, item: VideoOnlineTrial) {
        ShowImageUtils.showImage(holder.getView(R.id.iv_img), context, item.trialCoverUrl + "&type=thumb")
        // The professor view is hidden when the name is empty or whitespace only.
        holder.setText(R.id.tv_title, item.trialTitle)
            .setText(R.id.tv_time, DateTimeUtils.timeFormat("yyyy-MM-dd", item.createTime))
            .setText(R.id.tv_teacher_name, item.professor)
            .setGone(R.id.tv_teacher_name, item.professor.isEmpty() || item.professor.isBlank())
    }

}
