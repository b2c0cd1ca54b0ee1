/*
 * Shows a course's detail screen: a video player above a tab pager with the description, the video
 * list and, for courses whose source is 0, homework. getBundle reads the course id, cover, source
 * and title from the intent, and initData asks the presenter for the details; the success callback
 * fills the header, builds the tabs and shows the attachment count. The video fragment hands over
 * the list through getVideoList and reports picks through onChangeVideo, and play() loads the
 * chosen video. Player callbacks update the playing flags and send operation logs through the
 * presenter. Meanwhile a main-thread handler counts watched seconds and regularly calls
 * saveProgress, which uploads the position and watch time and then resets the counter.
 */
package com.example.totomohiro.hnstudy.ui.course.details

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
import cn.jzvd.MyJzvdStd

import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.MyViewPagerAdapter
import com.example.totomohiro.hnstudy.dialog.SelectCourseDialog
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.example.totomohiro.hnstudy.ui.course.details.appendix.list.CourseAppendixListActivity
import com.example.totomohiro.hnstudy.ui.course.details.content.ContentFragment
import com.example.totomohiro.hnstudy.ui.course.details.homework.HomeworkFragment
import com.example.totomohiro.hnstudy.ui.course.details.video.VideoFragment
import com.example.totomohiro.hnstudy.ui.my.certificate.detail.CertificateActivity
import com.example.totomohiro.hnstudy.utils.UserUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yz.base.BaseFragment
import com.yz.base.Constant
import com.yz.base.dialog.ProgressLoadingDialog
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.BaseUtil
import com.yz.base.util.KLog
import com.yz.base.util.SpUtil
import com.yz.base.util.ToastUtil
import com.yz.base.util.click.AntiShake
import com.yz.net.bean.course.Course
import com.yz.net.bean.course.CourseVideo

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

/**
 * 课程详情
 */
class CourseDetailsActivity :
    BaseMVPActivity<CourseDetailsContract.View, CourseDetailsPresenter>(),
    CourseDetailsContract.View, View.OnClickListener, MyJzvdStd.OnVideoListener,
    TabLayoutMediator.TabConfigurationStrategy, VideoFragment.GetVideoListListener,
    SelectCourseDialog.ChangeVideoAfterFullScreenListener, VideoFragment.ChangeVideoListener {

    /**
     * The tab fragments are created once and reused; setTab gives them their bundles, and initView
     * and setTab add them to listFragment.
     */
    private var mContentFragment = ContentFragment()
    private var mVideoFragment = VideoFragment()
    private var mHomeworkFragment = HomeworkFragment()
    /**
     * Shown while details load and dismissed on either the success or the error callback.
     */
    private var mDialog: ProgressLoadingDialog? = null
    private var courseId: Long = 0
    private var courseVideoId: Long = 0
    /**
     * Start position in milliseconds of the current video; the logs also derive their isFirst flag
     * from it (0 when it is 0, otherwise 1).
     */
    private var currentTime: Long = 0
    /**
     * Position at which a seek drag began; onStopTrackingTouch subtracts it from the drop position
     * to log how far the user jumped.
     */
    private var startTrackingTouchTime: Long = 0
    /**
     * Last sampled player position, refreshed by runnableSave and saveProgress and sent with error
     * reports.
     */
    private var currentPositionWhenPlaying: Long = 0
    /**
     * Total length in milliseconds taken from the video's totalTime; it bounds fast forward and is
     * uploaded with progress.
     */
    private var duration: Long = 0
    /**
     * Sent to the certificate screen as "lastTime".
     */
    private var finishTime: Long = 0
    /**
     * Last screen mode reported by the player, passed back into setUp so a newly loaded video
     * keeps the same mode.
     */
    private var screen: Int = 0
    /**
     * Source 0 adds the homework tab and restricts fast forward to the watched region; source 1
     * picks the alternate layout.
     */
    private var courseSource = 0
    private var courseCoverUrl: String? = null
    private var mCourseVideoList: MutableList<CourseVideo> = ArrayList()
    private var mVideoPlayer: MyJzvdStd? = null
    private var mTvTitle: TextView? = null
    private var mTabLayout: TabLayout? = null
    private var mViewPager: ViewPager2? = null
    /**
     * Last watched video id from the details, handed to the video fragment so it can pick its
     * starting entry.
     */
    private var lastCourseVideoId: Long = 0
    /**
     * Seconds counted by runnable; saveProgress converts them to milliseconds for upload and then
     * resets them to 0.
     */
    private var watchTime: Long = 0
    private var videoTitle: String? = null
    /**
     * Index in mCourseVideoList of the loaded video; onStateAutoComplete increments it to move to
     * the next one.
     */
    private var selectPosition = 0
    private var layoutInflater: LayoutInflater? = null
    /**
     * Comma-separated attachment value, counted for mTvAppendix and passed whole to the appendix
     * list screen.
     */
    private var mAttach: String? = null
    private var mTvAppendix: TextView? = null
    /**
     * Stays false until the first speed pick; the first pick only stamps firstSpeetTime, and later
     * picks log the interval since the previous one.
     */
    private var isFirstSpeet = false
    private var firstSpeetTime: Long = 0
    /**
     * Wall-clock milliseconds of the last pause; the next resume logs the time since then as
     * watchTime.
     */
    private var pauseTime: Long = 0
    /**
     * A single JSON object reused for every log: each event overwrites its keys, while courseId,
     * set once on details load, stays.
     */
    private var videoLogJson: JSONObject = JSONObject()
    /**
     * Set by onStatePause so that exactly one resume log is sent on the next onStatePlaying.
     */
    private var isPause: Boolean = false
    /**
     * Gates the periodic upload in runnableSave and decides whether ending a seek restarts the
     * ticker.
     */
    private var isPlaying: Boolean = false
    /**
     * listFragment and listString are parallel lists: the entry at an index is the page and the
     * tab label for that tab position.
     */
    private val listFragment: MutableList<BaseFragment> = ArrayList()
    private val listString: MutableList<String> = ArrayList()
    /**
     * Ticker that adds 1 to watchTime and reposts itself every second until removed; for example,
     * 30 seconds of playback leave watchTime at 30, and saveProgress uploads 30000.
     */
    private val runnable = object : Runnable {
        override fun run() {
            watchTime += 1
            mHandler.postDelayed(this, 1000)
        }
    }
    /**
     * Every Constant.DELAY_TIME ms this samples the position and, while isPlaying is set, uploads
     * progress; it reschedules itself unconditionally until onDestroy removes it.
     */
    private val runnableSave = object : Runnable {
        override fun run() {
            val duration = mVideoPlayer?.duration
            currentPositionWhenPlaying =
                mVideoPlayer?.currentPositionWhenPlaying ?: 0
            if (isPlaying) {
                saveProgress()
                // saveProgress has just removed the ticker, so it is reposted here when the player
                // is still in STATE_PLAYING and counting continues.
                if (mVideoPlayer?.state == Jzvd.STATE_PLAYING) mHandler.post(runnable)
            }
            mHandler.postDelayed(this, Constant.DELAY_TIME)
        }
    }
    /**
     * Description text passed to the content fragment under "content".
     */
    private var detailsContent: String? = null
    /**
     * Main-looper handler, so the tickers, the delayed start and the player callbacks all touch
     * this state on the UI thread.
     */
    private var mHandler = Handler(Looper.getMainLooper())
    /**
     * True until the first play(); that first call only prepares the player without starting it or
     * saving. onRefreshVideoList sets it back.
     */
    private var isFirst: Boolean = true
    /**
     * Set when the video plays to its end, which makes saveProgress report the full duration as
     * the position.
     */
    private var isComplete: Boolean = false

    /**
     * Fills the cover, title, source, finish time and last watched id, shows the certificate icon
     * only when cert is 1, then builds the tabs and the attachment label.
     */
    override fun getCourseDetailsSuccess(data: Course?) {
        courseCoverUrl = data?.courseCoverUrl
        ShowImageUtils.showImage(mVideoPlayer?.thumbImageView, getActivity(), courseCoverUrl)
        detailsContent = data?.courseDetail
        title = data?.courseName
        courseSource = data?.courseSource ?: 0
        mVideoPlayer?.setCourseSource(courseSource)
        finishTime = data?.progressData?.finish_time ?: 0
        lastCourseVideoId = data?.lastWatchInfo?.courseVideoId ?: 0
        getTopBarView().ivTopBarRight.visibility = if (data?.cert == 1) View.VISIBLE else View.GONE
        if (!title.isNullOrEmpty()) {
            setTopBarTitle(title)
            mTvTitle?.text = title
        }
        try {
            videoLogJson.put("courseId", courseId)
        } catch (e: JSONException) {
            KLog.eLog(e)
        }
        // setTab runs on every successful load, including reloads from onRefreshVideoList; it only
        // appends the homework page, because details and video were added in initView.
        setTab()
        mAttach = data?.attach
        if (!mAttach.isNullOrEmpty()) {
            mTvAppendix?.visibility = View.VISIBLE
            mTvAppendix?.apply {
                // Counts comma-separated pieces with trailing empty ones dropped: "a,b,c" gives 3,
                // "a,b," gives 2, and a value with no comma gives 1.
                val size = if (mAttach != null && mAttach!!.contains(",")) {
                    mAttach!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().size
                } else {
                    1
                }
                text = BaseUtil.getResString(R.string.view_d_attachments, size.toString())
            }
        } else {
            mTvAppendix?.visibility = View.GONE
        }
        mDialog?.dismiss()
    }

    /**
     * With no details to show, the error is toasted and the screen closes.
     */
    override fun getCourseDetailsError(message: String) {
        mDialog?.dismiss()
        ToastUtil.showToast(message)
        finish()
    }

    /**
     * Source 1 uses the alternate layout; every other value uses the default one.
     */
    override fun getLayoutRes() = if (courseSource == 1) R.layout.activity_course_details2 else R.layout.activity_course_details

    override fun setTitle(): String = title ?: ""

    /**
     * Binds views and click targets. Only the details and video pages are added here; homework is
     * appended in setTab once the source is known. The tab listener is registered before the
     * mediator attaches, so custom views swap on selection from the start.
     */
    override fun initView(savedInstanceState: Bundle?) {

        mDialog = ProgressLoadingDialog(getActivity())
        findViewById<View>(R.id.iv_back).setOnClickListener(this)
        mVideoPlayer = findViewById(R.id.video_player)
        mTvTitle = findViewById(R.id.tv_title)
        mTabLayout = findViewById(R.id.tab_layout)
        mViewPager = findViewById(R.id.view_pager)
        getTopBarView().setTopBarIvRightClick(R.drawable.certificate_icon, this)
        getTopBarView().ivTopBarRight.visibility = View.GONE
        // The player's own select, forward and back buttons are routed to onClick.
        mVideoPlayer?.mIvSelectVideo?.setOnClickListener(this)
        mVideoPlayer?.mIvFastForward?.setOnClickListener(this)
        mVideoPlayer?.mIvBackOff?.setOnClickListener(this)
        mVideoPlayer?.setOnVideoListener(this)
        layoutInflater = LayoutInflater.from(getActivity())
        mTabLayout?.addOnTabSelectedListener(mOnTabSelectedListener)
        listString.add(getString(R.string.details))
        listFragment.add(mContentFragment)
        listString.add(getString(R.string.video))
        mVideoFragment.setGetVideoListListener(this)
        mVideoFragment.setChangeVideoListener(this)
        listFragment.add(mVideoFragment)
        mTvAppendix = findViewById(R.id.tv_appendix)
        mTvAppendix?.setOnClickListener(this)
    }

    /**
     * Starts the single periodic save loop alongside the first details request.
     */
    override fun initData() {
        mDialog?.show()
        mPresenter?.getCourseDetails(courseId)
        mHandler.postDelayed(runnableSave, Constant.DELAY_TIME)
    }

    /**
     * Missing extras fall back to 0 or an empty string.
     */
    override fun getBundle(intent: Intent) {
        courseId = intent.extras?.getLong("courseId", 0) ?: 0
        courseCoverUrl = intent.extras?.getString("courseCoverUrl") ?: ""
        courseSource = intent.extras?.getInt("courseSource", 0) ?: 0
        title = intent.extras?.getString("title") ?: ""
    }

    override fun onClick(view: View) {
        val id = view.id
        // When clickCheck returns true the click is dropped.
        if (AntiShake.clickCheck(id)) {
            return
        }
        if (id == R.id.iv_back) {
            finish()
        } else if (id == R.id.iv_top_bar_right) {
            val bundle = Bundle()
            bundle.putString("courseName", title)
            bundle.putLong("lastTime", finishTime)
            startActivity(bundle, CertificateActivity::class.java)
        } else if (id == mVideoPlayer?.mIvSelectVideo?.id) {
            // The chooser only opens once a video list has arrived and a title exists.
            if (!mCourseVideoList.isNullOrEmpty() && title != null) {
                SelectCourseDialog(getActivity(), title!!, mCourseVideoList, this).show()
            }
        } else if (id == mVideoPlayer?.mIvFastForward?.id) {//快进15秒
            val currentTime = mVideoPlayer?.currentPositionWhenPlaying ?: 0
            KLog.eLog("快进" + currentTime + "，" + duration)
            // For source 0, forward only works inside the watched region: at 60000 with a limit of
            // 90000 the gap is 30000, so it seeks to 75000 when more than 15000 remains before the
            // end; with a gap of 10000 it shows the toast instead.
            if (courseSource == 0) {
                if ((mVideoPlayer?.currentPositionWhenMax ?: 0) - currentTime > 15 * 1000) {
                    //如果未观看区域大于15000，点击快进后，视频播放时长+15000
                    if (duration - currentTime > 15 * 1000)
                        mVideoPlayer?.mediaInterface?.seekTo(currentTime + 15 * 1000)
                } else {
                    ToastUtil.showToast("未观看的区域不可快进")
                }
            } else {
                // Other sources skip the watched-region check; within 15 seconds of the end
                // nothing happens.
                if (duration - currentTime > 15 * 1000)
                    mVideoPlayer?.mediaInterface?.seekTo(currentTime + 15 * 1000)
            }
        } else if (id == mVideoPlayer?.mIvBackOff?.id) {//快退15秒
            val currentPositionWhenPlaying = mVideoPlayer?.currentPositionWhenPlaying ?: 0
            KLog.eLog("快退" + currentPositionWhenPlaying + "，" + duration)
            // Rewind only happens when more than 15 seconds in; at 10000 ms the tap does nothing
            // instead of seeking to 0.
            if (currentPositionWhenPlaying > 15 * 1000) {
                mVideoPlayer?.mediaInterface?.seekTo(currentPositionWhenPlaying - 15 * 1000)
            }
        } else if (id == R.id.tv_appendix) {
            val bundle1 = Bundle()
            bundle1.putString("attach", mAttach)
            startActivity(bundle1, CourseAppendixListActivity::class.java)
        }
    }

    /**
     * Saves progress and pauses when leaving the screen; if the player's media interface was
     * released, it sets the URL up again so the player has a source on return.
     */
    override fun onPause() {
        super.onPause()
        Jzvd.goOnPlayOnPause()
        saveProgress()
        pause()
        //视频资源被释放时，重新设置资源
        try {
            if (mVideoPlayer?.mediaInterface == null) {
                val url = "https://cdn.coursehost.example/$mVideoUrl"
                mVideoPlayer?.originalUrl = url
                mVideoPlayer?.setUp(url, title, screen, JZMediaExo::class.java)
            }
        } catch (e: Exception) {
            KLog.eLog(e)
        }
    }

    /**
     * 暂停
     */
    private fun pause() {
        // The media pause and the player's UI pause each sit in their own try, so a failure in one
        // does not skip the other; afterwards the list highlight is cleared.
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

        isPlaying = false
        mVideoFragment.setSelectPlaying(selectPosition, false)
    }

    /**
     * Uploads the final progress before the handlers are cleared, then stops and releases the
     * player.
     */
    override fun onDestroy() {
        super.onDestroy()
        saveProgress()
        mHandler.removeCallbacks(runnable)
        mHandler.removeCallbacks(runnableSave)
        // Also drops any pending delayed startVideo posted by play().
        mHandler.removeCallbacksAndMessages(null)
        mTabLayout?.removeOnTabSelectedListener(mOnTabSelectedListener)
        stop()
        try {
            mVideoPlayer?.mediaInterface = null
        } catch (e: Exception) {
            KLog.eLog(e)
        }
        Jzvd.releaseAllVideos()
        // Stores the last viewed course and video in the "course" preferences.
        SpUtil.getEditor("course")
            .putString("courseId", courseId.toString() + "")
            .putString("courseName", title)
            .putString("videoName", videoTitle)
            .putString("courseCoverUrl", courseCoverUrl)
            .putInt("courseSource", courseSource)
            .apply()
        KLog.eLog("上次观看", "courseId:$courseId,courseName:$title,videoName:$videoTitle")
    }

    /**
     * Clears isComplete so a replayed video uploads real positions again.
     */
    override fun startVideo() {
        isComplete = false
        KLog.eLog("开始")
    }

    /**
     * isPause and pauseTime prepare the resume log sent by onStatePlaying.
     */
    override fun onStatePause() {
        KLog.eLog("暂停")
        saveProgress()
        isPause = true
        pauseTime = System.currentTimeMillis()
        isPlaying = false
        mVideoFragment.setSelectPlaying(selectPosition, false)
    }

    override fun onStateError() {
        KLog.eLog("失败")
        saveProgress()
    }

    /**
     * Uploads the full duration as the position, then advances when this is not the last video.
     * For example, with 3 videos, finishing index 1 plays index 2, while finishing index 2
     * (mLastPosition) stops. isComplete is cleared first so the next video's saves use real
     * positions; a next video with an empty URL is not played.
     */
    override fun onStateAutoComplete() {
        KLog.eLog("完成")
        isComplete = true
        saveProgress()
        if (selectPosition != mLastPosition) {//不是列表中最后一个
            isComplete = false
            selectPosition++
            val courseVideo = mCourseVideoList[selectPosition]
            if (courseVideo.videoUrl.isNotEmpty()) {
                mVideoFragment.setSelectPosition(selectPosition)
                play(courseVideo, selectPosition)
            }
        }
    }

    /**
     * The first call only stamps the time. Each later call logs operateType 2 with the time since
     * the previous pick; picks at t and t+20000 log watchTime 20000.
     */
    override fun onSelectSpeed(speed: Int) {
        if (isFirstSpeet) {
            KLog.eLog("快进")
            try {
                videoLogJson.put("totalTime", duration)
                videoLogJson.put("courseVideoId", courseVideoId)
                videoLogJson.put("operateType", 2)
                videoLogJson.put("fastSpeed", speed)
                videoLogJson.put("currentTime", mVideoPlayer?.currentPositionWhenPlaying)
                videoLogJson.put("skipTime", "")
                videoLogJson.put("watchTime", System.currentTimeMillis() - firstSpeetTime)
                videoLogJson.put("isFirst", if (currentTime == 0L) 0 else 1)
            } catch (e: JSONException) {
                KLog.eLog(e)
            }
            firstSpeetTime = System.currentTimeMillis()
            mPresenter?.insertVideoLog(videoLogJson)
        } else {
            firstSpeetTime = System.currentTimeMillis()
        }
        isFirstSpeet = true
    }

    /**
     * The ticker is removed before posting so only one copy runs; two copies would count each
     * second twice. A resume after a pause also logs operateType 1 with the paused duration.
     */
    override fun onStatePlaying() {
        mHandler.removeCallbacks(runnable)
        mHandler.post(runnable)
        KLog.eLog("开始播放")
        if (isPause) {
            val currentPositionWhenPlaying = mVideoPlayer?.currentPositionWhenPlaying
            currentTime = mVideoPlayer?.currentPositionWhenPlaying ?: 0
            try {
                videoLogJson.put("courseVideoId", courseVideoId)
                videoLogJson.put("currentTime", mVideoPlayer?.currentPositionWhenPlaying)
                videoLogJson.put("fastSpeed", "")
                videoLogJson.put("operateType", 1)
                videoLogJson.put("skipTime", "")
                videoLogJson.put("totalTime", duration)
                videoLogJson.put("watchTime", System.currentTimeMillis() - pauseTime)
                videoLogJson.put("isFirst", if (currentTime == 0L) 0 else 1)
            } catch (e: JSONException) {
                KLog.eLog(e)
            }
            pauseTime = System.currentTimeMillis()
            mPresenter?.insertVideoLog(videoLogJson)
            isPause = false
        }
        isPlaying = true
        mVideoFragment.setSelectPlaying(selectPosition, true)
    }

    /**
     * Records where the drag began. saveProgress, called last, removes the ticker again, so it
     * stays stopped during the drag until onStopTrackingTouch.
     */
    override fun onStartTrackingTouch() {
        mHandler.removeCallbacks(runnable)
        mHandler.post(runnable)
        startTrackingTouchTime = mVideoPlayer?.currentPositionWhenPlaying ?: 0
        KLog.eLog("准备快进:" + startTrackingTouchTime)
        saveProgress()
    }

    /**
     * Logs operateType 3 with the drop target as skipTime and target minus start as watchTime: a
     * drag from 30000 to 90000 logs 60000, and a backward drag gives a negative value. The ticker
     * restarts only while playing.
     */
    override fun onStopTrackingTouch(currentTime: Long) {
        mHandler.removeCallbacks(runnable)
        if (isPlaying) mHandler.post(runnable)
        KLog.eLog("快进到了:$currentTime")
        this.currentTime = currentTime
        val currentPositionWhenPlaying = mVideoPlayer?.currentPositionWhenPlaying
        try {
            videoLogJson.put("courseVideoId", courseVideoId)
            videoLogJson.put("currentTime", mVideoPlayer?.currentPositionWhenPlaying)
            videoLogJson.put("fastSpeed", "")
            videoLogJson.put("operateType", 3)
            videoLogJson.put("skipTime", currentTime)
            videoLogJson.put("totalTime", duration)
            videoLogJson.put("watchTime", currentTime - startTrackingTouchTime)
            videoLogJson.put("isFirst", if (currentTime == 0L) 0 else 1)
        } catch (e: JSONException) {
            KLog.eLog(e)
        }

        mPresenter?.insertVideoLog(videoLogJson)
    }

    /**
     * Kept for the next setUp call.
     */
    override fun onScreenFullscreen(screen: Int) {
        this.screen = screen
    }

    /**
     * Reports the error with the course and video titles and the last sampled position.
     */
    override fun onError(error: String) {
        UserUtils.errorSave(
            1,
            title,
            videoTitle,
            error,
            currentPositionWhenPlaying
        )
    }

    /**
     * 上传进度
     */
    private fun saveProgress() {
        // Stops the watch-time ticker. It only restarts when playback, a seek during playback or
        // the periodic save while playing reposts it, so time spent paused is not counted.
        mHandler.removeCallbacks(runnable)
        // Samples the position, converts the counted seconds to milliseconds (45 becomes 45000),
        // uploads, and resets the counter.
        currentPositionWhenPlaying = mVideoPlayer?.currentPositionWhenPlaying ?: 0
        // A count that is negative or above Constant.MAX_TIME is replaced by 0 rather than
        // uploaded.
        if (watchTime < 0 || watchTime > Constant.MAX_TIME) {
            watchTime = 0
        }
        watchTime *= 1000
        if (isComplete) {
            mPresenter?.upVideoCurrentTime(courseVideoId, duration, duration, watchTime)
        } else if (currentPositionWhenPlaying > 0 && duration > 0) {
            mPresenter?.upVideoCurrentTime(
                courseVideoId,
                currentPositionWhenPlaying,
                duration,
                watchTime
            )
        }
        //保存完成，重置计时为0
        watchTime = 0
        // Tells the video fragment which video id progress was last saved for.
        mVideoFragment.setCourseVideoId(courseVideoId)
    }

    /**
     * Saves the previous video's progress (except on the first load), stops the player, works out
     * the start position, sets up the new URL and cover, and autoplays unless this is the first
     * load.
     */
    private fun play(courseVideo: CourseVideo?, position: Int) {
        //切换视频时先保存上一个视频的进度
        if (!isFirst) {
            saveProgress()
        }
        selectPosition = position
        stop()
        duration = courseVideo?.totalTime?.toLong() ?: 0//视频总长(毫秒)
        courseVideoId = courseVideo?.courseVideoId?.toLong() ?: 0
        currentTime = courseVideo?.currentTime?.toLong() ?: 0
        // Fallback start position: with duration 600000 and currentTime 600000 (finished),
        // lastCurrentTime of 120000 is used; if that too is at least the duration, playback starts
        // at 0.
        if (currentTime >= duration) {
            currentTime = courseVideo?.lastCurrentTime?.toLong() ?: 0
        }
        if (currentTime >= duration) {
            currentTime = 0
        }
        val videoTitle = courseVideo?.videoTitle
        // An empty title keeps the previous videoTitle, which is stored in preferences on destroy.
        if (!videoTitle.isNullOrEmpty()) {
            this.videoTitle = videoTitle
        }
        mTvTitle?.text = videoTitle
        mVideoUrl = courseVideo?.videoUrl
        val url = "https://cdn.coursehost.example/$mVideoUrl"
        mVideoPlayer?.originalUrl = url
        mVideoPlayer?.setUp(url, videoTitle, screen, JZMediaExo::class.java)
        val videoCoverUrl = courseVideo?.videoCoverUrl ?: ""
        if (videoCoverUrl.isNotEmpty()) {
            courseCoverUrl = courseVideo?.videoCoverUrl
            ShowImageUtils.showImage(mVideoPlayer?.thumbImageView, getActivity(), courseCoverUrl)
        }
        // Watched limit used by fast forward: duration times viewRatio, for example 600000 × 0.5 =
        // 300000.
        mVideoPlayer?.currentPositionWhenMax =
            (duration * (courseVideo?.viewRatio?.toDouble() ?: 0.0)).toLong()
        // The player seeks to the resume position once it starts.
        mVideoPlayer?.seekToInAdvance = currentTime
        mVideoPlayer?.duration
        // Later loads start 50 ms after setUp and mark the entry as playing; the first load only
        // prepares the player and shows it as not playing.
        if (!isFirst) {
            mHandler.postDelayed({ mVideoPlayer?.startVideo() }, 50)
            isPlaying = true
            mVideoFragment.setSelectPlaying(selectPosition, true)
        } else {
            isPlaying = false
            mVideoFragment.setSelectPlaying(selectPosition, false)
        }

        isFirst = false
    }

    /**
     * 暂停并重置
     */
    private fun stop() {
        // Pause first so the flags and highlight update, then reset and release, each guarded so
        // one failure does not block the rest.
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

    /**
     * 设置Tab
     */
    private fun setTab() {
        // Hands the fragments their arguments, adds homework for source 0, wires the pager to the
        // tabs and opens the video tab.
        val bundle = Bundle()
        bundle.putString("content", detailsContent)
        mContentFragment.setBundle(bundle)
        val bundle1 = Bundle()
        bundle1.putLong("courseId", courseId)
        bundle1.putInt("courseSource", courseSource)
        bundle1.putLong("lastCourseVideoId", lastCourseVideoId)
        mVideoFragment.setBundle(bundle1)
        if (courseSource == 0) {
            listString.add(getString(R.string.homework))
            val bundle2 = Bundle()
            bundle2.putLong("courseId", courseId)
            mHomeworkFragment.setBundle(bundle2)
            listFragment.add(mHomeworkFragment)
        }
        // Swiping is disabled so pages change only through the tabs, and the offscreen limit equal
        // to the page count keeps every page alive.
        mViewPager?.adapter = MyViewPagerAdapter(listFragment, getActivity())
        mViewPager?.isUserInputEnabled = false
        mViewPager?.offscreenPageLimit = listFragment.size
        val tabLayout = mTabLayout
        val viewPager = mViewPager
        if (tabLayout != null && viewPager != null) {
            TabLayoutMediator(tabLayout, viewPager, true, this).attach()
        }
        // Index 1 is the video tab, opened first.
        mTabLayout?.selectTab(mTabLayout?.getTabAt(1))
    }

    /**
     * Swaps a fresh custom view on select and unselect so the icon, text color and background
     * follow the selection.
     */
    private val mOnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            tab.customView = null
            tab.setCustomView(initMyTab(true, tab.position, tab.text))
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            tab.customView = null
            tab.setCustomView(initMyTab(false, tab.position, tab.text))
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
        }
    }

    /**
     * 第一次初始化Tab
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // Sets each tab's label and an unselected custom view when the mediator creates it.
        tab.text = listString[position]
        tab.customView = initMyTab(false, position, listString[position])
    }

    /**
     * 初始化CurrentTab
     */
    private fun initMyTab(select: Boolean, position: Int, text: CharSequence?): View? {
        // Positions 0, 1 and 2 get the description, video and homework icons; any other position
        // gets text and background only.
        val v = layoutInflater?.inflate(R.layout.item_course_details_tab, null, false)
        val ivIcon = v?.findViewById<ImageView>(R.id.iv_icon)
        val tvTitle = v?.findViewById<TextView>(R.id.tv_title)
        tvTitle?.text = text
        if (select) {
            when (position) {
                0 -> {
                    ivIcon?.setImageResource(R.mipmap.ic_my_course_desc_white)
                }
                1 -> {
                    ivIcon?.setImageResource(R.mipmap.ic_my_course_video_white)
                }
                2 -> {
                    ivIcon?.setImageResource(R.mipmap.ic_my_course_homework_white)
                }
            }
            tvTitle?.setTextColor(BaseUtil.getResColor(R.color.ffff7800))
            v?.setBackgroundResource(R.drawable.bg_rb_course_details_select)
        } else {
            when (position) {
                0 -> {
                    ivIcon?.setImageResource(R.mipmap.ic_my_course_desc_gray)
                }
                1 -> {
                    ivIcon?.setImageResource(R.mipmap.ic_my_course_video_gray)
                }
                2 -> {
                    ivIcon?.setImageResource(R.mipmap.ic_my_course_homework_gray)
                }
            }
            tvTitle?.setTextColor(BaseUtil.getResColor(com.yz.base.R.color.ff666666))
            v?.setBackgroundResource(R.drawable.bg_rb_course_details_un_select)
        }
        return v
    }

    /**
     * Index of the last video; it is -1 when the list is empty.
     */
    private var mLastPosition = 0//视频列表最后一个
    private var title: String? = ""
    private var mVideoUrl: String? = null
    /**
     * Replaces the list's contents; a null list leaves it empty.
     */
    override fun getVideoList(data: MutableList<CourseVideo>?) {
        mCourseVideoList.clear()
        if (null != data) {
            mCourseVideoList.addAll(data)
        }
        mLastPosition = mCourseVideoList.size - 1
    }

    /**
     * 刷新
     * From VideoFragment
     */
    override fun onRefreshVideoList() {
        // Stops playback, returns to the prepare-only state of a first load and requests the
        // details again.
        stop()
        isFirst = true
        isPlaying = false
        if (courseSource == 0) {
            // Removes the homework page that setTab appended, since the reload's setTab appends it
            // again.
            listFragment.removeAt(listFragment.size - 1)
        }
        mDialog?.show()
        mPresenter?.getCourseDetails(courseId)
    }


    /**
     * A pick from the full-screen chooser first syncs the fragment's highlighted entry, then
     * plays.
     */
    override fun onChangeVideoAfterFullScreen(courseVideo: CourseVideo, position: Int) {
        mVideoFragment.setSelectPosition(position)
        play(courseVideo, position)
    }

    /**
     * A pick in the video list goes straight to play().
     */
    override fun onChangeVideo(courseVideo: CourseVideo?, position: Int) {
        play(courseVideo, position)
    }

}
