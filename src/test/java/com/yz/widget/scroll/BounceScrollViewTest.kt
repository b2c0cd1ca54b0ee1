/*
 * Puts a BounceScrollView with 2000px-tall content into a real activity window under Robolectric.
 * It pulls the view down past the top and then scrolls it. The test checks the elastic offset of
 * the content, its return to zero, and that the scroll listener gets the new position.
 */
package com.yz.widget.scroll

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BounceScrollViewTest {

	@Test
	fun pullPastTheTopMovesTheContentByHalfAndSpringsBackWhileScrollsAreReported() {
		val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
		val scroll = BounceScrollView(activity)
		val content = View(activity).apply { minimumHeight = 2000 }
		scroll.addView(content)
		activity.setContentView(scroll)
		// Idling lets the first layout pass run, so the view has its size before touches arrive.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
		val reported = mutableListOf<Int>()
		scroll.setScrollViewListener(object : BounceScrollView.ScrollViewListener {
			override fun onScrollChanged(scrollView: BounceScrollView, x: Int, y: Int, oldX: Int, oldY: Int) {
				reported.add(y)
			}
		})
		val t = SystemClock.uptimeMillis()
		fun touch(action: Int, y: Float) = scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 200f, y, 0))
		touch(MotionEvent.ACTION_DOWN, 100f)
		touch(MotionEvent.ACTION_MOVE, 300f)
		// The pull from y 100 to 300 is 200px, and the content moves by half of it, 100px.
		assertEquals(100f, content.translationY)
		touch(MotionEvent.ACTION_UP, 300f)
		// A second of idle lets the spring-back finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
		assertEquals(0f, content.translationY)

		scroll.scrollTo(0, 500)
		// Only the scroll to 500 is reported, so the pull moved the content without changing the
		// scroll position.
		assertEquals(listOf(500), reported)
	}
}
