/*
 * Fills one news row per Cms item with thumbnail, title and creation date, and hides the divider
 * under the last row.
 */
package com.example.totomohiro.hnstudy.adapter.news

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.yz.base.util.DateTimeUtils
import com.yz.net.bean.cms.Cms

class NewsAdapter(data: MutableList<Cms>) : BaseQuickAdapter<Cms, BaseViewHolder>(R.layout.item_news, data) {

    override fun convert(holder: BaseViewHolder, item: Cms) {
        ShowImageUtils.showImage(holder.getView(R.id.iv_img), context, item.cmsIco + "&type=thumb")
        holder.setText(R.id.tv_title, item.cmsTitle)
            .setText(R.id.tv_time, DateTimeUtils.timeFormat("yyyy-MM-dd", item.createTime))
            .setGone(R.id.view_line, holder.bindingAdapterPosition == data.size - 1)
    }
}
