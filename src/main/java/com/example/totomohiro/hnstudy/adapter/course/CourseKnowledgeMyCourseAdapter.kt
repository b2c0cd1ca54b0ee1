/*
 * Builds item_course_knowledge_my_course rows for Course items: cover, title and professor, a
 * colored type tag, and a class-hour line with an optional lock. Locked courses (begin_enable 0)
 * show the lock and only the hour count. Unlocked courses hide the lock and add a learned
 * percentage when the constructor flag showPercentageDown is set and courseSource is not 1.
 */
package com.example.totomohiro.hnstudy.adapter.course

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.google.android.material.imageview.ShapeableImageView
import com.yz.base.util.BaseUtil
import com.yz.base.util.NumberUtils
import com.yz.net.bean.course.Course

class CourseKnowledgeMyCourseAdapter(data: MutableList<Course>, private val showPercentageDown: Boolean) :
    BaseQuickAdapter<Course, BaseViewHolder>(R.layout.item_course_knowledge_my_course, data) {

    override fun convert(holder: BaseViewHolder, item: Course) {
        ShowImageUtils.showImage(holder.getView(R.id.iv_img), context, item.courseCoverUrl + "&type=thumb")
        holder.setText(R.id.tv_title, item.courseTitle)
            .setText(R.id.tv_teacher_name, item.professor)
            .setGone(R.id.tv_teacher_name, item.professor.isEmpty() || item.professor.isBlank())

        val tvType = holder.getView<TextView>(R.id.tv_type)
        // Types 1, 2 and 4 map to the required, open and language tags; every other value, 0 and 3
        // included, falls to the elective tag. Each branch sets text, background and color
        // together, so a reused row keeps no style from its previous item.
        when (item.courseType) {
            1 -> {
                tvType.setText(R.string.required_course)
                tvType.setBackgroundResource(R.drawable.bg_my_course_type_required_course)
                tvType.setTextColor(BaseUtil.getResColor(R.color.ff2c7eef))
            }
            2 -> {
                tvType.setText(R.string.open_class)
                tvType.setBackgroundResource(R.drawable.bg_my_course_type_open_class)
                tvType.setTextColor(BaseUtil.getResColor(R.color.ffff6f18))
            }
            4 -> {
                tvType.setText(R.string.language_courses)
                tvType.setBackgroundResource(R.drawable.bg_my_course_type_language_courses)
                tvType.setTextColor(BaseUtil.getResColor(R.color.ff55a25e))
            }
            else -> {
                tvType.setText(R.string.elective_courses)
                tvType.setBackgroundResource(R.drawable.bg_my_course_type_elective_courses)
                tvType.setTextColor(BaseUtil.getResColor(R.color.ffff5555))
            }
        }

        val tvClassHour = holder.getView<TextView>(R.id.tv_class_hour)
        // A null progressData gives 0, so the line reads "0课时".
        val totalCount = item.progressData?.total_count ?: 0
        // 课时和进度
        val classHourText = "${totalCount}课时"

        // 课程锁
        val ivLock = holder.getView<ShapeableImageView>(R.id.iv_lock)
        // Any begin_enable value other than 0 counts as unlocked.
        if (item.begin_enable == 0) {
            tvClassHour.text = classHourText
            ivLock.visibility = View.VISIBLE
        } else {
            // With 12 hours, the text becomes "12课时  已学" plus the result of
            // NumberUtils.percentageDown on finish_count and total_count, followed by %.
            if (item.courseSource != 1 && showPercentageDown) {

                val percentageDown = NumberUtils.percentageDown(item.progressData?.finish_count ?: 0, totalCount)
                tvClassHour.text = "$classHourText  已学${percentageDown}%"
            } else {
                tvClassHour.text = classHourText
            }
            ivLock.visibility = View.GONE
        }
    }

}
