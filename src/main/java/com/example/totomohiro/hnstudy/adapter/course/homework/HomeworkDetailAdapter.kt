/*
 * Lists homework questions with their submitted answers, titling each row with its position as a
 * Chinese numeral. The row at position 0 also hosts a nested list of the homework's attachments,
 * built from appendixData, whose clicks go to the listener passed in; all other rows hide that
 * nested list.
 */
package com.example.totomohiro.hnstudy.adapter.course.homework

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.yz.base.util.DateTimeUtils
import com.yz.base.util.NumberUtils
import com.yz.net.bean.homework.AnswerBean

class HomeworkDetailAdapter(data: MutableList<AnswerBean>,private val appendixData:MutableList<String>,val listener: OnItemClickListener) :
    BaseQuickAdapter<AnswerBean, BaseViewHolder>(R.layout.item_homework_detail, data) {
    override fun convert(holder: BaseViewHolder, item: AnswerBean) {
        // Position 0 becomes 问题 followed by NumberUtils.intToChinese(1), position 1 uses 2, and so
        // on.
        val position = holder.absoluteAdapterPosition
        holder.setText(R.id.tv_question_title, "问题"+NumberUtils.intToChinese(position + 1))
            .setText(R.id.tv_question, item.problem)
        val llAnswer = holder.getView<LinearLayout>(R.id.ll_answer)
        // The answer block is shown only when the answer has visible text and createTime is
        // non-zero; the submit time is formatted as yyyy-MM-dd.
        if (item.answer.isEmpty() || item.answer.isBlank() || item.createTime == 0L){
            llAnswer.visibility = View.GONE
        }else{
            llAnswer.visibility = View.VISIBLE
            holder.setText(R.id.tv_answer, item.answer)
                .setText(R.id.tv_submit_time, "提交时间："+DateTimeUtils.timeFormat("yyyy-MM-dd",item.createTime))
        }
        val recyclerViewAppendix = holder.getView<RecyclerView>(R.id.recycler_view_homework_appendix)
        // Each bind of the first row creates a new layout manager and a new
        // HomeworkAppendixListAdapter over appendixData, so changes to that list appear once the
        // row is bound again.
        if(position == 0){
            recyclerViewAppendix.layoutManager = LinearLayoutManager(context)
            if (appendixData.isEmpty()) recyclerViewAppendix.visibility = View.GONE else recyclerViewAppendix.visibility = View.VISIBLE
            val adapter = HomeworkAppendixListAdapter(appendixData)
            adapter.setOnItemClickListener(listener)
            recyclerViewAppendix.adapter = adapter
        }else{
            // Other rows must hide the nested list explicitly, since a recycled first-row view
            // would still show it.
            recyclerViewAppendix.visibility = View.GONE
        }
    }
}
