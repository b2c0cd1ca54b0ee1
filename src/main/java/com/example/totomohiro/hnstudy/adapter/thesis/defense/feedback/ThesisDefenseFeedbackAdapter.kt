/*
 * Fills one item_thesis_defense_feedback row per ThesisDefenseFeedback through BaseQuickAdapter's
 * convert. The download tap is routed back through the adapter's item-child-click mechanism, so
 * the owner's child-click listener decides how to fetch the file.
 */
package com.example.totomohiro.hnstudy.adapter.thesis.defense.feedback

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.yz.base.util.BaseUtil
import com.yz.net.bean.thesisDefense.ThesisDefenseFeedback

class ThesisDefenseFeedbackAdapter(data:MutableList<ThesisDefenseFeedback>):
  BaseQuickAdapter<ThesisDefenseFeedback, BaseViewHolder>(R.layout.item_thesis_defense_feedback, data) {

  override fun convert(holder: BaseViewHolder, item: ThesisDefenseFeedback) {
    // The time falls back to createTime when feedbackTime is null. A ratingStatus of 2 gets the
    // ff66a863 colour and any other status gets ffff5757. The download link is hidden whenever
    // feedbackUrl is null.
    holder.setText(R.id.tv_time,item.feedbackTime?:item.createTime)
      .setText(R.id.tv_file_name,item.feedbackFileName?:"无反馈文件")
      .setText(R.id.tv_feedback_status,item.ratingStatusStr)
      .setTextColor(R.id.tv_feedback_status,BaseUtil.getResColor(if(item.ratingStatus==2) R.color.ff66a863 else R.color.ffff5757))
      .setGone(R.id.tv_download_feedback_file,item.feedbackUrl==null)
      .getView<TextView>(R.id.tv_download_feedback_file)
      .setOnClickListener {
        setOnItemChildClick(it,holder.absoluteAdapterPosition)
      }
  }
}
