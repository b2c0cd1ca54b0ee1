/*
 * Shows one news item with a short list of related items below it. The item id arrives through
 * getBundle, and initData then asks the presenter for the details and for related news. The two
 * answers come back separately: the detail callbacks fill the header text views and the web view,
 * and the list callbacks replace mCmsList, which the adapter shares. Tapping a related item opens
 * another instance of this screen for that item's id.
 */
package com.example.totomohiro.hnstudy.ui.news

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.news.NewsAdapter
import com.example.totomohiro.hnstudy.utils.Utils
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.BaseUtil
import com.yz.base.util.BaseUtil.getResString
import com.yz.base.util.DateTimeUtils
import com.yz.base.util.ToastUtil
import com.yz.net.bean.PageInfo
import com.yz.net.bean.cms.Cms

/**
 * @description：新闻详情
 */
class NewsDetailsActivity(private val layoutRes: Int = R.layout.activity_news_details)
    : BaseMVPActivity<NewsContract.View, NewsPresenter>(), NewsContract.View,
        OnItemClickListener {
    override fun getLayoutRes() = layoutRes

    private var mWebView: WebView? = null
    private val mCmsList: MutableList<Cms> = mutableListOf()
    private var mNewsAdapter: NewsAdapter? = null

    /**
     * Holds the id of the item to show. It stays 0 when the launching intent has no "cmsId" extra,
     * and initData sends whatever value is held here.
     */
    private var mCmsId = 0

    private var mTvTitle: TextView? = null
    private var mTvCreateTime: TextView? = null
    private var mTvClicks: TextView? = null
    private var mTvDesc: TextView? = null
    private var mTvRecyclerTitle: TextView? = null

    override fun setTitle(): String = getString(R.string.news)

    override fun initView(savedInstanceState: Bundle?) {
        setTopBarBackgroundWhite()
        mWebView = findViewById(R.id.web_view)
        val mRecyclerView: RecyclerView = findViewById(R.id.recycler_view_news)
        Utils.setLoadDataWebViewSetting(mWebView, activity)

        mNewsAdapter = NewsAdapter(mCmsList)
        Utils.setFootView(activity, mRecyclerView, mNewsAdapter, getString(R.string.no_more_for_now))
        mNewsAdapter?.setOnItemClickListener(this)
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mNewsAdapter

        mTvTitle = findViewById(R.id.tv_title)
        mTvCreateTime = findViewById(R.id.tv_create_time)
        mTvClicks = findViewById(R.id.tv_clicks)
        mTvDesc = findViewById(R.id.tv_desc)
        mTvRecyclerTitle = findViewById(R.id.tv_recycler_title)
    }

    /**
     * Starts both requests one after the other without waiting. Each answer lands in its own
     * callback, so the header and the related list fill in independently.
     */
    override fun initData() {
        mPresenter?.getNewsDetails(mCmsId)
        mPresenter?.getRelatedSuggestionNews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the web view after the base teardown, so its page resources do not outlive the
        // activity.
        mWebView?.destroy()
    }

    /**
     * Related news arrives here. The list is replaced, not appended, and the section heading shows
     * only when at least one item came back; an empty or null page hides it.
     */
    override fun getNewsListSuccess(data: PageInfo<Cms>?) {
        mCmsList.clear()
        if (data?.content?.isNotEmpty() == true) {
            mCmsList.addAll(data.content)
        }
        mNewsAdapter?.notifyDataSetChanged()
        mTvRecyclerTitle?.visibility = if (mCmsList.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * On failure the related section is emptied and its heading hidden. No message is shown,
     * unlike detail errors.
     */
    override fun getNewsListError(message: String) {
        mCmsList.clear()
        mNewsAdapter?.notifyDataSetChanged()
        mTvRecyclerTitle?.visibility = View.GONE
    }

    override fun getNewsDetailsSuccess(data: Cms?) {
        mTvTitle?.text = data?.cmsTitle
        // The date is formatted only when data is present; otherwise the field is set to null.
        mTvCreateTime?.text = data?.let { DateTimeUtils.timeFormat("yyyy-MM-dd", it.createTime) }
        mTvClicks?.text = "${data?.clicks}"
        mTvDesc?.text = data?.cmsDesc
        data?.cmsContent.let { BaseUtil.loadDataWithBaseURLAddHead(mWebView, it) }
    }

    /**
     * Shows the message and hides the header fields. The web view is not touched.
     */
    override fun getNewsDetailsError(message: String) {
        ToastUtil.showToast(message)
        mTvTitle?.visibility = View.GONE
        mTvCreateTime?.visibility = View.GONE
        mTvClicks?.visibility = View.GONE
        mTvDesc?.visibility = View.GONE
    }

    override fun getBundle(intent: Intent) {
        mCmsId = intent.extras?.getInt("cmsId") ?: 0
    }

    /**
     * Checks connectivity before opening the next detail screen, which loads its content over the
     * network. position indexes mCmsList, the list the adapter was built on.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.showToast(getResString(R.string.internet_is_not_connected))
            return
        }
        val bundle = Bundle()
        bundle.putInt("cmsId", mCmsList[position].cmsId)
        startActivity(bundle, NewsDetailsActivity::class.java)
    }
}
