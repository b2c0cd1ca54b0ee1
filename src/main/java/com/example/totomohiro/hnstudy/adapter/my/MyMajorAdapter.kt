/*
 * Fills one item_my_school row per MajorBean, the same layout MySchoolAdapter uses. majorName is
 * the title and majorNo the content line, and the cover loads through ShowImageUtils.
 */
package com.example.totomohiro.hnstudy.adapter.my

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.yz.net.bean.MajorBean

class MyMajorAdapter(data: MutableList<MajorBean>) :
    BaseQuickAdapter<MajorBean, BaseViewHolder>(R.layout.item_my_school, data){
    override fun convert(holder: BaseViewHolder, item: MajorBean) {
        holder.setText(R.id.tv_title, item.majorName)
            .setText(R.id.tv_content, item.majorNo)
        ShowImageUtils.showImage(holder.getView(R.id.iv_img), context, item.majorCoverUrl)
    }
}
