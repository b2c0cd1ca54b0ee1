/*
 * Plays one video whose address, title and cover image come from the launching intent's extras,
 * using the MyJzvdStd player with the JZMediaExo engine. initView checks the network, sets up the
 * player and starts playback at once. The on-screen back arrow and the system back both let Jzvd
 * leave full screen before the page closes. onDestroy tears the player down in separate try
 * blocks, so a failing step does not skip the later ones, and then releases every Jzvd video. The
 * listener callbacks are registered but do nothing.
 */
package com.example.totomohiro.hnstudy.ui.video

import android.os.Bundle
import android.view.View

import cn.jzvd.JZMediaExo
import cn.jzvd.Jzvd
import cn.jzvd.MyJzvdStd

import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.yz.base.BaseActivity
import com.yz.base.util.BaseUtil
import com.yz.base.util.KLog
import com.yz.base.util.ToastUtil

/**
 * 视频播放页面
 */
class VideoActivity(private val layoutRes: Int = R.layout.activity_video) : BaseActivity(), MyJzvdStd.OnVideoListener {

    private var mVideoPlayer: MyJzvdStd? = null //视频控件

    override fun getLayoutRes(): Int = layoutRes

    override fun setTitle(): Void? = null

    override fun initView(savedInstanceState: Bundle?) {
        // With no connection the page shows a toast and closes before the player is found, so
        // mVideoPlayer stays null and the onDestroy cleanup calls do nothing.
        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.showToast(BaseUtil.getResString(2131820960))
            finish()
            return
        }
        mVideoPlayer = findViewById(R.id.video_player)
        val bundle = intent.extras
        // Missing extras or keys become empty strings; an empty url is still passed to setUp.
        val url = bundle?.getString("url", "") ?: ""//视频地址
        val title = bundle?.getString("title", "") ?: ""//视频名称
        val imgUrl = bundle?.getString("imgUrl", "") ?: ""//视频封面图地址
        mVideoPlayer?.originalUrl = url
        mVideoPlayer?.setUp(url, title, Jzvd.SCREEN_NORMAL, JZMediaExo::class.java)
        // The cover is requested only for a non-empty imgUrl, so the player's default thumbnail
        // stays otherwise.
        if (imgUrl.isNotEmpty()) ShowImageUtils.showImage(mVideoPlayer?.thumbImageView, activity, imgUrl)
        val backBtn = mVideoPlayer?.backButton
        backBtn?.visibility = View.VISIBLE
        backBtn?.setOnClickListener {
            // In normal screen the arrow closes the page; in any other screen mode it only asks
            // Jzvd to go back.
            if (mVideoPlayer?.screen == Jzvd.SCREEN_NORMAL) finish() else Jzvd.backPress()
        }
        mVideoPlayer?.setOnVideoListener(this)
        mVideoPlayer?.setCourseSource(1)
        mVideoPlayer?.startVideo()
    }

    override fun initData() {

    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // backPress returning true means the player used the press, so the activity stays open.
        if (Jzvd.backPress()) return
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        //开始清理资源
        try {
            mVideoPlayer?.reset()
        } catch (e: Exception) {
            KLog.eLog(e)
        }
        try {
            mVideoPlayer?.mediaInterface?.pause()
        } catch (e: Exception) {
            KLog.eLog(e)
        }
        try {
            mVideoPlayer?.onStatePause()
        } catch (e: Exception) {
            KLog.eLog(e)
        }
        try {
            mVideoPlayer?.mediaInterface?.release()
        } catch (e: Exception) {
            KLog.eLog(e)
        }
        // Runs after the per-instance steps and clears Jzvd's shared player state.
        Jzvd.releaseAllVideos()
    }

    override fun onStartTrackingTouch() {

    }

    override fun onSelectSpeed(speed: Int) {

    }

    override fun onStopTrackingTouch(time: Long) {

    }

    override fun startVideo() {//开始播放

    }

    override fun onError(error: String) {//播放失败

    }

    override fun onStatePlaying() {

    }

    override fun onStateAutoComplete() {

    }

    override fun onStateError() {

    }

    override fun onStatePause() {

    }

    override fun onScreenFullscreen(type: Int) {

    }

}
