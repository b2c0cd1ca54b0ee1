/*
 * Fills one row per SchoolBean, with schoolName as the title and schoolNo as the content. The
 * cover loads from schoolCoverUrl through ShowImageUtils, and MyMajorAdapter fills the same layout
 * with major data.
 */
package com.example.totomohiro.hnstudy.adapter.my

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.yz.net.bean.SchoolBean

/**
 * 我的学校
 */
class MySchoolAdapter(data: MutableList<SchoolBean>) :
    BaseQuickAdapter<SchoolBean, BaseViewHolder>(R.layout.item_my_school, data) {
    override fun convert(holder: BaseViewHolder, item: SchoolBean) {
        holder.setText(R.id.tv_title, item.schoolName)
            .setText(R.id.tv_content, item.schoolNo)
        ShowImageUtils.showImage(holder.getView(R.id.iv_img), context, item.schoolCoverUrl)
    }
}
