/*
 * Binds each Cms news entry on the home page to an item_home_news row with a thumbnail, a title
 * and a publish date formatted as yyyy-MM-dd, and shows a divider under every row except the last.
 */
package com.example.totomohiro.hnstudy.adapter.home

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.yz.base.util.DateTimeUtils
import com.yz.net.bean.cms.Cms

/**
 * <pre>
 *     desc   : 首页新闻适配器
 * </pre>
 */
class HomeNewsAdapter : BaseQuickAdapter<Cms, BaseViewHolder>(R.layout.item_home_news) {
    override fun convert(holder: BaseViewHolder, item: Cms) {
        ShowImageUtils.showImage(
            holder.getView(R.id.iv_img), context,
            item.cmsIco + "&type=thumb"
        )
        holder.setText(R.id.tv_title, item.cmsTitle).setText(
            R.id.tv_time, "发布时间：" + DateTimeUtils.timeFormat(
                "yyyy-MM-dd", item.createTime
            )
        )
        val lineView: View = holder.getView(R.id.view_line)
        // The last row's divider is set to INVISIBLE rather than GONE, so it keeps its layout
        // space. The else branch restores the divider on recycled rows.
        if (holder.absoluteAdapterPosition == data.size - 1) {
            lineView.visibility = View.INVISIBLE
        } else {
            lineView.visibility = View.VISIBLE
        }
    }
}
