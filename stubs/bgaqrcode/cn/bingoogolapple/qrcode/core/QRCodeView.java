// Stand-in for BGAQRCode's QRCodeView (cn.bingoogolapple:bga-qrcode-core 1.3.x is not served here). The camera is a
// device and is not rebuilt: startSpot and stopCamera, which the screen calls, do nothing; this plain view draws the
// scan frame and decodes a frame it is handed (decodeQRCode) through processBitmapData, reporting a found code to the
// delegate (until onDestroy drops it).
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Delegate mDelegate;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setBackgroundColor(Color.BLACK);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.GREEN);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /** No camera here: frames come only through decodeQRCode. */
    public void startSpot() {
    }

    public void stopCamera() {
    }

    public void onDestroy() {
        mDelegate = null;
    }

    /** Decodes one frame (e.g. a camera picture); a code found is passed to the delegate. Returns the code or null. */
    public String decodeQRCode(Bitmap bitmap) {
        String result = bitmap == null ? null : processBitmapData(bitmap);
        if (result != null && mDelegate != null) mDelegate.onScanQRCodeSuccess(result);
        return result;
    }

    protected abstract String processBitmapData(Bitmap bitmap);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float side = Math.min(getWidth(), getHeight()) * 0.65f;
        float left = (getWidth() - side) / 2, top = (getHeight() - side) / 2;
        canvas.drawRect(left, top, left + side, top + side, framePaint);
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
