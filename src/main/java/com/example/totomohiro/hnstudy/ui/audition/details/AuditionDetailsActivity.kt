/*
 * Shows one trial lesson: a video player on top and a two-tab pager below, holding a details page
 * and a video list page. getBundle reads the trial id from the intent. initView builds both
 * fragments with that id and wires up the tabs and player. initData asks the presenter for
 * details, which come back through getDetailsSuccess or getDetailsError. Picking a video in the
 * list calls selectVideo, which tears down the player and loads the new source, while
 * selectPosition is the shared state that pause, selectVideo and the player callbacks use to mark
 * which list row is playing.
 */
package com.example.totomohiro.hnstudy.ui.audition.details

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import cn.jzvd.JZMediaExo
import cn.jzvd.Jzvd
import cn.jzvd.MyJzvdStd2

import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.MyViewPagerAdapter
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.example.totomohiro.hnstudy.ui.audition.details.content.AuditionContentFragment
import com.example.totomohiro.hnstudy.ui.audition.details.video.AuditionVideoFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yz.base.BaseFragment
import com.yz.base.dialog.ProgressLoadingDialog
import com.yz.base.dialog.WarnDialog
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.BaseUtil
import com.yz.base.util.KLog
import com.yz.base.util.SpUtil
import com.yz.base.util.ToastUtil
import com.yz.net.bean.online.VideoOnline
import com.yz.net.bean.online.VideoOnlineTrial

/**
 * des：试听详情
 */
class AuditionDetailsActivity(private val layoutRes: Int = R.layout.activity_audition_details)
    : BaseMVPActivity<AuditionDetailsContract.View, AuditionDetailsPresenter>()
    , AuditionDetailsContract.View
    , TabLayoutMediator.TabConfigurationStrategy
    , AuditionVideoFragment.SelectVideoListener
    , MyJzvdStd2.OnVideoListener
    , View.OnClickListener {
    // Because the constructor's only parameter has a default, Kotlin also generates a no-argument
    // constructor, which the system needs to create the activity.
    override fun getLayoutRes() = layoutRes

    private var mDialog: ProgressLoadingDialog? = null
    private var mVideoPlayer: MyJzvdStd2? = null
    private var mTvTitle: TextView? = null
    private var mTabLayout: TabLayout? = null
    private var trialId = 0
    // listFragment and listString run in parallel: index i in each is the same page, and
    // onConfigureTab looks up a title by that index.
    private val listFragment = mutableListOf<BaseFragment>()
    private val listString = mutableListOf<String>()
    // Both fragments are created once with the activity and kept for its lifetime, so later
    // setBundle and setSelectPlaying calls reach the same instances.
    private val mAuditionContentFragment = AuditionContentFragment()
    private val mAuditionVideoFragment = AuditionVideoFragment()

    // Gives the details fragment a new bundle carrying the detail text and the same trialId; if
    // data is null, the detail and the title are both passed as null.
    override fun getDetailsSuccess(data: VideoOnlineTrial?) {
        mDialog?.dismiss()
        val bundle = Bundle()
        bundle.putString("trialDetail", data?.trialDetail)
        bundle.putInt("trialId", trialId)
        mAuditionContentFragment.setBundle(bundle)
        setTopBarTitle(data?.trialTitle)
    }

    // A failed load shows the message and then closes the whole screen.
    override fun getDetailsError(message: String) {
        mDialog?.dismiss()
        KLog.eLog(message)
        ToastUtil.showToast(message)
        finish()
    }

    override fun setTitle(): String {
        return ""
    }

    override fun initView(savedInstanceState: Bundle?) {
        mDialog = ProgressLoadingDialog(activity)
        mVideoPlayer = findViewById(R.id.video_player)
        mTvTitle = findViewById(R.id.tv_title)
        mTabLayout = findViewById(R.id.tab_layout)
        val viewPager2 = findViewById<ViewPager2>(R.id.view_pager)
        // The selection listener is added before the mediator attaches, so a tab selected during
        // setup gets the styled custom view.
        mTabLayout?.addOnTabSelectedListener(mOnTabSelectedListener)
        listString.add(getString(R.string.details))
        val bundle = Bundle()
        // This one bundle instance is shared by both fragments and carries the trialId that
        // getBundle read.
        bundle.putInt("trialId", trialId)
        mAuditionContentFragment.setBundle(bundle)
        listFragment.add(mAuditionContentFragment)
        listString.add(getString(R.string.video))
        mAuditionVideoFragment.setSelectVideoListener(this)
        mAuditionVideoFragment.setBundle(bundle)
        listFragment.add(mAuditionVideoFragment)
        viewPager2.adapter = MyViewPagerAdapter(
            listFragment,
            activity
        )
        // Swiping is off, so pages change only when a tab is tapped.
        viewPager2.isUserInputEnabled = false
        // With two pages, a limit of 2 keeps both pages retained instead of recreating one on each
        // switch.
        viewPager2.offscreenPageLimit = listFragment.size
        mTabLayout?.apply { TabLayoutMediator(this, viewPager2, true, this@AuditionDetailsActivity).attach() }
        // Opens on the video tab (index 1); the listener restyles it as selected.
        mTabLayout?.apply { selectTab(getTabAt(1)) }
        mVideoPlayer?.setOnVideoListener(this)
        mVideoPlayer?.mIvSelectVideo?.visibility = View.GONE
        mVideoPlayer?.mIvFastForward?.setOnClickListener(this)
        mVideoPlayer?.mIvBackOff?.setOnClickListener(this)
    }

    override fun initData() {
        mPresenter?.getDetails(trialId)
    }

    override fun getBundle(intent: Intent) {
        trialId = intent.extras?.getInt("trialId", 0) ?: 0
    }

    override fun onPause() {
        super.onPause()
        Jzvd.goOnPlayOnPause()
        pause()
    }

    override fun onStop() {
        super.onStop()
        pause()
    }

    // Each step has its own try, so a failure in the media engine does not skip the player state
    // change or the list update; the row at selectPosition always ends up marked as not playing.
    private fun pause() {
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
        mAuditionVideoFragment.setSelectPlaying(selectPosition, false)
    }

    // Pauses, then resets the player and releases its media engine, with each step guarded
    // separately; it runs before a new source is loaded and on destroy.
    private fun stop() {
        pause()
        try {
            mVideoPlayer?.reset()
        } catch (e: Exception) {
            KLog.eLog(e)
        }
        try {
            mVideoPlayer?.mediaInterface?.release()
        } catch (e: Exception) {
            KLog.eLog(e)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mTabLayout?.removeOnTabSelectedListener(
            mOnTabSelectedListener
        )
        // stop runs before releaseAllVideos, so this player is paused and reset first.
        stop()
        Jzvd.releaseAllVideos()
    }

    // Builds a tab's custom view in either the selected or unselected icon, text color and
    // background. Position 0 gets the details icon and 1 the video icon, 2 has a homework icon,
    // and any other position leaves the icon empty; with the two pages built here, only 0 and 1
    // occur.
    private fun initMyTab(
        select: Boolean,
        position: Int,
        tabName: CharSequence?
    ): View {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_course_details_tab, null, false)
        val iv_icon = view.findViewById<ImageView>(R.id.iv_icon)
        val tv_title = view.findViewById<TextView>(R.id.tv_title)
        tv_title.text = tabName
        if (select) {
            when (position) {
                0 -> iv_icon.setImageResource(R.mipmap.ic_my_course_desc_white)
                1 -> iv_icon.setImageResource(R.mipmap.ic_my_course_video_white)
                2 -> iv_icon.setImageResource(R.mipmap.ic_my_course_homework_white)
            }
            tv_title.setTextColor(BaseUtil.getResColor(R.color.white))
            view.setBackgroundResource(R.drawable.bg_rb_course_details_select)
        } else {
            when (position) {
                0 -> iv_icon.setImageResource(R.mipmap.ic_my_course_desc_gray)
                1 -> iv_icon.setImageResource(R.mipmap.ic_my_course_video_gray)
                2 -> iv_icon.setImageResource(R.mipmap.ic_my_course_homework_gray)
            }
            tv_title.setTextColor(BaseUtil.getResColor(com.yz.base.R.color.ff666666))
            view.setBackgroundResource(R.drawable.bg_rb_course_details_un_select)
        }
        return view
    }

    // On each selection change the old custom view is cleared and a fresh one is inflated in the
    // new style; reselecting the current tab changes nothing.
    private val mOnTabSelectedListener: TabLayout.OnTabSelectedListener =
        object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.setCustomView(null)
                    .setCustomView(initMyTab(true, tab.position, tab.text))
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.setCustomView(null)
                    .setCustomView(initMyTab(false, tab.position, tab.text))
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        }

    // The mediator calls this for each page: it sets the text, which the listener later reads back
    // through tab.text, and starts every tab in the unselected style.
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.setText(listString[position])
            .setCustomView(initMyTab(false, position, listString[position]))
    }

    // Index in the video list of the video loaded into the player; selectVideo sets it, and pause
    // and the player state callbacks read it.
    private var selectPosition = 0
    // Example: the first call at position 0 sets up the source and thumbnail and leaves row 0
    // marked not playing. A later call at position 3 stops the old video, sets up the new one,
    // posts a start 50 ms later and marks row 3 playing.
    override fun selectVideo(videoOnline: VideoOnline, position: Int) {
        this.selectPosition = position
        val name = videoOnline.onlineTitle
        mTvTitle?.text = name
        stop()
        // The playable address is a fixed host prefix joined to the video's relative onlineUrl.
        val videoPath = "https://cdn.media-host.example/" + videoOnline.onlineUrl
        mVideoPlayer?.originalUrl = videoPath
        mVideoPlayer?.setUp(videoPath, name, Jzvd.SCREEN_NORMAL, JZMediaExo::class.java)
        ShowImageUtils.showImage(mVideoPlayer?.thumbImageView, activity, videoOnline.onlineCoverUrl)
        KLog.eLog("isFirst=$isFirst")
        // The first selection only prepares the player; later selections start playback
        if (!isFirst) {
            // startVideo is posted to the main looper 50 ms later rather than called right after
            // setUp.
            mHandler.postDelayed({ mVideoPlayer?.startVideo() }, 50)
            mAuditionVideoFragment.setSelectPlaying(selectPosition, true)
        }else{
            mAuditionVideoFragment.setSelectPlaying(selectPosition, false)
        }
        isFirst=false
    }

    // Main-thread handler, used only for the delayed start in selectVideo.
    private val mHandler: Handler = Handler(Looper.getMainLooper())

    override fun startVideo() {
        KLog.dLog("startVideo")
    }

    // These player state callbacks keep the list's playing marker at selectPosition in step with
    // actual playback.
    override fun onStatePlaying() {
        mAuditionVideoFragment.setSelectPlaying(selectPosition, true)
        KLog.dLog("onStatePlaying")
    }

    override fun onStatePause() {
        mAuditionVideoFragment.setSelectPlaying(selectPosition, false)
        KLog.dLog("onStatePause")
    }

    // When a video ends, shows a single-button warning with the online string followed by the
    // stored teacher value, or by an empty string if none is stored.
    override fun onStateAutoComplete() {
        KLog.dLog("onStateAutoComplete")
        WarnDialog(activity, getString(R.string.online) + SpUtil.user.getString("teacher",""))
            .showSingle()
            .show()
    }

    // Stays true until the first selectVideo call; only that first call skips autoplay.
    private var isFirst=true

    // Skips 15 seconds forward or back
    override fun onClick(v: View) {
        // Forward at 20000 ms of a 30000 ms video: only 10000 ms remain, which is not more than
        // 15000, so nothing happens; at 10000 ms it seeks to 25000. Back at 10000 ms does nothing,
        // and at 40000 ms it seeks to 25000. A missing player counts as position and duration 0.
        val id = v.id
        if (id == mVideoPlayer?.mIvFastForward?.id) {
            val position = mVideoPlayer?.currentPositionWhenPlaying ?: 0L
            val duration = mVideoPlayer?.duration ?: 0L
            if (duration - position > 15000) mVideoPlayer?.mediaInterface?.seekTo(position + 15000)
        } else if (id == mVideoPlayer?.mIvBackOff?.id) {
            val position = mVideoPlayer?.currentPositionWhenPlaying ?: 0L
            if (position > 15000) mVideoPlayer?.mediaInterface?.seekTo(position - 15000)
        }
    }

}
