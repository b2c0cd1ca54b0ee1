// Stand-in for MPAndroidChart's BarChart (com.github.PhilJay:MPAndroidChart is not served here): a View that draws
// the bars of its BarData with the y grid and labels of the left axis (or the right one when only that is enabled),
// the x labels, the values above the bars, the legend and the description; animateXY grows the bars.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Draws the whole bar chart in onDraw. With no entries it shows noDataText in the centre.
 * Otherwise it reserves room for the footer row, the x labels and the y labels. It then draws one
 * y axis's grid and labels, and the bars of every data set scaled by the animation phase. Values
 * come next, then x labels at every n-th slot, then the legend on the left and the description on
 * the right of the bottom row. setData redraws at once; the other setters take effect on the next
 * draw.
 */
public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private String noDataText = "No chart data available.";
    private int maxVisibleValueCount = 100;
    private boolean drawBarShadow;
    private boolean drawGridBackground;
    private float phase = 1f;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        text.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        text.setColor(Color.DKGRAY);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    /** Zoom gestures are not offered by this stand-in; the setting is ignored. */
    public void setPinchZoom(boolean enabled) {
    }

    /** Ignored, as setPinchZoom. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** Grows the bars from 0 to their height over the longer of the two durations. */
    public void animateXY(int durationX, int durationY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(Math.max(durationX, durationY));
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        Paint.FontMetrics fm = text.getFontMetrics();
        float lineH = fm.descent - fm.ascent, pad = lineH / 2;
        if (data == null || data.getEntryCount() == 0) {
            text.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, w / 2, h / 2, text);
            return;
        }
        float[] range = data.getRange();
        YAxis yAxis = axisLeft.isEnabled() || !axisRight.isEnabled() ? axisLeft : axisRight;
        float min = yAxis.isAxisMinCustom() ? yAxis.mAxisMinimum : Math.min(0f, range[2]);
        // The top of the range comes only from the data and is kept at least 1 above the minimum.
        // A maximum set on the axis is not read, and no extra space is added above the tallest
        // bar, unlike MPAndroidChart, which honours setAxisMaximum and leaves 10% top spacing by
        // default.
        float max = Math.max(range[3], min + 1f);
        float left = pad, right = w - pad, top = pad + lineH, bottom = h - pad;
        boolean legendShown = legend.isEnabled();
        boolean descShown = description != null && description.isEnabled() && description.getText() != null
                && !description.getText().isEmpty();
        if (legendShown || descShown) bottom -= lineH + pad;
        if (xAxis.isEnabled()) {
            if (xAxis.getPosition() == XAxis.XAxisPosition.TOP) top += lineH;
            else bottom -= lineH;
        }
        int ticks = yAxis.getLabelCount();
        float labelW = 0;
        for (int i = 0; i < ticks; i++) labelW = Math.max(labelW, text.measureText(yAxis.getFormattedLabel(tick(min, max, ticks, i))));
        if (axisLeft.isEnabled()) left += labelW + pad;
        if (axisRight.isEnabled()) right -= labelW + pad;
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        paint.setStrokeWidth(1f);
        text.setTextAlign(yAxis == axisLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (int i = 0; i < ticks && yAxis.isEnabled(); i++) {
            float v = tick(min, max, ticks, i), y = yOf(v, min, max, top, bottom);
            paint.setColor(Color.LTGRAY);
            if (yAxis.isDrawGridLinesEnabled()) canvas.drawLine(left, y, right, y, paint);
            canvas.drawText(yAxis.getFormattedLabel(v), yAxis == axisLeft ? left - pad : right + pad, y - fm.ascent / 2, text);
        }
        if (yAxis.isDrawZeroLineEnabled() && min < 0 && max > 0) {
            paint.setColor(Color.GRAY);
            float y0 = yOf(0, min, max, top, bottom);
            canvas.drawLine(left, y0, right, y0, paint);
        }
        float slot = (right - left) / (range[1] - range[0] + 1), half = slot * data.getBarWidth() / 2;
        boolean values = data.getEntryCount() <= maxVisibleValueCount;
        float base = yOf(Math.max(min, Math.min(0f, max)), min, max, top, bottom);
        text.setTextAlign(Paint.Align.CENTER);
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                float cx = left + (e.getX() - range[0] + 0.5f) * slot;
                float y = base + (yOf(e.getY(), min, max, top, bottom) - base) * phase;
                if (drawBarShadow) {
                    paint.setColor(Color.argb(40, 0, 0, 0));
                    canvas.drawRect(cx - half, top, cx + half, bottom, paint);
                }
                paint.setColor(set.getColor());
                canvas.drawRect(cx - half, Math.min(y, base), cx + half, Math.max(y, base), paint);
                if (values) {
                    String label = set.getValueFormatter() != null ? set.getValueFormatter().getFormattedValue(e.getY())
                            : AxisBase.format(e.getY());
                    canvas.drawText(label, cx, Math.min(y, base) - pad / 2, text);
                }
            }
        }
        if (xAxis.isEnabled()) {
            int steps = (int) (range[1] - range[0]) + 1;
            int every = Math.max(1, (int) Math.ceil(steps / (double) xAxis.getLabelCount()));
            paint.setColor(Color.GRAY);
            float axisY = xAxis.getPosition() == XAxis.XAxisPosition.TOP ? top : bottom;
            canvas.drawLine(left, axisY, right, axisY, paint);
            float labelY = xAxis.getPosition() == XAxis.XAxisPosition.TOP ? top - pad / 2 - fm.descent : bottom - fm.ascent;
            for (int i = 0; i < steps; i += every) {
                float x = range[0] + i;
                canvas.drawText(xAxis.getFormattedLabel(x), left + (i + 0.5f) * slot, labelY, text);
            }
        }
        float footY = h - pad - fm.descent;
        if (legendShown) {
            float x = pad;
            text.setTextAlign(Paint.Align.LEFT);
            for (BarDataSet set : data.getDataSets()) {
                paint.setColor(set.getColor());
                canvas.drawRect(x, footY + fm.ascent / 2 - lineH / 4, x + lineH / 2, footY + fm.ascent / 2 + lineH / 4, paint);
                x += lineH / 2 + pad / 2;
                String label = set.getLabel() == null ? "" : set.getLabel();
                canvas.drawText(label, x, footY, text);
                x += text.measureText(label) + pad;
            }
        }
        if (descShown) {
            text.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), w - pad, footY, text);
        }
    }

    private static float tick(float min, float max, int ticks, int i) {
        return min + (max - min) * i / (ticks - 1);
    }

    private static float yOf(float v, float min, float max, float top, float bottom) {
        return bottom - (v - min) / (max - min) * (bottom - top);
    }
}
