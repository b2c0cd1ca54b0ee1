/*
 * Shows a student's thesis-defense progress as a row of stage images joined by coloured bars, and
 * sends taps on a stage to an upload screen or a feedback screen. getBundle seeds the user id,
 * current stage and teacher-reservation flag from the launching Intent. onResume then asks the
 * presenter for fresh student defense info, and its success callback overwrites those fields and
 * repaints through judgmentDisplayStage. A stage tap passes through myThesisDefenseStage, which
 * can block it, and then asks the presenter for that stage's record. The presenter's success or
 * error callback feeds jump2StageDetails, which picks the next activity from the rating status.
 */
package com.example.totomohiro.hnstudy.ui.thesis.defense

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.example.totomohiro.hnstudy.ui.web.content.WebContentActivity
import com.example.totomohiro.hnstudy.utils.Utils
import com.google.android.material.imageview.ShapeableImageView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yz.base.dialog.WarnDialog
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.BaseUtil
import com.yz.base.util.ToastUtil
import com.yz.base.util.click.AntiShake
import com.yz.net.HttpRequest
import com.yz.net.bean.BusinessPics
import com.yz.net.bean.thesisDefense.ThesisDefense
import com.yz.net.bean.thesisDefense.ThesisDefenseStudentInfo
import com.yz.net.bean.user.Student

import java.util.Objects

/**
 * 答辩流程
 */
class ThesisDefenseStageActivity(private val layoutRes: Int = R.layout.activity_thesis_defense_stage) :
    BaseMVPActivity<ThesisDefenseContract.View, ThesisDefensePresenter>(),
    ThesisDefenseContract.View, OnRefreshLoadMoreListener, View.OnClickListener {
    override fun getLayoutRes() = layoutRes
    /**
     * Passed on to the upload and feedback screens; set first from the Intent and then replaced by
     * the server value.
     */
    private var xyUserId = 0L
    /**
     * Highest stage reached, handled as 0 to 4. A value outside that range leaves the stage images
     * unchanged when there is no teacher reservation.
     */
    private var currentStage = 0
    /**
     * When true, stages 1 to 3 are drawn as done, and taps on stages below 3 are refused with a
     * dialog.
     */
    private var userReservationTeacher = false
    /**
     * Server rating status for the current stage; only the value 2 together with stage 4 unlocks
     * the review-state screen.
     */
    private var ratingStatus = 0
    /**
     * Handed unchanged to ThesisDefenseReviewStateActivity.
     */
    private var defenseReviewState: String? = null
    private var mSmartRefreshLayout: SmartRefreshLayout? = null
    private var mIvTop: ShapeableImageView? = null
    /**
     * mView1 to mView9 are the connector bars whose backgrounds judgmentDisplayStage switches
     * between the done and not-done drawables.
     */
    private var mView1: View? = null
    private var mIvStage1: ImageView? = null
    private var mView2: View? = null
    private var mIvStage2: ImageView? = null
    private var mView3: View? = null
    private var mIvStage3: ImageView? = null
    private var mView4: View? = null
    private var mIvStage4: ImageView? = null
    private var mView5: View? = null
    private var mView6: View? = null
    private var mView7: View? = null
    private var mView8: View? = null
    private var mView9: View? = null
    private var mTvTemplate1: TextView? = null
    private var mTvTemplate2: TextView? = null
    private var mIvReviewState: ImageView? = null
    private var mView10: View? = null

    /**
     * Stops the refresh animation and copies the server's progress into the fields, treating a
     * null reservation flag as false. It requests the defense details by id, but repaints at once
     * with the new fields rather than waiting for that answer.
     */
    override fun getThesisDefenseStudentInfoSuccess(data: ThesisDefenseStudentInfo) {
        Utils.refreshFinish(mSmartRefreshLayout)
        xyUserId = data.userId
        currentStage = data.stage
        userReservationTeacher = Objects.requireNonNullElse(data.isUserReservationTeacher, false)
        ratingStatus = data.ratingStatus
        defenseReviewState = data.defenseReviewState
        mPresenter?.getThesisDefenseInfo(data.thesisDefenseId)
        judgmentDisplayStage()
    }

    /**
     * Nothing is overwritten here, so the repaint uses the Intent values or the last successful
     * response.
     */
    override fun getThesisDefenseStudentInfoError() {
        Utils.refreshFinish(mSmartRefreshLayout)
        judgmentDisplayStage()
    }

    /**
     * The fetched record's own rating status, not the ratingStatus field, decides where the tap
     * leads.
     */
    override fun myThesisDefenseStageSuccess(data: ThesisDefense, stage: Int) {
        jump2StageDetails(stage,data.ratingStatus)
    }

    override fun myThesisDefenseStageError(message: String, stage: Int) {
        // A failed lookup is routed as rating status 0, so it follows the upload path or, for an
        // earlier stage, shows the skip-stage toast.
        jump2StageDetails(stage,0)
    }

    /**
     * Student info is only used to end the pull-to-refresh animation started by onRefresh.
     */
    override fun getStudentInfoSuccess(data: Student) {
        Utils.refreshFinish(mSmartRefreshLayout)
    }

    override fun getStudentInfoError(message: String) {
        Utils.refreshFinish(mSmartRefreshLayout)
    }

    override fun getBusinessPicsInfoSuccess(data: BusinessPics) {
        // A null or empty main picture hides the banner instead of loading an empty image.
        if (data.mainPic.isNullOrEmpty()) {
            mIvTop?.visibility = View.GONE
        } else {
            mIvTop?.visibility = View.VISIBLE
            ShowImageUtils.showImage(mIvTop, activity, data.mainPic)
        }
    }

    override fun getBusinessPicsInfoError(message: String) {
        mIvTop?.visibility = View.GONE
    }

    override fun setTitle(): String {
        return getString(R.string.defense)
    }

    /**
     * Binds the views and registers this activity as click listener for the banner, stage images 0
     * to 4, both template labels and the review-state icon. iv_stage_0 is not kept in a field
     * because judgmentDisplayStage never changes its image.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setTopBarBackgroundWhite()
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout)
        mIvTop = findViewById(R.id.iv_top)
        mView1 = findViewById(R.id.view_1)
        mIvStage1 = findViewById(R.id.iv_stage_1)
        mView2 = findViewById(R.id.view_2)
        mIvStage2 = findViewById(R.id.iv_stage_2)
        mView3 = findViewById(R.id.view_3)
        mIvStage3 = findViewById(R.id.iv_stage_3)
        mView4 = findViewById(R.id.view_4)
        mIvStage4 = findViewById(R.id.iv_stage_4)
        mView5 = findViewById(R.id.view_5)
        mView6 = findViewById(R.id.view_6)
        mView7 = findViewById(R.id.view_7)
        mView8 = findViewById(R.id.view_8)
        mView9 = findViewById(R.id.view_9)
        mSmartRefreshLayout?.setOnRefreshLoadMoreListener(this)
        mIvTop?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_stage_0)?.setOnClickListener(this)
        mIvStage1?.setOnClickListener(this)
        mIvStage2?.setOnClickListener(this)
        mIvStage3?.setOnClickListener(this)
        mIvStage4?.setOnClickListener(this)
        mTvTemplate1 = findViewById(R.id.tv_template_1)
        mTvTemplate1?.setOnClickListener(this)
        mTvTemplate2 = findViewById(R.id.tv_template_2)
        mTvTemplate2?.setOnClickListener(this)
        mView10 = findViewById(R.id.view_10)
        mIvReviewState = findViewById(R.id.iv_review_state)
        mIvReviewState?.setOnClickListener(this)
    }

    /**
     * onRefresh also runs this, so every pull reloads the banner and student info, resets the
     * template labels and asks for storage permission again.
     */
    override fun initData() {
        //获取banner图
        mPresenter?.getBusinessPicsInfo(null)
        mPresenter?.getStudent()
        mTvTemplate1?.setText(R.string.thesis_defense_template_name1)
        mTvTemplate2?.setText(R.string.thesis_defense_template_name2)
        BaseUtil.requestStoragePermissions(this as AppCompatActivity)
    }

    /**
     * Missing extras fall back to 0, 0 and false. These values are only shown until the onResume
     * request answers.
     */
    override fun getBundle(intent: Intent) {
        val extras = intent.extras
        xyUserId = extras?.getLong("xyUserId", 0L) ?: 0L
        currentStage = extras?.getInt("thesisDefenseStage", 0) ?: 0
        userReservationTeacher = extras?.getBoolean("userReservationTeacher", false) ?: false
    }

    /**
     * Refetching on every resume lets progress changed on the upload or feedback screens show up
     * as soon as the user returns.
     */
    override fun onResume() {
        super.onResume()
        mPresenter?.getThesisDefenseStudentInfo()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        initData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
    }

    override fun onClick(v: View) {
        // AntiShake drops a repeated tap on the same view id, so a double tap cannot start two
        // presenter requests or two activities.
        if (AntiShake.clickCheck(v.id)) {
            return
        }
        when (v.id) {
            R.id.iv_stage_0 -> myThesisDefenseStage(0)
            R.id.iv_stage_1 -> myThesisDefenseStage(1)
            R.id.iv_stage_2 -> myThesisDefenseStage(2)
            R.id.iv_stage_3 -> myThesisDefenseStage(3)
            R.id.iv_stage_4 -> myThesisDefenseStage(4)
            R.id.iv_top -> {
                // The banner opens the web content screen with a fixed id and type pair.
                val bundle = Bundle().apply {
                    putInt("id", 41)
                    putInt("type", 4)
                }
                startActivity(bundle, WebContentActivity::class.java)
            }
            R.id.iv_review_state -> {
                // Uses the same condition that picks the enabled review-state icon in
                // judgmentDisplayStage, so the icon's look matches whether it opens anything.
                if (currentStage == 4 && ratingStatus == 2) {
                    val bundle = Bundle().apply {
                        putString("defenseReviewState", defenseReviewState)
                    }
                    startActivity(bundle, ThesisDefenseReviewStateActivity::class.java)
                } else {
                    ToastUtil.showToast(getString(R.string.review_state_warn))
                }
            }
            // Each template label starts a download of a fixed document through HttpRequest, with
            // no completion callback.
            R.id.tv_template_1 -> HttpRequest.request.download("https://img.files.example/alumni/shuoshiyaoqiu.docx",activity as AppCompatActivity,null)
            R.id.tv_template_2 -> HttpRequest.request.download("https://img.files.example/alumni/shuoshiyanggao.docx",activity as AppCompatActivity,null)
        }
    }

    override fun commitInformationSuccess() {}

    override fun commitInformationError(message: String) {}

    override fun insertThesisDefenseSuccess() {}

    override fun insertThesisDefenseError(message: String) {}

    override fun getThesisDefenseInfoSuccess(data: ThesisDefense) {}

    override fun getThesisDefenseInfoError(message: String) {}

    override fun upLoadFileSuccess(data: String, isReport: Boolean) {}

    override fun upLoadFileError(message: String, isReport: Boolean) {}

    /**
     * Repaints the stage images, the bars and the review icon from currentStage,
     * userReservationTeacher and ratingStatus. It must run after those fields change, as both
     * student-info callbacks do.
     */
    private fun judgmentDisplayStage() {
        // With a teacher reservation, stages 1 to 3 and their bars are always drawn as done; only
        // stage 4 and the last bar of each row depend on whether currentStage is 4.
        if (userReservationTeacher) {
            mIvStage1?.setImageResource(R.mipmap.pic_thesis_defense_stage_1)
            mIvStage2?.setImageResource(R.mipmap.pic_thesis_defense_stage_2)
            mIvStage3?.setImageResource(R.mipmap.pic_thesis_defense_stage_3)
            mIvStage4?.setImageResource(if (currentStage != 4) R.mipmap.pic_thesis_defense_stage_4_un else R.mipmap.pic_thesis_defense_stage_4)
            mView1?.setBackgroundResource(R.drawable.shape_thesis_defense_view1)
            mView2?.setBackgroundResource(R.drawable.shape_thesis_defense_view1)
            mView3?.setBackgroundResource(R.drawable.shape_thesis_defense_view1)
            mView4?.setBackgroundResource(R.drawable.shape_thesis_defense_view1)
            mView5?.setBackgroundResource(if (currentStage == 4) R.drawable.shape_thesis_defense_view1 else R.drawable.shape_thesis_defense_view3)
            mView6?.setBackgroundResource(R.drawable.shape_thesis_defense_view2)
            mView7?.setBackgroundResource(R.drawable.shape_thesis_defense_view2)
            mView8?.setBackgroundResource(R.drawable.shape_thesis_defense_view2)
            mView9?.setBackgroundResource(if (currentStage == 4) R.drawable.shape_thesis_defense_view2 else R.drawable.shape_thesis_defense_view4)
        } else {
            // Without a reservation, each stage up to currentStage is drawn as done. For example,
            // with currentStage 2, images 1 and 2 are done and 3 and 4 use the _un versions;
            // mView2 and mView3 get view1 and mView4 and mView5 get view3; mView6 and mView7 get
            // view2 and mView8 and mView9 get view4. mView1 is not restyled in this branch.
            when (currentStage) {
                0 -> {
                    mIvStage1?.setImageResource(R.mipmap.pic_thesis_defense_stage_1_un)
                    mIvStage2?.setImageResource(R.mipmap.pic_thesis_defense_stage_2_un)
                    mIvStage3?.setImageResource(R.mipmap.pic_thesis_defense_stage_3_un)
                    mIvStage4?.setImageResource(R.mipmap.pic_thesis_defense_stage_4_un)
                    mView2?.setBackgroundResource(R.drawable.shape_thesis_defense_view3)
                    mView3?.setBackgroundResource(R.drawable.shape_thesis_defense_view3)
                    mView4?.setBackgroundResource(R.drawable.shape_thesis_defense_view3)
                    mView5?.setBackgroundResource(R.drawable.shape_thesis_defense_view3)
                    mView6?.setBackgroundResource(R.drawable.shape_thesis_defense_view4)
                    mView7?.setBackgroundResource(R.drawable.shape_thesis_defense_view4)
                    mView8?.setBackgroundResource(R.drawable.shape_thesis_defense_view4)
                    mView9?.setBackgroundResource(R.drawable.shape_thesis_defense_view4)
                }
                1 -> {
                    mIvStage1?.setImageResource(R.mipmap.pic_thesis_defense_stage_1)
                    mIvStage2?.setImageResource(R.mipmap.pic_thesis_defense_stage_2_un)
                    mIvStage3?.setImageResource(R.mipmap.pic_thesis_defense_stage_3_un)
                    mIvStage4?.setImageResource(R.mipmap.pic_thesis_defense_stage_4_un)
                    mView2?.setBackgroundResource(R.drawable.shape_thesis_defense_view1)
                    mView3?.setBackgroundResource(R.drawable.shape_thesis_defense_view3)
                    mView4?.setBackgroundResource(R.drawable.shape_thesis_defense_view3)
                    mView5?.setBackgroundResource(R.drawable.shape_thesis_defense_view3)
                    mView6?.setBackgroundResource(R.drawable.shape_thesis_defense_view2)
                    mView7?.setBackgroundResource(R.drawable.shape_thesis_defense_view4)
                    mView8?.setBackgroundResource(R.drawable.shape_thesis_defense_view4)
                    mView9?.setBackgroundResource(R.drawable.shape_thesis_defense_view4)
                }
                2 -> {
                    mIvStage1?.setImageResource(R.mipmap.pic_thesis_defense_stage_1)
                    mIvStage2?.setImageResource(R.mipmap.pic_thesis_defense_stage_2)
                    mIvStage3?.setImageResource(R.mipmap.pic_thesis_defense_stage_3_un)
                    mIvStage4?.setImageResource(R.mipmap.pic_thesis_defense_stage_4_un)
                    mView2?.setBackgroundResource(R.drawable.shape_thesis_defense_view1)
                    mView3?.setBackgroundResource(R.drawable.shape_thesis_defense_view1)
                    mView4?.setBackgroundResource(R.drawable.shape_thesis_defense_view3)
                    mView5?.setBackgroundResource(R.drawable.shape_thesis_defense_view3)
                    mView6?.setBackgroundResource(R.drawable.shape_thesis_defense_view2)
                    mView7?.setBackgroundResource(R.drawable.shape_thesis_defense_view2)
                    mView8?.setBackgroundResource(R.drawable.shape_thesis_defense_view4)
                    mView9?.setBackgroundResource(R.drawable.shape_thesis_defense_view4)
                }
                3 -> {
                    mIvStage1?.setImageResource(R.mipmap.pic_thesis_defense_stage_1)
                    mIvStage2?.setImageResource(R.mipmap.pic_thesis_defense_stage_2)
                    mIvStage3?.setImageResource(R.mipmap.pic_thesis_defense_stage_3)
                    mIvStage4?.setImageResource(R.mipmap.pic_thesis_defense_stage_4_un)
                    mView2?.setBackgroundResource(R.drawable.shape_thesis_defense_view1)
                    mView3?.setBackgroundResource(R.drawable.shape_thesis_defense_view1)
                    mView4?.setBackgroundResource(R.drawable.shape_thesis_defense_view1)
                    mView5?.setBackgroundResource(R.drawable.shape_thesis_defense_view3)
                    mView6?.setBackgroundResource(R.drawable.shape_thesis_defense_view2)
                    mView7?.setBackgroundResource(R.drawable.shape_thesis_defense_view2)
                    mView8?.setBackgroundResource(R.drawable.shape_thesis_defense_view2)
                    mView9?.setBackgroundResource(R.drawable.shape_thesis_defense_view4)
                }
                4 -> {
                    mIvStage1?.setImageResource(R.mipmap.pic_thesis_defense_stage_1)
                    mIvStage2?.setImageResource(R.mipmap.pic_thesis_defense_stage_2)
                    mIvStage3?.setImageResource(R.mipmap.pic_thesis_defense_stage_3)
                    mIvStage4?.setImageResource(R.mipmap.pic_thesis_defense_stage_4)
                    mView2?.setBackgroundResource(R.drawable.shape_thesis_defense_view1)
                    mView3?.setBackgroundResource(R.drawable.shape_thesis_defense_view1)
                    mView4?.setBackgroundResource(R.drawable.shape_thesis_defense_view1)
                    mView5?.setBackgroundResource(R.drawable.shape_thesis_defense_view1)
                    mView6?.setBackgroundResource(R.drawable.shape_thesis_defense_view2)
                    mView7?.setBackgroundResource(R.drawable.shape_thesis_defense_view2)
                    mView8?.setBackgroundResource(R.drawable.shape_thesis_defense_view2)
                    mView9?.setBackgroundResource(R.drawable.shape_thesis_defense_view2)
                }
            }
        }
        // The review icon is enabled only for stage 4 with rating status 2; every other
        // combination shows the _un image.
        mIvReviewState?.setImageResource(if (currentStage == 4 && ratingStatus == 2) R.mipmap.pic_thesis_defense_review_state else R.mipmap.pic_thesis_defense_review_state_un)
    }

    /**
     * Filters a tap before any request is made. With a teacher reservation, stages 0, 1 and 2 only
     * show a dialog. A stage above currentStage is ignored silently: with currentStage 2, tapping
     * 3 does nothing and tapping 1 asks the presenter.
     */
    private fun myThesisDefenseStage(stage: Int) {
        if (userReservationTeacher && stage < 3) {
            WarnDialog(
                activity as AppCompatActivity,
                getString(R.string.thesis_defense_teacher_msg)
            ).rightText(getString(R.string.good), null).showSingle().show()
            return
        }
        if (currentStage < stage) {
            return
        }
        mPresenter?.myThesisDefenseStage(stage)
    }

    /**
     * The ratingStatus parameter shadows the field and comes from the fetched record, or is 0 on
     * error. Status 0 or 1 leads to upload, but only for the current stage, because earlier stages
     * get a toast and later ones were already filtered out. Any other status opens feedback, for
     * earlier stages too. Example: with currentStage 3 and a tap on 1, status 2 opens feedback and
     * status 0 shows the toast.
     */
    private fun jump2StageDetails(stage: Int, ratingStatus: Int) {
        if ((ratingStatus==0||ratingStatus==1)&&currentStage>stage){
            ToastUtil.showToast(getString(R.string.thesis_defense_skip_stage_msg))
            return
        }
        if (ratingStatus == 0||ratingStatus==1) {
            val bundle = Bundle().apply {
                putInt("stage", stage)
                putInt("currentStage", currentStage)
                putLong("xyUserId", xyUserId)
                putInt("ratingStatus", ratingStatus)
                putBoolean("userReservationTeacher", userReservationTeacher)
            }
            // Only the upload screen receives the reservation flag; the feedback bundle below
            // leaves it out.
            startActivity(bundle, ThesisDefenseUploadActivity::class.java)
        } else{
            val bundle = Bundle().apply {
                putInt("stage", stage)
                putInt("currentStage", currentStage)
                putLong("xyUserId", xyUserId)
                putInt("ratingStatus", ratingStatus)
            }
            startActivity(bundle,ThesisDefenseFeedbackActivity::class.java)
        }
    }
}
