package com.yz.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView that is always as tall as all of its rows, for use inside a ScrollView: the
 * ScrollView scrolls, the list itself never does.
 */
class ExpandRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
	RecyclerView(context, attrs) {

	override fun onMeasure(widthSpec: Int, heightSpec: Int) {
		// The largest size a MeasureSpec holds, so the layout manager lays out every row.
		super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
	}
}
