// Stand-in for the JiaoZiVideoPlayer fork the app's cn.jzvd files extend (the served cn.jzvd:jiaozivideoplayer 7.x
// lacks gotoScreenFullscreen/Normal, onSelectSpeed, onError(int, int, String), onAutoCompletion, originalUrl and the
// 3-argument JZDataSource). A player view: setUp takes the source, startVideo makes the JZMediaInterface of the given
// class and hands it a TextureView (the engine prepares once the surface is there), the start button plays, pauses
// and resumes, a timer refreshes the progress every 300 ms, the seek bar seeks, the fullscreen button moves the view
// into the activity's window and back. States: -1 idle, 0 normal, 1 preparing, 3 prepared (set by the engine right
// before onStatePlaying; a pending seekToInAdvance is applied then), 4 playing, 5 paused, 6 complete, 7 error.
// Drawing the video is the device's work (TextureView).
package cn.jzvd;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public abstract class Jzvd extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
    public static final int SCREEN_NORMAL = 0;
    public static final int SCREEN_FULLSCREEN = 1;
    public static final int STATE_IDLE = -1;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 3;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_PAUSE = 5;
    public static final int STATE_AUTO_COMPLETE = 6;
    public static final int STATE_ERROR = 7;
    /** The player that started last; the static calls act on it. */
    public static Jzvd CURRENT_JZVD;
    private static Jzvd FULLSCREEN_JZVD;

    public int state = STATE_IDLE;
    public int screen = SCREEN_NORMAL;
    public JZDataSource jzDataSource;
    /** The url before any cache proxy (set by the screens, read by the engine when the source has none). */
    public String originalUrl;
    public Class mediaInterfaceClass;
    public JZMediaInterface mediaInterface;
    public TextureView textureView;
    /** Where to seek once the engine is prepared. */
    public long seekToInAdvance;
    public TextView startButton;
    public TextView fullscreenButton;
    public SeekBar progressBar;
    public TextView currentTimeTextView;
    public TextView totalTimeTextView;
    public ViewGroup textureViewContainer;
    public ViewGroup topContainer;
    public ViewGroup bottomContainer;

    protected Timer UPDATE_PROGRESS_TIMER;
    protected ProgressTimerTask mProgressTimerTask;
    protected boolean mTouchingProgressBar;
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected AudioManager mAudioManager;
    protected float mDownX;
    protected float mDownY;
    protected boolean mChangeVolume;
    protected boolean mChangePosition;
    protected boolean mChangeBrightness;
    protected long mGestureDownPosition;
    protected int mGestureDownVolume;
    protected float mGestureDownBrightness;
    protected long mSeekTimePosition;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable dismissControlView = () -> {
        if (state == STATE_PLAYING) changeUiToPlayingClear();
    };
    private int videoWidth;
    private int videoHeight;
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;

    public Jzvd(Context context) {
        super(context);
        init(context);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    public void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        startButton = findViewById(R.id.start);
        fullscreenButton = findViewById(R.id.fullscreen);
        progressBar = findViewById(R.id.bottom_seek_progress);
        currentTimeTextView = findViewById(R.id.jz_current);
        totalTimeTextView = findViewById(R.id.jz_total);
        textureViewContainer = findViewById(R.id.surface_container);
        topContainer = findViewById(R.id.jz_layout_top);
        bottomContainer = findViewById(R.id.jz_layout_bottom);
        startButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        progressBar.setOnTouchListener(this);
        textureViewContainer.setOnClickListener(this);
        textureViewContainer.setOnTouchListener(this);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void setUp(JZDataSource jzDataSource, int screen, Class mediaInterfaceClass) {
        if (mediaInterface != null) mediaInterface.release();
        this.jzDataSource = jzDataSource;
        this.screen = screen;
        this.mediaInterfaceClass = mediaInterfaceClass;
        onStateNormal();
    }

    public void startVideo() {
        if (jzDataSource == null || mediaInterfaceClass == null) return;
        if (CURRENT_JZVD != null && CURRENT_JZVD != this) CURRENT_JZVD.reset();
        CURRENT_JZVD = this;
        if (mediaInterface != null) mediaInterface.release();
        try {
            mediaInterface = (JZMediaInterface) mediaInterfaceClass.getConstructor(Jzvd.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (textureView != null) textureViewContainer.removeView(textureView);
        videoWidth = videoHeight = 0;
        textureView = new TextureView(getContext()) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                int w = MeasureSpec.getSize(widthSpec), h = MeasureSpec.getSize(heightSpec);
                if (videoWidth > 0 && videoHeight > 0) {
                    if ((long) w * videoHeight > (long) h * videoWidth) w = h * videoWidth / videoHeight;
                    else h = w * videoHeight / videoWidth;
                }
                setMeasuredDimension(w, h);
            }
        };
        textureView.setSurfaceTextureListener(mediaInterface);
        textureViewContainer.addView(textureView, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        Window window = JZUtils.getWindow(getContext());
        if (window != null) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        onStatePreparing();
    }

    /** Stops this player: timers, engine (released) and surface go; the state is normal again. */
    public void reset() {
        cancelDismissControlViewTimer();
        onStateNormal();
        if (textureView != null) textureViewContainer.removeView(textureView);
        Window window = JZUtils.getWindow(getContext());
        if (window != null) window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mediaInterface != null) mediaInterface.release();
        if (CURRENT_JZVD == this) CURRENT_JZVD = null;
    }

    public static void releaseAllVideos() {
        if (CURRENT_JZVD != null) CURRENT_JZVD.reset();
    }

    /** Pauses the current player when it plays or is getting ready to. */
    public static void goOnPlayOnPause() {
        Jzvd jzvd = CURRENT_JZVD;
        if (jzvd == null || jzvd.mediaInterface == null) return;
        if (jzvd.state == STATE_PLAYING || jzvd.state == STATE_PREPARING || jzvd.state == STATE_PREPARED) {
            jzvd.mediaInterface.pause();
            jzvd.onStatePause();
        }
    }

    /** Leaves fullscreen when a player is in it; true when it did. */
    public static boolean backPress() {
        if (FULLSCREEN_JZVD == null) return false;
        FULLSCREEN_JZVD.gotoScreenNormal();
        return true;
    }

    public void onStateNormal() {
        state = STATE_NORMAL;
        cancelProgressTimer();
        changeUiToNormal();
    }

    public void onStatePreparing() {
        state = STATE_PREPARING;
        onProgress(0, 0, 0);
        progressBar.setSecondaryProgress(0);
        changeUiToPreparing();
    }

    public void onStatePlaying() {
        if (state == STATE_PREPARED && seekToInAdvance > 0 && mediaInterface != null) {
            long position = seekToInAdvance;
            seekToInAdvance = 0;
            mediaInterface.seekTo(position);
        }
        state = STATE_PLAYING;
        startProgressTimer();
        changeUiToPlayingShow();
        startDismissControlViewTimer();
    }

    public void onStatePause() {
        state = STATE_PAUSE;
        cancelDismissControlViewTimer();
        changeUiToPauseShow();
    }

    public void onStateAutoComplete() {
        state = STATE_AUTO_COMPLETE;
        seekToInAdvance = 0;
        cancelProgressTimer();
        cancelDismissControlViewTimer();
        progressBar.setProgress(100);
        currentTimeTextView.setText(totalTimeTextView.getText());
        changeUiToComplete();
    }

    public void onStateError() {
        state = STATE_ERROR;
        cancelProgressTimer();
        changeUiToError();
    }

    /** The engine reached the end. */
    public void onAutoCompletion() {
        onStateAutoComplete();
    }

    /** The engine failed; it is released. */
    public void onError(int what, int extra, String desc) {
        onStateError();
        if (mediaInterface != null) mediaInterface.release();
    }

    public void onInfo(int what, int extra) {
    }

    public void onSeekComplete() {
    }

    public void onVideoSizeChanged(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        if (textureView != null) textureView.requestLayout();
    }

    public void setBufferProgress(int bufferProgress) {
        progressBar.setSecondaryProgress(bufferProgress);
    }

    public void onProgress(int progress, long position, long duration) {
        if (!mTouchingProgressBar) progressBar.setProgress(progress);
        currentTimeTextView.setText(JZUtils.stringForTime(position));
        totalTimeTextView.setText(JZUtils.stringForTime(duration));
    }

    public long getCurrentPositionWhenPlaying() {
        if (mediaInterface == null || (state != STATE_PLAYING && state != STATE_PAUSE && state != STATE_PREPARED)) return 0;
        return mediaInterface.getCurrentPosition();
    }

    public long getDuration() {
        return mediaInterface == null ? 0 : mediaInterface.getDuration();
    }

    public void startProgressTimer() {
        cancelProgressTimer();
        UPDATE_PROGRESS_TIMER = new Timer();
        mProgressTimerTask = new ProgressTimerTask();
        UPDATE_PROGRESS_TIMER.schedule(mProgressTimerTask, 0, 300);
    }

    public void cancelProgressTimer() {
        if (UPDATE_PROGRESS_TIMER != null) UPDATE_PROGRESS_TIMER.cancel();
        if (mProgressTimerTask != null) mProgressTimerTask.cancel();
    }

    /** Hides the controls 2.5 s from now while playing. */
    public void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();
        mainHandler.postDelayed(dismissControlView, 2500);
    }

    public void cancelDismissControlViewTimer() {
        mainHandler.removeCallbacks(dismissControlView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.start) {
            if (jzDataSource == null || jzDataSource.url == null || jzDataSource.url.isEmpty()) {
                Toast.makeText(getContext(), "没有可播放的视频", Toast.LENGTH_SHORT).show();
            } else if (state == STATE_PLAYING) {
                mediaInterface.pause();
                onStatePause();
            } else if (state == STATE_PAUSE && mediaInterface != null) {
                mediaInterface.start();
                onStatePlaying();
            } else if (state != STATE_PREPARING && state != STATE_PREPARED) {
                startVideo();
            }
        } else if (id == R.id.fullscreen) {
            if (screen == SCREEN_FULLSCREEN) gotoScreenNormal();
            else gotoScreenFullscreen();
        } else if (id == R.id.surface_container) {
            startDismissControlViewTimer();
        }
    }

    /** A tap on the video shows or hides the controls. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only down and up are handled. Dragging on the video changes no volume, brightness or
        // position in this stub, unlike JiaoZiVideoPlayer's Jzvd, where such drags do so in
        // fullscreen.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            cancelDismissControlViewTimer();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (v.getId() == R.id.surface_container) onClickUiToggle();
            startDismissControlViewTimer();
        }
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) currentTimeTextView.setText(JZUtils.stringForTime(progress * getDuration() / 100));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        cancelProgressTimer();
        ViewParent parent = getParent();
        if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
    }

    /** Seeks to the dragged percentage of the duration. */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        startProgressTimer();
        ViewParent parent = getParent();
        if (parent != null) parent.requestDisallowInterceptTouchEvent(false);
        if (mediaInterface != null && (state == STATE_PLAYING || state == STATE_PAUSE)) {
            mediaInterface.seekTo(seekBar.getProgress() * getDuration() / 100);
        }
    }

    /** Moves this view over the whole window of its activity, in landscape. */
    public void gotoScreenFullscreen() {
        Activity activity = JZUtils.scanForActivity(getContext());
        if (screen == SCREEN_FULLSCREEN || activity == null || !(getParent() instanceof ViewGroup)) return;
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        normalParent.removeView(this);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        screen = SCREEN_FULLSCREEN;
        FULLSCREEN_JZVD = this;
        fullscreenButton.setText("退出全屏");
    }

    /** Puts this view back where it was before fullscreen, in portrait. */
    public void gotoScreenNormal() {
        Activity activity = JZUtils.scanForActivity(getContext());
        if (normalParent == null || activity == null) return;
        ((ViewGroup) getParent()).removeView(this);
        normalParent.addView(this, normalIndex, normalParams);
        normalParent = null;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        screen = SCREEN_NORMAL;
        FULLSCREEN_JZVD = null;
        fullscreenButton.setText("全屏");
    }

    /** A sideways turn of the device while playing goes fullscreen, the side given by x. */
    public void autoFullscreen(float x) {
        if (state != STATE_PLAYING || screen == SCREEN_FULLSCREEN) return;
        gotoScreenFullscreen();
        Activity activity = JZUtils.scanForActivity(getContext());
        if (activity != null) activity.setRequestedOrientation(x > 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    public void onClickUiToggle() {
    }

    public void changeUiToNormal() {
    }

    public void changeUiToPreparing() {
    }

    public void changeUiToPlayingShow() {
    }

    public void changeUiToPlayingClear() {
    }

    public void changeUiToPauseShow() {
    }

    public void changeUiToPauseClear() {
    }

    public void changeUiToComplete() {
    }

    public void changeUiToError() {
    }

    /** Refreshes the progress on the main thread while playing or paused. */
    public class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            if (state != STATE_PLAYING && state != STATE_PAUSE) return;
            mainHandler.post(() -> {
                long position = getCurrentPositionWhenPlaying(), duration = getDuration();
                onProgress(duration > 0 ? (int) Math.min(100, position * 100 / duration) : 0, position, duration);
            });
        }
    }
}
