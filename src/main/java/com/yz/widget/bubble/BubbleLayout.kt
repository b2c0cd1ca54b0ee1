package com.yz.widget.bubble

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import com.yz.widget.R
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max

/**
 * FrameLayout drawn as a speech bubble: a rounded body with an arrow (lookWidth wide, lookLength
 * long) on the lookAt edge, starting lookPosition px from that edge's left or top end. Children
 * are kept inside the body by bubblePadding. The body is filled with bubbleColor or the
 * bubbleBgRes drawable, outlined by bubbleBorderSize in bubbleBorderColor and may cast a shadow.
 * The arrow's radii are named as if it pointed down: Top* round the corners where it leaves the
 * body, Down* round its tip.
 */
class BubbleLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
	FrameLayout(context, attrs) {

	private val lookAt: Int
	private val lookWidth: Float
	private val lookLength: Float
	private val borderSize: Float
	private val edge: Float
	private val cornerRadii: FloatArray
	private val arrowRadii: FloatArray
	private val background: Drawable?
	private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
	private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
	private val path = Path()

	/** Where the arrow starts, in px from the left end (top or bottom edge) or top end (left or right edge). */
	var lookPosition: Int = 0
		set(value) {
			field = value
			updatePath()
			invalidate()
		}

	init {
		val a = context.obtainStyledAttributes(attrs, R.styleable.BubbleLayout)
		val density = resources.displayMetrics.density
		lookAt = a.getInt(R.styleable.BubbleLayout_lookAt, BOTTOM)
		lookPosition = a.getDimensionPixelOffset(R.styleable.BubbleLayout_lookPosition, 0)
		lookWidth = a.getDimension(R.styleable.BubbleLayout_lookWidth, 12 * density)
		lookLength = a.getDimension(R.styleable.BubbleLayout_lookLength, 8 * density)
		fillPaint.color = a.getColor(R.styleable.BubbleLayout_bubbleColor, Color.WHITE)
		borderPaint.color = a.getColor(R.styleable.BubbleLayout_bubbleBorderColor, Color.TRANSPARENT)
		borderSize = a.getDimension(R.styleable.BubbleLayout_bubbleBorderSize, 0f)
		borderPaint.strokeWidth = borderSize
		background = a.getDrawable(R.styleable.BubbleLayout_bubbleBgRes)
		val radius = a.getDimension(R.styleable.BubbleLayout_bubbleRadius, 8 * density)
		// Clockwise from the top left corner.
		cornerRadii = intArrayOf(
			R.styleable.BubbleLayout_bubbleLeftTopRadius, R.styleable.BubbleLayout_bubbleRightTopRadius,
			R.styleable.BubbleLayout_bubbleRightDownRadius, R.styleable.BubbleLayout_bubbleLeftDownRadius
		).map { a.getDimension(it, radius) }.toFloatArray()
		// In the order met going clockwise round a downward arrow: right base, tip right, tip left, left base.
		arrowRadii = intArrayOf(
			R.styleable.BubbleLayout_bubbleArrowTopRightRadius, R.styleable.BubbleLayout_bubbleArrowDownRightRadius,
			R.styleable.BubbleLayout_bubbleArrowDownLeftRadius, R.styleable.BubbleLayout_bubbleArrowTopLeftRadius
		).map { a.getDimension(it, 0f) }.toFloatArray()
		val shadowRadius = a.getDimension(R.styleable.BubbleLayout_shadowRadius, 0f)
		val shadowX = a.getDimension(R.styleable.BubbleLayout_shadowX, 0f)
		val shadowY = a.getDimension(R.styleable.BubbleLayout_shadowY, 0f)
		if (shadowRadius > 0) {
			fillPaint.setShadowLayer(shadowRadius, shadowX, shadowY, a.getColor(R.styleable.BubbleLayout_shadowColor, Color.GRAY))
			setLayerType(LAYER_TYPE_SOFTWARE, null)
		}
		edge = shadowRadius + max(abs(shadowX), abs(shadowY)) + borderSize
		val pad = a.getDimensionPixelSize(R.styleable.BubbleLayout_bubblePadding, (8 * density).toInt()) + edge.toInt()
		val look = lookLength.toInt()
		setPadding(
			pad + if (lookAt == LEFT) look else 0, pad + if (lookAt == TOP) look else 0,
			pad + if (lookAt == RIGHT) look else 0, pad + if (lookAt == BOTTOM) look else 0
		)
		a.recycle()
		setWillNotDraw(false)
	}

	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)
		updatePath()
	}

	/**
	 * Walks clockwise round the body, rounding each corner and inserting the arrow on its edge.
	 */
	private fun updatePath() {
		path.reset()
		if (width == 0 || height == 0) return
		val left = edge + if (lookAt == LEFT) lookLength else 0f
		val top = edge + if (lookAt == TOP) lookLength else 0f
		val right = width - edge - if (lookAt == RIGHT) lookLength else 0f
		val bottom = height - edge - if (lookAt == BOTTOM) lookLength else 0f
		val corners = arrayOf(PointF(left, top), PointF(right, top), PointF(right, bottom), PointF(left, bottom))
		// Edge i runs from corner i to corner i + 1; the arrow's edge comes one before lookAt (top is edge 0).
		val arrowEdge = (lookAt + 3) % 4
		val start = corners[0]
		path.moveTo(start.x + cornerRadii[0], start.y)
		for (i in 0..3) {
			val from = corners[i]
			val to = corners[(i + 1) % 4]
			val dir = unit(from, to)
			if (i == arrowEdge) {
				// The edges run left to right, top to bottom, right to left and bottom to top, so on the
				// last two the arrow is met at its far end.
				val p = lookPosition + if (i >= 2) lookWidth else 0f
				val base1 = if (i % 2 == 0) PointF(p, from.y) else PointF(from.x, p)
				val base2 = along(base1, dir, lookWidth)
				// The outward normal of a clockwise edge is its direction turned left.
				val tip = along(along(base1, dir, lookWidth / 2), PointF(dir.y, -dir.x), lookLength)
				round(base1, dir, unit(base1, tip), arrowRadii[0])
				round(tip, unit(base1, tip), unit(tip, base2), arrowRadii[1], arrowRadii[2])
				round(base2, unit(tip, base2), dir, arrowRadii[3])
			}
			round(to, dir, PointF(-dir.y, dir.x), cornerRadii[(i + 1) % 4])
		}
		path.close()
	}

	private fun along(p: PointF, dir: PointF, d: Float) = PointF(p.x + dir.x * d, p.y + dir.y * d)

	private fun unit(a: PointF, b: PointF) = hypot(b.x - a.x, b.y - a.y).let { PointF((b.x - a.x) / it, (b.y - a.y) / it) }

	/** Line to [r1] before corner [c] (coming along [dirIn]), then a curve to [r2] after it along [dirOut]. */
	private fun round(c: PointF, dirIn: PointF, dirOut: PointF, r1: Float, r2: Float = r1) {
		path.lineTo(c.x - dirIn.x * r1, c.y - dirIn.y * r1)
		path.quadTo(c.x, c.y, c.x + dirOut.x * r2, c.y + dirOut.y * r2)
	}

	override fun onDraw(canvas: Canvas) {
		canvas.drawPath(path, fillPaint)
		if (background != null) {
			canvas.save()
			canvas.clipPath(path)
			background.setBounds(0, 0, width, height)
			background.draw(canvas)
			canvas.restore()
		}
		if (borderSize > 0) canvas.drawPath(path, borderPaint)
		super.onDraw(canvas)
	}

	companion object {
		const val LEFT = 0
		const val TOP = 1
		const val RIGHT = 2
		const val BOTTOM = 3
	}
}
