package com.yz.widget.flowlayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.yz.widget.R

/**
 * A [FlowLayout] whose tags come from a [TagAdapter]. A tap on a tag is reported to the
 * [OnTagClickListener]. With max_select above 0 (or -1 for no limit) a tap also toggles the tag's
 * selected state, so that at most max_select tags are selected; max_select 1 moves the selection.
 */
class TagFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
	FlowLayout(context, attrs) {

	interface OnTagClickListener {
		fun onTagClick(view: View?, position: Int, parent: FlowLayout)
	}

	private val maxSelect: Int
	private var onTagClickListener: OnTagClickListener? = null

	init {
		val a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout)
		maxSelect = a.getInt(R.styleable.TagFlowLayout_max_select, 0)
		a.recycle()
	}

	/**
	 * Setting an adapter replaces all tags with the adapter's views.
	 */
	var adapter: TagAdapter<*>? = null
		set(value) {
			field = value
			removeAllViews()
			value?.let { showTags(it) }
		}

	private fun <T> showTags(adapter: TagAdapter<T>) {
		for (position in 0 until adapter.count) {
			val view = adapter.getView(this, position, adapter.getItem(position)) ?: continue
			view.setOnClickListener { onTagClick(it, position) }
			addView(view)
		}
	}

	fun setOnTagClickListener(listener: OnTagClickListener?) {
		onTagClickListener = listener
	}

	private fun onTagClick(view: View, position: Int) {
		if (maxSelect != 0) {
			if (maxSelect == 1 && !view.isSelected) {
				for (i in 0 until childCount) getChildAt(i).isSelected = false
			}
			val selected = (0 until childCount).count { getChildAt(it).isSelected }
			if (view.isSelected || maxSelect < 0 || selected < maxSelect) view.isSelected = !view.isSelected
		}
		onTagClickListener?.onTagClick(view, position, this)
	}
}
