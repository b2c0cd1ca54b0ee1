/*
 * Lists Course items in item_certificate rows with the course title and its finish time formatted
 * as yyyy-MM-dd.
 */
package com.example.totomohiro.hnstudy.adapter.certificate

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.yz.base.util.DateTimeUtils
import com.yz.net.bean.course.Course

class MyCertificateAdapter() : BaseQuickAdapter<Course, BaseViewHolder>(R.layout.item_certificate) {

    override fun convert(holder: BaseViewHolder, item: Course) {
        // When progressData is null, the time falls back to 0L before formatting.
        holder.setText(R.id.tv_name, item.courseTitle)
            .setText(R.id.tv_time, DateTimeUtils.timeFormat("yyyy-MM-dd", item.progressData?.finish_time ?: 0L))
    }

}
