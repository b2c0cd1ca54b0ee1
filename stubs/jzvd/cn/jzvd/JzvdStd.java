// Stand-in for the JiaoZiVideoPlayer fork the app's cn.jzvd files extend: the standard player UI over Jzvd (layout
// jz_layout_std): cover image, title and back button, play/pause/replay button, loading bar, bottom bar with time,
// seek bar, -15 s/+15 s buttons (mIvBackOff, mIvFastForward: the screens handle their clicks), speed and fullscreen,
// the select-episode button (mIvSelectVideo), a thin progress line while the controls are hidden, and a hint for the
// seek/volume/brightness gestures. The speed button steps through 0.5x..2x and calls onSelectSpeed with the index.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Standard player controls over Jzvd. init looks up the views of jz_layout_std and sends clicks on
 * the cover, back and speed buttons to onClick. Each changeUiTo method passes six visibilities to
 * setControls, which also sets the start button's label from the state. The speed button steps
 * through SPEEDS, wrapping from 2x back to 0.5x, and startVideo resets it to 1x. onProgress,
 * setBufferProgress and onStateAutoComplete keep the thin bottom line in step, and the gesture
 * callbacks show one text hint that is hidden again with GONE.
 */
public class JzvdStd extends Jzvd {
    public static final float[] SPEEDS = {0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f};
    private static final int NORMAL_SPEED = 2;
    public ImageView thumbImageView;
    public TextView backButton;
    public TextView titleTextView;
    public TextView mIvSelectVideo;
    public TextView mIvFastForward;
    public TextView mIvBackOff;
    public TextView speedTextView;
    public ProgressBar bottomProgressBar;
    public ProgressBar loadingProgressBar;
    private TextView gestureHint;
    private int speedIndex = NORMAL_SPEED;

    public JzvdStd(Context context) {
        super(context);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_layout_std;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        thumbImageView = findViewById(R.id.jz_thumb);
        backButton = findViewById(R.id.jz_back);
        titleTextView = findViewById(R.id.jz_title);
        mIvSelectVideo = findViewById(R.id.jz_select_video);
        mIvFastForward = findViewById(R.id.jz_fast_forward);
        mIvBackOff = findViewById(R.id.jz_back_off);
        speedTextView = findViewById(R.id.jz_speed);
        bottomProgressBar = findViewById(R.id.jz_bottom_progress);
        loadingProgressBar = findViewById(R.id.jz_loading);
        gestureHint = findViewById(R.id.jz_gesture_hint);
        thumbImageView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        speedTextView.setOnClickListener(this);
    }

    @Override
    public void setUp(JZDataSource jzDataSource, int screen, Class mediaInterfaceClass) {
        super.setUp(jzDataSource, screen, mediaInterfaceClass);
        titleTextView.setText(jzDataSource.title);
    }

    @Override
    public void startVideo() {
        super.startVideo();
        speedIndex = NORMAL_SPEED;
        showSpeed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.jz_thumb && (state == STATE_NORMAL || state == STATE_AUTO_COMPLETE)) {
            startButton.performClick();
        } else if (id == R.id.jz_back) {
            backPress();
        } else if (id == R.id.jz_speed) {
            onSelectSpeed((speedIndex + 1) % SPEEDS.length);
        }
    }

    /** Plays at SPEEDS[speed]. */
    public void onSelectSpeed(int speed) {
        speedIndex = speed;
        if (mediaInterface != null) mediaInterface.setSpeed(SPEEDS[speed]);
        showSpeed();
    }

    private void showSpeed() {
        speedTextView.setText(SPEEDS[speedIndex] + "X");
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        bottomProgressBar.setProgress(progress);
    }

    @Override
    public void setBufferProgress(int bufferProgress) {
        super.setBufferProgress(bufferProgress);
        bottomProgressBar.setSecondaryProgress(bufferProgress);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        bottomProgressBar.setProgress(100);
    }

    @Override
    public void onClickUiToggle() {
        boolean shown = bottomContainer.getVisibility() == VISIBLE;
        if (state == STATE_PLAYING) {
            if (shown) changeUiToPlayingClear();
            else changeUiToPlayingShow();
        } else if (state == STATE_PAUSE) {
            if (shown) changeUiToPauseClear();
            else changeUiToPauseShow();
        }
    }

    @Override
    public void changeUiToNormal() {
        setControls(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
    }

    @Override
    public void changeUiToPreparing() {
        setControls(VISIBLE, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
    }

    @Override
    public void changeUiToPlayingShow() {
        setControls(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
    }

    @Override
    public void changeUiToPlayingClear() {
        setControls(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
    }

    @Override
    public void changeUiToPauseShow() {
        setControls(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
    }

    @Override
    public void changeUiToPauseClear() {
        setControls(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
    }

    @Override
    public void changeUiToComplete() {
        setControls(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
    }

    @Override
    public void changeUiToError() {
        setControls(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
    }

    private void setControls(int top, int bottom, int start, int loading, int thumb, int bottomProgress) {
        topContainer.setVisibility(top);
        bottomContainer.setVisibility(bottom);
        startButton.setVisibility(start);
        loadingProgressBar.setVisibility(loading);
        thumbImageView.setVisibility(thumb);
        bottomProgressBar.setVisibility(bottomProgress);
        startButton.setText(state == STATE_PLAYING ? "暂停" : state == STATE_ERROR ? "重试"
                : state == STATE_AUTO_COMPLETE ? "重播" : "播放");
    }

    public void showProgressDialog(float deltaX, String seekTime, long seekTimePosition, String totalTime, long totalTimeDuration) {
        showHint(seekTime + " / " + totalTime);
    }

    public void showVolumeDialog(float deltaY, int volumePercent) {
        showHint("音量 " + Math.max(0, Math.min(100, volumePercent)) + "%");
    }

    public void showBrightnessDialog(int brightnessPercent) {
        showHint("亮度 " + Math.max(0, Math.min(100, brightnessPercent)) + "%");
    }

    public void dismissProgressDialog() {
        gestureHint.setVisibility(GONE);
    }

    public void dismissVolumeDialog() {
        gestureHint.setVisibility(GONE);
    }

    public void dismissBrightnessDialog() {
        gestureHint.setVisibility(GONE);
    }

    private void showHint(String text) {
        gestureHint.setText(text);
        gestureHint.setVisibility(VISIBLE);
    }
}
