// Stand-in for Android-PickerView's WheelView (com.contrarywind:wheelview is not served here): a vertical wheel of
// text items (their toString()) that is dragged or flung and settles on one item, the selected one in the middle
// band, with an optional label after it; tells its listener when the selection settles.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Android-PickerView's WheelView gets its items through setAdapter with a WheelAdapter; this stub
 * instead takes a plain List through setItems.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 7;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final GestureDetector detector;
    private final float itemHeight;
    private List<?> items = new ArrayList<>();
    private String label;
    /** Scroll position in pixels: item i is centred at pos == i * itemHeight. */
    private float pos;
    private int selected;
    private OnItemSelectedListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = paint.getTextSize() * 2.2f;
        scroller = new OverScroller(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                pos = Math.max(0, Math.min(maxPos(), pos + dy));
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                scroller.fling(0, (int) pos, 0, (int) -vy, 0, 0, 0, (int) maxPos());
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    /**
     * The library declares this listener as its own type,
     * com.contrarywind.listener.OnItemSelectedListener. Here it is nested in WheelView, so code
     * that imports the library's type won't compile against this stub.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setItems(List<?> items) {
        this.items = items == null ? new ArrayList<>() : items;
        setCurrentItem(selected);
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public int getCurrentItem() {
        return selected;
    }

    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        selected = Math.max(0, Math.min(items.size() - 1, index));
        pos = selected * itemHeight;
        invalidate();
    }

    private float maxPos() {
        return Math.max(0, items.size() - 1) * itemHeight;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthSpec),
                resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) settle();
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            pos = scroller.getCurrY();
            postInvalidateOnAnimation();
            if (scroller.isFinished()) settle();
        }
    }

    /** Scrolls to the nearest item; once there, that item is selected and the listener told. */
    private void settle() {
        int index = Math.round(pos / itemHeight);
        int target = (int) (index * itemHeight);
        if (Math.abs(target - pos) >= 1) {
            scroller.startScroll(0, (int) pos, 0, (int) (target - pos), 150);
            postInvalidateOnAnimation();
            return;
        }
        pos = target;
        invalidate();
        if (index != selected && index < items.size()) {
            selected = index;
            if (listener != null) listener.onItemSelected(index);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f, centerX = getWidth() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2;
        int center = Math.round(pos / itemHeight);
        for (int i = Math.max(0, center - VISIBLE_ITEMS / 2 - 1); i <= Math.min(items.size() - 1, center + VISIBLE_ITEMS / 2 + 1); i++) {
            float y = centerY + i * itemHeight - pos;
            boolean middle = Math.abs(y - centerY) < itemHeight / 2;
            paint.setColor(middle ? Color.rgb(0x2a, 0x2a, 0x2a) : Color.rgb(0xa8, 0xa8, 0xa8));
            String text = String.valueOf(items.get(i));
            canvas.drawText(text, centerX, y + baseline, paint);
            if (middle && label != null && !label.isEmpty()) {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label, centerX + paint.measureText(text) / 2 + 6, y + baseline, paint);
                paint.setTextAlign(Paint.Align.CENTER);
            }
        }
    }
}
