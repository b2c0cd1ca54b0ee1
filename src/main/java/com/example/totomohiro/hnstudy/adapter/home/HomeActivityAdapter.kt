/*
 * Renders Activity items in a list: for each item the quick adapter calls convert, which sets the
 * name and staerTime text and loads the main picture with '&type=thumb' appended to its URL.
 */
package com.example.totomohiro.hnstudy.adapter.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.yz.net.bean.activity.Activity

class HomeActivityAdapter :
    BaseQuickAdapter<Activity, BaseViewHolder>(R.layout.item_home_activity) {
    override fun convert(holder: BaseViewHolder, item: Activity) {
        holder.setText(R.id.tv_title, item.activityName)
            .setText(R.id.tv_time, item.staerTime)
        ShowImageUtils.showImage(
            holder.getView(R.id.iv_img),
            context,
            item.mainPic + "&type=thumb"
        )
    }
}
