/*
 * Shows one video lecture: a player at the top, and two tabs below it for the description and the
 * comments. getBundle stores the lectureId extra, which initData sends to the presenter while a
 * loading dialog is shown. On success the title, cover and video source are set and the
 * description is handed to its fragment. On error the screen toasts and closes. Tab views are
 * re-inflated on each selection change. The player's skip buttons seek 15 seconds forward or back.
 * Lifecycle methods pause and release the player.
 */
package com.example.totomohiro.hnstudy.ui.lecture.details

import android.content.Intent
import android.os.Bundle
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
import com.example.totomohiro.hnstudy.ui.lecture.details.comment.LectureCommentFragment
import com.example.totomohiro.hnstudy.ui.lecture.details.desc.LectureDescFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yz.base.BaseFragment
import com.yz.base.dialog.ProgressLoadingDialog
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.BaseUtil
import com.yz.base.util.KLog
import com.yz.base.util.ToastUtil
import com.yz.base.util.click.AntiShake
import com.yz.net.bean.course.lecture.Lecture

/**
 * 类描述：视频课程详情
 **/
class LectureDetailsActivity  @JvmOverloads constructor(
    private val layoutRes: Int = R.layout.activity_lecture_details
) : BaseMVPActivity<LectureDetailsContract.View, LectureDetailsPresenter>(),
    LectureDetailsContract.View, MyJzvdStd2.OnVideoListener, TabLayoutMediator.TabConfigurationStrategy,
    View.OnClickListener {
    override fun getLayoutRes() = layoutRes
    /**
     * Set by getBundle and read by initData, so getBundle must run first or lecture 0 is
     * requested. It is also 0 when the extra is absent.
     */
    private var mLectureId = 0 //课程id

    private var mTvTitle: TextView? = null
    private var mVideoPlayer: MyJzvdStd2? = null
    private var mTabLayout: TabLayout? = null

    /**
     * Index 0 is the description and index 1 is the comments. onConfigureTab and initMyTab use the
     * same positions.
     */
    private val listFragment: MutableList<BaseFragment> = ArrayList()
    private val mLectureDescFragment: LectureDescFragment = LectureDescFragment()
    private val mLectureCommentFragment = LectureCommentFragment()

    private var mDialog: ProgressLoadingDialog? = null

    override fun setTitle(): String? = getString(R.string.vip_lecture_hall)

    override fun initView(savedInstanceState: Bundle?) {
        mDialog = ProgressLoadingDialog(activity)

        mVideoPlayer = findViewById(R.id.video_player)
        mTvTitle = findViewById(R.id.tv_title)

        mTabLayout = findViewById(R.id.tab_layout)
        val mViewPager2: ViewPager2 = findViewById(R.id.view_pager)

        listFragment.add(mLectureDescFragment)
        // The comment fragment gets all the intent extras, including lectureId, as soon as it is
        // created. The description fragment gets its bundle only after the details arrive.
        mLectureCommentFragment.setBundle(intent.extras)
        listFragment.add(mLectureCommentFragment)

        mViewPager2.setAdapter(MyViewPagerAdapter(listFragment, activity))
        // Swiping is disabled: pages change only through the tabs.
        mViewPager2.setUserInputEnabled(false)
        // The limit equals the page count, so both pages stay alive when tabs switch.
        mViewPager2.setOffscreenPageLimit(listFragment.size)

        mTabLayout?.addOnTabSelectedListener(mOnTabSelectedListener)
        // attach calls onConfigureTab once per adapter position. The selection listener added just
        // before then restyles the tabs when the selection changes.
        mTabLayout?.let { TabLayoutMediator(it, mViewPager2, this).attach() }

        mVideoPlayer?.setOnVideoListener(this)
        // The player's select-video icon is hidden on this screen; the two skip buttons are routed
        // to onClick.
        mVideoPlayer?.mIvSelectVideo?.visibility = View.GONE
        mVideoPlayer?.mIvFastForward?.setOnClickListener(this )
        mVideoPlayer?.mIvBackOff?.setOnClickListener(this )
    }

    /**
     * Every tab starts with the unselected custom view. The selected look comes only from
     * mOnTabSelectedListener.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val title = if (position == 0) getString(R.string.details) else "评论"
        tab.setText(title).setCustomView(initMyTab(false, position, title))
    }

    /**
     * Inflates a new tab view each call. select picks the white text, the selected background and
     * the selected icon. A position other than 0 or 1 leaves the icon unset.
     */
    private fun initMyTab(select: Boolean, position: Int, title: CharSequence?): View {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_course_details_tab, null, false)
        val ivIcon = view.findViewById<ImageView>(R.id.iv_icon)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = title
        if (select) {
            when (position) {
                0 -> ivIcon.setImageResource(R.mipmap.ic_my_course_desc_white)
                1 -> ivIcon.setImageResource(R.mipmap.ic_lecture_comment_select)
            }
            tvTitle.setTextColor(BaseUtil.getResColor(R.color.white))
            view.setBackgroundResource(R.drawable.bg_rb_course_details_select)
        } else {
            when (position) {
                0 -> ivIcon.setImageResource(R.mipmap.ic_my_course_desc_gray)
                1 -> ivIcon.setImageResource(R.mipmap.ic_lecture_comment_un_select)
            }
            tvTitle.setTextColor(BaseUtil.getResColor(com.yz.base.R.color.ff666666))
            view.setBackgroundResource(R.drawable.bg_rb_course_details_un_select)
        }
        return view
    }

    private val mOnTabSelectedListener: TabLayout.OnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            // setCustomView returns the tab itself, so the block always runs. The old view is
            // cleared, then replaced by a new one in the selected style.
            tab.setCustomView(null)?.let {
                tab.customView = initMyTab(true, tab.position, tab.text)
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            tab.setCustomView(null)?.let {
                tab.customView = initMyTab(false, tab.position, tab.text)
            }
        }

        override fun onTabReselected(tab: TabLayout.Tab) {}
    }

    override fun initData() {
        // Both presenter callbacks dismiss this dialog.
        mPresenter?.getLectureDetails(mLectureId)
        mDialog?.show()
    }

    override fun getLectureDetailsSuccess(data: Lecture?) {
        // When data is null, nothing is filled in, but the dialog is still dismissed below.
        data?.let {
            val lectureName = it.lectureName
            mTvTitle?.text = lectureName
            val lectureCoverUrl = it.lectureCoverUrl
            // An empty cover URL skips image loading, and the player keeps its default thumbnail.
            if (lectureCoverUrl.length > 0) {
                ShowImageUtils.showImage(mVideoPlayer?.thumbImageView, activity, lectureCoverUrl)
            }
            // The player is reset before setUp so that no earlier source or state carries over.
            mVideoPlayer?.reset()
            // lectureUrl is a relative path. It is prefixed with the fixed CDN base, so "a/b.mp4"
            // becomes the base plus "a/b.mp4". The same full URL is stored as originalUrl and used
            // as the playback source.
            val lectureUrl = "https://cdn.example/" + it.lectureUrl
            mVideoPlayer?.originalUrl = lectureUrl
            // JZMediaExo.class chooses the player's media engine for this source.
            mVideoPlayer?.setUp(lectureUrl, lectureName, 0, JZMediaExo::class.java)

            val bundle = Bundle()
            bundle.putString("lectureDesc", it.lectureDesc)
            // The description is passed under the key "lectureDesc".
            mLectureDescFragment.setBundle(bundle)
        }
        mDialog?.dismiss()
    }

    override fun getLectureDetailsError(message: String) {
        mDialog?.dismiss()
        KLog.eLog(message)
        ToastUtil.showToast(message)
        // A failed load closes the screen after the message is shown.
        finish()
    }

    override fun onPause() {
        super.onPause()
        // Pauses through Jzvd and then directly on the media interface. Any exception from the
        // direct pause is logged, not rethrown, so onPause still completes.
        Jzvd.goOnPlayOnPause()
        try {
            mVideoPlayer?.mediaInterface?.pause()
        } catch (e: Exception) {
            KLog.eLog(e)
        }
    }

    /**
     * Releases the player in this order: reset, pause, then release. Jzvd.releaseAllVideos runs
     * after that, outside the try block, so it happens even if that block throws.
     */
    override fun onDestroy() {
        super.onDestroy()
        mTabLayout?.removeOnTabSelectedListener(mOnTabSelectedListener)
        try {
            mVideoPlayer?.reset()
            mVideoPlayer?.mediaInterface?.pause()
            mVideoPlayer?.mediaInterface?.release()
        } catch (e: Exception) {
            KLog.eLog(e)
        }
        Jzvd.releaseAllVideos()
    }


    /**
     * This and the other OnVideoListener callbacks only log debug messages.
     */
    override fun startVideo() {
        KLog.dLog("startVideo")
    }

    override fun onStatePlaying() {
        KLog.dLog("onStatePlaying")
    }

    override fun onStatePause() {
        KLog.dLog("onStatePause")
    }

    override fun onStateAutoComplete() {
        KLog.dLog("onStateAutoComplete")
    }

    override fun onClick(v: View) {
        // When AntiShake.clickCheck flags a click on this view id as a repeat, the click is
        // dropped.
        if (AntiShake.clickCheck(v.id)) {
            return
        }
        if (v.id == mVideoPlayer?.mIvFastForward?.id) {
            val currentPositionWhenPlaying = mVideoPlayer?.currentPositionWhenPlaying ?: 0L
            val duration: Long = mVideoPlayer?.duration ?: 0L
            // The skip forward is taken only if more than 15 s remain. For example, with a
            // duration of 600000 ms and a position of 100000 ms, it seeks to 115000 ms. At a
            // position of 590000 ms only 10000 ms remain, so nothing happens. A duration of 0
            // never seeks.
            if (duration - currentPositionWhenPlaying > 15 * 1000) {
                mVideoPlayer?.mediaInterface?.seekTo(currentPositionWhenPlaying + 15 * 1000)
            }
        } else if (v.id == mVideoPlayer?.mIvBackOff?.id) {
            val currentPositionWhenPlaying = mVideoPlayer?.currentPositionWhenPlaying ?: 0L
            // The skip back is taken only past the first 15 s. For example, 20000 ms seeks to 5000
            // ms, while 15000 ms or less does nothing, so the seek never goes below zero.
            if (currentPositionWhenPlaying > 15 * 1000) {
                mVideoPlayer?.mediaInterface?.seekTo(currentPositionWhenPlaying - 15 * 1000)
            }
        }
    }

    override fun getBundle(intent: Intent) {
        // Falls back to 0 when the intent has no extras or no lectureId.
        mLectureId = intent.extras?.getInt("lectureId",0) ?:0
    }
}
