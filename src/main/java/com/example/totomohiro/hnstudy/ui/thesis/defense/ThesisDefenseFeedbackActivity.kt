/*
 * Shows the feedback page for one thesis defense stage. getBundle reads the stage, rating status,
 * user id and reservation flag from the launching Intent. initView builds the header, the pass or
 * fail banner and an empty feedback list, and initData asks the presenter for that stage's data.
 * myThesisDefenseStageSuccess then fills the list, the WebView, the title, the stage name and the
 * teacher. The bottom button either passes the same Intent values on to the upload screen or
 * downloads the first feedback file, and each list item can download its own file.
 */
package com.example.totomohiro.hnstudy.ui.thesis.defense

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.thesis.defense.feedback.ThesisDefenseFeedbackAdapter
import com.example.totomohiro.hnstudy.utils.Utils
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.BaseUtil
import com.yz.base.util.click.AntiShake
import com.yz.net.HttpRequest
import com.yz.net.bean.BusinessPics
import com.yz.net.bean.thesisDefense.ThesisDefense
import com.yz.net.bean.thesisDefense.ThesisDefenseStudentInfo
import com.yz.net.bean.user.Student

/**
 * 论文答辩-答辩反馈
 */
class ThesisDefenseFeedbackActivity(private val layoutRes: Int = R.layout.activity_thesis_defense_feedback) :
    BaseMVPActivity<ThesisDefenseContract.View, ThesisDefensePresenter>(), ThesisDefenseContract.View, View.OnClickListener,
    OnItemChildClickListener {

    /**
     * Only read from the Intent and passed on unchanged to the upload screen; nothing on this page
     * displays it.
     */
    private var currentStage: Int = 0// 当前答辩阶段
    /**
     * Every value other than 2, including the default 0 when the extra is missing, is shown as not
     * passed. onClick opens the upload screen only for exactly 3.
     */
    private var ratingStatus: Int = 0// 评级状态：2.通过，3.未通过
    /**
     * Used for the header title and the presenter request, and passed on to the upload screen.
     */
    private var stage: Int = 0// 答辩阶段
    private var xyUserId: Long = 0// 用户id
    /**
     * Not used on this page; it is only passed on to the upload screen.
     */
    private var userReservationTeacher = false//用户是否预约过教师

    // 视图
    private var mIvFeedbackStatus: ImageView? = null// 答辩状态
    private var mTvFeedbackStatus: TextView? = null// 答辩返回状态标题
    private var mTvPaperTitle: TextView? = null// 答辩课题标题
    private var mTvCurrentStage: TextView? = null// 当前答辩阶段
    private var mTvFeedbackTeacher: TextView? = null// 反馈教师
    /**
     * Renders the evaluate text of the first feedback entry once data arrives.
     */
    private var mWebView: WebView? = null// 返回数据
    private var mBtBottom: Button? = null// 按钮
    /**
     * Holds the bottom button; its visibility is set first by rating status and then again by
     * whether feedback exists.
     */
    private var mLlBottom: LinearLayout? = null// 底部布局
    /**
     * Created empty in initView and replaced by the presenter's feedbackList; entry 0 drives the
     * WebView, the bottom bar and the bottom download.
     */
    private var feedbackAdapter: ThesisDefenseFeedbackAdapter? = null

    /**
     * No title string is supplied here; the visible title is written into the top bar in initView.
     */
    override fun setTitle(): String? {
        return null
    }

    /**
     * Defaults to the feedback layout through the constructor parameter.
     */
    override fun getLayoutRes(): Int {
        return layoutRes
    }

    override fun initView(savedInstanceState: Bundle?) {
        mIvFeedbackStatus = findViewById<ImageView>(R.id.iv_feedback_status)
        val topCl = findViewById<ConstraintLayout>(R.id.top_bar)
        mTvFeedbackStatus = findViewById<TextView>(R.id.tv_feedback_status)
        mTvPaperTitle = findViewById<TextView>(R.id.tv_paper_title)
        mTvCurrentStage = findViewById<TextView>(R.id.tv_current_stage)
        mTvFeedbackTeacher = findViewById<TextView>(R.id.tv_feedback_teacher)
        mWebView = findViewById<WebView>(R.id.web_view)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        mLlBottom = findViewById<LinearLayout>(R.id.ll_bottom)
        mBtBottom = findViewById<Button>(R.id.bt_bottom)

        // set on click listener
        mBtBottom?.setOnClickListener(this)
        // The back icon and title view are looked up inside the top bar, not in the whole window.
        topCl.findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)

        // add data for view
        val thesisDefenseText = mPresenter?.convertStage2String(stage) ?: ""
        topCl.findViewById<TextView>(R.id.tv_title).text =
            getString(R.string.thesis_defense_stage_title, thesisDefenseText)
        // Sets the initial banner from the Intent rating before any data arrives; the success
        // callback applies the same branch again.
        if (ratingStatus == 2) {
            mIvFeedbackStatus?.setImageResource(R.mipmap.pic_thesis_defense_result_success)
            mTvFeedbackStatus?.setText(R.string.feedback_passed) // 通过
            mBtBottom?.setText(R.string.download_the_latest_feedback_document)
            mLlBottom?.visibility = View.GONE
        } else {
            mIvFeedbackStatus?.setImageResource(R.mipmap.pic_thesis_defense_error)
            mTvFeedbackStatus?.setText(R.string.feedback_not_passed) // 未通过
            mBtBottom?.setText(R.string.re_upload)
            mLlBottom?.visibility = View.VISIBLE
        }

        // set WebView
        Utils.setLoadDataWebViewSetting(mWebView, getActivity())

        // set recyclerView
        recyclerView.layoutManager = LinearLayoutManager(getActivity())
        // Starts empty, so the bottom download returns early until the presenter delivers
        // feedback.
        feedbackAdapter = ThesisDefenseFeedbackAdapter(mutableListOf())
        feedbackAdapter?.setOnItemChildClickListener(this) // set item click listener
        recyclerView.adapter = feedbackAdapter
    }

    override fun initData() {
        // The result arrives in myThesisDefenseStageSuccess; on an error the page keeps its
        // initial state.
        mPresenter?.myThesisDefenseStage(stage)
        BaseUtil.requestStoragePermissions(this) // 注册读写文件权限
    }

    /**
     * on click view
     */
    override fun onClick(v: View) {
        val viewId = v.id
        // A true result for this view id drops the click, so rapid repeated taps do nothing.
        if (AntiShake.clickCheck(viewId)) {
            return
        }
        when (viewId) {
            R.id.iv_back -> {
                finish()
            }
            R.id.bt_bottom -> {
                BaseUtil.requestStoragePermissions(this) // 注册读写文件权限
                // Sends the same five extras under the keys getBundle reads, then finishes, so
                // this page is not left under the upload screen.
                if (ratingStatus == 3) { // 未通过
                    val bundle = Bundle()
                    bundle.apply {
                        putInt("stage", stage)// 答辩阶段
                        putInt("currentStage", currentStage)
                        putLong("xyUserId", xyUserId)// 用户id
                        putInt("ratingStatus", ratingStatus) // 评级状态
                        putBoolean("userReservationTeacher", userReservationTeacher)
                    }
                    startActivity(bundle, ThesisDefenseUploadActivity::class.java)
                    finish()
                } else {
                    // 反馈为空时不下载
                    if (feedbackAdapter?.data.isNullOrEmpty()) return
                    // Only entry 0 is downloaded from the bottom button; the other entries are
                    // reached through their own list items.
                    HttpRequest.getRequest()
                        .download(feedbackAdapter?.data?.get(0)?.feedbackUrl, getActivity(), null)
                }
            }
        }
    }

    /**
     * on item child click listener
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val viewId = view.id
        // Item clicks use the same repeated-tap check, keyed by the child view id.
        if (AntiShake.clickCheck(viewId)) {
            return
        }
        BaseUtil.requestStoragePermissions(this) // 注册读写文件权限
        when (viewId) {
            R.id.tv_download_feedback_file -> {
                // The position indexes the adapter's current data, so it is the file of the tapped
                // entry.
                HttpRequest.getRequest()
                    .download(feedbackAdapter?.data?.get(position)?.feedbackUrl, getActivity(), null)
            }
        }
    }

    /**
     * get data from other activity
     */
    override fun getBundle(intent: Intent) {
        val bundle = intent.extras
        // Missing extras, or no extras at all, leave 0 or false in every field.
        xyUserId = bundle?.getLong("xyUserId", 0) ?: 0

        currentStage = bundle?.getInt("currentStage", 0) ?: 0
        stage = bundle?.getInt("stage", 0) ?: 0
        ratingStatus = bundle?.getInt("ratingStatus", 0) ?: 0
        userReservationTeacher = bundle?.getBoolean("userReservationTeacher", false) ?: false
    }

    // presenter callbacks
    override fun myThesisDefenseStageSuccess(data: ThesisDefense, stage: Int) {
        // Repeats the banner setup from initView, so the header state always matches ratingStatus
        // after a reload.
        if (ratingStatus == 2) {
            mIvFeedbackStatus?.setImageResource(R.mipmap.pic_thesis_defense_result_success)
            mTvFeedbackStatus?.setText(R.string.feedback_passed) // 通过
            mBtBottom?.setText(R.string.download_the_latest_feedback_document)
            mLlBottom?.visibility = View.GONE
        } else {
            mIvFeedbackStatus?.setImageResource(R.mipmap.pic_thesis_defense_error)
            mTvFeedbackStatus?.setText(R.string.feedback_not_passed) // 未通过
            mBtBottom?.setText(R.string.re_upload)
            mLlBottom?.visibility = View.VISIBLE
        }
        // 获取表单返回的评价和下载文件
        feedbackAdapter?.setNewInstance(data.feedbackList)
        // The bottom bar visibility set above is overridden here. For example, with rating 2 and a
        // first entry that has a feedbackUrl, the bar becomes visible with the download text. With
        // rating 3 and an empty list, it is hidden, so the re-upload button cannot be reached.
        if (!feedbackAdapter?.data.isNullOrEmpty()) {
            // 有表单信息
            val feedbackList = feedbackAdapter!!.data[0]
            // Only the first entry's evaluation is rendered; the list shows the rest.
            BaseUtil.loadDataWithBaseURLAddHead(mWebView, feedbackList.evaluate)
            mLlBottom?.visibility = if (feedbackList.feedbackUrl == null) View.GONE else View.VISIBLE
        } else {
            mLlBottom?.visibility = View.GONE
        }
        // Uses an empty title when there is no presenter.
        mTvPaperTitle?.text = mPresenter?.getPaperTitle(data) ?: ""
        mTvCurrentStage?.text = data.stageName
        // 反馈教师：
        // 有预约老师时显示第一位，否则显示 teacher 字段
        val buyTeacherList = data.buyTeacherList
        // The first reserved teacher takes priority; the teacher field is used only when that list
        // is null or empty.
        if (!buyTeacherList.isNullOrEmpty()) {
            mTvFeedbackTeacher?.text = buyTeacherList[0].teacherName
        } else {
            mTvFeedbackTeacher?.text = data.teacher
        }
    }

    // other override
    override fun insertThesisDefenseSuccess() {
    }

    /**
     * Callbacks this page does not use keep empty bodies; their errors are not shown to the user.
     */
    override fun insertThesisDefenseError(message: String) {
    }

    /**
     * An error on the stage request is ignored, so the empty list and the initial banner remain.
     */
    override fun myThesisDefenseStageError(message: String, stage: Int) {
    }

    override fun getBusinessPicsInfoSuccess(data: BusinessPics) {
    }

    override fun getBusinessPicsInfoError(message: String) {
    }

    override fun upLoadFileSuccess(data: String, isReport: Boolean) {
    }

    override fun upLoadFileError(message: String, isReport: Boolean) {
    }

    override fun commitInformationSuccess() {
    }

    override fun commitInformationError(message: String) {
    }

    override fun getThesisDefenseInfoSuccess(data: ThesisDefense) {
    }

    override fun getThesisDefenseInfoError(message: String) {
    }

    override fun getStudentInfoSuccess(data: Student) {
    }

    override fun getStudentInfoError(message: String) {
    }

    override fun getThesisDefenseStudentInfoSuccess(data: ThesisDefenseStudentInfo) {
    }

    override fun getThesisDefenseStudentInfoError() {
    }
}
