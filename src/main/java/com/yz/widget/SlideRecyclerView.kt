package com.yz.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * RecyclerView whose rows slide left on a horizontal drag to show a button laid out past their
 * right edge: the row is a ViewGroup whose last child (e.g. a delete button of fixed width) sits
 * beside a first child that fills the width. Released past half the button, or flung left, the
 * row stays open; otherwise it slides back. A tap on another row or on empty space closes the open
 * row and is consumed; a tap on the open row reaches its views, then the row closes.
 */
class SlideRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
	RecyclerView(context, attrs) {

	private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
	private val minFlingVelocity = ViewConfiguration.get(context).scaledMinimumFlingVelocity
	private var velocityTracker: VelocityTracker? = null

	/** The row being dragged, or the row left open. */
	private var row: ViewGroup? = null
	private var menuWidth = 0
	private var downX = 0f
	private var downY = 0f
	private var lastX = 0f
	private var sliding = false
	private var closing = false

	override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
		when (e.actionMasked) {
			MotionEvent.ACTION_DOWN -> {
				downX = e.x
				downY = e.y
				lastX = e.x
				val touched = findChildViewUnder(e.x, e.y) as? ViewGroup
				val open = row?.takeIf { it.scrollX != 0 }
				if (open != null && open != touched) {
					slideTo(open, 0)
					closing = true
					return true
				}
				row = touched
				menuWidth = touched?.takeIf { it.childCount > 1 }?.getChildAt(touched.childCount - 1)?.width ?: 0
			}
			MotionEvent.ACTION_MOVE -> {
				val dx = e.x - downX
				if (menuWidth > 0 && abs(dx) > touchSlop && abs(dx) > abs(e.y - downY)) {
					sliding = true
					velocityTracker = VelocityTracker.obtain()
					return true
				}
			}
			MotionEvent.ACTION_UP -> row?.let { if (it.scrollX != 0) slideTo(it, 0) }
		}
		return super.onInterceptTouchEvent(e)
	}

	override fun onTouchEvent(e: MotionEvent): Boolean {
		val action = e.actionMasked
		val end = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
		if (closing) {
			if (end) closing = false
			return true
		}
		val r = row
		if (!sliding || r == null) return super.onTouchEvent(e)
		velocityTracker?.addMovement(e)
		if (action == MotionEvent.ACTION_MOVE) {
			r.scrollTo((r.scrollX + lastX - e.x).toInt().coerceIn(0, menuWidth), 0)
			lastX = e.x
		} else if (end) {
			val tracker = velocityTracker
			tracker?.computeCurrentVelocity(1000)
			val vx = tracker?.xVelocity ?: 0f
			val open = if (abs(vx) > minFlingVelocity) vx < 0 else r.scrollX > menuWidth / 2
			slideTo(r, if (open) menuWidth else 0)
			tracker?.recycle()
			velocityTracker = null
			sliding = false
		}
		return true
	}

	private fun slideTo(view: View, x: Int) {
		ObjectAnimator.ofInt(view, "scrollX", x).setDuration(200).start()
	}

	/** A recycled row must not come back open. */
	override fun onChildDetachedFromWindow(child: View) {
		child.scrollTo(0, 0)
	}
}
