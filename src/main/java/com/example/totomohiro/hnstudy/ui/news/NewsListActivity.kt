/*
 * Shows a paged news list with pull-to-refresh and load-more. pageNum is the shared cursor:
 * refresh resets it to 1, load-more advances it, and a failed load steps it back. Each page from
 * the presenter either replaces the list (page 1) or extends it. The totals then decide whether
 * everything has been loaded; if so, a footer is shown and load-more is turned off. Tapping an
 * item opens the detail screen with that item's id.
 */
package com.example.totomohiro.hnstudy.ui.news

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
import com.example.totomohiro.hnstudy.adapter.news.NewsAdapter
import com.example.totomohiro.hnstudy.utils.Utils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.KLog
import com.yz.net.bean.PageInfo
import com.yz.net.bean.cms.Cms

/**
 * @description：院校资讯列表页
 */
class NewsListActivity(private val layoutRes: Int = R.layout.activity_news_list)
    : BaseMVPActivity<NewsContract.View, NewsPresenter>(), NewsContract.View,
        OnRefreshLoadMoreListener, OnItemClickListener {
    override fun getLayoutRes() = layoutRes

    private var mSmartRefreshLayout: SmartRefreshLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var mNewsAdapter: NewsAdapter? = null
    private val mCmsList: MutableList<Cms> = mutableListOf()

    /**
     * The footer is inflated the first time the end of the list is reached and reused after that.
     */
    private var mFootView: View? = null

    /**
     * 1-based number of the page last requested. The success and error callbacks read it to decide
     * between replacing and appending items, and between stepping back or not.
     */
    private var pageNum = 1

    override fun setTitle(): String = getString(R.string.college_information)

    override fun initView(savedInstanceState: Bundle?) {

        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout)
        mRecyclerView = findViewById(R.id.recycler_view)
        mSmartRefreshLayout?.setOnRefreshLoadMoreListener(this)
        mRecyclerView?.layoutManager = LinearLayoutManager(activity)

        mNewsAdapter = NewsAdapter(mCmsList)
        Utils.setEmptyView(activity, mRecyclerView, mNewsAdapter)
        mNewsAdapter?.setOnItemClickListener(this)

        mRecyclerView?.adapter = mNewsAdapter
    }

    override fun initData() {

        mPresenter?.getNewsList(pageNum)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        mPresenter?.getNewsList(pageNum)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNum++
        mPresenter?.getNewsList(pageNum)
    }

    override fun getNewsListSuccess(data: PageInfo<Cms>?) {
        // Stops the refresh or load-more indicator first, so it ends even when the page turns out
        // empty.
        Utils.refreshFinish(mSmartRefreshLayout)

        if (pageNum == 1) {
            mCmsList.clear()
        }
        // count is the size the list must reach to be complete. The value -1 never equals a size,
        // so more pages stay loadable.
        var count = 0
        if (data != null) {
            if (data.content?.isNotEmpty() == true) {
                mCmsList.addAll(data.content)
            }
            // A positive totalCount decides. With totalCount 45 and 20 per page, pages 1 and 2
            // give 40 items and keep load-more on, and page 3 brings 45 and ends it. Without a
            // total, reaching or passing totalPages counts the current size as complete.
            count = if (data.totalCount > 0) {
                data.totalCount
            } else if (pageNum >= data.totalPages) {
                mCmsList.size
            } else {
                -1
            }
        }
        // With null data count stays 0, so an empty list is treated as complete and gets the
        // footer.
        if (mCmsList.size == count) {
            if (mFootView == null) {
                mFootView = layoutInflater.inflate(R.layout.layout_recycler_foot,
                    mRecyclerView?.parent as ViewGroup, false)
                mFootView?.findViewById<TextView>(R.id.tv_foot)?.text = "暂没有更多了哦"
                mFootView?.setBackgroundResource(com.yz.base.R.color.fff2f4f9)
            }
            mFootView?.let { mNewsAdapter?.setFooterView(it) }
            mSmartRefreshLayout?.setEnableLoadMore(false)
        } else {
            // Fewer items than expected: any footer added earlier is removed, for example after a
            // refresh, and loading more is allowed again.
            mFootView?.let { mNewsAdapter?.removeFooterView(it) }
            mSmartRefreshLayout?.setEnableLoadMore(true)
        }

        mNewsAdapter?.notifyDataSetChanged()
    }

    /**
     * Logs the message and steps a failed load-more page back; the list keeps whatever it already
     * showed.
     */
    override fun getNewsListError(message: String) {
        Utils.refreshFinish(mSmartRefreshLayout)
        if (pageNum > 1) {
            pageNum--
        }
        KLog.eLog(message)
    }

    /**
     * The detail callbacks and getBundle have nothing to do on this screen, so they are left
     * empty.
     */
    override fun getNewsDetailsSuccess(data: Cms?) {
    }

    override fun getNewsDetailsError(message: String) {
    }

    override fun getBundle(intent: Intent) {
    }

    /**
     * Passes the tapped item's id under the "cmsId" key that NewsDetailsActivity.getBundle reads.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val bundle = Bundle()
        bundle.putInt("cmsId", mCmsList[position].cmsId)
        startActivity(bundle, NewsDetailsActivity::class.java)
    }
}
