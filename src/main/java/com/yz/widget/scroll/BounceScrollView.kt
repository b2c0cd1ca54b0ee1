package com.yz.widget.scroll

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView
import com.yz.base.Constant

/**
 * ScrollView that lets its content follow a drag past the top or bottom edge by
 * [Constant.MOVE_FACTOR] of the finger's travel and springs it back in [Constant.ANIM_TIME] ms on
 * release. Scroll changes are reported to the [ScrollViewListener].
 */
class BounceScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
	ScrollView(context, attrs) {

	interface ScrollViewListener {
		fun onScrollChanged(scrollView: BounceScrollView, x: Int, y: Int, oldX: Int, oldY: Int)
	}

	private var scrollViewListener: ScrollViewListener? = null

	/** Finger position where the current over-scroll began. */
	private var startY = 0f

	fun setScrollViewListener(listener: ScrollViewListener?) {
		scrollViewListener = listener
	}

	override fun onScrollChanged(x: Int, y: Int, oldX: Int, oldY: Int) {
		super.onScrollChanged(x, y, oldX, oldY)
		scrollViewListener?.onScrollChanged(this, x, y, oldX, oldY)
	}

	override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
		val content = getChildAt(0) ?: return super.dispatchTouchEvent(ev)
		when (ev.actionMasked) {
			MotionEvent.ACTION_DOWN -> startY = ev.y
			MotionEvent.ACTION_MOVE -> {
				val dy = ev.y - startY
				if ((dy > 0 && !canScrollVertically(-1)) || (dy < 0 && !canScrollVertically(1))) {
					content.translationY = dy * Constant.MOVE_FACTOR
				} else {
					// Still scrolling normally: the over-scroll starts from wherever the edge is reached.
					startY = ev.y
					content.translationY = 0f
				}
			}
			MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
				if (content.translationY != 0f) content.animate().translationY(0f).setDuration(Constant.ANIM_TIME)
		}
		return super.dispatchTouchEvent(ev)
	}
}
