/*
 * Shows a paged list of trial courses with pull-to-refresh and opens the details screen for a
 * tapped course. pageNum is the shared cursor: refresh resets it to 1, load-more raises it before
 * asking the presenter, and a failed load-more steps it back. Each success replaces the rows for
 * page 1 and appends them for later pages. It then compares the row count with the server total to
 * decide whether to show the "no more" footer and turn load-more off.
 */
package com.example.totomohiro.hnstudy.ui.audition.list

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.audition.AuditionListAdapter
import com.example.totomohiro.hnstudy.ui.audition.details.AuditionDetailsActivity
import com.example.totomohiro.hnstudy.utils.Utils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.BaseUtil
import com.yz.base.util.ToastUtil
import com.yz.net.bean.PageInfo
import com.yz.net.bean.online.VideoOnlineTrial

class AuditionListActivity(private val layoutRes: Int = R.layout.activity_audition_list) :
        BaseMVPActivity<AuditionListContract.View, AuditionListPresenter>(),
        AuditionListContract.View, OnRefreshLoadMoreListener, OnItemClickListener {

    /**
     * This is the page the latest request asked for. The success and error handlers read it to
     * choose between replacing rows, appending rows or rolling back.
     */
    private var pageNum = 1
    private var mSmartRefreshLayout: SmartRefreshLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var mAuditionListAdapter: AuditionListAdapter? = null
    private val mVideoOnlineTrialList = mutableListOf<VideoOnlineTrial>()
    /**
     * Inflated the first time the end is reached and reused afterwards. It is added when the total
     * is met and removed otherwise.
     */
    private var mFootView: View? = null            //footView

    override fun getLayoutRes(): Int {
        return layoutRes
    }

    override fun setTitle(): Nothing? {
        return null
    }

    override fun getBundle(intent: Intent) {

    }

    override fun initView(savedInstanceState: Bundle?) {
        val mIvBack = (findViewById<View>(R.id.iv_back) as ImageView).apply {
            setImageResource(R.mipmap.ic_back_white)
        }
        mIvBack.setOnClickListener { finish() }

        (findViewById<View>(R.id.tv_title) as TextView).apply {
            setTextColor(BaseUtil.getResColor(R.color.color_FFFFFF))
            setText(R.string.audition_course)
        }

        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout)
        mRecyclerView = findViewById(R.id.recycler_view)
        mSmartRefreshLayout?.setOnRefreshLoadMoreListener(this)
        mRecyclerView?.layoutManager = LinearLayoutManager(getActivity())
        mAuditionListAdapter = AuditionListAdapter(mVideoOnlineTrialList)
        mAuditionListAdapter?.setOnItemClickListener(this)
        Utils.setEmptyView(getActivity(), mRecyclerView, mAuditionListAdapter)
        mRecyclerView?.adapter = mAuditionListAdapter
    }

    override fun initData() {
        mPresenter?.getAuditionList(pageNum)
    }

    override fun getAuditionListSuccess(data: PageInfo<VideoOnlineTrial>?) {
        Utils.refreshFinish(mSmartRefreshLayout)
        // Page 1 replaces the whole list, so a refresh drops rows loaded earlier.
        if (pageNum == 1) {
            mVideoOnlineTrialList.clear()
        }
        // This stays 0 when data is null. A null result on page 1 leaves 0 rows, which matches, so
        // load-more is turned off.
        var totalSize = 0 //全部数据个数
        if (data != null) {
            val content = data.content
            if (content != null && content.isNotEmpty()) {
                mVideoOnlineTrialList.addAll(content)
            }
            // When totalCount is zero or negative, the loaded size is the total once page
            // totalPages has loaded; before that -1 keeps load-more on.
            totalSize = data.totalCount
            if (totalSize <= 0) {
                totalSize = if (pageNum >= data.totalPages) mVideoOnlineTrialList.size else -1
            }
        }

        // Take totalCount 45 with the presenter's 20 rows per page. After page 2 the list holds
        // 40, so load-more stays on. After page 3 it holds 45, so the footer appears and load-more
        // is disabled.
        if (mVideoOnlineTrialList.size == totalSize) {
            if (mFootView == null) {
                mFootView = layoutInflater.inflate(R.layout.layout_recycler_foot, mRecyclerView?.parent as ViewGroup, false)
                (mFootView?.findViewById<View>(R.id.tv_foot) as TextView?)?.setText(R.string.no_more_for_now)
            }
            mFootView?.let { mAuditionListAdapter?.setFooterView(it) }
            mSmartRefreshLayout?.setEnableLoadMore(false)
        } else {
            // Removing the footer here hides it again when a refresh brings back fewer rows than
            // the total.
            mFootView?.let { mAuditionListAdapter?.removeFooterView(it) }
            mSmartRefreshLayout?.setEnableLoadMore(true)
        }

        mAuditionListAdapter?.notifyDataSetChanged()
    }

    /**
     * Stops the refresh indicator and steps a failed load-more page back; the list keeps its
     * current rows, and the presenter shows the message.
     */
    override fun getAuditionListError(message: String) {
        Utils.refreshFinish(mSmartRefreshLayout)
        // Page 1 is never decremented, so a failed refresh or first load keeps the cursor at 1.
        if (pageNum > 1) {
            pageNum--
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is raised before the request is sent, which is why getAuditionListError must
        // undo it on failure.
        pageNum++
        mPresenter?.getAuditionList(pageNum)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        mPresenter?.getAuditionList(pageNum)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Without a connection only a toast is shown and nothing opens. Otherwise just the tapped
        // course's trialId is passed on.
        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.showToast(BaseUtil.getResString(R.string.network_is_not_connected))
            return
        }
        val bundle = Bundle()
        bundle.putInt("trialId", mVideoOnlineTrialList[position].trialId)
        startActivity(bundle, AuditionDetailsActivity::class.java)
    }
}
