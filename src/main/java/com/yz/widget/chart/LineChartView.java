package com.yz.widget.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.yz.widget.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Line chart of one series: a y axis from the axis minimum to maximum with up to five whole-number
 * grid steps and the value unit above it, one point per value spaced evenly along the x axis with
 * its date below, and a polyline through the points that startAnim draws from left to right.
 * Text size is in percent of the view's height.
 */
public class LineChartView extends View {

	private static final int MAX_STEPS = 5;

	private final Paint axesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Path linePath = new Path();

	private final Path drawnPath = new Path();

	private final int bgColor;

	private List<Integer> values = new ArrayList<>();

	private List<String> dateList = new ArrayList<>();

	private Interpolator interpolator = new LinearInterpolator();

	private int axisMinValue = 0;

	private int axisMaxValue = 100;

	private String valueText = "";

	private float textSize;

	// Share of the line drawn, from 0 to 1 while the animation runs.
	private float progress = 1f;

	private ValueAnimator animator;

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineChartView);
		axesPaint.setColor(a.getColor(R.styleable.LineChartView_axesColor, Color.LTGRAY));
		axesPaint.setStrokeWidth(a.getDimension(R.styleable.LineChartView_axesWidth, 2));
		bgColor = a.getColor(R.styleable.LineChartView_bgColor, Color.TRANSPARENT);
		linePaint.setColor(a.getColor(R.styleable.LineChartView_lineColor, 0xFF4E8FF4));
		textPaint.setColor(a.getColor(R.styleable.LineChartView_textColor, Color.GRAY));
		textSize = a.getFloat(R.styleable.LineChartView_textSize, 4f);
		a.recycle();
		linePaint.setStrokeWidth(axesPaint.getStrokeWidth() * 2);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public List<Integer> getValues() {
		return values;
	}

	public void setValues(List<Integer> values) {
		this.values = new ArrayList<>(values);
	}

	public Interpolator getInterpolator() {
		return interpolator;
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public void setAxisMinValue(int axisMinValue) {
		this.axisMinValue = axisMinValue;
	}

	/**
	 * @throws IllegalArgumentException when the maximum is not above the axis minimum.
	 */
	public void setAxisMaxValue(int axisMaxValue) {
		if (axisMaxValue <= axisMinValue) {
			throw new IllegalArgumentException("axis max " + axisMaxValue + " must be above axis min " + axisMinValue);
		}
		this.axisMaxValue = axisMaxValue;
	}

	public void setValueText(String valueText) {
		this.valueText = valueText;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setDateList(List<String> dateList) {
		this.dateList = new ArrayList<>(dateList);
	}

	/**
	 * Draws the line from the first point to the last over the given milliseconds.
	 */
	public void startAnim(int duration) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
		animator.setInterpolator(interpolator);
		animator.addUpdateListener(animation -> {
			progress = (float) animation.getAnimatedValue();
			invalidate();
		});
		animator.start();
	}

	/**
	 * Height share (0 at the x axis, 1 at the top) of a value on the y axis.
	 */
	protected float fractionOf(float value) {
		return (value - axisMinValue) / (axisMaxValue - axisMinValue);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(bgColor);
		float text = getHeight() * textSize / 100;
		textPaint.setTextSize(text);
		// Whole-number grid steps, at most MAX_STEPS of them.
		int step = Math.max(1, (axisMaxValue - axisMinValue + MAX_STEPS - 1) / MAX_STEPS);
		float labelWidth = 0;
		for (int v = axisMinValue; v <= axisMaxValue; v += step) {
			labelWidth = Math.max(labelWidth, textPaint.measureText(String.valueOf(v)));
		}
		float left = getPaddingLeft() + labelWidth + text;
		float top = getPaddingTop() + text * 2;
		float right = getWidth() - getPaddingRight() - text;
		float bottom = getHeight() - getPaddingBottom() - text * 2;
		// Value unit above the y axis, grid steps with their values left of it.
		textPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(valueText, getPaddingLeft(), top - text, textPaint);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		for (int v = axisMinValue; v <= axisMaxValue; v += step) {
			float y = bottom - fractionOf(v) * (bottom - top);
			canvas.drawLine(left, y, right, y, axesPaint);
			canvas.drawText(String.valueOf(v), left - text / 2, y + text / 3, textPaint);
		}
		canvas.drawLine(left, top, left, bottom, axesPaint);
		// Points and their dates, evenly spaced.
		textPaint.setTextAlign(Paint.Align.CENTER);
		int count = values.size();
		float space = (right - left) / Math.max(count, 1);
		linePath.reset();
		for (int i = 0; i < count; i++) {
			float x = left + space * (i + 0.5f);
			float y = bottom - fractionOf(values.get(i)) * (bottom - top);
			if (i == 0) {
				linePath.moveTo(x, y);
			} else {
				linePath.lineTo(x, y);
			}
			if (i < dateList.size()) {
				canvas.drawText(dateList.get(i), x, bottom + text * 1.5f, textPaint);
			}
			if (count == 1 || i <= progress * (count - 1)) {
				linePaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(x, y, linePaint.getStrokeWidth() * 2, linePaint);
			}
		}
		PathMeasure measure = new PathMeasure(linePath, false);
		drawnPath.reset();
		measure.getSegment(0, measure.getLength() * progress, drawnPath, true);
		linePaint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(drawnPath, linePaint);
	}
}
