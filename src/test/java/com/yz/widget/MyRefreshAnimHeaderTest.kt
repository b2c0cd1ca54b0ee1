/*
 * Checks under Robolectric that the refresh header's progress bar holds a one-shot frame
 * animation. The header starts that animation when the refresh layout calls its start-animator
 * callback, and stops it once the refresh finishes.
 */
package com.yz.widget

import android.graphics.drawable.AnimationDrawable
import android.widget.ProgressBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MyRefreshAnimHeaderTest {

	@Test
	fun headerShowsTheLogoFramesWhileRefreshing() {
		val context = RuntimeEnvironment.getApplication()
		val header = MyRefreshAnimHeader(context)
		val frames = header.findViewById<ProgressBar>(R.id.loading_anim_progress).progressDrawable as AnimationDrawable
		assertTrue(frames.isOneShot)
		val layout = SmartRefreshLayout(context)
		header.onStartAnimator(layout, 100, 200)
		assertTrue(frames.isRunning)
		header.onFinish(layout, true)
		assertFalse(frames.isRunning)
	}
}
