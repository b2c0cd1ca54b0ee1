/*
 * Draws a radar (spider) chart. setSpider stores the vertex count, the scale maximum and the
 * values, derives the angle between spokes, and requests a redraw. onSizeChanged sets the center
 * and radius that every drawing method reads, so shapes only gain size once layout has run. onDraw
 * fills five concentric grid polygons, strokes five outlines over them, then draws the
 * half-transparent data polygon with a dot at each vertex.
 */
package com.yz.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.yz.base.util.BaseUtil;
import com.yz.widget.R;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class RadarView extends View {

	private final Paint mDrawPaint = new Paint();

	private final Paint mDataPaint = new Paint();

	private final Paint mCirclePaint = new Paint();

	private final Paint mDrawPolygonPaint = new Paint();

	private final Path mCirclePath = new Path();

	private final Path mDrawPath = new Path();

	private final Path mDrawPolygon = new Path();

	private final int polygonCount = 5;

	/**
	 * One value per vertex: drawRegion reads indexes 0 to count-1, so the length must be at least
	 * count.
	 */
	private double[] array;

	private float Radius;

	private int CenterX;// 圆心x

	private int CenterY;// 圆心y

	private float angle;

	/**
	 * Every grid ring radius is divided by this value, but data points are not. With Radius 125
	 * and count 5, the outer ring (i=5) lies at 125/1.47 ≈ 85 px.
	 */
	private final double mV = 1.47;

	// 蜘蛛图中顶点数，默认为3即三个角
	private int count = 3;

	// 数据具体值中的最大值，用来计算当前值占最大值的比列
	private int vertexCount = 100;

	public RadarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mDrawPaint.setStyle(Paint.Style.STROKE);
		mDrawPaint.setColor(BaseUtil.getResColor(R.color.FF5A96F3));
		mDataPaint.setStyle(Paint.Style.FILL);
		mDataPaint.setColor(BaseUtil.getResColor(R.color.FF8AB5F8));
		mCirclePaint.setStyle(Paint.Style.FILL);
		mCirclePaint.setColor(BaseUtil.getResColor(R.color.FF4E8FF4));
		mDrawPolygonPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mDrawPolygonPaint.setColor(BaseUtil.getResColor(android.R.color.transparent));
		// Starts as a triangle with all values zero, so the data polygon collapses onto the
		// center.
		setSpider(3, 100, new double[]{0D, 0D, 0D});
	}

	// 设置蜘蛛图数据包括顶点数 最大值 数据源
	public void setSpider(int count, int vertexCount, double[] array) {
		this.count = count;
		this.vertexCount = vertexCount;
		// For count 5 this gives 2π/5 ≈ 1.257 rad (72°). Vertex j sits at angle*j from the
		// positive x axis, turning clockwise on screen because y grows downward.
		angle = (float) (Math.PI * 2 / count);
		this.array = array;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Fills go from the largest ring to the smallest so each smaller fill lands on top.
		// Outlines and then the data are drawn last so they stay visible.
		for (int i = 5; i >= 1; i--) {
			drawPolygon2(canvas, i);
		}
		drawPolygon3(canvas);
		drawRegion(canvas);// 画区域

	}

	private void drawRegion(Canvas canvas) {
		mCirclePath.reset();

		mDataPaint.setAlpha((int) (255 * 0.5));
		for (int i = 0; i < count; i++) {
			// Scales each value to the spoke length: with vertexCount 100, a value of 50 gives
			// 0.5, placing the vertex at Radius*0.5 from the center.
			double percent = array[i] / vertexCount;
			float x = (float) (CenterX + Radius * percent * Math.cos(angle * i));
			float y = (float) (CenterY + Radius * percent * Math.sin(angle * i));
			if (i == 0) {
				mCirclePath.moveTo(x, CenterY);
			} else {
				mCirclePath.lineTo(x, y);
			}
			// The dots are drawn before the path, so the 50%-alpha region is painted over them.
			canvas.drawCircle(x, y, 10, mCirclePaint);
		}
		canvas.drawPath(mCirclePath, mDataPaint);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int defWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int defHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		// AT_MOST, UNSPECIFIED or a zero size all fall back to the 300×240 dp default.
		if (defWidth == 0 || View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.EXACTLY) {
			defWidth = AutoSizeUtils.dp2px(getContext(), 300);
		}
		if (defHeight == 0 || View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY) {
			defHeight = AutoSizeUtils.dp2px(getContext(), 240);
		}
		setMeasuredDimension(defWidth, defHeight);
	}

	// 画直线(一个顶点到 中心点)
	private void drawLine(Canvas canvas) {
		Path path = new Path();
		for (int i = 0; i < polygonCount; i++) {
			path.reset();
			path.moveTo(CenterX, CenterY);
			float x = (float) (CenterX + Radius * Math.cos(angle * i));
			float y = (float) (CenterY + Radius * Math.sin(angle * i));
			path.lineTo(x, y);
			canvas.drawPath(path, mDrawPaint);
		}
		invalidate();
	}

	// 绘制蜘蛛网格图
	private void drawPolygon(Canvas canvas) {
		Path mPath = new Path();
		// Ring spacing is the radius shared out by the vertex count; rings 0 to 3 are drawn, each
		// with polygonCount corners.
		float r = Radius / count;// 蜘蛛丝之间的间距
		for (int i = 0; i <= 3; i++) {
			float curR = r * i;// 确定当前的应该的半径
			mPath.reset();
			for (int j = 0; j < polygonCount; j++) {
				if (j == 0) {
					mPath.moveTo(CenterX + curR, CenterY);
					// 初始时作移动，避免另起一行（当前点为上一连接点）
				} else {
					float x = (float) (CenterX + curR * Math.cos(angle * j));
					float y = (float) (CenterY + curR * Math.sin(angle * j));
					mPath.lineTo(x, y);
				}
			}
			mPath.close();// 闭合
			canvas.drawPath(mPath, mDrawPaint);
		}
	}

	// 绘制多边形
	private void drawPolygon2(Canvas canvas, int num) {
		mDrawPolygon.reset();
		float r = Radius / count;// 多边形之间的间距
		float curR;
		// Runs exactly once, building only ring num.
		for (int i = num; i <= num; i++) {
			curR = r * i;// 确定当前的应该的半径
			mDrawPolygon.reset();
			// One vertex per spoke, spaced by angle, which comes from count.
			for (int j = 0; j < count; j++) {
				if (j == 0) {
					mDrawPolygon.moveTo((float) (CenterX + curR / mV), CenterY);
					// 初始时作移动，避免另起一行（当前点为上一连接点）
				} else {
					float x = (float) (CenterX + curR * Math.cos(angle * j) / mV);
					float y = (float) (CenterY + curR * Math.sin(angle * j) / mV);
					mDrawPolygon.lineTo(x, y);
				}
			}
			mDrawPolygon.close();// 闭合
			canvas.drawPath(mDrawPolygon, mDrawPolygonPaint);
		}
		invalidate();
	}

	private void drawPolygon3(Canvas canvas) {
		mDrawPath.reset();
		float r = Radius / count;// 蜘蛛丝之间的间距
		float curR;
		int co;
		for (int i = 1; i <= 5; i++) {
			curR = r * i;// 确定当前的应该的半径
			mDrawPath.reset();
			for (int j = 0; j < count; j++) {
				if (j == 0) {
					mDrawPath.moveTo((float) (CenterX + curR / mV), CenterY);
					// 初始时作移动，避免另起一行（当前点为上一连接点）
				} else {
					float x = (float) (CenterX + curR * Math.cos(angle * j) / mV);
					float y = (float) (CenterY + curR * Math.sin(angle * j) / mV);
					mDrawPath.lineTo(x, y);
				}
			}
			mDrawPath.close();// 闭合
			// The innermost ring takes the accent color and the others the blue resource. The
			// color stays set on mDrawPaint after the loop.
			if (i == 1) {
				co = com.yz.base.R.color.colorAccent;
			} else {
				co = R.color.FF4E8FF4;
			}
			mDrawPaint.setColor(BaseUtil.getResColor(co));
			canvas.drawPath(mDrawPath, mDrawPaint);
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Half the shorter side plus 5 px: a 300×240 view gives 125, with the center at (150,
		// 120).
		Radius = Math.min(w, h) / 2f + 5;// 获取半径
		CenterX = w / 2;// 获取圆心的x坐标
		CenterY = h / 2;
		postInvalidate();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Clears the data path and requests a redraw.
	 */
	public void onReSet() {
		mCirclePath.reset();
		invalidate();
	}
}
