/*
 * Hosts the app's main screen: a ViewPager2 of four fragments driven by a TabLayout with custom
 * tab views, plus a "recent playback" banner filled from the "course" preferences. initView builds
 * parallel lists of fragments, titles and icons, then creates one tab per fragment. Selecting a
 * tab switches pages without animation and recomputes the banner's visibility. After start-up
 * delays, initData asks the presenter whether an agreement still needs signing, and
 * getInfoBindSuccess may then show a dialog. EventBus events and banner clicks update or clear the
 * banner state held in courseId and showLast, which setShowLastData reloads from preferences.
 */
package com.example.totomohiro.hnstudy.ui.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2

import cn.jzvd.Jzvd

import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.MyViewPagerAdapter
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.example.totomohiro.hnstudy.ui.course.details.CourseDetailsActivity
import com.example.totomohiro.hnstudy.ui.login.LoginActivity
import com.example.totomohiro.hnstudy.ui.main.course.CourseKnowledgeFragment
import com.example.totomohiro.hnstudy.ui.main.home.HomeFragment
import com.example.totomohiro.hnstudy.ui.main.learning.LearningPlanFragment
import com.example.totomohiro.hnstudy.ui.main.mine.MineFragment
import com.example.totomohiro.hnstudy.ui.my.contract.ElectronicContractActivity
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity
import com.example.totomohiro.hnstudy.utils.PopupUtils
import com.example.totomohiro.hnstudy.utils.UserUtils
import com.example.totomohiro.hnstudy.utils.Utils
import com.google.android.material.tabs.TabLayout
import com.yz.base.BaseFragment
import com.yz.base.dialog.WarnDialog
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.BaseUtil
import com.yz.base.util.KLog
import com.yz.base.util.SpUtil
import com.yz.base.util.ToastUtil
import com.yz.base.util.click.AntiShake
import com.yz.net.bean.event.EventBean
import com.yz.net.bean.user.Student
import com.yz.update.UpDateUtils
import com.yz.videocache.HttpProxyCacheServer
import com.yz.videocache.VideoCacheServer

import android.content.SharedPreferences

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主界面
 * 四个Fragment切换
 */
class MainActivity(private val layoutRes: Int = R.layout.activity_main) :
    BaseMVPActivity<MainContract.View, MainPresenter>(),
    MainContract.View, View.OnClickListener {

    private var mTabLayout: TabLayout? = null
    private var mViewPager: ViewPager2? = null
    private var mLayoutInflater: LayoutInflater? = null

    /**
     * These are parallel lists: index i in listFragment, listString and listImage all describe tab
     * i, so they must be appended together and in the same order.
     */
    private val listFragment = mutableListOf<BaseFragment>()
    private val listString = mutableListOf<String>()
    private val listImage = mutableListOf<Int>()

    private val mHomeFragment: HomeFragment = HomeFragment()
    private val mLearningPlanFragment: LearningPlanFragment = LearningPlanFragment()
    private val mCourseKnowledgeFragment: CourseKnowledgeFragment = CourseKnowledgeFragment()
    private val mMineFragment: MineFragment = MineFragment()

    private var lastPlayLayout: ConstraintLayout? = null
    private var course: SharedPreferences? = null
    private var courseId: String? = null
    private var courseSource: Int = 0
    private var mCourseImg: ImageView? = null
    private var mCourseName: String? = null
    private var mCourseTitle: TextView? = null
    private var mCourseTime: TextView? = null
    private var mCourseCoverUrl: String? = null

    /**
     * Main-looper handler used for every delayed task below, so those runnables run on the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set to 1 on the first window focus gain, so the festival popup is scheduled only once per
     * activity instance.
     */
    private var hasFocusNum = 0
    /**
     * True only when a user is logged in and a saved course id exists; the tab listener shows the
     * banner only while this holds.
     */
    private var showLast = false
    private var mSignContractDialog: WarnDialog? = null
    /**
     * Starts true so the first onResume of a logged-in user records a login log; onTrimMemory sets
     * it back to true, so the next resume logs again.
     */
    private var onTrimMemory = true

    override fun getLayoutRes(): Int = layoutRes

    override fun getBundle(intent: Intent) {
    }

    override fun setTitle(): Void? {
        return null
    }

    override fun initView(savedInstanceState: Bundle?) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        findViewById<View>(R.id.closeBtn).setOnClickListener(this)
        lastPlayLayout = findViewById(R.id.lastPlayLayout)
        lastPlayLayout?.setOnClickListener(this)
        mCourseImg = findViewById(R.id.courseImg)
        mCourseTime = findViewById(R.id.courseTime)
        mCourseTitle = findViewById(R.id.courseTitle)

        mTabLayout = findViewById(R.id.tab_layout)
        mViewPager = findViewById(R.id.view_pager)
        // Must be set before the tab loop, because initMyTab inflates every tab view with this
        // inflater and gets null while it is unset.
        mLayoutInflater = LayoutInflater.from(activity)
        // The preferences have to be assigned before setShowLastData, which reads every banner
        // value from them.
        course = SpUtil.getSp("course")
        setShowLastData()

        // Registered before any tab is added, so the selection of tab 0 at the end of initView
        // runs through the listener and shows the first page.
        mTabLayout?.addOnTabSelectedListener(mOnTabSelectedListener)

        listFragment.add(mHomeFragment)
        listString.add(getString(R.string.home_page))
        listImage.add(R.drawable.main_tab_hone_icon)

        listFragment.add(mLearningPlanFragment)
        listString.add(getString(R.string.learning_plan))
        listImage.add(R.drawable.main_tab_learning_plan_icon)

        listFragment.add(mCourseKnowledgeFragment)
        listString.add(getString(R.string.course_knowledge))
        listImage.add(R.drawable.main_tab_course_knowledge_icon)

        listFragment.add(mMineFragment)
        listString.add(getString(R.string.mine))
        listImage.add(R.drawable.main_tab_mine_icon)

        val adapter = MyViewPagerAdapter(listFragment, activity)
        //加载适配器
        mViewPager?.adapter = adapter
        //是否能滑动
        mViewPager?.isUserInputEnabled = false
        //设置缓存数量
        val size = listFragment.size
        // With the limit equal to the fragment count, 4 here, every page stays alive once built,
        // so switching tabs does not recreate fragments.
        mViewPager?.offscreenPageLimit = size
        //根据Fragment数量进行循环
        for (i in 0 until size) {
            //创建一个tab
            val tab = mTabLayout?.newTab()
                //设置tab显示内容
                ?.setText(listString[i])
                //设置你自定义tab的View
                ?.setCustomView(initMyTab(i))
            //将新创建的tab加入到 TabLayout
            tab?.let { mTabLayout?.addTab(it) }
        }

        //选中item
        mTabLayout?.selectTab(mTabLayout?.getTabAt(0))
    }

    override fun initData() {
        // Waits 1000 ms before the update check and the agreement query; an exception from either
        // is only logged, and the query is skipped if the update check throws.
        handler.postDelayed({
            try {
                //版本更新
                UpDateUtils.inspectUpDate("1", activity, 1, Utils.versionName)
                //协议签署信息
                mPresenter?.getInfoBind()
            } catch (e: Exception) {
                KLog.eLog(e)
            }
        }, 1000)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus can be gained many times; the counter limits the popup to the first gain, and the
        // popup is shown 1200 ms later.
        if (hasFocus && hasFocusNum == 0) {
            hasFocusNum = 1
            KLog.eLog("onWindowFocusChanged")
            handler.postDelayed({
                try {
                    PopupUtils.showFestivalAdPopup(activity)
                } catch (e: Exception) {
                    KLog.eLog(e)
                }
            }, 1200)
        }
    }

    /**
     * Builds a new tab view from item_main_tab with the icon and title at the given index; if
     * inflation or a lookup throws, the error is logged and null or a partly filled view is
     * returned.
     */
    private fun initMyTab(position: Int): View? {
        var ts: View? = null
        try {
            ts = mLayoutInflater?.inflate(R.layout.item_main_tab, null)
            //页面tab图片
            val mIcon = ts?.findViewById<ImageView>(R.id.home_icon)
            mIcon?.setImageResource(listImage[position])
            //页面tab字体
            val mTitle = ts?.findViewById<TextView>(R.id.home_text)
            mTitle?.text = listString[position]
        } catch (e: Exception) {
            KLog.eLog(e)
        }

        return ts
    }

    override fun onResume() {
        super.onResume()
        // Without a login, showLast is cleared and the banner hidden, and it stays hidden until
        // setShowLastData runs again for a logged-in user.
        if (SpUtil.isLogin()) {
            //登录日志
            if (onTrimMemory) {
                handler.postDelayed({
                    UserUtils.insertLoginLog()
                }, 1300)
            }
            // Cleared after every logged-in resume, so coming back to the activity does not log
            // again unless onTrimMemory ran in between.
            onTrimMemory = false
        } else {
            //关闭最近播放
            showLast = false
            lastPlayLayout?.visibility = View.GONE
        }
    }

    private val mOnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            try {
                val position = tab.position
                //重新设置自定义Tab视图
                tab.setCustomView(null).setCustomView(initMyTab(position))

                //学习计划页面
                if (position == 1) {
                    // Without a login the login screen is opened, but the pager still moves to tab
                    // 1 and the refresh event is still posted.
                    if (!SpUtil.isLogin()) {
                        startActivity(LoginActivity::class.java)
                    }
                    //刷新数据
                    EventBus.getDefault().post(EventBean(3))
                }

                mViewPager?.setCurrentItem(position, false)
                // The banner shows only when the network is up, the home tab at position 0 is
                // selected and showLast is true; selecting position 2, for example, always hides
                // it.
                lastPlayLayout?.visibility =
                    if (BaseUtil.networkIsNotConnected() || position != 0 || !showLast) View.GONE else View.VISIBLE

            } catch (e: Exception) {
                KLog.eLog(e)
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            try {
                //重新设置自定义Tab视图
                tab.setCustomView(null).setCustomView(initMyTab(tab.position))
            } catch (e: Exception) {
                KLog.eLog(e)
            }
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
        }

    }

    override fun onClick(v: View) {
        // A true result from the anti-shake check means this click is ignored.
        if (AntiShake.clickCheck(v.id)) {
            return
        }
        when (v.id) {
            R.id.closeBtn -> {
                hideLast()
            }
            R.id.lastPlayLayout -> {
                // With no network the banner stays visible and the saved course is not cleared.
                if (BaseUtil.networkIsNotConnected()) {
                    ToastUtil.showToast(BaseUtil.getResString(2131820960))
                    return
                }
                if (!courseId.isNullOrEmpty()) {
                    val bundle = Bundle()
                    // The saved id is parsed to a Long for the details screen; courseSource, name
                    // and cover come from the last setShowLastData call.
                    courseId?.toLong()?.let { bundle.putLong("courseId", it) }
                    bundle.putInt("courseSource", courseSource)
                    bundle.putString("title", mCourseName)
                    bundle.putString("courseCoverUrl", mCourseCoverUrl)
                    startActivity(bundle, CourseDetailsActivity::class.java)
                }
                // The banner is hidden and its saved course cleared after every tap, even when
                // courseId was empty and nothing was opened.
                hideLast()
            }

        }
    }

    /**
     * 隐藏最近播放
     */
    private fun hideLast() {
        try {
            lastPlayLayout?.visibility = View.GONE
            // This clears "courseId" in the preferences. The courseId field keeps its value until
            // setShowLastData reads the preferences again.
            course?.edit()?.putString("courseId", null)?.apply()
            showLast = false
        } catch (e: Exception) {
            KLog.eLog(e)
        }
    }

    override fun getUnReadMsgNumber(unReadMsgNumber: String) {

    }

    /**
     * 是否已签署协议
     */
    override fun getInfoBindSuccess(data: Student?) {
        data?.let { showContractDialog(it.contractPdf, it.isSign) }
    }

    /**
     * 弹出协议签署dialog
     */
    fun showContractDialog(contractPdf: String?, isSign: Int) {
        // Only an unsigned agreement, isSign == 0, with a non-empty PDF gets past this check, so
        // the isSign put into the bundle below is always 0.
        if (contractPdf.isNullOrEmpty() || isSign != 0) {
            return
        }

        // The dialog is built only once and reused by later calls, so its button keeps the
        // contractPdf from the call that created it.
        if (mSignContractDialog == null) {
            mSignContractDialog =
                WarnDialog(activity, "您还未签署协议，是否前往签署电子协议？")
                    .rightListener(object : WarnDialog.OnDialogSureClickListener {
                        override fun onDialogRightClick() {
                            val bundle = Bundle()
                            bundle.putString("contractPdf", contractPdf)
                            bundle.putInt("isSign", isSign)
                            startActivity(bundle, ElectronicContractActivity::class.java)
                        }

                    })
        }
        // Shown 500 ms later on the main looper; a failure to show is only logged.
        handler.postDelayed({
            try {
                mSignContractDialog?.show()
            } catch (e: Exception) {
                KLog.eLog(e)
            }
        }, 500)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        onTrimMemory = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the video cache server and its proxy, detaches the tab listener and releases all
        // Jzvd players as the activity is destroyed.
        VideoCacheServer.getInstance().stopRunning()
        HttpProxyCacheServer.getProxy().shutdown()
        mTabLayout?.removeOnTabSelectedListener(mOnTabSelectedListener)
        Jzvd.releaseAllVideos()
        System.gc()
    }

    /**
     * Delivered on the main thread, so every branch may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventBean: EventBean) {
        // Event codes: 1 reloads the recent-playback data, 2 hides it and clears the saved course,
        // 3 only hides the banner, and 4 opens a web page with eventBean.data appended as the src
        // parameter. This activity posts EventBean(3) itself when tab 1 is selected.
        when (eventBean.eventType) {
            1 -> setShowLastData()
            2 -> hideLast()
            3 -> lastPlayLayout?.visibility = View.GONE
            4 -> {
                val bundle = Bundle()
                bundle.putString(
                    "url",
                    "http://view.officeapps.live.com/op/view.aspx?src=${eventBean.data}"
                )
                bundle.putString("title", "")
                startActivity(bundle, WebViewActivity::class.java)
            }
        }
    }

    /**
     * 显示最近播放数据
     */
    private fun setShowLastData() {
        try {
            // courseId is read again here, so this reflects the course currently saved.
            courseId = course?.getString("courseId", "")
            // For example, a logged-in user with saved courseId "12" gets showLast true and a
            // filled banner; an empty id gives false, and the name, cover and source fields keep
            // their earlier values.
            showLast = SpUtil.isLogin() && !courseId.isNullOrEmpty()
            if (showLast) {
                mCourseName = course?.getString("courseName", "")
                mCourseTitle?.text = mCourseName
                mCourseTime?.text = course?.getString("videoName", "")
                mCourseCoverUrl = course?.getString("courseCoverUrl", "")

                // A missing courseSource reads as 0, and a null preferences object also falls back
                // to 0.
                courseSource = course?.getInt("courseSource", 0) ?: 0

                ShowImageUtils.showImage(mCourseImg, activity, mCourseCoverUrl)
            }
        } catch (e: Exception) {
            KLog.eLog(e)
        }
    }
}
