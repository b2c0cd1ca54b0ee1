package com.yz.widget.scroll

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * Smooth scroller that stops with the target row at the start (top or left) of the list.
 */
class LinearTopSmoothScroller(context: Context) : LinearSmoothScroller(context) {

	override fun getVerticalSnapPreference() = SNAP_TO_START

	override fun getHorizontalSnapPreference() = SNAP_TO_START
}
