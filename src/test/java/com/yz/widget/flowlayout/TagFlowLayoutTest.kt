/*
 * Builds TagFlowLayouts from tag_gravity and max_select attributes and fills them with fixed-size
 * tags through a TagAdapter. Each layout is 250px wide with unbounded height. The tests check how
 * the tags wrap into rows, how each row is aligned, and how taps are reported and change the
 * selection. layout() does the shared setup, so every check sees children that are already
 * positioned.
 */
package com.yz.widget.flowlayout

import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.view.View.MeasureSpec
import org.robolectric.RuntimeEnvironment
import com.yz.widget.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TagFlowLayoutTest {

	private fun layout(gravity: String, maxSelect: String, tags: Int): TagFlowLayout {
		val attrs = Robolectric.buildAttributeSet()
			.addAttribute(R.attr.tag_gravity, gravity).addAttribute(R.attr.max_select, maxSelect).build()
		val flow = TagFlowLayout(RuntimeEnvironment.getApplication(), attrs)
		// Each tag is 100x40 with 5px margins, so it takes 110x50.
		flow.adapter = object : TagAdapter<Int>((0 until tags).toList()) {
			override fun getView(parent: FlowLayout?, position: Int, t: Int) = View(parent!!.context).apply {
				layoutParams = MarginLayoutParams(100, 40).apply { setMargins(5, 5, 5, 5) }
			}
		}
		// An UNSPECIFIED height lets the layout grow by as many rows as the tags need.
		flow.measure(MeasureSpec.makeMeasureSpec(250, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
		flow.layout(0, 0, flow.measuredWidth, flow.measuredHeight)
		return flow
	}

	@Test
	fun tagsWrapIntoRowsThatFitTheWidthAndFollowTheGravity() {
		val flow = layout("center", "0", 5)
		// Two tags (220px) fit into 250px, a third does not: rows of 2, 2 and 1.
		assertEquals(150, flow.measuredHeight)
		// Each top is its row's y plus the 5px top margin, with rows starting at 0, 50 and 100.
		assertEquals(listOf(5, 5, 55, 55, 105), (0 until 5).map { flow.getChildAt(it).top })
		// Centred: a full row has 30px to spare, the last one 140px.
		assertEquals(listOf(20, 130, 20, 130, 75), (0 until 5).map { flow.getChildAt(it).left })

		val right = layout("right", "0", 3)
		// Right gravity: a row of two starts at 30, putting its tags at 35 and 145. The third tag,
		// alone in its row, starts at 140, so it sits at 145.
		assertEquals(listOf(35, 145, 145), (0 until 3).map { right.getChildAt(it).left })
	}

	@Test
	fun tapReportsThePositionAndSelectsWithinMaxSelect() {
		val flow = layout("left", "1", 3)
		val taps = mutableListOf<Int>()
		// The listener also checks that the reporting parent is the layout itself.
		flow.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
			override fun onTagClick(view: View?, position: Int, parent: FlowLayout) {
				assertEquals(flow, parent)
				taps.add(position)
			}
		})
		// Taps go to position 2 and then 0 through each child's click, so the list must record
		// them in that order.
		flow.getChildAt(2).performClick()
		flow.getChildAt(0).performClick()
		assertEquals(listOf(2, 0), taps)
		// max_select 1: the second tap moved the selection.
		assertTrue(flow.getChildAt(0).isSelected)
		assertFalse(flow.getChildAt(2).isSelected)

		// With max_select 0 no tag can be selected, so the tap below leaves the tag unselected.
		val unselectable = layout("left", "0", 2)
		unselectable.getChildAt(1).performClick()
		assertFalse(unselectable.getChildAt(1).isSelected)
	}
}
