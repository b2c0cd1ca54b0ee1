/*
 * Builds a BubbleLayout from attributes under Robolectric's native graphics, so its drawing can be
 * read back as pixels. The arrow points up from the top edge, 20px long and 20px wide, with no
 * radius or padding, in red. In the 200x100 layout the body therefore starts at y 20, and the
 * child is laid out there. The test then checks where the arrow is drawn before and after
 * lookPosition changes.
 */
package com.yz.widget.bubble

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.View.MeasureSpec
import org.robolectric.RuntimeEnvironment
import com.yz.widget.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BubbleLayoutTest {

	@Test
	fun arrowStandsAtLookPositionOnTheLookAtEdgeAndChildrenStayInTheBody() {
		val attrs = Robolectric.buildAttributeSet()
			.addAttribute(R.attr.lookAt, "top").addAttribute(R.attr.lookLength, "20px")
			.addAttribute(R.attr.lookWidth, "20px").addAttribute(R.attr.lookPosition, "50px")
			.addAttribute(R.attr.bubbleRadius, "0px").addAttribute(R.attr.bubblePadding, "0px")
			.addAttribute(R.attr.bubbleColor, "#FFFF0000").build()
		val bubble = BubbleLayout(RuntimeEnvironment.getApplication(), attrs)
		val child = View(bubble.context)
		bubble.addView(child)
		bubble.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY))
		bubble.layout(0, 0, 200, 100)
		assertEquals(20, child.top)
		// The arrow's middle, 10px out from the body, is filled; the same height elsewhere is not.
		assertEquals(listOf(Color.RED, 0, Color.RED), pixels(bubble, 60, 150, 30))
		bubble.lookPosition = 140
		// Only the property changed; pixels draws again without a new layout, and the arrow has
		// moved to the new offset.
		assertEquals(listOf(0, Color.RED, Color.RED), pixels(bubble, 60, 150, 30))
	}

	/**
	 * Draws the laid-out view into a fresh ARGB bitmap and reads (x1, 10), (x2, 10) and (bodyX,
	 * 50); an unpainted pixel reads 0, fully transparent.
	 */
	private fun pixels(view: View, x1: Int, x2: Int, bodyX: Int): List<Int> {
		val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
		view.draw(Canvas(bitmap))
		return listOf(bitmap.getPixel(x1, 10), bitmap.getPixel(x2, 10), bitmap.getPixel(bodyX, 50))
	}
}
