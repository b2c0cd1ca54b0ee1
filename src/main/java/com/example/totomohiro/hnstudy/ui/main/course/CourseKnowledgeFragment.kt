/*
 * Shows three course sections on one screen, each a RecyclerView inside a ConstraintLayout that is
 * hidden when its list fails to load or comes back empty. initView builds the adapters and finds
 * the containers that the presenter's View callbacks later fill, and every one of those callbacks
 * ends the refresh animation. initData, pull-to-refresh and EventBus events all start loads
 * through the presenter. Tapping a see-more label opens a full list screen, and tapping a row
 * opens a details screen; a rapid-click check and a connectivity check come first in both cases.
 */
package com.example.totomohiro.hnstudy.ui.main.course

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.course.CourseKnowledgeAuditionCourseAdapter
import com.example.totomohiro.hnstudy.adapter.course.CourseKnowledgeLiveCourseAdapter
import com.example.totomohiro.hnstudy.adapter.course.CourseKnowledgeMyCourseAdapter
import com.example.totomohiro.hnstudy.ui.audition.details.AuditionDetailsActivity
import com.example.totomohiro.hnstudy.ui.audition.list.AuditionListActivity
import com.example.totomohiro.hnstudy.ui.course.details.CourseDetailsActivity
import com.example.totomohiro.hnstudy.ui.course.list.MyCourseListActivity
import com.example.totomohiro.hnstudy.ui.live.details.LiveDetailsActivity
import com.example.totomohiro.hnstudy.ui.live.list.LiveListActivity
import com.example.totomohiro.hnstudy.utils.Utils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yz.base.mvp.BaseMVPFragment
import com.yz.base.util.BaseUtil
import com.yz.base.util.KLog
import com.yz.base.util.SpUtil
import com.yz.base.util.ToastUtil
import com.yz.base.util.click.AntiShake
import com.yz.net.bean.PageInfo
import com.yz.net.bean.course.Course
import com.yz.net.bean.event.EventBean
import com.yz.net.bean.online.VideoOnlineTrial
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * layoutRes defaults to the course knowledge layout and is only returned from getLayoutRes, so the
 * base fragment inflates whatever resource is passed here.
 */
class CourseKnowledgeFragment(
    private val layoutRes: Int = R.layout.fragment_course_knowledge,
) : BaseMVPFragment<CourseKnowledgeContract.View, CourseKnowledgePresenter>(),
    CourseKnowledgeContract.View,
    View.OnClickListener,
    OnItemClickListener,
    OnRefreshLoadMoreListener {
    /**
     * One refresh layout serves all three loaders; each success and error callback calls
     * Utils.refreshFinish on it, so a refresh with three requests in flight makes up to three
     * finish calls.
     */
    private var mSmartRefreshLayout: SmartRefreshLayout? = null
    /**
     * Each ConstraintLayout field wraps one section; changing its visibility is all that the error
     * paths and the logged-out branch do.
     */
    private var mClMyCourse: ConstraintLayout? = null
    private var mCourseKnowledgeMyCourseAdapter: CourseKnowledgeMyCourseAdapter? = null
    private var mClLiveCourse: ConstraintLayout? = null
    private var mCourseKnowledgeLiveCourseAdapter: CourseKnowledgeLiveCourseAdapter? = null
    private var mClAuditionCourse: ConstraintLayout? = null
    private var mCourseKnowledgeAuditionCourseAdapter: CourseKnowledgeAuditionCourseAdapter? = null

    override fun getLayoutRes(): Int {
        return layoutRes
    }

    override fun setBundle(bundle: Bundle?) {

    }

    /**
     * Replaces the adapter's items and then checks the adapter instead of data, so an empty or
     * missing list ends with the section GONE, while three returned courses make it VISIBLE.
     */
    override fun getMyCourseListSuccess(data: PageInfo<Course>?) {
        mCourseKnowledgeMyCourseAdapter?.setNewInstance(data?.content)
        mClMyCourse?.visibility =
            if (mCourseKnowledgeMyCourseAdapter?.data.isNullOrEmpty()) View.GONE else View.VISIBLE
        Utils.refreshFinish(mSmartRefreshLayout)
    }

    /**
     * Only the container is hidden here; the adapter keeps its earlier items until a later success
     * replaces them.
     */
    override fun getMyCourseListError(message: String) {
        mClMyCourse?.visibility = View.GONE
        Utils.refreshFinish(mSmartRefreshLayout)
    }

    override fun getLiveCourseListSuccess(data: PageInfo<Course>?) {
        mCourseKnowledgeLiveCourseAdapter?.setNewInstance(data?.content)
        mClLiveCourse?.visibility =
            if (mCourseKnowledgeLiveCourseAdapter?.data.isNullOrEmpty()) View.GONE else View.VISIBLE
        Utils.refreshFinish(mSmartRefreshLayout)
    }

    override fun getLiveCourseListError(message: String) {
        mClLiveCourse?.visibility = View.GONE
        Utils.refreshFinish(mSmartRefreshLayout)
    }

    override fun getAuditionCourseListSuccess(data: PageInfo<VideoOnlineTrial>?) {
        mCourseKnowledgeAuditionCourseAdapter?.setNewInstance(data?.content)
        mClAuditionCourse?.visibility =
            if (mCourseKnowledgeAuditionCourseAdapter?.data.isNullOrEmpty()) View.GONE else View.VISIBLE
        Utils.refreshFinish(mSmartRefreshLayout)
    }

    override fun getAuditionCourseListError(message: String) {
        mClAuditionCourse?.visibility = View.GONE
        Utils.refreshFinish(mSmartRefreshLayout)
    }

    /**
     * The registration is guarded because EventBus refuses to register the same subscriber twice.
     */
    override fun initView(mRootView: View) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        mSmartRefreshLayout = mRootView.findViewById(R.id.smart_refresh_layout)
        mSmartRefreshLayout?.setOnRefreshLoadMoreListener(this)

        mClMyCourse = mRootView.findViewById(R.id.cl_my_course)
        val tvMyCourseSeeMore = mRootView.findViewById<TextView>(R.id.tv_my_course_see_more)
        val rvMyCourse = mRootView.findViewById<RecyclerView>(R.id.rv_my_course)
        mCourseKnowledgeMyCourseAdapter = CourseKnowledgeMyCourseAdapter(
            ArrayList(),
            true
        )
        // All three adapters share this fragment as their item listener; onItemClick tells them
        // apart by comparing its adapter argument with these fields, so the fields must keep
        // pointing at the adapters attached to the lists.
        mCourseKnowledgeMyCourseAdapter?.setOnItemClickListener(this)
        rvMyCourse.layoutManager = LinearLayoutManager(activity)
        rvMyCourse.adapter = mCourseKnowledgeMyCourseAdapter
        tvMyCourseSeeMore.setOnClickListener(this)

        mClLiveCourse = mRootView.findViewById(R.id.cl_live_course)
        val tvLiveCourseSeeMore = mRootView.findViewById<TextView>(R.id.tv_live_course_see_more)
        val rvLiveCourse = mRootView.findViewById<RecyclerView>(R.id.rv_live_course)
        mCourseKnowledgeLiveCourseAdapter = CourseKnowledgeLiveCourseAdapter()
        mCourseKnowledgeLiveCourseAdapter?.setOnItemClickListener(this)
        rvLiveCourse.layoutManager = LinearLayoutManager(activity)
        rvLiveCourse.adapter = mCourseKnowledgeLiveCourseAdapter
        tvLiveCourseSeeMore.setOnClickListener(this)

        mClAuditionCourse = mRootView.findViewById(R.id.cl_audition_course)
        val tvAuditionCourseSeeMore = mRootView.findViewById<TextView>(R.id.tv_audition_course_see_more)
        val rvAuditionCourse = mRootView.findViewById<RecyclerView>(R.id.rv_audition_course)
        mCourseKnowledgeAuditionCourseAdapter = CourseKnowledgeAuditionCourseAdapter()
        mCourseKnowledgeAuditionCourseAdapter?.setOnItemClickListener(this)
        rvAuditionCourse.layoutManager = LinearLayoutManager(activity)
        rvAuditionCourse.adapter = mCourseKnowledgeAuditionCourseAdapter
        tvAuditionCourseSeeMore.setOnClickListener(this)
    }

    /**
     * Trial courses load for every user. The personal and live lists are requested only when
     * SpUtil reports a login; otherwise their sections are hidden at once with no request, and a
     * refresh then ends only through the trial callback.
     */
    override fun initData() {
        mPresenter?.getAuditionCourseList()
        if (SpUtil.isLogin()) {
            mPresenter?.getMyCourseList()
            mPresenter?.getLiveCourseList()
        } else {
            mClMyCourse?.visibility = View.GONE
            mClLiveCourse?.visibility = View.GONE
        }
    }

    /**
     * The rapid-click check runs before the network check, so a blocked repeat tap shows no toast;
     * an id other than the three see-more labels matches no branch and does nothing.
     */
    override fun onClick(v: View) {
        // 防止快速点击
        if (AntiShake.clickCheck(v.id)) return
        if (BaseUtil.networkIsNotConnected()) { // 网络未连接
            ToastUtil.showToast(BaseUtil.getResString(2131820960))
            return
        }
        when (v.id) {
            R.id.tv_my_course_see_more -> {
                startActivity(MyCourseListActivity::class.java)
            }
            R.id.tv_live_course_see_more -> {
                startActivity(LiveListActivity::class.java)
            }
            R.id.tv_audition_course_see_more -> {
                startActivity(AuditionListActivity::class.java)
            }
        }
    }

    /**
     * The rapid-click check receives the adapter rather than the row position, so every row of one
     * list gives it the same key.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // 防止快速点击
        if (AntiShake.clickCheck(adapter)) return
        if (BaseUtil.networkIsNotConnected()) { // 网络未连接
            ToastUtil.showToast(BaseUtil.getResString(2131820960))
            return
        }
        when (adapter) {
            mCourseKnowledgeMyCourseAdapter -> {
                // A personal course opens its details only when begin_enable equals 1; a missing
                // item or any other value, such as 0, shows the not-started toast instead.
                val course = mCourseKnowledgeMyCourseAdapter?.data?.get(position)
                if (course != null && course.begin_enable == 1) {
                    val bundle = Bundle()
                    bundle.putLong("courseId", course.courseId)
                    bundle.putInt("courseSource", course.courseSource)
                    bundle.putString("title", course.courseName)
                    bundle.putString("courseCoverUrl", course.courseCoverUrl)
                    startActivity(bundle, CourseDetailsActivity::class.java)
                } else {
                    ToastUtil.showToast(getString(R.string.this_course_has_not_started_yet))
                }
            }
            // A live row whose liveStatus is "w" opens the live details screen with only the
            // course id; any other status, or a missing item, goes to course details, with 0 and
            // empty strings standing in for missing fields.
            mCourseKnowledgeLiveCourseAdapter -> {
                val course = mCourseKnowledgeLiveCourseAdapter?.data?.get(position)
                if (course != null && course.liveStatus == "w") {
                    val bundle = Bundle()
                    bundle.putLong("courseId", course.courseId)
                    startActivity(bundle, LiveDetailsActivity::class.java)
                } else {
                    val bundle = Bundle()
                    bundle.putLong("courseId", course?.courseId ?: 0L)
                    bundle.putInt("courseSource", course?.courseSource ?: 0)
                    bundle.putString("title", course?.courseName ?: "")
                    bundle.putString("courseCoverUrl", course?.courseCoverUrl ?: "")
                    startActivity(bundle, CourseDetailsActivity::class.java)
                }
            }
            // If the row has no item, the bundle stays empty and the audition details screen still
            // starts, with no trialId.
            mCourseKnowledgeAuditionCourseAdapter -> {
                val bundle = Bundle()
                mCourseKnowledgeAuditionCourseAdapter?.data?.get(position)?.let {
                    bundle.putInt(
                        "trialId", it.trialId
                    )
                }
                startActivity(bundle, AuditionDetailsActivity::class.java)
            }
        }
    }

    /**
     * Runs on the main thread, so it can change views directly. Every event reloads the trial list
     * first; types 1 and 3 also reload the personal and live lists, type 2 hides those two
     * sections without a request, type 4 only logs, and any other type reloads only the trial
     * list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventBean: EventBean) {
        mPresenter?.getAuditionCourseList()
        when (eventBean.eventType) {
            1 -> {
                // 重新加载课程列表
                mPresenter?.getMyCourseList()
                mPresenter?.getLiveCourseList()
            }
            2 -> {
                // 隐藏课程列表
                mClMyCourse?.visibility = View.GONE
                mClLiveCourse?.visibility = View.GONE
            }
            3 -> {
                // 重新加载课程列表
                mPresenter?.getMyCourseList()
                mPresenter?.getLiveCourseList()
            }
            4 -> {
                KLog.eLog("OPEN_FILE")
            }
        }
    }

    /**
     * A refresh reruns initData, so the login check is made again; a user who has logged out in
     * the meantime gets the personal and live sections hidden.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        initData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {

    }
}
