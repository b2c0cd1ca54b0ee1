/*
 * Shows the signed-in user's classes as a paged list with pull-to-refresh and load-more, opens a
 * class's web content on tap, and lets the user switch their default class. initView binds the
 * adapter to listData, and initData then asks the presenter for the first page. Replies come back
 * through getMyClassListSuccess or error. pageNum is the shared paging state: refresh resets it to
 * 1, load-more raises it before requesting, and a failed load-more lowers it again. A successful
 * class switch reloads from page 1 and posts an EventBus event.
 */
package com.example.totomohiro.hnstudy.ui.my.myclass

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.my.MyClassesAdapter
import com.example.totomohiro.hnstudy.ui.web.content.WebContentActivity
import com.example.totomohiro.hnstudy.utils.Utils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yz.base.dialog.WarnDialog
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.BaseUtil
import com.yz.base.util.SpUtil
import com.yz.base.util.ToastUtil
import com.yz.net.bean.ClassBean
import com.yz.net.bean.PageInfo
import com.yz.net.bean.event.EventBean
import org.greenrobot.eventbus.EventBus

/**
 * The only constructor parameter has a default, so Kotlin also emits the no-argument constructor
 * that the platform needs to create the activity.
 */
class MyClassActivity(private val layoutRes: Int = R.layout.activity_my_class):
    BaseMVPActivity<MyClassContract.View?, MyClassPresenter?>(),
    MyClassContract.View, OnItemClickListener, OnItemChildClickListener,
    OnRefreshLoadMoreListener {
    /**
     * Inflated once, on the first complete list, then reused each time it is added as or removed
     * from the footer.
     */
    private var mFootView: View? = null
    private var mRecyclerView: RecyclerView? = null
    private var mSmartRefreshLayout: SmartRefreshLayout? = null
    private var myClassesAdapter: MyClassesAdapter? = null
    private var studentId: String? = null
    /**
     * The adapter holds this same list, so it is only mutated in place and then announced with
     * notifyDataSetChanged.
     */
    private val listData: MutableList<ClassBean> = java.util.ArrayList()
    /**
     * One-based page index; page 1 means the results replace the list instead of being appended.
     */
    private var pageNum = 1

    override fun getLayoutRes(): Int {
        return layoutRes
    }

    override fun setTitle(): String {
        return getString(R.string.my_class)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mSmartRefreshLayout = findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
        mRecyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        mSmartRefreshLayout?.setOnRefreshLoadMoreListener(this)
        myClassesAdapter = MyClassesAdapter(listData)
        myClassesAdapter!!.setOnItemClickListener(this)
        myClassesAdapter?.setOnItemChildClickListener(this)
        Utils.setEmptyView(activity, mRecyclerView, myClassesAdapter)
        mRecyclerView?.setLayoutManager(LinearLayoutManager(activity))
        mRecyclerView?.setAdapter(myClassesAdapter)
    }

    override fun initData() {
        if (mPresenter != null) {
            mPresenter!!.getMyClass(pageNum)
        }
        // If no id came in the intent, the stored id is used, and a missing stored value becomes
        // the string "0".
        if (studentId.isNullOrEmpty()) {
            studentId = SpUtil.user.getLong("studentId", 0).toString()
        }
    }

    override fun getMyClassListSuccess(data: PageInfo<ClassBean>?) {
        Utils.refreshFinish(mSmartRefreshLayout)
        // Clearing only on page 1 lets a refresh replace the list while later pages append to it.
        if (pageNum == 1) {
            listData.clear()
        }
        var totalSize = 0
        if (data != null) {
            val content = data.content
            if (!content.isNullOrEmpty()) {
                listData.addAll(content)
            }
            // With no total count from the server, the loaded size is the total once the last
            // page has loaded; before that -1 keeps load-more on.
            totalSize = if (data.totalCount > 0) {
                data.totalCount
            } else if (pageNum >= data.totalPages) {
                listData.size
            } else {
                -1
            }
        }
        // For example, totalCount 23 with 23 rows loaded shows the footer and stops load-more,
        // while 20 rows leaves load-more on. With null data totalSize stays 0, so only an empty
        // list counts as complete.
        if (listData.size == totalSize) {
            if (mFootView == null) {
                // The parent is passed only for layout params; attach is false because the adapter
                // adds the view itself.
                mFootView =
                    layoutInflater.inflate(R.layout.layout_recycler_foot, mRecyclerView?.parent as ViewGroup, false)
                val tvFoot = mFootView?.findViewById<TextView>(R.id.tv_foot)
                tvFoot?.text = "暂没有其他班级了哦"
            }
            if (mFootView != null) {
                myClassesAdapter?.setFooterView(mFootView!!)
            }
            mSmartRefreshLayout?.setEnableLoadMore(false)
        } else {
            if (mFootView != null) {
                myClassesAdapter?.removeFooterView(mFootView!!)
            }
            mSmartRefreshLayout?.setEnableLoadMore(true)
        }
        // A full notify is used because rows may have been cleared and appended in one pass.
        myClassesAdapter?.notifyDataSetChanged()
    }

    override fun error(code: Int, message: String) {
        Utils.refreshFinish(mSmartRefreshLayout)
        // A failed load more asks for the same page again next time.
        if (pageNum > 1) {
            pageNum--
        }
        // Code 2001 opens a dialog built from SpUtil.teacher, and its confirm button closes this
        // screen; any other code only shows the server message.
        if (code == 2001) {
            WarnDialog(activity, getString(R.string.no_class, SpUtil.teacher))
                .rightListener(WarnDialog.OnDialogSureClickListener {
                    finish()
                }).show()
        } else {
            ToastUtil.showToast(message)
        }
    }

    override fun setDefaultClassSuccess() {
        // Reloading from page 1 makes the list reflect the new default class.
        pageNum = 1
        mPresenter?.getMyClass(pageNum)
        EventBus.getDefault().post(EventBean(3))
    }

    override fun getBundle(intent: Intent) {
        val bundle = intent.extras
        // Missing extras give an empty string, which initData then replaces with the stored id.
        studentId = if (bundle != null) bundle.getString("studentId", "") else ""
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val data = listData[position]
        // The sixth and seventh data-class components of ClassBean are passed on as the page's id
        // and title, with type fixed at 2.
        val id: Int = data.component6()
        val title: String = data.component7()

        val b = Bundle()
        b.putString("title", title)
        b.putInt("type", 2)
        b.putInt("id", id)
        startActivity(b, WebContentActivity::class.java)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Only the switch button reacts, and the request runs only after the user confirms the
        // dialog.
        if (view.id == R.id.tv_switch_to_this_class) {
            WarnDialog(activity, "确定要切换成此班级吗？")
                .leftTextColor(BaseUtil.getResColor(com.coder.vincent.smart_toast.R.color.colorAccent))
                .rightListener(WarnDialog.OnDialogSureClickListener {
                    mPresenter?.setDefaultClass(
                        listData[position].classId.toString(),
                        studentId
                    )
                }).show()
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page number is raised before the request, and error lowers it again if the request
        // fails.
        pageNum++
        mPresenter?.getMyClass(pageNum)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        mPresenter?.getMyClass(pageNum)
    }

}
