/*
 * Shows each homework question with an editable answer box and writes every edit straight back
 * into that row's AnswerBean, so the caller reads answers from the data list. The text watcher is
 * stored in the edit view's tag to allow it to be detached when the view is rebound to another
 * item. As in the read-only detail list, only position 0 shows the attachment list, with clicks
 * routed to the given listener.
 */
package com.example.totomohiro.hnstudy.adapter.course.homework

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.yz.base.util.NumberUtils
import com.yz.net.bean.homework.AnswerBean
import com.yz.widget.scroll.EditTextWithScrollView

class HomeworkDetailTextAdapter(data: MutableList<AnswerBean>,private val appendixData:MutableList<String>,val listener: OnItemClickListener) :
    BaseQuickAdapter<AnswerBean, BaseViewHolder>(R.layout.item_homework_detail_text_upload, data) {
    override fun convert(holder: BaseViewHolder, item: AnswerBean) {
        val position = holder.absoluteAdapterPosition
        holder.setText(R.id.tv_question_title, "问题"+NumberUtils.intToChinese(position + 1))
            .setText(R.id.tv_question, item.problem)
        val view = holder.getView<EditTextWithScrollView>(R.id.et_answer)
        // A recycled view still carries the watcher of its previous item
        (view.getTag(R.id.et_answer) as? TextWatcher)?.let { view.removeTextChangedListener(it) }
        // The old watcher is removed before setText; otherwise loading this item's answer would
        // fire it and overwrite the previous item's answer with this text.
        view.setText(item.answer)
        val watcher = object : TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // The watcher captures this bind's item, so edits go only to the AnswerBean currently
            // shown; a null text is stored as an empty string.
            override fun afterTextChanged(p0: Editable?) {
                item.answer = view.text?.toString()?:""
            }
        }
        view.addTextChangedListener(watcher)
        // Keeping the watcher under the R.id.et_answer tag lets the next bind of this view find
        // and detach it.
        view.setTag(R.id.et_answer, watcher)
        val recyclerViewAppendix = holder.getView<RecyclerView>(R.id.recycler_view_homework_appendix)
        // Only the first question row gets a fresh appendix adapter; other rows hide the list so a
        // recycled first-row view does not show it.
        if(position == 0){
            recyclerViewAppendix.layoutManager = LinearLayoutManager(context)
            if (appendixData.isEmpty()) recyclerViewAppendix.visibility = View.GONE else recyclerViewAppendix.visibility = View.VISIBLE
            val adapter = HomeworkAppendixListAdapter(appendixData)
            adapter.setOnItemClickListener(listener)
            recyclerViewAppendix.adapter = adapter
        }else{
            recyclerViewAppendix.visibility = View.GONE
        }
    }
}
