/*
 * Shows a learning path as a banner of courses above a horizontal strip of path cards, and keeps
 * the two in step. Loading takes two presenter round trips. initData asks for the course list,
 * getLearnPathSuccess sends the course IDs back for per-course details, and
 * getLearnPathCInfoSuccess merges those details into the courses and builds the cards. The
 * adapters are built over mCourseBeanList and mLearnPathInfos, which are filled in place and then
 * announced through setDatas and notifyDataSetChanged. Card taps move the banner, and banner page
 * changes select the matching card.
 */
package com.example.totomohiro.hnstudy.ui.my.learning.path

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.study.RouteBannerAdapter
import com.example.totomohiro.hnstudy.adapter.study.RouteLearnPathInfoAdapter
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.yz.base.dialog.ProgressLoadingDialog
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.KLog
import com.yz.base.util.NumberUtils
import com.yz.net.bean.course.Course
import com.yz.net.bean.study.LearnPathInfo

/**
 * getLayoutRes returns layoutRes, which defaults to the learning-path layout.
 */
class LearningPathActivity(private val layoutRes: Int = R.layout.activity_learning_path) :
    BaseMVPActivity<LearningPathContract.View, LearningPathPresenter>(),
    LearningPathContract.View, RouteLearnPathInfoAdapter.OnSelectListener {
    private var mBanner: Banner<Course, RouteBannerAdapter>? = null
    /**
     * Courses behind the banner. The list is cleared and refilled on each course-list response,
     * and its order fixes the order in which detail entries are matched.
     */
    private val mCourseBeanList = mutableListOf<Course>()
    private var mRecyclerView: RecyclerView? = null
    private var mDialog: ProgressLoadingDialog? = null
    private var mRouteLearnPathInfoAdapter: RouteLearnPathInfoAdapter? = null
    /**
     * Cards for the strip, added in course order. The tap and page handlers index it with the same
     * position they use for courses.
     */
    private val mLearnPathInfos: MutableList<LearnPathInfo> = mutableListOf()
    private var mBannerViewPager2: ViewPager2? = null
    override fun setTitle(): String = getString(R.string.learning_path)
    override fun getLayoutRes(): Int = layoutRes

    override fun getBundle(intent: Intent) {
    }

    override fun initView(savedInstanceState: Bundle?) {
        mDialog = ProgressLoadingDialog(getActivity())
        mRecyclerView = findViewById(R.id.recycler_view)
        mBanner = findViewById(R.id.banner)
        mRouteLearnPathInfoAdapter =
            RouteLearnPathInfoAdapter(getActivity(), mLearnPathInfos)
                .apply {
                    setOnSelectListener(this@LearningPathActivity)
                }
        mRecyclerView?.layoutManager =
            LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false)
        mRecyclerView?.adapter = mRouteLearnPathInfoAdapter
        mBanner?.setAdapter(
            RouteBannerAdapter(
                getActivity(),
                mCourseBeanList
            )
        )
        mBanner?.isAutoLoop(false)
        mBanner?.setBannerGalleryMZ(40)
        mBanner?.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        mBanner?.start()
        mBanner?.addBannerLifecycleObserver(this)
        mBannerViewPager2 = mBanner?.getViewPager2();
        // The callback keeps the card strip on the banner's current page, and onDestroy
        // unregisters it.
        mBannerViewPager2?.registerOnPageChangeCallback(callback);

    }

    /**
     * The loading dialog is dismissed in getLearnPathSuccess when no courses come back, and
     * otherwise in getLearnPathCInfoSuccess.
     */
    override fun initData() {
        mPresenter?.getLearnPath()
        mDialog?.show()
    }

    override fun getLearnPathSuccess(data: MutableList<Course>?) {
        mCourseBeanList.clear()
        data?.apply {
            if (this.isNotEmpty())
                mCourseBeanList.addAll(data)
        }
        // Builds a comma-terminated ID list from each course's component1(). For example, courses
        // 5 and 7 give "5,7,", and the presenter drops the final comma before sending.
        var courseIds = ""
        mCourseBeanList.forEach { course ->
            courseIds += "${course.component1()},"
        }
        mPresenter?.getLearnPathCInfo(courseIds)
        // With no courses the presenter sends no detail request, so no second callback arrives and
        // the dialog has to be closed here.
        if (mCourseBeanList.isEmpty()) {
            mDialog?.dismiss()
        }
    }

    /**
     * Pairs each course with the detail entry at the same index, copies the score, homework, month
     * and homework-score fields onto the course, and gives the card its course name and a type
     * code.
     */
    override fun getLearnPathCInfoSuccess(data: MutableList<LearnPathInfo>?) {
        mCourseBeanList.forEachIndexed { index, course ->
            var learnPathInfo = data?.get(index)
            course.score = learnPathInfo?.score ?: ""
            course.hasHomeWork = learnPathInfo?.hasHomeWork ?: ""
            course.begin_month = learnPathInfo?.begin_month ?: ""
            course.hwscore = learnPathInfo?.hwscore ?: ""
            //选中第一个
            if (index == 0)
                learnPathInfo?.isSelect = true
            learnPathInfo?.courseName = course.courseName
            // The type comes from this branch. It is 3 when begin_enable is 0. For courseSource 0
            // with progress data, it is 0 when percentageDownDouble of finish_count over
            // total_count is at least 90 and the course is courseType 2 or has an empty or "1"
            // hasHomeWork; otherwise it is 1 at 90 or more, and below 90 it is 2 for zero
            // sum_time, else 1. A courseSource 0 course without progress data keeps the entry's
            // received type. Other sources get 2 for zero sum_time, else 1.
            if (course.begin_enable == 0) {
                learnPathInfo?.type = 3
            } else {
                val videoLogBean = course.progressData
                if (course.courseSource == 0) {
                    if (videoLogBean != null) {
                        //视频进度达到90%
                        if (NumberUtils.percentageDownDouble(
                                videoLogBean.finish_count,
                                videoLogBean.total_count
                            ) >= 90
                        ) {
                            val hasHomeWork = course.hasHomeWork
                            learnPathInfo?.apply {
                                type =
                                    if (course.courseType == 2 || hasHomeWork.isEmpty() || hasHomeWork == "1") {
                                        0
                                    } else {
                                        1
                                    }
                            }
                        } else {
                            learnPathInfo?.type = if (videoLogBean.sum_time == 0L) {
                                2
                            } else {
                                1
                            }
                        }
                    }
                } else {
                    learnPathInfo?.type = if (videoLogBean != null && videoLogBean.sum_time == 0L) {
                        2
                    } else {
                        1
                    }
                }
            }
            // Null detail entries add no card.
            learnPathInfo?.let { mLearnPathInfos.add(it) }
        }
        // Banner and cards are refreshed once, after every course has been merged.
        mBanner?.setDatas(mCourseBeanList)
        mRouteLearnPathInfoAdapter?.notifyDataSetChanged()
        mDialog?.dismiss()
    }

    /**
     * Clears every card's selection so that only the tapped card ends up marked.
     */
    override fun itemClickListener(view: View?, position: Int) {
        mLearnPathInfos.forEach {
            it.isSelect = false
        }
        mLearnPathInfos[position].isSelect = true
        mRouteLearnPathInfoAdapter?.notifyDataSetChanged()
        // Moving the banner also fires onPageSelected, which selects the card again. The looping
        // banner's pages start at 1, one ahead of the cards.
        mBannerViewPager2?.setCurrentItem(position + 1)
    }

    private val callback: ViewPager2.OnPageChangeCallback =
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Failures are only logged. For example, an empty mLearnPathInfos makes the index
                // lookup below throw.
                try {
                    super.onPageSelected(position)
                    val count = mCourseBeanList.size
                    //position从1开始计算，需限制不超过最后一个
                    val index = if (position > count) count else position
                    var scrollToPosition = index - 1
                    if (scrollToPosition < 0) {
                        scrollToPosition = 0
                    }
                    mRecyclerView?.scrollToPosition(scrollToPosition)
                    mLearnPathInfos.forEach {
                        it.isSelect = false
                    }
                    mLearnPathInfos[scrollToPosition].isSelect = true
                    mRouteLearnPathInfoAdapter?.notifyDataSetChanged()
                } catch (e: Exception) {
                    KLog.eLog(e)
                }
            }
        }


    override fun onDestroy() {
        super.onDestroy()
        // Banner teardown and callback removal run after the base cleanup, and a failure in either
        // is only logged.
        try {
            mBanner?.destroy()
            mBannerViewPager2?.unregisterOnPageChangeCallback(callback);
        } catch (e: Exception) {
            KLog.eLog(e)
        }
    }
}
