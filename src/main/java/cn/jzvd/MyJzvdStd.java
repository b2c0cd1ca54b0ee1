/*
 * Wraps the JzvdStd player with URL selection, its own touch gestures and a limit on seeking past
 * watched video. setUp picks either a caching proxy URL or a redirected URL from a stored setting.
 * onError retries once with caching off, from the last sampled position. The runnable sampler,
 * started by startVideo and onAttachedToWindow, records the position every 20 s and raises
 * currentPositionWhenMax. onStopTrackingTouch and startProgressTimer use that maximum to keep
 * seeks inside watched video when courseSource is 0. Playback events go to an OnVideoListener,
 * which must be set before these callbacks run, since they dereference it without a null check.
 */
package cn.jzvd;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.yz.base.util.KLog;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.net.config.ServerRedirectInterceptor;
import com.yz.videocache.HttpProxyCacheServer;
import com.yz.videocache.VideoCacheServer;

import java.util.ArrayDeque;
import java.util.Timer;

public class MyJzvdStd extends JzvdStd {
    /**
     * Pending single-tap toggle runnables posted on ACTION_UP, so a double tap can cancel them;
     * trimmed to the newest two.
     */
    private final ArrayDeque<Runnable> delayTask = new ArrayDeque<>();
    private final Handler handler = new Handler();
    /**
     * Position captured by the 20 s sampler; onError uses it as the restart point.
     */
    private long currentPositionWhenPlaying;
    /**
     * Furthest position seen by the sampler; it only grows within a session and bounds seeking
     * when courseSource is 0.
     */
    public long currentPositionWhenMax;
    private int screen;
    private String url;
    private String title;
    private Class mediaInterfaceClass;
    /**
     * Defaults to 0, so seeking is limited to watched video until a nonzero value is set.
     */
    private int courseSource;
    private OnVideoListener onVideoListener;
    /**
     * Time of the previous ACTION_UP on the surface; two ups less than 200 ms apart count as a
     * double tap.
     */
    private long lastClickTime = 0;
    /**
     * Position read at the last surface ACTION_UP; onStateAutoComplete compares it with the
     * duration.
     */
    private long currentPositionWhenFast;

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //courseSource为0时只能拖动到已观看的位置
    public void setCourseSource(int courseSource) {
        this.courseSource = courseSource;
        KLog.eLog("courseSource=" + courseSource);
    }

    /**
     * Stores url, title, screen and media class so onError can rebuild the same source later. With
     * the "isSave" setting on, the URL goes through getVideoUrl's caching proxies; otherwise it is
     * passed to ServerRedirectInterceptor.redirect. The original url is also handed to
     * JZDataSource next to the final one.
     */
    public void setUp(String url, String title, int screen, Class mediaInterfaceClass) {
        this.url = url;
        this.title = title;
        this.screen = screen;
        this.mediaInterfaceClass = mediaInterfaceClass;
        KLog.eLog("originalUrl=" + url);
        String finalUrl;
        boolean isSave = SpUtil.getSp("setting").getBoolean("isSave", false);
        if (isSave) {
            finalUrl = getVideoUrl(url);
        } else {
            finalUrl = ServerRedirectInterceptor.redirect(url);
        }
        KLog.eLog("finalUrl=" + finalUrl);
        JZDataSource dataSource = new JZDataSource(finalUrl, title, url);
        setUp(dataSource, screen, mediaInterfaceClass);
    }

    /* 视频播放地址 */
    private String getVideoUrl(String url) {
        String proxyUrl;
        // Any URL containing "m3u8" anywhere, not only as an extension, goes to VideoCacheServer;
        // all others use HttpProxyCacheServer.
        if (url.contains("m3u8")) {
            proxyUrl = VideoCacheServer.getInstance().getLocalProxyUrl(url);
        } else {
            HttpProxyCacheServer proxy = HttpProxyCacheServer.getProxy();
            proxyUrl = proxy.getProxyUrl(url);
            // The listener is keyed on proxyUrl and only logs the cached percentage; nothing in
            // this class removes it.
            proxy.registerCacheListener((cacheFile, url1, percentsAvailable) -> KLog.eLog("getVideoUrl", "registerCacheListener" + percentsAvailable), proxyUrl);
        }
        return proxyUrl;
    }

    public void setOnVideoListener(OnVideoListener onVideoListener) {
        this.onVideoListener = onVideoListener;
    }

    /**
     * Replaces the base surface handling and always returns false. Brightness and volume gestures
     * start only when the screen value given to setUp is 1, the finger has moved more than 80 px,
     * and the vertical move is under 80 px. A horizontal move of 80 px or more starts no gesture,
     * and ACTION_DOWN clears mChangePosition, so seeking by swipe stays off here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int id = v.getId();
        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    KLog.iLog("onTouch surfaceContainer actionDown [" + this.hashCode() + "] ", "JZVD");
                    mTouchingProgressBar = true;

                    mDownX = x;
                    mDownY = y;
                    mChangeVolume = false;
                    mChangePosition = false;
                    mChangeBrightness = false;
                    cancelDismissControlViewTimer();
                    break;
                case MotionEvent.ACTION_MOVE:
                    KLog.iLog("onTouch surfaceContainer actionMove [" + this.hashCode() + "] ", "JZVD");
                    float deltaX = x - mDownX;
                    float deltaY = y - mDownY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    if (screen == 1) {
                        if (!mChangePosition && !mChangeVolume && !mChangeBrightness) {
                            if (absDeltaX > 80 || absDeltaY > 80) {
                                cancelProgressTimer();
                                if (absDeltaX >= 80) {
                                    //不支持拖动进度
                                } else {
                                    // The half of the screen where the finger first went down
                                    // decides the gesture: the left half sets brightness, the
                                    // right half sets volume.
                                    if (mDownX < mScreenWidth * 0.5f) {
                                        //左侧改变亮度
                                        mChangeBrightness = true;

                                        WindowManager.LayoutParams lp = JZUtils.getWindow(getContext()).getAttributes();
                                        // A negative window brightness means no brightness of its
                                        // own is set, so the system setting (0 to 255) is the
                                        // start value. Otherwise the window's 0 to 1 value is
                                        // scaled to the same 0 to 255 range.
                                        if (lp.screenBrightness < 0) {
                                            try {
                                                mGestureDownBrightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                                                KLog.iLog("current system brightness: " + mGestureDownBrightness, "JZVD");
                                            } catch (Settings.SettingNotFoundException e) {
                                                KLog.eLog(e);
                                            }
                                        } else {
                                            mGestureDownBrightness = lp.screenBrightness * 255;
                                            KLog.iLog("current activity brightness: " + mGestureDownBrightness, "JZVD");
                                        }
                                    } else {
                                        //右侧改变声音
                                        mChangeVolume = true;
                                        mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                    }
                                }
                            }
                        }
                    }
                    if (mChangePosition) {
                        long totalTimeDuration = getDuration();
                        mSeekTimePosition = (int) (mGestureDownPosition + deltaX * totalTimeDuration / mScreenWidth);
                        if (mSeekTimePosition > totalTimeDuration)
                            mSeekTimePosition = totalTimeDuration;
                        String seekTime = JZUtils.stringForTime(mSeekTimePosition);
                        String totalTime = JZUtils.stringForTime(totalTimeDuration);

                        showProgressDialog(deltaX, seekTime, mSeekTimePosition, totalTime, totalTimeDuration);
                    }
                    if (mChangeVolume) {
                        deltaY = -deltaY;
                        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // Dragging one third of the screen height spans the full volume range.
                        // Example: max 15, height 1920, drag up 320 px gives 15*320*3/1920 = 7.5,
                        // so 7 steps. The upward drag was negated to a positive deltaY first.
                        int deltaV = (int) (max * deltaY * 3 / mScreenHeight);
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mGestureDownVolume + deltaV, 0);
                        //dialog中显示百分比
                        int volumePercent = (int) (mGestureDownVolume * 100 / max + deltaY * 3 * 100 / mScreenHeight);
                        showVolumeDialog(-deltaY, volumePercent);
                    }
                    if (mChangeBrightness) {
                        deltaY = -deltaY;
                        int deltaV = (int) (255 * deltaY * 3 / mScreenHeight);
                        WindowManager.LayoutParams params = JZUtils.getWindow(getContext()).getAttributes();
                        // Example: start 100, drag up 320 px on a 1920 px screen gives deltaV 127,
                        // and 227/255 = 0.89 is applied. Results at or under 0 become 0.01 and
                        // results at or over 1 become 1.
                        if (((mGestureDownBrightness + deltaV) / 255) >= 1) {//这和声音有区别，必须自己过滤一下负值
                            params.screenBrightness = 1;
                        } else if (((mGestureDownBrightness + deltaV) / 255) <= 0) {
                            params.screenBrightness = 0.01f;
                        } else {
                            params.screenBrightness = (mGestureDownBrightness + deltaV) / 255;
                        }
                        JZUtils.getWindow(getContext()).setAttributes(params);
                        int brightnessPercent = (int) (mGestureDownBrightness * 100 / 255 + deltaY * 3 * 100 / mScreenHeight);
                        showBrightnessDialog(brightnessPercent);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The tap toggles the controls only after 220 ms, leaving time for a second
                    // tap to cancel it.
                    Runnable mDelayToggleRunnable = () -> {
                        if (!mChangePosition && !mChangeVolume) {
                            onClickUiToggle();
                        }
                    };
                    v.postDelayed(mDelayToggleRunnable, 220);
                    delayTask.add(mDelayToggleRunnable);

                    //判断完后若多余两个任务,只保留最新的两个
                    while (delayTask.size() > 2)
                        delayTask.pollFirst();

                    long currentTimeMillis = System.currentTimeMillis();
                    // On a double tap every queued toggle is removed. The start button is clicked
                    // only when state is 4 or 5.
                    if (currentTimeMillis - lastClickTime < 200) {
                        //双击移除单击任务
                        for (Runnable runnable : delayTask) {
                            v.removeCallbacks(runnable);
                        }
                        if (state == 4 || state == 5) {
                            KLog.dLog("JZVD", "doubleClick [" + this.hashCode() + "] ");
                            startButton.performClick();
                        }
                    }
                    lastClickTime = currentTimeMillis;

                    KLog.iLog("onTouch surfaceContainer actionUp [" + this.hashCode() + "] ", "JZVD");
                    mTouchingProgressBar = false;
                    dismissProgressDialog();
                    dismissVolumeDialog();
                    dismissBrightnessDialog();
                    if (mChangePosition) {
                        mediaInterface.seekTo(mSeekTimePosition);
                        long duration = getDuration();
                        int progress = (int) (mSeekTimePosition * 100 / (duration == 0 ? 1 : duration));
                        progressBar.setProgress(progress);
                    }
                    startProgressTimer();
                    startDismissControlViewTimer();
                    if (mChangePosition) {
                        long duration = getDuration();
                        int progress = (int) (mSeekTimePosition * 100 / (duration == 0 ? 1 : duration));
                        bottomProgressBar.setProgress(progress);
                    }

                    // Recorded on every surface release, not only after seeks.
                    currentPositionWhenFast = getCurrentPositionWhenPlaying();

                    break;
            }
        } else if (id == R.id.bottom_seek_progress) {
            // Keeps the controls visible while the seek bar is held and restarts their hide timer
            // on release.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cancelDismissControlViewTimer();
                    break;
                case MotionEvent.ACTION_UP:
                    startDismissControlViewTimer();
                    break;
            }
        }
        return false;
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == cn.jzvd.R.id.fullscreen) {
            KLog.iLog("onClick: fullscreen button", "JZVD");
        } else if (id == cn.jzvd.R.id.start) {
            KLog.iLog("onClick: start button", "JZVD");
        }
    }

    @Override
    public void startVideo() {
        super.startVideo();
        KLog.iLog("startVideo", "JZVD");
        onVideoListener.startVideo();
        // Starts the 20 s position sampler after 3 s, replacing any sampler already queued.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 3000);
        getDuration();
        getCurrentPositionWhenPlaying();
    }

    /**
     * Restarts the sampler after reattaching, but only while a video is preparing, prepared,
     * playing or paused. onDetachedFromWindow stops it, so one view never runs two samplers.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (state == STATE_PREPARING || state == STATE_PREPARED || state == STATE_PLAYING || state == STATE_PAUSE) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 3000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(runnable);
        super.onDetachedFromWindow();
    }

    @Override
    public void gotoScreenFullscreen() {
        super.gotoScreenFullscreen();
        KLog.iLog("goto Fullscreen", "JZVD");
        onVideoListener.onScreenFullscreen(1);
    }

    @Override
    public void gotoScreenNormal() {
        super.gotoScreenNormal();
        KLog.iLog("quit Fullscreen", "JZVD");
        onVideoListener.onScreenFullscreen(0);
    }

    @Override
    public void autoFullscreen(float x) {
        super.autoFullscreen(x);
        KLog.iLog("auto Fullscreen", "JZVD");
    }

    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();
        KLog.iLog("click blank", "JZVD");
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        onVideoListener.onStatePlaying();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        onVideoListener.onStatePause();
    }

    /**
     * When the position at the last surface release equals the full duration, completion is not
     * reported. The furthest watched position is stored in seekToInAdvance instead. Otherwise the
     * base completion runs, the listener is told and the sampler stops.
     */
    @Override
    public void onStateAutoComplete() {
        long duration = getDuration();
        long position = currentPositionWhenFast;
        if (duration == position) {
            seekToInAdvance = currentPositionWhenMax;
        } else {
            super.onStateAutoComplete();
            onVideoListener.onStateAutoComplete();
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onStateError() {
        super.onStateError();
        onVideoListener.onStateError();
    }

    @Override
    public void onSelectSpeed(int speed) {
        super.onSelectSpeed(speed);
        KLog.iLog("onSelectSpeed:" + speed, "JZVD");
        onVideoListener.onSelectSpeed(speed);
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
    }

    @Override
    public void changeUiToPreparing() {
        super.changeUiToPreparing();
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
    }

    @Override
    public void changeUiToPauseClear() {
        super.changeUiToPauseClear();
    }

    @Override
    public void changeUiToComplete() {
        super.changeUiToComplete();
    }

    @Override
    public void changeUiToError() {
        super.changeUiToError();
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
    }

    @Override
    public void onError(int what, int extra, String desc) {
        // After an error with caching on, caching is turned off in the stored setting, so the
        // rebuilt source plays the plain URL. Playback restarts at the last sampled position.
        super.onError(what, extra, desc);
        onVideoListener.onError(desc);
        // With caching already off, the error is only reported and nothing is retried. Since the
        // flag is cleared before the restart, another error takes this return unless the setting
        // is turned on again.
        if (!SpUtil.getSp("setting").getBoolean("isSave", false)) {
            return;
        }
        KLog.eLog("JZMediaExo", "播放失败 重新播放" + currentPositionWhenPlaying);
        SpUtil.getEditor("setting").putBoolean("isSave", false).apply();
        seekToInAdvance = currentPositionWhenPlaying;
        setUp(url, title, screen, mediaInterfaceClass);
        startVideo();
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        super.onVideoSizeChanged(width, height);
    }

    public int getScreen() {
        return screen;
    }

    /**
     * Reads the position three times per run; the maximum only moves forward. It reposts itself
     * every 20 s until a removeCallbacks call stops it.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            currentPositionWhenPlaying = getCurrentPositionWhenPlaying();
            if (getCurrentPositionWhenPlaying() > currentPositionWhenMax) {
                currentPositionWhenMax = getCurrentPositionWhenPlaying();
            }
            handler.postDelayed(this, 20 * 1000);
        }
    };

    /**
     * Replaces any running progress timer with one that fires every 300 ms, starting now. If
     * playback is already beyond the furthest sampled position, that position is stored in
     * seekToInAdvance.
     */
    @Override
    public void startProgressTimer() {
        KLog.iLog("startProgressTimer:  [" + this.hashCode() + "] ", "JZVD");
        cancelProgressTimer();
        UPDATE_PROGRESS_TIMER = new Timer();
        mProgressTimerTask = new Jzvd.ProgressTimerTask();
        UPDATE_PROGRESS_TIMER.schedule(mProgressTimerTask, 0, 300);
        long temPosition = getCurrentPositionWhenPlaying();
        if (temPosition > currentPositionWhenMax) {
            seekToInAdvance = currentPositionWhenMax;
        }
    }

    //忽略外部设置的触摸监听
    @Override
    public void setOnTouchListener(OnTouchListener l) {

    }

    //开始拖动进度条
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        super.onStartTrackingTouch(seekBar);
        onVideoListener.onStartTrackingTouch();
    }

    //拖动进度条后更新
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        long duration = getDuration();
        int progress = seekBar.getProgress();
        long time = progress * duration / 100;
        KLog.eLog("JZVD", "onStopTrackingTouch: time=" + time + ",currentPositionWhenMax=" + currentPositionWhenMax);
        if (courseSource == 0) {
            if (time <= currentPositionWhenMax) {
                //只允许播放观看的区域
                super.onStopTrackingTouch(seekBar);
                startProgressTimer();
                KLog.iLog("onStopTrackingTouch", "JZVD");
                onVideoListener.onStopTrackingTouch(time);
            } else {
                ToastUtil.showToast("未观看的区域不可快进");
                long temDuration = getDuration();
                int temTime;
                if (temDuration == 0) {
                    temTime = (int) (currentPositionWhenMax * 100 / 1);
                } else {
                    temTime = (int) (currentPositionWhenMax * 100 / temDuration);
                }
                seekBar.setProgress(temTime);
                mediaInterface.seekTo(currentPositionWhenMax);
                onVideoListener.onStopTrackingTouch(time);
            }
        } else {
            super.onStopTrackingTouch(seekBar);
            startProgressTimer();
            KLog.iLog("onStopTrackingTouch", "JZVD");
            onVideoListener.onStopTrackingTouch(time);
        }
    }

    /**
     * Receives the player's events. Every method must be implemented because the player calls them
     * without checks.
     */
    public interface OnVideoListener {
        void startVideo();

        void onScreenFullscreen(int screen);

        void onSelectSpeed(int speed);

        void onStatePlaying();

        void onStatePause();

        void onStateAutoComplete();

        void onStateError();

        void onStartTrackingTouch();

        void onStopTrackingTouch(long time);

        void onError(String error);
    }
}
