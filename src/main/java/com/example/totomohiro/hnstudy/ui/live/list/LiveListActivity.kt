/*
 * Shows a paged, pull-to-refresh list of live courses. pageNum tracks the page requested: refresh
 * resets it to 1, load more increments it and a failed load more steps it back. On success, page 1
 * clears the list, later pages append to it, and the page totals decide whether to show the end
 * footer and turn off load more. Tapping a row opens live or course details depending on its live
 * status. Tapping its follow view asks the presenter to follow that course and marks the row on
 * success.
 */
package com.example.totomohiro.hnstudy.ui.live.list

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.live.LiveCourseListAdapter
import com.example.totomohiro.hnstudy.ui.course.details.CourseDetailsActivity
import com.example.totomohiro.hnstudy.ui.live.details.LiveDetailsActivity
import com.example.totomohiro.hnstudy.ui.login.LoginActivity
import com.example.totomohiro.hnstudy.ui.search.SearchActivity
import com.example.totomohiro.hnstudy.utils.Utils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yz.base.dialog.ProgressLoadingDialog
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.BaseUtil
import com.yz.base.util.SpUtil
import com.yz.base.util.ToastUtil
import com.yz.base.util.click.AntiShake
import com.yz.net.bean.PageInfo
import com.yz.net.bean.course.Course

class LiveListActivity(@LayoutRes private val layoutRes: Int = R.layout.activity_live_course_list): BaseMVPActivity<LiveListContract.View, LiveListPresenter>(), LiveListContract.View, View.OnClickListener, OnRefreshLoadMoreListener, OnItemClickListener, OnItemChildClickListener {
    private var mDialog: ProgressLoadingDialog? = null
    private var mSmartRefreshLayout: SmartRefreshLayout? = null
    private var mLiveCourseListAdapter: LiveCourseListAdapter? = null
    private var mRecyclerView: RecyclerView? = null
    /**
     * The adapter is built on this same list, so changes made here show once the adapter is
     * notified.
     */
    private val mCourseBeanList: MutableList<Course> = ArrayList()
    /**
     * Inflated the first time the end of the list is reached, then added or removed as later loads
     * change that.
     */
    private var mFootView: View? = null
    /**
     * One-based index of the page requested most recently.
     */
    private var pageNum = 1

    override fun getLayoutRes(): Int {
        return layoutRes
    }

    override fun getLiveCourseListSuccess(data: PageInfo<Course>?) {
        mDialog?.dismiss()
        Utils.refreshFinish(mSmartRefreshLayout)
        if (pageNum == 1) {
            mCourseBeanList.clear()
        }
        // Stays 0 when data is null: an empty list then counts as fully loaded, while a non-empty
        // one keeps load more on.
        var count = 0
        if (data != null) {
            val list = data.content
            if (!list.isNullOrEmpty()) {
                mCourseBeanList.addAll(list)
            }
            // The expected total is totalCount, or when totalCount is not positive, the loaded
            // size once page totalPages has loaded (-1 before that, so load more stays on).
            // Example: totalCount 0 and totalPages 3 count as complete once page 3 has loaded.
            count = data.totalCount
            if (count <= 0) {
                count = if (pageNum >= data.totalPages) mCourseBeanList.size else -1
            }
        }
        // Everything is loaded: show the footer and stop loading more
        if (mCourseBeanList.size == count) {
            // Example: totalCount 25 with 20 rows loaded takes the else branch, and once the next
            // page brings the count to 25 the footer is added here.
            if (mFootView == null) {
                // The RecyclerView's parent supplies the layout params, and attachToRoot is false
                // because the adapter attaches the footer itself.
                mFootView = layoutInflater.inflate(R.layout.layout_recycler_foot,
                    mRecyclerView?.parent as ViewGroup, false)
                if (mFootView != null) {
                    val footText = mFootView!!.findViewById<TextView>(R.id.tv_foot)
                    footText?.setText(R.string.no_more_for_now)
                }
            }
            if (mFootView != null && mLiveCourseListAdapter != null) {
                mLiveCourseListAdapter!!.setFooterView(mFootView!!)
            }
            if (mSmartRefreshLayout != null) {
                mSmartRefreshLayout!!.setEnableLoadMore(false)
            }
        } else {
            // Covers a refresh after the end was reached: the footer is removed and load more is
            // turned on again.
            if (mFootView != null && mLiveCourseListAdapter != null) {
                mLiveCourseListAdapter!!.removeFooterView(mFootView!!)
            }
            if (mSmartRefreshLayout != null) {
                mSmartRefreshLayout!!.setEnableLoadMore(true)
            }
        }
        if (mLiveCourseListAdapter != null) {
            // A full rebind, because page 1 replaces the list and later pages append to it.
            mLiveCourseListAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * On error the list is left as it is, a failed load more steps pageNum back, and the message
     * is not shown.
     */
    override fun getLiveCourseListError(message: String) {
        mDialog?.dismiss()
        Utils.refreshFinish(mSmartRefreshLayout)
        // Example: with pages 1 and 2 loaded, load more sets pageNum to 3, the failure sets it
        // back to 2, and the next load more asks for page 3 again.
        if (pageNum > 1) {
            pageNum--
        }
    }

    override fun setFocusSuccess(position: Int) {
        mDialog?.dismiss()
        // position is the one passed to the presenter's setFocus and indexes mCourseBeanList
        // directly. The row is marked as followed locally and is not reloaded.
        mCourseBeanList[position].setIsFocus(1)
        if (mLiveCourseListAdapter != null) {
            mLiveCourseListAdapter!!.notifyItemChanged(position)
        }
    }

    override fun setFocusError() {
        mDialog?.dismiss()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mDialog = ProgressLoadingDialog(activity)
        val img = findViewById<ImageView>(R.id.img_back)
        val textView = findViewById<TextView>(R.id.tv_title)
        val search = findViewById<TextView>(R.id.tv_search)
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout)
        mRecyclerView = findViewById(R.id.recycler_view)
        img.setImageResource(R.mipmap.ic_back_white)
        textView.setTextColor(BaseUtil.getResColor(R.color.text_white))
        textView.setText(R.string.live_course)
        img.setOnClickListener(this)
        search.setOnClickListener(this)
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout!!.setOnRefreshLoadMoreListener(this)
        }
        if (mRecyclerView != null) {
            mRecyclerView!!.layoutManager = LinearLayoutManager(activity)
        }
        // Item and child clicks both go to this activity, and child clicks only act on the follow
        // view.
        mLiveCourseListAdapter = LiveCourseListAdapter(mCourseBeanList)
        mLiveCourseListAdapter?.setOnItemClickListener(this)
        if (mLiveCourseListAdapter != null) {
            mLiveCourseListAdapter!!.setOnItemChildClickListener(this)
        }
        // The empty view is set before the adapter is attached to the RecyclerView.
        Utils.setEmptyView(activity, mRecyclerView, mLiveCourseListAdapter)
        if (mRecyclerView != null) {
            mRecyclerView!!.adapter = mLiveCourseListAdapter
        }
    }

    override fun initData() {
        // Requests page 1, because pageNum still has its initial value here.
        mPresenter?.getLiveCourseList(pageNum)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.img_back -> finish()
            // Search needs a login, and without one the login screen opens instead.
            R.id.tv_search -> startActivity(if (SpUtil.isLogin()) SearchActivity::class.java else LoginActivity::class.java)
        }
    }

    override fun setTitle(): Nothing? {
        return null
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request, so the callbacks see the page being loaded.
        pageNum++
        mPresenter?.getLiveCourseList(pageNum)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to 1 makes the success callback clear the list instead of appending to it.
        pageNum = 1
        mPresenter?.getLiveCourseList(pageNum)
    }

    /**
     * This screen reads nothing from its intent.
     */
    override fun getBundle(intent: Intent) {
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Repeated taps caught by the anti-shake check, and taps made while offline, open nothing.
        if (AntiShake.clickCheck(adapter)) return
        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.showToast(BaseUtil.getResString(R.string.str_network_error))
            return
        }
        val bean: Course = mCourseBeanList[position]
        // Live status "w" opens the live details page, anything else the course details
        if ("w" == bean.liveStatus) {
            val bundle = Bundle()
            bundle.putLong("courseId", bean.courseId)
            startActivity(bundle, LiveDetailsActivity::class.java)
        } else {
            val bundle = Bundle()
            bundle.putLong("courseId", bean.courseId)
            // Course details also receive the source, name and cover URL along with the id.
            bundle.putInt("courseSource", bean.courseSource)
            bundle.putString("title", bean.courseName)
            bundle.putString("courseCoverUrl", bean.courseCoverUrl)
            startActivity(bundle, CourseDetailsActivity::class.java)
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (view.id == R.id.tv_focus_on) {
            // The position is sent along so that setFocusSuccess can update that row.
            mPresenter?.setFocus(mCourseBeanList[position].courseId, position)
        }
    }
}
