/*
 * Shows a grid of homework files as icons or image previews, with optional delete buttons and a
 * leading add-file slot in select mode. Clicks on the add slot, an image or a delete button are
 * all reported through setOnItemChildClick, so the caller tells them apart by the view id and
 * position.
 */
package com.example.totomohiro.hnstudy.adapter.course.homework

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.google.android.material.imageview.ShapeableImageView
import com.yz.base.util.BaseUtil

class HomeworkFileAdapter(data: MutableList<String>,private val isShowSelect:Boolean) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_homework_file, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        val ivImg = holder.getView<ShapeableImageView>(R.id.iv_img)
        val ivDelete = holder.getView<ImageView>(R.id.iv_delete)
        val position = holder.absoluteAdapterPosition
        // The add slot needs all four conditions: fewer than 10 entries, position 0, select mode
        // and an empty string at that position; with 10 entries a blank first entry falls through
        // to the file branch.
        if ((data.size < 10 && position == 0 && isShowSelect) &&
            (item.isEmpty() && item.isBlank())
            ) {
            ivImg.setImageResource(R.mipmap.ic_homework_add_file)
            ivImg.setOnClickListener {
                // The add slot always reports position 0 and returns early, leaving the delete
                // button hidden.
                setOnItemChildClick(it, 0)
            }
            ivDelete.visibility = View.GONE
            return
        }
        ivDelete.visibility = if(isShowSelect)View.VISIBLE else View.GONE
        ivDelete.setOnClickListener {
            // Both listeners capture the position from this bind, so the caller receives the index
            // the row had when it was last bound.
            setOnItemChildClick(it, position)
        }
        ivImg.setOnClickListener {
            setOnItemChildClick(it, position)
        }
        // Extensions are matched exactly, so only the listed lower-case image types are loaded as
        // previews, and anything unmatched gets the generic file icon.
        when(BaseUtil.getFileExtension(item)){
            "pdf"->ivImg.setImageResource(R.mipmap.ic_home_work_pdf_icon)
            "doc","docx"->ivImg.setImageResource(R.mipmap.ic_home_work_word_icon)
            "jpg","jpeg","png","gif"-> ShowImageUtils.showImage(ivImg,context,item)
            else ->ivImg.setImageResource(R.mipmap.ic_course_details_appendix_file)
        }
    }

}
