/*
 * Binds each Course in the home page's my-course list to one item_home_my_course row, showing a
 * cover thumbnail, title, optional teacher name, lesson count, learned percentage and a lock icon.
 * BaseQuickAdapter calls convert for every bound row, so each view's state is set again on every
 * call.
 */
package com.example.totomohiro.hnstudy.adapter.home

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.google.android.material.imageview.ShapeableImageView
import com.yz.base.util.NumberUtils
import com.yz.net.bean.course.Course

/**
 * <pre>
 *     desc   : 首页我的课程适配器
 * </pre>
 */
class HomeMyCourseAdapter : BaseQuickAdapter<Course, BaseViewHolder>(R.layout.item_home_my_course) {
    override fun convert(holder: BaseViewHolder, item: Course) {
        ShowImageUtils.showImage(
            holder.getView(R.id.iv_img), context,
            item.courseCoverUrl + "&type=thumb"
        )
        // The learned text uses NumberUtils.percentageDown on finished and total counts, using 0
        // for both when progressData is null. The lock icon shows only when begin_enable is 0, and
        // any other value hides it.
        holder.setText(R.id.tv_title, item.courseTitle)
            .setText(R.id.tv_teacher_name, item.professor)
            .setGone(R.id.tv_teacher_name, item.professor.isEmpty() || item.professor.isBlank())
            .setText(R.id.tv_class_hour, "${item.totalCnt}课时")
            .setText(
                R.id.tv_learned, "已学${NumberUtils.percentageDown(
                        item.progressData?.finish_count ?: 0,
                        item.progressData?.total_count ?: 0
                        )}%"
            ).getView<ShapeableImageView>(R.id.iv_lock)
            .visibility = if (item.begin_enable == 0) View.VISIBLE else View.GONE
    }
}
