/*
 * Shows course attachment strings as rows labelled 附件1, 附件2 and so on, with an icon chosen from
 * each string's file extension.
 */
package com.example.totomohiro.hnstudy.adapter.course

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.yz.base.util.BaseUtil

class CourseAppendixListAdapter(data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_course_appendix, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        val position = holder.bindingAdapterPosition
        val extension = BaseUtil.getFileExtension(item)

        // Hides the divider on the last row only; with three items, position 2 hides view_line.
        holder.setGone(R.id.view_line, position == data.size - 1)
        holder.setText(R.id.tv_file_name, "附件${position + 1}")
        // Branches are tried in order and the first match wins. Matching uses contains, so an
        // extension containing "zip" gets the zip icon, and anything unmatched gets the generic
        // file icon.
        when {
            extension.contains("pdf") -> {
                holder.setImageResource(R.id.iv_file_icon, R.mipmap.ic_course_appendix_pdf)
            }
            extension.contains("doc") || extension.contains("docx") -> {
                holder.setImageResource(R.id.iv_file_icon, R.mipmap.ic_home_work_word_icon)
            }
            extension.contains("zip") || extension.contains("rar") || extension.contains("7z") -> {
                holder.setImageResource(R.id.iv_file_icon, R.mipmap.ic_course_appendix_zip)
            }
            else -> {
                holder.setImageResource(R.id.iv_file_icon, R.mipmap.ic_course_details_appendix_file)
            }
        }
    }
}
