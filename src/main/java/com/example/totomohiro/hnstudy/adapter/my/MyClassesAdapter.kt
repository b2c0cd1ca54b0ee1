/*
 * Fills one class row per ClassBean with name and cover. isDefault decides whether the row shows a
 * current-class marker or a switch button. Taps on the switch button go to setOnItemChildClick
 * with the row's position.
 */
package com.example.totomohiro.hnstudy.adapter.my

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.yz.net.bean.ClassBean

/**
 * 我的班级
 */
class MyClassesAdapter(data:MutableList<ClassBean>) :
    BaseQuickAdapter<ClassBean, BaseViewHolder>(R.layout.item_my_class, data) {

    override fun convert(holder: BaseViewHolder, item: ClassBean) {
        holder.setText(R.id.tv_class_name, item.className)
        ShowImageUtils.showImage(holder.getView(R.id.iv_img), context, item.classCoverUrl)

        val currentClass = holder.getView<TextView>(R.id.tv_current_class)
        val switchToThisClass = holder.getView<TextView>(R.id.tv_switch_to_this_class)
        // With isDefault 0 the switch button shows, and with 1 the marker shows. Each branch sets
        // both views because rows are recycled.
        if (item.isDefault == 0) {
            currentClass.visibility = View.GONE
            switchToThisClass.visibility = View.VISIBLE
            switchToThisClass.setOnClickListener {
                // The position is read at tap time, so it matches where the row is now.
                setOnItemChildClick(it, holder.absoluteAdapterPosition)
            }
        } else if (item.isDefault == 1) {
            currentClass.visibility = View.VISIBLE
            switchToThisClass.visibility = View.GONE
        }

    }
}
