/*
 * Binds each Activity to an item_activity row, setting the title and start-time text and passing
 * the main picture URL, with "&type=thumb" appended, to ShowImageUtils.
 */
package com.example.totomohiro.hnstudy.adapter.activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.yz.net.bean.activity.Activity

/**
 * Rows for Activity items, each inflated from item_activity: picture, name and start time.
 */
class ActivityAdapter(data: MutableList<Activity>) : BaseQuickAdapter<Activity, BaseViewHolder>(R.layout.item_activity, data) {

    override fun convert(holder: BaseViewHolder, item: Activity) {
        holder.setText(R.id.tv_title, item.activityName).setText(R.id.tv_time, item.staerTime)
        // The image view is looked up by id on every bind, and the same suffix is added to the
        // cover URLs in the other image rows here.
        ShowImageUtils.showImage(holder.getView(R.id.iv_img), context, item.mainPic + "&type=thumb")
    }

}
