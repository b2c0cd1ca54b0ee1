/*
 * Shows the user's courses as a paged list with pull-to-refresh and load-more, backed by
 * MyCourseListPresenter. initData requests page 1, onRefresh resets pageNum to 1 and onLoadMore
 * increments it before each request, and the presenter answers through getMyCourseListSuccess or
 * getMyCourseListError. pageNum and mCourseList are the shared state: a page-1 success replaces
 * the list, later pages append to it, and an error rolls the page number back. Once the loaded
 * count matches the total, a "no more" footer is attached and load-more is switched off.
 */
package com.example.totomohiro.hnstudy.ui.course.list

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
import com.example.totomohiro.hnstudy.adapter.course.MyCourseListAdapter
import com.example.totomohiro.hnstudy.ui.course.details.CourseDetailsActivity
import com.example.totomohiro.hnstudy.utils.Utils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.BaseUtil
import com.yz.base.util.ToastUtil
import com.yz.base.util.click.AntiShake
import com.yz.net.bean.PageInfo
import com.yz.net.bean.course.Course

class MyCourseListActivity(private val layoutRes: Int = R.layout.activity_my_course_list) :
    BaseMVPActivity<MyCourseListContract.View, MyCourseListPresenter>(),
    MyCourseListContract.View, OnRefreshLoadMoreListener, OnItemClickListener {

    private var mSmartRefreshLayout: SmartRefreshLayout? = null
    private var mRecyclerView: RecyclerView? = null

    /**
     * Backing list handed to the adapter in initView; it is changed in place and never reassigned,
     * so each notifyDataSetChanged call shows its current contents.
     */
    private val mCourseList = mutableListOf<Course>()
    private var mMyCourseListAdapter: MyCourseListAdapter? = null

    /**
     * One-based number of the page last requested.
     */
    private var pageNum = 1
    /**
     * Inflated the first time the end is reached, then reused for every later attach or remove.
     */
    private var mFootView: View? = null

    override fun getLayoutRes(): Int {
        return layoutRes
    }

    override fun setTitle(): Nothing? {
        return null
    }

    override fun getBundle(intent: Intent) {

    }

    /**
     * Example with 20 per page and a totalCount of 45: pages 1 and 2 leave 20 and 40 items, so
     * load-more stays on, and page 3 brings 45 and shows the footer. A null page-1 result leaves
     * totalCount at 0 and the list empty, which also counts as the end.
     */
    override fun getMyCourseListSuccess(data: PageInfo<Course>?) {
        Utils.refreshFinish(mSmartRefreshLayout)
        // Only page 1 clears, so a refresh replaces the list while later pages append to it.
        if(pageNum == 1){
            mCourseList.clear()
        }
        var totalCount = 0
        if (data != null){
            if (!data.content.isNullOrEmpty()){
                mCourseList.addAll(data.content!!)
            }
            // When totalCount is zero or below, the loaded size is the target count once page
            // totalPages has loaded; before that -1 keeps load-more on.
            totalCount = data.totalCount
            if (totalCount <= 0){
                totalCount = if (pageNum >= data.totalPages) mCourseList.size else -1
            }
        }
        if (mCourseList.size == totalCount) {
            if (mFootView == null) {
                // Passing the RecyclerView's parent with attachToRoot false gives the footer that
                // parent's layout params without adding it there.
                mFootView = layoutInflater.inflate(
                    R.layout.layout_recycler_foot,
                    mRecyclerView?.parent as ViewGroup,
                    false
                )
                mFootView?.findViewById<TextView>(R.id.tv_foot)?.setText(R.string.no_more_for_now)
            }
            if (mFootView != null) {
                mMyCourseListAdapter?.setFooterView(mFootView!!)
            }
            mSmartRefreshLayout?.setEnableLoadMore(false)
        } else {
            // Takes the footer away again when a later response, such as a refresh, shows that
            // more items remain.
            if (mFootView != null) {
                mMyCourseListAdapter?.removeFooterView(mFootView!!)
            }
            mSmartRefreshLayout?.setEnableLoadMore(true)
        }
        mMyCourseListAdapter?.notifyDataSetChanged()
    }

    override fun getMyCourseListError(message: String) {
        Utils.refreshFinish(mSmartRefreshLayout)
        // Undoes the increment from onLoadMore so the next load-more asks for the same page again;
        // page 1 is never lowered.
        if (pageNum > 1) pageNum--
        mMyCourseListAdapter?.notifyDataSetChanged()
    }

    override fun initView(savedInstanceState: Bundle?) {
        val mBackImageView: ImageView = findViewById(R.id.iv_back)
        val mCenterTextView: TextView = findViewById(R.id.tv_center)
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout)
        mRecyclerView = findViewById(R.id.recycler_view)

        mBackImageView.setImageResource(R.mipmap.ic_back_white)
        mBackImageView.setOnClickListener { finish() }
        mCenterTextView.setTextColor(BaseUtil.getResColor(2131100574))
        mCenterTextView.setText(R.string.my_course)
        mSmartRefreshLayout?.setOnRefreshLoadMoreListener(this)
        mRecyclerView?.layoutManager = LinearLayoutManager(getActivity())
        // The adapter holds mCourseList itself, which is why the response handlers only need
        // notifyDataSetChanged.
        val adapter = MyCourseListAdapter(mCourseList)
        mMyCourseListAdapter = adapter
        adapter.setOnItemClickListener(this)
        //空布局
        Utils.setEmptyView(getActivity(), mRecyclerView, adapter)
        mRecyclerView?.adapter = adapter
    }

    override fun initData() {
        mPresenter?.getMyCourseList(pageNum = pageNum)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request; getMyCourseListError reverts it if the page fails.
        ++pageNum
        mPresenter?.getMyCourseList(pageNum = pageNum)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        mPresenter?.getMyCourseList(pageNum = pageNum)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (AntiShake.clickCheck(adapter)) return
        if (BaseUtil.networkIsNotConnected()){
            ToastUtil.showToast(BaseUtil.getResString(2131820960))
            return
        }

        val course = mCourseList[position]
        // Only a begin_enable of 1 opens the details screen with the course's id, source, name and
        // cover URL; any other value shows a not-started toast.
        if (course.begin_enable == 1){
            //启用

            val bundle = Bundle()
            bundle.putLong("courseId", course.courseId)
            bundle.putInt("courseSource", course.courseSource)
            bundle.putString("title", course.courseName)
            bundle.putString("courseCoverUrl", course.courseCoverUrl)

            startActivity(bundle, CourseDetailsActivity::class.java)
        }else{
            //未启用
            ToastUtil.showToast(getString(R.string.this_course_has_not_started_yet))
        }
    }



}
