/*
 * Fills an upward-pointing triangle in the given colour (gray by default). The triangle's apex is
 * at the top centre, and its base runs along the bottom edge. onSizeChanged rebuilds the path from
 * the new size, so the shape always fits the view. onDraw fills that path, and setColor updates
 * the paint and redraws.
 */
package com.yz.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

class TriangleView : View {
	private var paint: Paint? = null
	private var path: Path? = null
	private var color = Color.GRAY
	
	constructor(context: Context) : super(context) {
		init()
	}
	
	constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
		init()
	}
	
	private fun init() {
		paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
			color = this@TriangleView.color
		}
		paint?.style = Paint.Style.FILL
		path = Path()
	}
	
	fun setColor(color: Int) {
		this.color = color
		paint?.color = color
		paint?.style = Paint.Style.FILL
		invalidate()
	}
	
	/**
	 * For w = 20 and h = 10, the corners are (10,0), (0,10) and (20,10).
	 */
	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)
		path?.apply {
			reset()
			moveTo(w / 2.0f, 0f)
			lineTo(0f, h.toFloat())
			lineTo(w.toFloat(), h.toFloat())
			close()
		}
	}
	
	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)
		path?.let { path ->
			paint?.let { paint ->
				canvas.drawPath(path, paint)
			}
		}
	}
}
