/*
 * Plays video for a Jzvd view through a media3 ExoPlayer that lives on a private HandlerThread.
 * prepare releases any earlier player, starts a new thread and builds the player, media source and
 * output Surface on it. Later control calls post their work to that thread, and player callbacks
 * reach jzvd through the handler created on the thread that called prepare. Position, duration and
 * play state are read asynchronously into volatile fields, so getters return the value stored by
 * the last completed read. A surface texture kept in SAVED_SURFACE lets a recreated TextureView
 * reuse the running player instead of preparing again.
 */
package cn.jzvd

import android.accounts.NetworkErrorException
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.MediaSourceEventListener
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.DefaultAllocator

import com.yz.base.util.BaseUtil
import com.yz.base.util.KLog
import com.yz.base.util.ToastUtil

import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

@OptIn(UnstableApi::class)
class JZMediaExo(jzvd: Jzvd): JZMediaInterface(jzvd), Player.Listener, MediaSourceEventListener {

    private val tag = "JZVD_" + JZMediaExo::class.java.simpleName

    /**
     * Built and used on the media thread. release sets it to null before its queued teardown runs,
     * so later posted calls that use ?. do nothing.
     */
    @Volatile private var simpleExoPlayer: ExoPlayer? = null

    /**
     * Cached play flag, written by onPlayWhenReadyChanged and by the read that isPlaying posts.
     * isPlaying returns it, and the READY branch of onPlaybackStateChanged checks it.
     */
    @Volatile private var playWhenReady: Boolean = false
    /**
     * Set after a MediaCodec error and read only when prepare builds the renderers factory, so it
     * affects the next player, not the current one.
     */
    @Volatile private var enableDecoderFallback: Boolean = false

    /**
     * Written on the media thread by getCurrentPosition's posted read and returned directly to
     * callers on other threads.
     */
    @Volatile private var mCurrentPosition: Long = 0
    @Volatile private var mDuration: Long = 0

    /**
     * Time of a seek that has been posted but has not yet run, or TIME_UNSET when no seek is
     * pending.
     */
    @Volatile private var previousSeek: Long = C.TIME_UNSET
    /**
     * The buffering poll. It is created in prepare and started when the player reports
     * STATE_BUFFERING.
     */
    @Volatile private var callback: Runnable? = null
    /**
     * Wraps the view's texture. release frees it on the media thread, after the player has dropped
     * it.
     */
    @Volatile private var videoSurface: Surface? = null

    @Volatile private var trackSelector: DefaultTrackSelector? = null

    override fun start() {
        // Playback is resumed on the player's own thread. The cache refresh that follows is queued
        // behind it.
        mMediaHandler?.post {
            try {
                simpleExoPlayer?.playWhenReady = true
            } catch (e: java.lang.Exception) {
                KLog.eLog(e)
            }
        }
        getDurationAndCurrentPosition()

    }

    /**
     * Posts fresh reads of duration and position so the cached fields catch up. The values
     * returned here are discarded.
     */
    private fun getDurationAndCurrentPosition() {
        try {
            getDuration()
            getCurrentPosition()
        } catch (e: java.lang.Exception) {
            KLog.eLog(e)
        }
    }

    override fun prepare() {
        try {
            KLog.eLog(tag, "prepare")
            val context = jzvd.getContext()
            // An earlier player is released first and torn down on its own thread, while a new
            // thread and looper are created for this player.
            release()
            mMediaHandlerThread = HandlerThread("JZVD")
            mMediaHandlerThread.start()
            mMediaHandler = Handler(mMediaHandlerThread.getLooper())
            // Handler() binds to the looper of the thread calling prepare. Every callback into
            // jzvd is posted through it.
            handler = Handler()
            // Building the player inside this runnable makes the media thread its application
            // looper, so listener callbacks also arrive on that thread.
            mMediaHandler?.post {
                try {
                    trackSelector = DefaultTrackSelector(context, AdaptiveTrackSelection.Factory())
                    trackSelector?.let {
                        // The load control keeps at least 360000 ms and at most 600000 ms
                        // buffered. It starts playback after 1000 ms and, after a rebuffer, after
                        // 5000 ms. Because time is not prioritized over size, loading can stop
                        // once the byte target is met.
                        simpleExoPlayer = ExoPlayer.Builder(context, DefaultRenderersFactory(context)
                            .setEnableDecoderFallback(enableDecoderFallback))
                            .setTrackSelector(it)
                            // 延长缓存
                            .setLoadControl(DefaultLoadControl.Builder()
                                    // 数据流分配DefaultAllocator
                                    .setAllocator(DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
                                    .setTargetBufferBytes(-1)//C.LENGTH_UNSET
                                    .setBufferDurationsMs(
                                            6 * 60 * 1000,
                                            10 * 60 * 1000,
                                            1000,
                                            5000)
                                    .setPrioritizeTimeOverSizeThresholds(false)
                                    .build())
                            .build()
                    }

                    // Handles local and network URIs. HTTP requests carry a user agent built by
                    // Util.getUserAgent.
                    val dsf = DefaultDataSource.Factory(context, DefaultHttpDataSource.Factory().setUserAgent(Util.getUserAgent(context, "BBS")))

                    // Prefers the data source's current URL and falls back to originalUrl.
                    // toString makes either one a String for the checks below.
                    var curUrl = jzvd.jzDataSource.currentUrl ?: jzvd.originalUrl
                    curUrl = curUrl.toString()
                    KLog.eLog(tag, "URL Link = $curUrl")
                    val mediaItem = MediaItem.Builder()
                            .setUri(Uri.parse(curUrl))
                            .build()
                    // Any URL containing .m3u8, even in its query, is played as HLS. For example,
                    // .../live.m3u8?token=x takes the HLS branch and .../a.mp4 the progressive
                    // one. Only the HLS source reports load events here, delivered on handler.
                    val mediaSource = if (curUrl.contains(".m3u8")) {
                        HlsMediaSource.Factory(dsf).createMediaSource(mediaItem).apply {
                            addEventListener(this@JZMediaExo.handler, this@JZMediaExo)
                        }
                    } else {
                        ProgressiveMediaSource.Factory(dsf).createMediaSource(mediaItem)
                    }

                    simpleExoPlayer?.addListener(this)
                    // Looping maps to repeating the single item, and non-looping to no repeat.
                    simpleExoPlayer?.setRepeatMode(if (jzvd.jzDataSource.looping) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF)
                    simpleExoPlayer?.setMediaSource(mediaSource)
                    simpleExoPlayer?.prepare()
                    // Playback begins as soon as the player is ready, without waiting for start.
                    simpleExoPlayer?.playWhenReady = true
                    callback = BufferingUpdate()
                    // The output Surface wraps whatever texture the view holds at this moment.
                    videoSurface = Surface(jzvd.textureView.surfaceTexture)
                    simpleExoPlayer?.setVideoSurface(videoSurface)
                } catch (e: java.lang.Exception) {
                    KLog.eLog(e)
                }
            }
        } catch (e: java.lang.Exception) {
            KLog.eLog(e)
        }
    }

    /**
     * Polls the buffered percentage on the media thread and hands it to jzvd on handler. It
     * reposts itself every 200 ms until 100 is reached. For example, 40 schedules another run,
     * while 100 removes any pending run.
     */
    private inner class BufferingUpdate : Runnable {
        override fun run() {
            // With no player, 0 is reported, so the poll keeps rescheduling.
            val precent = simpleExoPlayer?.bufferedPercentage ?: 0
            handler?.post {
                try {
                    jzvd.setBufferProgress(precent)
                } catch (e: java.lang.Exception) {
                    KLog.eLog(e)
                }
            }
            if (precent < 100) {
                callback?.let {
                    mMediaHandler?.postDelayed(it, 200)
                }
            } else {
                callback?.let { mMediaHandler?.removeCallbacks(it) }
            }
        }
    }

    /**
     * Passes the decoded width and height to jzvd on its own thread, then refreshes the cached
     * timings.
     */
    override fun onVideoSizeChanged(videoSize: VideoSize) {
        handler?.post {
            try {
                jzvd.onVideoSizeChanged(videoSize.width, videoSize.height)
            } catch (e: java.lang.Exception) {
                KLog.eLog(e)
            }
        }
        getDurationAndCurrentPosition()
    }

    override fun onRenderedFirstFrame() {
        KLog.eLog(tag, "onRenderedFirstFrame")
    }

    override fun pause() {
        getDurationAndCurrentPosition()
        mMediaHandler?.post {
            try {
                simpleExoPlayer?.playWhenReady = false
            } catch (e: java.lang.Exception) {
                KLog.eLog(e)
            }
        }
    }

    /**
     * Returns the cached flag at once. The posted read only updates it for later calls.
     */
    override fun isPlaying(): Boolean {
        getDurationAndCurrentPosition()
        mMediaHandler?.post {
            try {
                playWhenReady = simpleExoPlayer?.playWhenReady ?: false
            } catch (e: java.lang.Exception) {
                KLog.eLog(e)
            }
        }
        return playWhenReady
    }

    override fun seekTo(time: Long) {
        getDurationAndCurrentPosition()
        // A request for the same time as a still-pending seek is dropped. For example,
        // seekTo(5000) called twice before the first runs seeks once.
        if (time != previousSeek) {
            previousSeek = time
            mMediaHandler?.post {
                try {
                    simpleExoPlayer?.seekTo(time)
                    // Clears the pending marker only if no newer seek has replaced it, so the same
                    // time can be requested again later.
                    if (previousSeek == time) previousSeek = C.TIME_UNSET
                    jzvd.seekToInAdvance = time
                } catch (e: java.lang.Exception) {
                    KLog.eLog(e)
                }
            }
            // seekToInAdvance is set at once on the caller's thread and again when the seek
            // actually runs.
            jzvd.seekToInAdvance = time
        }
    }

    /**
     * Moves the player, surface and thread into locals and clears the fields, so a prepare that
     * follows starts from nothing while the old objects are torn down on the old thread.
     */
    override fun release() {
        if (simpleExoPlayer != null) {
            val mediaHandlerThread = mMediaHandlerThread
            mMediaHandlerThread = null
            val exoPlayer = simpleExoPlayer!!
            val surface = videoSurface
            videoSurface = null
            // Clears the shared texture so the next onSurfaceTextureAvailable goes through
            // prepare.
            SAVED_SURFACE = null
            // Each teardown step has its own catch, so one failure does not skip the rest. The
            // surface is freed after the player releases, and the thread quits last, from inside
            // its own runnable.
            mMediaHandler?.post {
                try {
                    exoPlayer.playWhenReady = false
                } catch (e: Exception) {
                    KLog.eLog(e)
                }
                try {
                    exoPlayer.pause()
                } catch (e: Exception) {
                    KLog.eLog(e)
                }
                try {
                    exoPlayer.stop()
                } catch (e: Exception) {
                    KLog.eLog(e)
                }
                try {
                    exoPlayer.clearVideoSurface()
                } catch (e: Exception) {
                    KLog.eLog(e)
                }
                try {
                    exoPlayer.clearAuxEffectInfo()
                } catch (e: Exception) {
                    KLog.eLog(e)
                }
                try {
                    exoPlayer.release()
                } catch (e: Exception) {
                    KLog.eLog(e)
                }
                try {
                    surface?.release()
                } catch (e: Exception) {
                    KLog.eLog(e)
                }
                try {
                    mediaHandlerThread?.quit()
                } catch (e: Exception) {
                    KLog.eLog(e)
                }
            }
            simpleExoPlayer = null
        } else {
            // With no player, only the thread is stopped.
            mMediaHandlerThread?.quit()
        }
    }

    /**
     * Returns the position cached by the last completed read. The read posted here lands
     * afterwards.
     */
    override fun getCurrentPosition(): Long {
        mMediaHandler?.post {
            try {
                mCurrentPosition = simpleExoPlayer?.currentPosition ?: 0
            } catch (e: java.lang.Exception) {
                KLog.eLog(e)
            }
        }
        return mCurrentPosition
    }

    override fun getDuration(): Long {
        mMediaHandler?.post {
            try {
                mDuration = simpleExoPlayer?.duration ?: 0
            } catch (e: java.lang.Exception) {
                KLog.eLog(e)
            }
        }
        return mDuration
    }

    override fun setVolume(leftVolume: Float, rightVolume: Float) {
        mMediaHandler?.post {
            try {
                // The player has a single volume, so rightVolume is the value that remains.
                simpleExoPlayer?.volume = leftVolume
                simpleExoPlayer?.volume = rightVolume
            } catch (e: java.lang.Exception) {
                KLog.eLog(e)
            }
        }
    }

    override fun setSpeed(speed: Float) {
        getDurationAndCurrentPosition()
        mMediaHandler?.post {
            try {
                // Changes speed while keeping pitch at 1f.
                simpleExoPlayer?.playbackParameters = PlaybackParameters(speed, 1f)
            } catch (e: java.lang.Exception) {
                KLog.eLog(e)
            }
        }
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        KLog.eLog(tag, "onPlayWhenReadyChanged reason=${reason}/ready=${playWhenReady}")
        this.playWhenReady = playWhenReady
    }

    /**
     * Runs on handler, so playWhenReady is read when the posted block runs. Buffering starts the
     * buffer poll, ready may switch jzvd to playing, and ended reports completion.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        KLog.eLog(tag, "onPlaybackStateChanged playbackState=${playbackState},playWhenReady=${playWhenReady}")
        handler?.post {
            when (playbackState) {
                Player.STATE_BUFFERING -> {
                    try {
                        callback?.let {
                            mMediaHandler.post(it)
                        }
                    } catch (e: Exception) {
                        KLog.eLog(e)
                    }
                }
                Player.STATE_READY -> {
                    try {
                        // A ready player that is paused does not move jzvd into the playing state.
                        if (playWhenReady) {
                            jzvd.state = 3
                            jzvd.onStatePlaying()
                        }
                    } catch (e: java.lang.Exception) {
                        KLog.eLog(e)
                    }
                }
                Player.STATE_ENDED -> {
                    try {
                        jzvd.onAutoCompletion()
                    } catch (e: java.lang.Exception) {
                        KLog.eLog(e)
                    }
                }
            }
        }
    }

    /**
     * Shows a network toast when the device is offline or the cause is a socket, host or network
     * exception. Otherwise a message naming MediaCodec turns on decoder fallback for the next
     * prepare. The error is then passed to jzvd.
     */
    override fun onPlayerError(error: PlaybackException) {
        val errs = error.toString()
        KLog.eLog(error)
        try {
            if (BaseUtil.networkIsNotConnected()) {
                ToastUtil.showToast(BaseUtil.getResString(com.yz.base.R.string.network_error))
            } else {
                val cause = error.cause
                when (cause) {
                    is SocketTimeoutException, is NetworkErrorException, is SocketException, is UnknownHostException -> {
                        ToastUtil.showToast(BaseUtil.getResString(com.yz.base.R.string.network_error))
                    }
                    else -> {
                        // Matches on the error's full toString text, not on its type.
                        if (errs.contains("MediaCodec")) {
                            enableDecoderFallback = true
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            KLog.eLog(e)
        }

        // Without a handler, the error is not reported, and playback is prepared again instead.
        if (handler != null) {
            handler?.post {
                jzvd.onError(1000, 1000, errs)
            }
        } else {
            prepare()
        }
    }

    /**
     * Only seek-caused jumps are forwarded. Jumps from looping or period changes are ignored.
     */
    override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
        if (reason == Player.DISCONTINUITY_REASON_SEEK) {// Seek operation.
            handler?.post {
                try {
                    jzvd?.onSeekComplete()
                } catch (e: java.lang.Exception) {
                    KLog.eLog(e)
                }
            }
        }
    }

    /**
     * Switches the player's output on the media thread. videoSurface keeps the older Surface for
     * release.
     */
    override fun setSurface(surface: Surface) {
        mMediaHandler?.post {
            try {
                simpleExoPlayer?.setVideoSurface(surface)
            } catch (e: java.lang.Exception) {
                KLog.eLog(e)
            }
        }
    }

    /**
     * 重新应用当前的轨道选择参数，bitrate 未被使用
     */
    override fun setMaxVideoBitrate(bitrate: Int) {
        try {
            trackSelector?.parameters?.buildUpon()?.build()?.let {
               trackSelector?.setParameters(it)
            }
        } catch (e: java.lang.Exception) {
            KLog.eLog(e)
        }
    }

    /**
     * The first texture is saved and triggers prepare. A later texture, from a recreated view, is
     * swapped for the saved one, so the running player keeps drawing without preparing again.
     */
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        if (SAVED_SURFACE == null) {
            SAVED_SURFACE = surface
            prepare()
        } else {
            try {
                jzvd.textureView.surfaceTexture = SAVED_SURFACE
            } catch (e: java.lang.Exception) {
                KLog.eLog(e)
            }
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
    }

    /**
     * Returning false keeps the SurfaceTexture alive after the view detaches, which is what allows
     * SAVED_SURFACE to be reattached.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        return false
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }
}
