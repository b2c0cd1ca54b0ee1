// Stand-in for the JiaoZiVideoPlayer fork the app's cn.jzvd files extend: the engine a player drives (the app's
// JZMediaExo on media3). The player makes it (its class's (Jzvd) constructor) on startVideo and hands it the surface
// of its TextureView; the engine reports back through the player's onStatePlaying, onAutoCompletion, onError, ...
package cn.jzvd;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;
import android.view.TextureView;

public abstract class JZMediaInterface implements TextureView.SurfaceTextureListener {
    /** The surface the engine draws into, kept across players and screen changes. */
    public static SurfaceTexture SAVED_SURFACE;
    public HandlerThread mMediaHandlerThread;
    public Handler mMediaHandler;
    public Handler handler;
    public Jzvd jzvd;

    public JZMediaInterface(Jzvd jzvd) {
        this.jzvd = jzvd;
    }

    public abstract void start();

    public abstract void prepare();

    public abstract void pause();

    public abstract boolean isPlaying();

    public abstract void seekTo(long time);

    public abstract void release();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void setVolume(float leftVolume, float rightVolume);

    public abstract void setSpeed(float speed);

    public abstract void setSurface(Surface surface);

    public abstract void setMaxVideoBitrate(int bitrate);
}
