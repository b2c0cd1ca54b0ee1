/*
 * Shows a paged list of activities with pull-to-refresh and load-more. The activity tracks pageNum
 * and asks the presenter for that page. getListSuccess merges the result into dataList, which the
 * adapter shares, and then compares the row count with the server total to decide whether to show
 * a "no more" footer or keep load-more enabled. getListError rolls a load-more page back so that
 * the same page is requested again on the next pull.
 */
package com.example.totomohiro.hnstudy.ui.activity.list

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.activity.ActivityAdapter
import com.example.totomohiro.hnstudy.utils.Utils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.ToastUtil
import com.yz.net.bean.PageInfo
import com.yz.net.bean.activity.Activity

/**
 * 活动报名列表
 */
class ActivityListActivity(
        @LayoutRes private val layoutRes: Int = R.layout.activity_activity_list
) : BaseMVPActivity<ActivityListContract.View, ActivityListPresenter>(), ActivityListContract.View, OnRefreshLoadMoreListener {

    /**
     * 1-based page number. onLoadMore moves it forward before the response arrives, and
     * getListError moves it back if the request fails.
     */
    private var pageNum = 1
    /**
     * The adapter holds this same list instance, so it is changed in place and never reassigned.
     */
    private val dataList = mutableListOf<Activity>()

    /**
     * Nothing here assigns it, so every request sends a null activityName.
     */
    private var activityName: String? = null

    private var mSmartRefreshLayout: SmartRefreshLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var activityAdapter: ActivityAdapter? = null
    /**
     * Inflated on the first full load and reused afterwards.
     */
    private var mFootView: View? = null

    override fun getBundle(intent: Intent) {
    }

    override fun getLayoutRes(): Int = layoutRes

    override fun setTitle(): String = getString(R.string.event_registration)

    override fun initView(savedInstanceState: Bundle?) {
        setTopBarBackgroundWhite()
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout)
        mRecyclerView = findViewById(R.id.recycler_view)
        mSmartRefreshLayout?.setOnRefreshLoadMoreListener(this)
        mRecyclerView?.layoutManager = LinearLayoutManager(activity)
        activityAdapter = ActivityAdapter(dataList)
        mRecyclerView?.adapter = activityAdapter
    }

    override fun initData() {
        mPresenter?.getList(pageNum)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to 1 makes getListSuccess clear the old rows instead of appending to them.
        pageNum = 1
        mPresenter?.getList(pageNum, activityName)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNum++
        mPresenter?.getList(pageNum, activityName)
    }

    override fun getListSuccess(data: PageInfo<Activity>?) {
        Utils.refreshFinish(mSmartRefreshLayout)
        // Page 1 replaces the rows, and later pages append to them.
        if (pageNum == 1) {
            dataList.clear()
        }
        // Stays 0 when data is null. With an empty list, 0 == 0 shows the footer; with rows
        // present, load-more stays on.
        var size = 0
        if (data != null) {
            val content = data.content
            if (!content.isNullOrEmpty()) {
                dataList.addAll(content)
            }
            // When totalCount is zero or less, the loaded rows are the total once page totalPages
            // has loaded; before that -1 keeps load-more on.
            size = data.totalCount
            // Example: totalCount 0, totalPages 3 and pageNum 3 with 25 rows loaded gives size 25,
            // so the footer is shown.
            if (size <= 0) size = if (pageNum >= data.totalPages) dataList.size else -1
        }
        // 如果已经加载完毕，关闭上拉加载并添加一个 Footer
        if (dataList.size == size) {
            if (mFootView == null) {
                // The RecyclerView's parent supplies the layout params, but the view is not
                // attached to it.
                mFootView = layoutInflater.inflate(R.layout.layout_recycler_foot, mRecyclerView?.parent as ViewGroup, false)
                mFootView?.findViewById<TextView>(R.id.tv_foot)?.setText(R.string.no_more_for_now)
            }
            mFootView?.let { activityAdapter?.setFooterView(it) }
            mSmartRefreshLayout?.setEnableLoadMore(false)
        } else {
            // Needed after a refresh brings back fewer rows than the total, so a footer from an
            // earlier full load goes away.
            mFootView?.let { activityAdapter?.removeFooterView(it) }
            mSmartRefreshLayout?.setEnableLoadMore(true)
        }
        activityAdapter?.notifyDataSetChanged()
    }

    override fun getListError(message: String) {
        // Example: a failed load of page 3 sets pageNum back to 2, so the next load-more asks for
        // page 3 again. On page 1 the value stays 1.
        if (pageNum > 1) pageNum--
        Utils.refreshFinish(mSmartRefreshLayout)
        ToastUtil.showToast(message)
    }

}
