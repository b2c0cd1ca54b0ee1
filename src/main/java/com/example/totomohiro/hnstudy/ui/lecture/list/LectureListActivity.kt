/*
 * Lists lectures page by page with pull-to-refresh and load-more, and opens a lecture's details
 * when one is tapped. A refresh resets pageNum to 1 and load-more increments it before the
 * presenter fetches that page. The success callback clears mLectureList on page 1, appends the new
 * page, and uses the totals to decide whether more pages remain. A failed load-more rolls pageNum
 * back, so the same page is requested again next time.
 */
package com.example.totomohiro.hnstudy.ui.lecture.list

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
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.lecture.LectureListAdapter
import com.example.totomohiro.hnstudy.ui.lecture.details.LectureDetailsActivity
import com.example.totomohiro.hnstudy.utils.Utils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.BaseUtil
import com.yz.base.util.ToastUtil
import com.yz.net.bean.PageInfo
import com.yz.net.bean.course.lecture.Lecture

class LectureListActivity(@LayoutRes private val layoutRes: Int = R.layout.activity_lecture_list) :
    BaseMVPActivity<LectureListContract.View, LectureListPresenter>(), LectureListContract.View,
    OnRefreshLoadMoreListener,
    OnItemClickListener {
    private var mRecyclerView: RecyclerView? = null
    private var mSmartRefreshLayout: SmartRefreshLayout? = null
    private var mAdapter: LectureListAdapter? = null
    private val mLectureList: MutableList<Lecture> = arrayListOf()
    /**
     * Inflated once, the first time it is needed, then reused and attached or detached as the end
     * of the list is reached or left.
     */
    private var mFootView: View? = null
    /**
     * One-based number of the last requested page; refresh, load-more and the error path all
     * change it.
     */
    private var pageNum = 1

    override fun getLayoutRes(): Int {
        return layoutRes
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).run {
            setImageResource(R.mipmap.ic_back_white)
            setOnClickListener { finish() }
        }
        findViewById<TextView>(R.id.tv_title).run {
            setTextColor(BaseUtil.getResColor(2131100574))
            setText(R.string.vip_lecture_hall)
        }

        findViewById<RecyclerView>(R.id.recycler_view).let {
            mRecyclerView = it
            it?.layoutManager = LinearLayoutManager(getActivity())
        }
        // The adapter is built on mLectureList itself, and the empty view is set before the
        // adapter is attached to the RecyclerView.
        mAdapter = LectureListAdapter(mLectureList).apply {
            setOnItemClickListener(this@LectureListActivity)
            Utils.setEmptyView(getActivity(), mRecyclerView, this)
            mRecyclerView?.adapter = this
        }

        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).let {
            mSmartRefreshLayout = it
            it?.setOnRefreshLoadMoreListener(this)
        }
    }

    override fun initData() {
        mPresenter?.getLectureList(pageNum)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNum++
        mPresenter?.getLectureList(pageNum)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        mPresenter?.getLectureList(pageNum)
    }

    override fun getLectureListSuccess(data: PageInfo<Lecture>?) {
        Utils.refreshFinish(mSmartRefreshLayout)
        // Page 1 means a refresh or the first load, so earlier items are dropped before the new
        // page is added.
        if (pageNum == 1) {
            mLectureList.clear()
        }

        // With no totalCount from the server, the loaded size is the total once page totalPages
        // has loaded; before that -1 keeps load-more on.
        val totalSize = if (data != null) {
            data.content?.let {
                if (it.isNotEmpty()) {
                    mLectureList.addAll(data.content!!)
                }
            }
            // For example, with totalCount 0 and totalPages 3, pages 1 and 2 give -1 and page 3
            // gives the loaded size, so the next check ends paging; a totalCount of 45 ends paging
            // once 45 items are held.
            if (data.totalCount > 0) data.totalCount
            else if (pageNum >= data.totalPages) mLectureList.size else -1
        } else {
            // A null page counts as a total of zero, so paging stops only if the list is also
            // empty.
            0
        }
        // When the list reaches the total, the footer takes the place of load-more. Otherwise the
        // footer is removed and load-more is turned back on, which a refresh needs after paging
        // had ended.
        if (mLectureList.size == totalSize) {
            if (mFootView == null) {
                mFootView =
                    layoutInflater.inflate(R.layout.layout_recycler_foot, mRecyclerView?.parent as ViewGroup, false)
                        .apply {
                            findViewById<TextView>(R.id.tv_foot)?.setText(R.string.no_more_for_now)
                        }
            }
            mFootView?.let { mAdapter?.setFooterView(it) }
            mSmartRefreshLayout?.setEnableLoadMore(false)
        } else {
            mFootView?.let { mAdapter?.removeFooterView(it) }
            mSmartRefreshLayout?.setEnableLoadMore(true)
        }
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Ends the refresh or load animation and steps a failed load-more page back. The message is
     * not shown, and the current list stays as it is.
     */
    override fun getLectureListError(message: String) {
        Utils.refreshFinish(mSmartRefreshLayout)
        if (pageNum > 1) {
            pageNum--
        }
    }

    override fun setTitle() = null

    override fun getBundle(intent: Intent) {
    }

    /**
     * Stops with a toast when offline; otherwise passes the tapped lecture's id to the details
     * screen under the key "lectureId".
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.showToast(BaseUtil.getResString(2131820960))
            return
        }
        val bundle = Bundle()
        bundle.putInt("lectureId", mLectureList[position].lectureId)
        startActivity(bundle, LectureDetailsActivity::class.java)
    }
}
