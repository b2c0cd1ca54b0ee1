/*
 * Measures every visible child with its margins, splits the children greedily into rows no wider
 * than the padded width, and sizes itself to the widest row and the summed row heights. onLayout
 * repeats the same split with the final width and shifts each row by its free space according to
 * tag_gravity. A child wider than the limit gets a row of its own, and every row holds at least
 * one child, so the per-row maxOf calls never see an empty row.
 */
package com.yz.widget.flowlayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.yz.widget.R

/**
 * Lays its children out left to right and starts a new row when the next child would pass the
 * right edge. Each row is aligned by tag_gravity: left (-1), center (0) or right (1).
 */
open class FlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
	ViewGroup(context, attrs) {

	private val gravity: Int

	init {
		val a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout)
		// Any value other than 0 or 1, including the default -1, lays the rows out from the left.
		gravity = a.getInt(R.styleable.TagFlowLayout_tag_gravity, -1)
		a.recycle()
	}

	/**
	 * Splits the visible children into rows that fit [maxWidth]; the caller measures them first.
	 */
	private fun rows(maxWidth: Int): List<List<View>> {
		val rows = mutableListOf<MutableList<View>>()
		var rowWidth = 0
		for (i in 0 until childCount) {
			val child = getChildAt(i)
			if (child.visibility == GONE) continue
			val w = outerWidth(child)
			// Example with maxWidth 300 and outer widths 120, 120 and 100: the third child would
			// bring the row to 340, so it opens a second row.
			if (rows.isEmpty() || rowWidth + w > maxWidth) {
				rows.add(mutableListOf())
				rowWidth = 0
			}
			rows.last().add(child)
			rowWidth += w
		}
		return rows
	}

	private fun outerWidth(v: View) = (v.layoutParams as MarginLayoutParams).let { v.measuredWidth + it.leftMargin + it.rightMargin }

	private fun outerHeight(v: View) = (v.layoutParams as MarginLayoutParams).let { v.measuredHeight + it.topMargin + it.bottomMargin }

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		val widthMode = MeasureSpec.getMode(widthMeasureSpec)
		// With no width limit, every child lands in one row.
		val maxWidth = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
			else MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
		for (i in 0 until childCount) {
			val child = getChildAt(i)
			if (child.visibility != GONE) measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
		}
		val rows = rows(maxWidth)
		// The resolved width is either the exact width the parent gives or this content width, so
		// the split that onLayout makes comes out the same as this one.
		val contentWidth = rows.maxOfOrNull { row -> row.sumOf { outerWidth(it) } } ?: 0
		val contentHeight = rows.sumOf { row -> row.maxOf { outerHeight(it) } }
		setMeasuredDimension(
			resolveSize(contentWidth + paddingLeft + paddingRight, widthMeasureSpec),
			resolveSize(contentHeight + paddingTop + paddingBottom, heightMeasureSpec)
		)
	}

	override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
		val maxWidth = width - paddingLeft - paddingRight
		var top = paddingTop
		for (row in rows(maxWidth)) {
			val free = maxWidth - row.sumOf { outerWidth(it) }
			var left = paddingLeft + when (gravity) {
				// Example of centering: with a maxWidth of 300 and a row of 100, free is 200 and
				// the row starts 100 in.
				0 -> free / 2
				1 -> free
				else -> 0
			}
			for (child in row) {
				val lp = child.layoutParams as MarginLayoutParams
				val x = left + lp.leftMargin
				val y = top + lp.topMargin
				child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
				left += outerWidth(child)
			}
			// Each row is as tall as its tallest child, margins included.
			top += row.maxOf { outerHeight(it) }
		}
	}

	override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

	override fun generateDefaultLayoutParams(): LayoutParams = MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

	override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

	/**
	 * The casts to MarginLayoutParams in outerWidth, outerHeight and onLayout rely on this check
	 * and on the generators above.
	 */
	override fun checkLayoutParams(p: LayoutParams?) = p is MarginLayoutParams
}
