/*
 * Binds each Course into a learning-plan row: cover thumbnail, title, optional professor name, a
 * coloured course-type tag and a class-hour line that may carry study progress. Rows are recycled,
 * so every branch of convert sets text, background, colour and lock visibility explicitly to
 * replace what the row showed before. The constructor flag showPercentageDown decides whether
 * unlocked rows may show progress at all.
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

class LearningPlanAdapter(data: MutableList<Course>, private val showPercentageDown: Boolean) :
    BaseQuickAdapter<Course, BaseViewHolder>(R.layout.item_course_learning_plan, data) {

    override fun convert(holder: BaseViewHolder, item: Course) {
        // The string &type=thumb is concatenated straight onto courseCoverUrl before the image is
        // loaded into iv_img.
        ShowImageUtils.showImage(
            holder.getView(R.id.iv_img),
            context, item.courseCoverUrl + "&type=thumb"
        )
        holder.setText(R.id.tv_title, item.courseTitle)
            .setText(R.id.tv_teacher_name, item.professor)
            .setGone(R.id.tv_teacher_name, item.professor.isEmpty() || item.professor.isBlank())
        val tvType = holder.getView<TextView>(R.id.tv_type)
        // Types 1, 2 and 4 each get their own label, background and colour; any other value, such
        // as 0 or 3, takes the elective_courses style.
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
        // A null progressData counts as 0, so total_count 12 gives 12课时 and a null progressData
        // gives 0课时.
        val total_count = item.progressData?.total_count ?: 0
        val text = total_count.toString() + "课时"
        val ivLock = holder.getView<ShapeableImageView>(R.id.iv_lock)
        // begin_enable 0 shows the lock and only the hour count; any other value hides the lock.
        if (item.begin_enable == 0) {
            tvClassHour.text = text
            ivLock.visibility = View.VISIBLE

        } else {
            ivLock.visibility = View.GONE
            // Progress is left off for courseSource 1 or when showPercentageDown is false;
            // otherwise finish_count (0 if absent) and total_count go to
            // NumberUtils.percentageDown, and the result follows 已学 with a percent sign.
            if (item.courseSource == 1||!showPercentageDown) {
                tvClassHour.text = text
            } else {
                tvClassHour.text = text + "  已学" +
                        NumberUtils.percentageDown(item.progressData?.finish_count ?: 0, total_count) + "%"
            }
        }

    }


}
