/*
 * Shows one paged list of courses for a learning-plan tab, with pull-to-refresh and load-more. The
 * status from setBundle picks the request: the presenter answers "weekCourse" through
 * getWeekLatelyCoursesSuccess and any other status through getDataSuccess, and failures arrive in
 * onError. mCourseList is the same list the adapter holds, so each callback changes it in place
 * and then notifies the adapter. pageNum is shared between the request triggers (refresh,
 * load-more, onResume, events) and the callbacks, which read it to choose between replacing and
 * appending rows.
 */
package com.example.totomohiro.hnstudy.ui.main.learning

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.course.LearningPlanAdapter
import com.example.totomohiro.hnstudy.ui.course.details.CourseDetailsActivity
import com.example.totomohiro.hnstudy.ui.login.LoginActivity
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
import com.yz.net.bean.course.WeekLatelyCourseBean
import com.yz.net.bean.event.EventBean

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LearningPlanChildFragment(private val layoutRes: Int = R.layout.fragment_learning_plan_child) :
    BaseMVPFragment<LearningPlanContract.View, LearningPlanPresenter>(),
    LearningPlanContract.View,
    OnRefreshLoadMoreListener,
    OnItemClickListener {

    private var mAdapter: LearningPlanAdapter? = null
    private var mRecyclerView: RecyclerView? = null
    private var mSmartRefreshLayout: SmartRefreshLayout? = null
    /**
     * The adapter is built on this same instance in initView, so rows change only through edits
     * here followed by a notify call.
     */
    private val mCourseList: MutableList<Course> = ArrayList()
    /**
     * 1-based page index. It is raised before a load-more request and stepped back by onError if
     * that request fails.
     */
    private var pageNum: Int = 1
    /**
     * Empty until setBundle runs; LearningPlanFragment passes "weekCourse", "0" or "1" before the
     * view is built.
     */
    private var status: String = ""

    override fun getLayoutRes(): Int {
        return layoutRes
    }

    override fun initData() {
    }

    override fun getDataSuccess(data: PageInfo<Course>?) {
        Utils.refreshFinish(mSmartRefreshLayout)
        // Page 1 replaces the list; later pages append to it.
        if (pageNum == 1) {
            mCourseList.clear()
        }
        var totalCount = 0
        data?.run {
            if (!content.isNullOrEmpty()) {
                mCourseList.addAll(content!!)
            }
            // When totalCount is not positive, the loaded size is the total once page totalPages
            // has loaded, and -1 keeps load-more on before that. Null data leaves the total at 0.
            totalCount = if (this.totalCount > 0) {
                this.totalCount
            } else if (pageNum >= this.totalPages) {
                mCourseList.size
            } else {
                -1
            }
        }
        // Example with totalCount 45 and 20 rows per page: after page 1 the list holds 20, so
        // load-more stays on; after page 3 it holds 45 and load-more turns off. With null data on
        // page 1 the list is empty and 0 equals 0, so load-more is off.
        mSmartRefreshLayout?.setEnableLoadMore(mCourseList.size != totalCount)
        mAdapter?.notifyDataSetChanged()
        // Only a fresh first page jumps back to the top; appended pages keep the scroll position.
        // Any exception from scrolling is logged, not thrown.
        try {
            if (pageNum == 1 && mCourseList.isNotEmpty()) {
                mRecyclerView?.scrollToPosition(0)
            }
        } catch (e: Exception) {
            KLog.eLog(e)
        }
    }

    override fun onError(message: String) {
        // A failed page 1 empties the list. A failed later page keeps what is already loaded and
        // steps pageNum back.
        if (pageNum == 1) {
            mCourseList.clear()
        } else {
            pageNum--
        }
        mAdapter?.notifyDataSetChanged()
        Utils.refreshFinish(mSmartRefreshLayout)
    }

    override fun getWeekLatelyCoursesSuccess(data: WeekLatelyCourseBean?) {
        Utils.refreshFinish(mSmartRefreshLayout)
        if (pageNum == 1) {
            mCourseList.clear()
        }
        var totalCount = 0
        data?.run {
            weekLatelyCourses?.run {
                if (isNotEmpty()) {
                    mCourseList.addAll(this)
                }
            }
            // Load-more here depends only on this count. With 25, page 1 (20 rows) enables it, and
            // page 2 (25 rows) disables it because 25 is not below 25.
            totalCount = weekLatelyCourseCount
        }
        mSmartRefreshLayout?.setEnableRefresh(true)?.setEnableLoadMore(mCourseList.size < totalCount)
        mAdapter?.notifyDataSetChanged()
        try {
            if (pageNum == 1 && mCourseList.isNotEmpty()) {
                mRecyclerView?.scrollToPosition(0)
            }
        } catch (e: Exception) {
            KLog.eLog(e)
        }
    }

    override fun initView(mRootView: View) {
        // The guard keeps a rebuilt view from registering this fragment a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        mSmartRefreshLayout = mRootView.findViewById(R.id.smart_refresh_layout)
        mRecyclerView = mRootView.findViewById(R.id.recycler_view)
        mSmartRefreshLayout?.setOnRefreshLoadMoreListener(this)
        mAdapter = LearningPlanAdapter(mCourseList, true)
        mAdapter?.setOnItemClickListener(this)
        Utils.setEmptyView(activity, mRecyclerView, mAdapter!!)
        mRecyclerView?.layoutManager = LinearLayoutManager(activity)
        mRecyclerView?.adapter = mAdapter
    }

    override fun setBundle(bundle: Bundle?) {
        status = bundle?.getString("status", "") ?: ""
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (SpUtil.isLogin()) {
            // Raised before the request so the callbacks see the page being fetched. On failure
            // onError moves 2 back to 1, and the next load-more asks for page 2 again.
            pageNum++
            mPresenter?.getData(pageNum, status)
        } else {
            Utils.refreshFinish(mSmartRefreshLayout)
            startActivity(LoginActivity::class.java)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        if (SpUtil.isLogin()) {
            pageNum = 1
            mPresenter?.getData(pageNum, status)
        } else {
            Utils.refreshFinish(mSmartRefreshLayout)
            startActivity(LoginActivity::class.java)
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads from page 1. When logged out, the rows are cleared instead and no
        // request is made.
        pageNum = 1
        if (!SpUtil.isLogin()) {
            mCourseList.clear()
            mAdapter?.notifyDataSetChanged()
        } else {
            mPresenter?.getData(pageNum, status)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Returns early when AntiShake reports that this click should be ignored.
        if (AntiShake.clickCheck(adapter)) {
            return
        }
        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.showToast(BaseUtil.getResString(R.string.net_error))
            return
        }
        try {
            val course = mCourseList[position]
            // Only begin_enable of 1 opens the details screen with id, source, title and cover
            // URL; any other value shows a not-started toast. A position outside mCourseList
            // throws and is only logged.
            if (course.begin_enable == 1) {
                val bundle = Bundle()
                bundle.putLong("courseId", course.courseId)
                bundle.putInt("courseSource", course.courseSource)
                bundle.putString("title", course.courseName)
                bundle.putString("courseCoverUrl", course.courseCoverUrl)
                startActivity(bundle, CourseDetailsActivity::class.java)
            } else {
                ToastUtil.showToast(getString(R.string.this_course_has_not_started_yet))
            }
        } catch (e: Exception) {
            KLog.eLog(e)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventBean: EventBean) {
        // Type 1 refetches page 1 but keeps the current rows until the reply replaces them; 2 only
        // clears; 3 clears and then refetches; 4 only logs; any other type does nothing.
        when (eventBean.eventType) {
            1 -> {
                //重新加载
                pageNum = 1
                mPresenter?.getData(pageNum, status)
            }
            2 -> {
                mCourseList.clear()
                mAdapter?.notifyDataSetChanged()
            }
            3 -> {
                mCourseList.clear()
                mAdapter?.notifyDataSetChanged()
                pageNum = 1
                mPresenter?.getData(pageNum, status)
            }
            4 -> {
                KLog.eLog("OPEN_FILE")
            }
        }
    }

}
