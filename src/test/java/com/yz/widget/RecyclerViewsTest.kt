/*
 * Lays out two RecyclerView subclasses under Robolectric with the same twenty-row adapter and
 * checks how each behaves. The first must measure and create every row even under an AT_MOST
 * height limit. The second opens a row by sliding it left, which shows a button past the row's
 * right edge, and closes it again on a tap elsewhere. laidOut gives each list a linear layout
 * manager, the shared adapter and a fixed 480px width before layout, so rows can be hit by their y
 * position.
 */
package com.yz.widget

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RecyclerViewsTest {

	private val context: Context = RuntimeEnvironment.getApplication()
	/**
	 * Counts clicks on the text of any row; the closing tap must leave it at zero.
	 */
	private var contentClicks = 0

	/** Rows of 50px: a text filling the width, then an 80px delete button past its right edge. */
	private val rows = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
		override fun getItemCount() = 20
		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
			LinearLayout(parent.context).apply {
				layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50)
				// The text alone takes the full 480px width, so the 80px button is placed beyond
				// the row's right edge and shows only when the row scrolls.
				addView(TextView(context).apply { setOnClickListener { contentClicks++ } }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50))
				addView(TextView(context), LinearLayout.LayoutParams(80, 50))
			}) {}
		override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
	}

	/**
	 * Measures at exactly 480px wide with the given height spec, then lays out at the measured
	 * size, so rows exist without a window.
	 */
	private fun <T : RecyclerView> laidOut(list: T, heightSpec: Int): T {
		list.layoutManager = LinearLayoutManager(context)
		list.adapter = rows
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), heightSpec)
		list.layout(0, 0, list.measuredWidth, list.measuredHeight)
		return list
	}

	@Test
	fun expandRecyclerViewMeasuresEveryRow() {
		val list = laidOut(ExpandRecyclerView(context), MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST))
		// Twenty rows of 50px give 1000px, more than the 300px AT_MOST limit, and all 20 rows are
		// children, not just those that fit.
		assertEquals(1000, list.measuredHeight)
		assertEquals(20, list.childCount)
	}

	@Test
	fun slideRecyclerViewOpensARowOnALeftDragAndClosesItOnATapElsewhere() {
		// 800px holds 16 rows; y 75 falls in the second row (50 to 100) and y 175 in the fourth.
		val list = laidOut(SlideRecyclerView(context), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY))
		val row = list.getChildAt(1)
		// Each drag gets a later start (t, t + 5000, t + 6000), so the gestures do not overlap in
		// time.
		val t = SystemClock.uptimeMillis()
		// Slow and short: released before half the button, the row slides back.
		drag(list, t, 75f, 300f, 280f, 270f, 1000)
		// From x 300 to 270 is 30px, less than 40px, half of the 80px button.
		assertEquals(0, row.scrollX)
		// Fast to the left: the row opens by the button's width.
		drag(list, t + 5000, 75f, 300f, 280f, 200f, 20)
		// This drag covers 100px in 40ms, more than the button is wide, yet the row opens by 80.
		assertEquals(80, row.scrollX)
		// A tap on another row closes the open one and does not reach the tapped row.
		drag(list, t + 6000, 175f, 300f, 300f, 300f, 20)
		// The tap has no horizontal movement and lands in the fourth row, yet it closes the
		// second.
		assertEquals(0, row.scrollX)
		assertEquals(0, contentClicks)
	}

	/**
	 * Sends down, two moves and up, step milliseconds apart at a fixed y. Then it idles the main
	 * looper for a second, so any settle animation or posted click has run before the test checks.
	 */
	private fun drag(list: View, start: Long, y: Float, fromX: Float, viaX: Float, toX: Float, step: Long) {
		// Every event carries the gesture's start as its downTime, as MotionEvent expects within
		// one gesture.
		fun send(action: Int, at: Long, x: Float) =
			list.dispatchTouchEvent(MotionEvent.obtain(start, at, action, x, y, 0))
		send(MotionEvent.ACTION_DOWN, start, fromX)
		send(MotionEvent.ACTION_MOVE, start + step, viaX)
		send(MotionEvent.ACTION_MOVE, start + 2 * step, toX)
		send(MotionEvent.ACTION_UP, start + 3 * step, toX)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
	}
}
