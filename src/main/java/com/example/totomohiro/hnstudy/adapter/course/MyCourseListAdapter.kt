/*
 * Fills my-course rows from Course objects with the same cover, title, professor, type tag and
 * lock handling as the learning-plan list, except that every unlocked course shows its progress,
 * with no source check and no flag. Rows are recycled, so each branch of convert sets the type
 * tag's text, background and colour and the lock's visibility.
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

class MyCourseListAdapter(data: MutableList<Course>) :
    BaseQuickAdapter<Course, BaseViewHolder>(R.layout.item_my_course_list, data) {

    override fun convert(holder: BaseViewHolder, item: Course) {
        ShowImageUtils.showImage(
            holder.getView(R.id.iv_img),
            context, item.courseCoverUrl + "&type=thumb"
        )
        holder.setText(R.id.tv_title, item.courseTitle)
            .setText(R.id.tv_teacher_name, item.professor)
            .setGone(R.id.tv_teacher_name, item.professor.isEmpty() || item.professor.isBlank())
        val tvType = holder.getView<TextView>(R.id.tv_type)
        // Only 1, 2 and 4 have dedicated styles; every other courseType value falls to the
        // elective_courses label and colours.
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
        // progressData may be null, in which case both the hour count and the finished count fall
        // back to 0.
        val total_count = item.progressData?.total_count ?: 0
        val text = total_count.toString() + "课时"
        val ivLock = holder.getView<ShapeableImageView>(R.id.iv_lock)
        // A begin_enable of 0 shows the lock and the bare hour count, for example 8课时.
        if (item.begin_enable == 0) {
            tvClassHour.text = text
            ivLock.visibility = View.VISIBLE
        } else {
            // Unlocked rows always append progress: finish_count and total_count go to
            // NumberUtils.percentageDown, and the result is shown after 已学 with a percent sign.
            tvClassHour.text = text + "  已学" +
                    NumberUtils.percentageDown(item.progressData?.finish_count ?: 0, total_count) + "%"
            ivLock.visibility = View.GONE
        }

    }
}
