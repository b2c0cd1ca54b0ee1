/*
 * Draws a circular progress ring: a light full circle as the track, and a darker arc over it whose
 * sweep is proportional to current divided by max. setCurrent stores the value and redraws.
 * onMeasure caches the measured width, which alone sets the centre and radius, so the ring fits a
 * square view.
 */
package com.yz.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class MyCircleProgress : View {
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
		super(context, attrs, defStyleAttr)

	constructor(context: Context, attrs: AttributeSet?)
		: this(context, attrs, 0)


	constructor(context: Context) : this(context, null)

	private val _paint = Paint()
	private var _max = 100
	private var _current = 0
	private var _width = 0f
	private val _rectF = RectF()

	init {
		_paint.isAntiAlias = true
	}

	fun setCurrent(current: Int) {
		_current = current
		invalidate()
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec)
		_width = measuredWidth.toFloat()
	}

	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)
		_paint.style = Paint.Style.STROKE
		_paint.strokeWidth = 10f
		_paint.color = Color.parseColor("#FFDFE9FF")
		// The radius is inset by the 10px stroke width so the stroke stays inside the view bounds.
		canvas.drawCircle(_width / 2, _width / 2, _width / 2 - 10f, _paint)
		_paint.color = Color.parseColor("#FF78A2FF")
		_rectF[10.0f, 10.0f, _width - 10f] = _width - 10f
		// The arc starts at 90 degrees (the bottom of the circle) and sweeps clockwise; for
		// example, current 25 of max 100 gives 360 * 25 / 100 = 90 degrees.
		canvas.drawArc(_rectF, 90f, 360f * _current / _max, false, _paint)
	}
}
