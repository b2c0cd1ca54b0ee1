/*
 * Fills item_course_details_homework rows from HomeWorkListBean with the name, description,
 * creation date, a numbered homework label, the submission status and the teacher score. Both
 * status and score switch their text and their color together, based on the item's answerState and
 * score fields.
 */
package com.example.totomohiro.hnstudy.adapter.course

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.yz.base.util.BaseUtil
import com.yz.base.util.DateTimeUtils
import com.yz.base.util.NumberUtils
import com.yz.net.bean.homework.HomeWorkListBean

class CourseDetailsHomeworkAdapter(data: MutableList<HomeWorkListBean>) :
    BaseQuickAdapter<HomeWorkListBean, BaseViewHolder>(R.layout.item_course_details_homework, data) {

    override fun convert(holder: BaseViewHolder, item: HomeWorkListBean) {
        // The label joins the homework string resource with NumberUtils.intToChinese of the
        // 1-based position, so the first row passes 1.
        holder.setText(R.id.tv_title, item.homeworkName)
            .setText(R.id.tv_content, item.homeworkDesc)
            .setText(R.id.tv_time, DateTimeUtils.timeFormat("yyyy-MM-dd", item.createTime))
            .setText(R.id.tv_homework_num, "${BaseUtil.getResString(R.string.homework)}${NumberUtils.intToChinese(holder.absoluteAdapterPosition + 1)}")

        // Only answerState 1 counts as submitted; any other value, including 0, shows the
        // no_submit text in the ff999999 color.
        val tvJobStatus = holder.getView<TextView>(R.id.tv_job_status)
        // 作业状态判断
        if (item.answerState == 1) {
            tvJobStatus.setText(R.string.submitted)
            tvJobStatus.setTextColor(BaseUtil.getResColor(R.color.ff4f91ff))
        } else {
            tvJobStatus.setText(R.string.no_submit)
            tvJobStatus.setTextColor(BaseUtil.getResColor(com.yz.base.R.color.ff999999))
        }

        val tvTeacherRating = holder.getView<TextView>(R.id.tv_teacher_rating)
        val score = item.score
        // A score that is empty or whitespace shows no_score; otherwise the score is inserted into
        // the teacher_rating_colon string.
        if (score.isEmpty() || score.isBlank()) {
            tvTeacherRating.setText(R.string.no_score)
            tvTeacherRating.setTextColor(BaseUtil.getResColor(com.yz.base.R.color.ff999999))
        } else {
            tvTeacherRating.text = BaseUtil.getResString(R.string.teacher_rating_colon, score)
            tvTeacherRating.setTextColor(BaseUtil.getResColor(R.color.ff4f91ff))
        }
    }
}
