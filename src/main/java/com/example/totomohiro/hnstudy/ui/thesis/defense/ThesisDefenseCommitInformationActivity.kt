/*
 * Shows the student's details for the thesis defense, collects an English name and an English
 * thesis title, and submits them with the loaded details through the presenter. initData asks the
 * presenter for the defense student info and for the student record. The two success callbacks
 * fill the labels and copy values into the shared commitInformation object. Tapping commit checks
 * both text fields, writes them into that same object and sends it; on success the screen returns
 * RESULT_OK and closes. The remaining View callbacks have empty bodies here.
 */
package com.example.totomohiro.hnstudy.ui.thesis.defense

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.annotation.LayoutRes

import com.example.totomohiro.hnstudy.R
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.BaseUtil
import com.yz.base.util.DateTimeUtils
import com.yz.base.util.ToastUtil
import com.yz.base.util.click.AntiShake
import com.yz.net.bean.BusinessPics
import com.yz.net.bean.thesisDefense.CommitInformation
import com.yz.net.bean.thesisDefense.ThesisDefense
import com.yz.net.bean.thesisDefense.ThesisDefenseStudentInfo
import com.yz.net.bean.user.Student

/**
 *   Desc: 论文答辩提交信息
 */
class ThesisDefenseCommitInformationActivity  constructor(@LayoutRes private val layoutRes: Int = R.layout.activity_thesis_defense_commit_information)  : BaseMVPActivity<ThesisDefenseContract.View, ThesisDefensePresenter>(), ThesisDefenseContract.View, View.OnClickListener {
    override fun getLayoutRes(): Int {
        return layoutRes
    }
    private var mTvName: TextView? = null
    private var mEtEnglishName: EditText? = null
    private var mTvNo: TextView? = null
    private var mTvMajor: TextView? = null
    private var mTvYear: TextView? = null
    private var mEtEnglishTitle: EditText? = null

    //提交
    private val commitInformation = CommitInformation()

    override fun getBundle(intent: Intent) {
    }

    override fun setTitle(): String {
        return getString(R.string.personal_information_confirmation)
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTopBarBackgroundWhite()
        mTvName = findViewById(R.id.tv_name)
        mEtEnglishName = findViewById(R.id.et_english_name)
        mTvNo = findViewById(R.id.tv_no)
        mTvMajor = findViewById(R.id.tv_major)
        mTvYear = findViewById(R.id.tv_year)
        mEtEnglishTitle = findViewById(R.id.et_english_title)
        findViewById<View>(R.id.btn_commit).setOnClickListener(this)
        BaseUtil.spanStartRed(findViewById(R.id.tv_1))
        BaseUtil.spanStartRed(findViewById(R.id.tv_2))
        BaseUtil.spanStartRed(findViewById(R.id.tv_3))
        BaseUtil.spanStartRed(findViewById(R.id.tv_4))
        BaseUtil.spanStartRed(findViewById(R.id.tv_5))
        BaseUtil.spanStartRed(findViewById(R.id.tv_6))
    }

    override fun initData() {
        mPresenter?.getThesisDefenseStudentInfo()
        mPresenter?.getStudent()
        BaseUtil.requestStoragePermissions(this)
    }

    override fun getThesisDefenseStudentInfoSuccess(data: ThesisDefenseStudentInfo) {
        mTvMajor?.text = data.majorEnName
        // The server's English name only prefills the field; at commit time the field's text
        // replaces studentEnName.
        mEtEnglishName?.setText(data.enName)
        commitInformation.majorEnName = data.majorEnName
        // The enrollment time is formatted as year and month, for example "2020-09".
        commitInformation.graduateDate = DateTimeUtils.timeFormat("yyyy-MM", data.enrollmentTime)
        commitInformation.studentEnName = data.enName
        // registerDate is parsed with the "yyyy-MM" pattern and shown as the year only, so
        // "2021-06" shows as "2021"; this sets only the label, not commitInformation.
        mTvYear?.text = DateTimeUtils.dateToTime("yyyy", DateTimeUtils.timeToDate("yyyy-MM", data.registerDate))
    }

    override fun getThesisDefenseStudentInfoError() {
    }

    override fun onClick(v: View) {
        val viewId = v.id
        // A click that AntiShake.clickCheck reports as a repeat is ignored, so one tap cannot
        // submit twice.
        if (AntiShake.clickCheck(viewId)) {
            return
        }
        when (viewId) {
            R.id.btn_commit -> {
                val title = mEtEnglishName?.text?.toString()
                // isBlank also rejects input made only of spaces, so both fields must hold visible
                // text before anything is sent.
                if (title.isNullOrEmpty() || title.isBlank()) {
                    ToastUtil.showToast(getString(R.string.please_enter_your_english_name))
                    return
                }
                val name = mEtEnglishTitle?.text?.toString()
                if (name.isNullOrEmpty() || name.isBlank()) {
                    ToastUtil.showToast(getString(R.string.please_enter_the_english_paper_title))
                    return
                }
                commitInformation.studentEnName = title
                commitInformation.thesisTitleEn = name
                // The same object is reused, so a retry after a failure sends the loaded values
                // again along with the new text.
                mPresenter?.commitInformation(commitInformation)
            }
        }
    }

    override fun getStudentInfoSuccess(data: Student) {
        mTvName?.text = data.studentName
        mTvNo?.text = data.studentNo
        commitInformation.studentName = data.studentName
        commitInformation.studentNo = data.studentNo
    }

    override fun getStudentInfoError(message: String) {
    }

    override fun getBusinessPicsInfoSuccess(data: BusinessPics) {
    }

    override fun getBusinessPicsInfoError(message: String) {
    }

    override fun upLoadFileSuccess(data: String, isReport: Boolean) {
    }

    override fun upLoadFileError(message: String, isReport: Boolean) {
    }

    override fun myThesisDefenseStageSuccess(data: ThesisDefense, stage: Int) {
    }

    override fun myThesisDefenseStageError(message: String, stage: Int) {
    }

    override fun insertThesisDefenseSuccess() {
    }

    override fun insertThesisDefenseError(message: String) {
    }

    override fun commitInformationSuccess() {
        // RESULT_OK tells the launching screen that the information was accepted.
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * A failed commit shows nothing and leaves the screen open, so the user can tap commit again.
     */
    override fun commitInformationError(message: String) {
    }

    override fun getThesisDefenseInfoSuccess(data: ThesisDefense) {
    }

    override fun getThesisDefenseInfoError(message: String) {
    }
}
