/*
 * Shows the homework's attachment paths as rows named by their 1-based position and file
 * extension, each with an icon picked from that extension.
 */
package com.example.totomohiro.hnstudy.adapter.course.homework

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.yz.base.util.BaseUtil

class HomeworkAppendixListAdapter (data: MutableList<String>) : BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_homework_appendix,data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // bindingAdapterPosition is relative to this adapter, so a third entry whose extension
        // comes back as pdf is labelled 附件3.pdf.
        val position = holder.bindingAdapterPosition
        val suffix = BaseUtil.getFileExtension(item)
        holder.setText(R.id.tv_file_name,"附件${position+1}.$suffix")
            .setImageResource(R.id.iv_file_icon,
                when{
                    // Checks use contains and run in order, so pdf wins first and any extension
                    // containing doc, docx included, gets the Word icon.
                    suffix.contains("pdf") -> R.mipmap.ic_home_work_pdf_icon
                    suffix.contains("doc")||suffix.contains("docx")-> R.mipmap.ic_home_work_word_icon
                    suffix.contains("zip")||suffix.contains("rar")||suffix.contains("7z")-> R.mipmap.ic_course_appendix_zip
                    else-> R.mipmap.ic_course_details_appendix_file
                })
    }
}
