/*
 * Fills one TextView row per MineEntity, with the label from a string resource and the icon drawn
 * above the text.
 */
package com.example.totomohiro.hnstudy.adapter.my

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.yz.net.bean.MineEntity

class MineListAdapter(data: MutableList<MineEntity>) :
    BaseQuickAdapter<MineEntity, BaseViewHolder>(R.layout.item_mine, data) {
    override fun convert(holder: BaseViewHolder, item: MineEntity) {
        holder.getView<TextView>(R.id.tv_title).apply {
            setText(item.stringId)
            // imageId goes in the top slot at its own size. The zeros leave the other sides
            // without drawables.
            setCompoundDrawablesWithIntrinsicBounds(0, item.imageId, 0, 0)
        }
    }
}
