/*
 * Shows a paged list of schools fetched by MySchoolPresenter, with pull-to-refresh and load-more.
 * initView wires the refresh layout and adapter around listData, and initData asks for page 1.
 * onRefresh and onLoadMore set pageNum before each request. The presenter answers through one of
 * two methods: onSuccess, which replaces or appends rows and decides whether to show the end
 * footer and turn load-more off, or onError, which steps pageNum back. Tapping a row opens
 * WebContentActivity with that school's name and id.
 */
package com.example.totomohiro.hnstudy.ui.my.school

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.my.MySchoolAdapter
import com.example.totomohiro.hnstudy.ui.web.content.WebContentActivity
import com.example.totomohiro.hnstudy.utils.Utils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yz.base.dialog.WarnDialog
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.SpUtil
import com.yz.base.util.ToastUtil
import com.yz.net.bean.PageInfo
import com.yz.net.bean.SchoolBean

/**
 * Every constructor parameter has a default, so Kotlin also emits the no-argument constructor the
 * platform needs to create the activity.
 */
class MySchoolActivity(
    private val layoutRes: Int = R.layout.activity_my_school
) : BaseMVPActivity<MySchoolContract.View, MySchoolPresenter>(), MySchoolContract.View, OnItemClickListener,
    OnRefreshLoadMoreListener {

    private var mSmartRefreshLayout: SmartRefreshLayout? = null
    private var mFootView: View? = null
    private var mRecyclerView: RecyclerView? = null
    private var mySchoolAdapter: MySchoolAdapter? = null
    /**
     * This is the same list instance handed to the adapter, so rows change only through
     * clear/addAll on it followed by notifyDataSetChanged.
     */
    private val listData = mutableListOf<SchoolBean>()
    /**
     * The 1-based page last requested: onLoadMore raises it before the request, and onError lowers
     * it again so a failed page is asked for next time.
     */
    private var pageNum = 1

    override fun getLayoutRes(): Int {
        return layoutRes
    }

    override fun setTitle(): String {
        return getString(R.string.my_university)
    }

    override fun getBundle(intent: Intent) {
    }

    override fun initView(savedInstanceState: Bundle?) {
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout)
        mRecyclerView = findViewById(R.id.recycler_view)
        mSmartRefreshLayout?.setOnRefreshLoadMoreListener(this)
        // The adapter reads listData directly rather than a copy of it.
        mySchoolAdapter = MySchoolAdapter(listData)
        mySchoolAdapter?.setOnItemClickListener(this)
        Utils.setEmptyView(activity, mRecyclerView, mySchoolAdapter)
        mRecyclerView?.layoutManager = LinearLayoutManager(activity)
        mRecyclerView?.adapter = mySchoolAdapter
    }

    override fun initData() {
        mPresenter?.getMySchool(pageNum)
    }

    override fun onSuccess(data: PageInfo<SchoolBean>?) {
        // Runs first on both the success and error paths, so the refresh state is finished
        // whatever the result.
        Utils.refreshFinish(mSmartRefreshLayout)
        // Page 1 comes from the first load or a refresh, so old rows are dropped; later pages
        // append.
        if (pageNum == 1) {
            listData.clear()
        }
        // With no total count from the server, the loaded size is the total once the last page
        // has loaded; before that -1 keeps load-more on.
        val pageSize: Int = if (data != null) {
            if (!data.content.isNullOrEmpty()) {
                listData.addAll(data.content!!)
            }
            // Example: with totalCount 25 and pages of 10, after page 2 the size is 20, which is
            // not 25, so load-more stays on; after page 3 the size is 25, which matches, so the
            // footer appears.
            if (data.totalCount > 0) {
                data.totalCount
            } else if (pageNum >= data.totalPages) {
                listData.size
            } else {
                -1
            }
        } else {
            // A null page gives 0, which matches only an empty list. A null first page therefore
            // ends loading, while a null later page leaves load-more on.
            0
        }
        if (listData.size == pageSize) {
            // The footer is inflated once and reused. Passing false keeps it unattached so the
            // adapter can add it.
            if (mFootView == null) {
                val inflater = layoutInflater
                mFootView = inflater.inflate(R.layout.layout_recycler_foot, mRecyclerView?.parent as ViewGroup, false)
                val tvFoot = mFootView?.findViewById<TextView>(R.id.tv_foot)
                tvFoot?.text = "暂没有其他大学了哦"
            }
            mFootView?.let { mySchoolAdapter?.setFooterView(it) }
            mSmartRefreshLayout?.setEnableLoadMore(false)
        } else {
            // Removes a footer left from an earlier finished list, for example after a refresh
            // that now has more pages.
            mFootView?.let { mySchoolAdapter?.removeFooterView(it) }
            mSmartRefreshLayout?.setEnableLoadMore(true)
        }
        mySchoolAdapter?.notifyDataSetChanged()
    }

    override fun onError(code: Int, message: String) {
        Utils.refreshFinish(mSmartRefreshLayout)
        // Undoes the increment from onLoadMore; page 1 is never lowered.
        if (pageNum > 1) {
            pageNum--
        }
        // Code 2001 shows a dialog built from no_class and SpUtil.teacher that closes the screen
        // when confirmed; any other code only shows the message as a toast.
        if (code == 2001) {
            WarnDialog(activity, getString(R.string.no_class, SpUtil.teacher))
                .rightListener(object : WarnDialog.OnDialogSureClickListener {
                    override fun onDialogRightClick() {
                        finish()
                    }
                }).show()
        } else {
            ToastUtil.showToast(message)
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNum++
        mPresenter?.getMySchool(pageNum)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        mPresenter?.getMySchool(pageNum)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The position indexes listData directly, which holds the same rows the adapter shows.
        val schoolBean = listData[position]
        val detailId = schoolBean.schoolId
        val detailTitle = schoolBean.schoolName
        startActivity(Bundle().apply {
            putString("title", detailTitle)
            putInt("type", 3)
            putInt("id", detailId)
        }, WebContentActivity::class.java)
    }
}
