/*
 * Shows CheckInfoBean entries as numbered rows of item_agreement_info, pairing each entry's field
 * with its content.
 */
package com.example.totomohiro.hnstudy.adapter.apply

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.yz.net.bean.apply.CheckInfoBean

class AgreementAdapter(data: MutableList<CheckInfoBean>?) :
    BaseQuickAdapter<CheckInfoBean, BaseViewHolder>(R.layout.item_agreement_info, data) {

    override fun convert(holder: BaseViewHolder, item: CheckInfoBean) {
        // Numbers are 1-based from the absolute adapter position, so the first row reads "1" and
        // the third reads "3".
        holder
            .setText(R.id.numText, "${holder.absoluteAdapterPosition + 1}")
            .setText(R.id.nameText, item.field)
            .setText(R.id.statusText, item.content)

    }

}
