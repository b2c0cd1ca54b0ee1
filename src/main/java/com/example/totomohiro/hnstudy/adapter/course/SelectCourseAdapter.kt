/*
 * Lists CourseVideo entries by their videoTitle and highlights the entry whose isSelect flag is
 * set by swapping the title's background and the two text colours. The highlight is read from
 * item.isSelect at every bind, so changing the selection means updating those flags and rebinding
 * the rows.
 */
package com.example.totomohiro.hnstudy.adapter.course

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.yz.base.util.BaseUtil
import com.yz.net.bean.course.CourseVideo

class SelectCourseAdapter(data: MutableList<CourseVideo>) :
    BaseQuickAdapter<CourseVideo, BaseViewHolder>(R.layout.item_select_course, data) {
    override fun convert(holder: BaseViewHolder, item: CourseVideo) {
        val tvContent = holder.getView<TextView>(R.id.contentText)
        val tvTitle = holder.getView<TextView>(R.id.titleText)
        tvContent.text = item.videoTitle
        // Both branches set all three properties, because a recycled row would otherwise keep the
        // previous item's highlight.
        if (item.isSelect) {
            tvTitle.setTextColor(BaseUtil.getResColor(R.color.white))
            tvTitle.setBackgroundResource(R.mipmap.list_select_back)
            tvContent.setTextColor(BaseUtil.getResColor(R.color.ff54aaf5))
        } else {
            tvTitle.setTextColor(BaseUtil.getResColor(R.color.ff54aaf5))
            tvTitle.setBackgroundResource(R.mipmap.list_back)
            tvContent.setTextColor(BaseUtil.getResColor(R.color.white))
        }
    }


}
