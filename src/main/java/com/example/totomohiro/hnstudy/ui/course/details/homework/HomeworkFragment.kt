/*
 * Lists the homework of one course and opens a homework's details when it is tapped. The course id
 * arrives through setBundle. The presenter fetches the list in initData and again in onResume. Its
 * result replaces the contents of mHomeWorkListBean, which is the list the adapter was created on,
 * and then the adapter is notified. An error clears the list and toasts the message, and taps are
 * ignored while offline or when AntiShake flags them.
 */
package com.example.totomohiro.hnstudy.ui.course.details.homework

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.course.CourseDetailsHomeworkAdapter
import com.example.totomohiro.hnstudy.ui.course.details.homework.details.HomeworkDetailsActivity
import com.example.totomohiro.hnstudy.utils.Utils
import com.yz.base.mvp.BaseMVPFragment
import com.yz.base.util.BaseUtil
import com.yz.base.util.ToastUtil
import com.yz.base.util.click.AntiShake
import com.yz.net.bean.homework.HomeWorkListBean

class HomeworkFragment constructor(@LayoutRes private val layoutRes: Int = R.layout.fragment_course_homework) : BaseMVPFragment<HomeworkContract.View, HomeworkPresenter>(), HomeworkContract.View, OnItemClickListener {
    //课程id
    private var courseId: Long = 0
    //作业列表数据
    private val mHomeWorkListBean: MutableList<HomeWorkListBean> = mutableListOf()
    private var mCourseDetailsHomeworkAdapter: CourseDetailsHomeworkAdapter? = null

    override fun getLayoutRes(): Int = layoutRes

    /**
     * A null list is treated as an empty result rather than as an error.
     */
    override fun getHomeWorkSuccess(data: List<HomeWorkListBean>?) {
        mHomeWorkListBean.clear()
        data?.let {
            mHomeWorkListBean.addAll(it)
        }
        mCourseDetailsHomeworkAdapter?.notifyDataSetChanged()
    }

    override fun getHomeWorkError(message: String) {
        // Clearing the list means stale items from an earlier fetch don't stay visible beside the
        // error toast.
        mHomeWorkListBean.clear()
        mCourseDetailsHomeworkAdapter?.notifyDataSetChanged()
        ToastUtil.showToast(message)
    }

    override fun initView(mRootView: View) {
        val recyclerView: RecyclerView = mRootView.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        mCourseDetailsHomeworkAdapter = CourseDetailsHomeworkAdapter(mHomeWorkListBean)
        mCourseDetailsHomeworkAdapter?.setOnItemClickListener(this)

        // Registers the layout used when the adapter has no items.
        Utils.setEmptyView(activity, recyclerView, mCourseDetailsHomeworkAdapter, R.layout.layout_course_details_homewk_empty)

        recyclerView.adapter = mCourseDetailsHomeworkAdapter
    }

    override fun initData() {
        mPresenter?.getHomeWorkList(courseId)
    }

    override fun onResume() {
        super.onResume()
        // Refetches on each resume, so the list picks up changes made on the details screen after
        // returning; on first display this can add a second request next to the one from initData.
        mPresenter?.getHomeWorkList(courseId)
    }

    override fun setBundle(bundle: Bundle?) {
        // A null bundle falls back to 0, and a bundle without the key also gives 0 through
        // getLong's default.
        courseId = bundle?.getLong("courseId") ?: 0
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (BaseUtil.networkIsNotConnected()) {
            // The message is looked up from a string resource by its numeric id.
            ToastUtil.showToast(BaseUtil.getResString(2131820960))
            return
        }
        // The network check runs before the repeat-tap check, so an offline tap toasts even if it
        // would have been flagged.
        if (AntiShake.clickCheck(mCourseDetailsHomeworkAdapter)) return
        val homeWorkListBean: HomeWorkListBean = mHomeWorkListBean[position]
        // The position indexes mHomeWorkListBean directly, which lines up because the adapter
        // displays that same list.
        startActivity(Intent(activity, HomeworkDetailsActivity::class.java)
                .putExtra("type", 1)
                .putExtra("homeworkId", homeWorkListBean.homeworkId)
                .putExtra("homeworkName", homeWorkListBean.homeworkName)
                .putExtra("homeworkDetail", homeWorkListBean.homeworkDetail)
                .putExtra("answerState", homeWorkListBean.answerState)
                .putExtra("homeworkAnswerId", homeWorkListBean.answerId)
                .putExtra("attach", homeWorkListBean.attach)
        )
    }
}
