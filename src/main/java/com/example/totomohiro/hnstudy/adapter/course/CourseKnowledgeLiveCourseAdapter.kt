/*
 * Binds Course items to item_course_knowledge_live_course rows showing the cover, title,
 * class-hour count and professor, and hides the professor view when the name is blank.
 */
package com.example.totomohiro.hnstudy.adapter.course

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.yz.net.bean.course.Course

class CourseKnowledgeLiveCourseAdapter :
    BaseQuickAdapter<Course, BaseViewHolder>(R.layout.item_course_knowledge_live_course) {

    override fun convert(holder: BaseViewHolder, item: Course) {
        ShowImageUtils.showImage(holder.getView(R.id.iv_img), context, item.courseCoverUrl + "&type=thumb")
        // Class hours come from progressData.total_count, or 0 when progressData is null, so a
        // total of 8 gives "8课时".
        holder.setText(R.id.tv_title, item.courseTitle)
            .setText(R.id.tv_class_hour, "${item.progressData?.total_count ?: 0}课时")
            .setText(R.id.tv_teacher_name, item.professor)
            .setGone(R.id.tv_teacher_name, item.professor.isEmpty() || item.professor.isBlank())
    }

}
