/*
 * Shows the user's majors as a paged list with pull-to-refresh and load-more, and opens
 * WebContentActivity for a tapped row. initData asks for page 1. onRefresh resets pageNum to 1 and
 * onLoadMore increments it, and each then calls the presenter. success or error then updates the
 * list, the footer and the load-more switch. pageNum is the shared state: success clears listData
 * only while it is 1, and error steps it back after a failed later page.
 */
package com.example.totomohiro.hnstudy.ui.my.major

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.my.MyMajorAdapter
import com.example.totomohiro.hnstudy.ui.web.content.WebContentActivity
import com.example.totomohiro.hnstudy.utils.Utils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yz.base.dialog.WarnDialog
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.SpUtil
import com.yz.base.util.ToastUtil
import com.yz.net.bean.MajorBean
import com.yz.net.bean.PageInfo

/**
 * 我的专业
 */
class MyMajorActivity(@LayoutRes private val layoutRes: Int = R.layout.activity_my_major) :
    BaseMVPActivity<MyMajorContract.View, MyMajorPresenter>(), MyMajorContract.View,
    OnItemClickListener, OnRefreshLoadMoreListener {

    private var mSmartRefreshLayout: SmartRefreshLayout? = null
    private var mRecyclerView: RecyclerView? = null

    /**
     * Filled only by success and read by onItemClick by position; the same list is handed to the
     * adapter in initView.
     */
    private val listData = mutableListOf<MajorBean>()
    /**
     * Holds the page number of the most recent request, starting at 1.
     */
    private var pageNum = 1
    /**
     * Inflated at most once, when the end of the list is first reached, and then attached or
     * removed on later replies.
     */
    private var mFootView: View? = null

    private var myMajorAdapter: MyMajorAdapter? = null

    override fun getLayoutRes(): Int = layoutRes

    override fun getBundle(intent: Intent) {}

    override fun setTitle(): String = getString(R.string.my_major)

    override fun initView(savedInstanceState: Bundle?) {
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout)
        mRecyclerView = findViewById(R.id.recycler_view)
        mSmartRefreshLayout?.setOnRefreshLoadMoreListener(this)
        myMajorAdapter = MyMajorAdapter(listData)
        Utils.setEmptyView(activity, mRecyclerView, myMajorAdapter)
        myMajorAdapter?.setOnItemClickListener(this)
        mRecyclerView?.layoutManager = LinearLayoutManager(activity)
        mRecyclerView?.adapter = myMajorAdapter
    }

    override fun initData() {
        mPresenter?.getMyMajor(pageNum)
    }

    override fun success(data: PageInfo<MajorBean>?) {
        Utils.refreshFinish(mSmartRefreshLayout)
        // Clearing on the reply rather than in onRefresh keeps the old rows visible until page 1
        // arrives.
        if (pageNum == 1) {
            listData.clear()
        }

        // Stays 0 when data is null, so the end-of-list branch below runs only if listData is
        // empty.
        var totalCount = 0
        data?.let {
            if (!it.content.isNullOrEmpty()) {
                listData.addAll(it.content!!)
            }
            // A positive server totalCount wins. Failing that, the last page sets the target to
            // listData.size so the footer shows, and an earlier page gives -1, which no size
            // matches, so load more stays on. Example: with totalCount 0 and totalPages 3, pageNum
            // 2 gives -1, and pageNum 3 with 25 rows gives 25.
            totalCount = if (data.totalCount > 0)
                data.totalCount
            else if (pageNum >= data.totalPages)
                listData.size
            else
                -1
        }

        // At the end of the list the footer is shown and load more is turned off; otherwise the
        // footer is removed and load more is turned back on.
        if (listData.size == totalCount) {
            if (mFootView == null) {
                // Inflated against the RecyclerView's parent without attaching it, which needs
                // that parent to be a ViewGroup.
                mFootView = layoutInflater.inflate(R.layout.layout_recycler_foot, mRecyclerView?.parent as ViewGroup, false)
                val tvFoot = mFootView?.findViewById<TextView>(R.id.tv_foot)
                tvFoot?.text = "暂没有其他专业了哦"
            }
            mFootView?.let {
                myMajorAdapter?.setFooterView(it)
            }
            mSmartRefreshLayout?.setEnableLoadMore(false)
        } else {
            mFootView?.let {
                myMajorAdapter?.removeFooterView(it)
            }
            mSmartRefreshLayout?.setEnableLoadMore(true)
        }
        // Runs after every reply, because listData was changed in place above.
        myMajorAdapter?.notifyDataSetChanged()
    }

    override fun error(code: Int, message: String?) {
        Utils.refreshFinish(mSmartRefreshLayout)
        // A failed load more asks for the same page again next time.
        if (pageNum > 1) {
            pageNum--
        }
        // Code 2001 shows a dialog whose right button closes this screen; any other code only
        // shows the message as a toast.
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

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val bean = listData[position]
        // Destructuring takes MajorBean's sixth and seventh components as id and title and ignores
        // the first five.
        val (_, _, _, _, _, id, title) = bean
        val bundle = Bundle()
        bundle.putString("title", title)
        //type 1 我的专业
        bundle.putInt("type", 1)
        bundle.putInt("id", id)
        startActivity(bundle, WebContentActivity::class.java)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request is sent; error undoes this if the page fails.
        pageNum++
        mPresenter?.getMyMajor(pageNum)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // With pageNum at 1, success clears the list and error leaves the page number unchanged.
        pageNum = 1
        mPresenter?.getMyMajor(pageNum)
    }
}
