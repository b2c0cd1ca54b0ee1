/*
 * Binds each option string to the tv_content text of one item_dialog_bottom row, in list order.
 */
package com.yz.base.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yz.base.R

/**
 * One text row per option of a BottomDialog.
 */
class BottomDialogAdapter(list: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dialog_bottom, list) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_content, item)
    }
}
