package com.example.totomohiro.hnstudy.adapter.activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.yz.net.bean.activity.Activity

/**
 * Rows for Activity items, each inflated from item_activity; convert sets no views per item.
 */
class ActivityAdapter(data: MutableList<Activity>) : BaseQuickAdapter<Activity, BaseViewHolder>(R.layout.item_activity, data) {

    override fun convert(holder: BaseViewHolder, item: Activity) {

    }

}
