/*
 * Shows one live course: getBundle reads the course id from the launching intent, initData asks
 * the presenter for details, and onDetailsSuccess fills the texts, cover image and HTML
 * description. The follow button calls the presenter's setFocus. A successful follow fetches the
 * details again, so the button's visibility follows the server's follow flag. Each details request
 * shows the progress dialog, and both details callbacks dismiss it.
 */
package com.example.totomohiro.hnstudy.ui.live.details

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes

import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.showImage
import com.example.totomohiro.hnstudy.ui.login.LoginActivity
import com.example.totomohiro.hnstudy.utils.Utils
import com.yz.base.dialog.ProgressLoadingDialog
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.BaseUtil
import com.yz.base.util.DateTimeUtils
import com.yz.base.util.KLog
import com.yz.base.util.SpUtil
import com.yz.base.util.ToastUtil
import com.yz.net.bean.Result
import com.yz.net.bean.course.Course

/**
 * Every constructor parameter has a default, so Kotlin also emits the no-argument constructor the
 * system needs to create the activity.
 */
class LiveDetailsActivity(@LayoutRes private val layoutRes: Int = R.layout.activity_live_details): BaseMVPActivity<LiveDetailsContract.View, LiveDetailsPresenter>(), LiveDetailsContract.View, View.OnClickListener {

    private var liveBanner: ImageView? = null
    private var titleText: TextView? = null
    private var timeText: TextView? = null
    private var numText: TextView? = null
    private var liveBtn: Button? = null
    private var teacherNameText: TextView? = null
    private var teacherDesc: TextView? = null
    private var webView: WebView? = null
    private var mDialog: ProgressLoadingDialog? = null
    /**
     * Stays 0 when the intent carries no extras, and 0 is then sent as the course id.
     */
    private var courseId: Long = 0

    override fun getLayoutRes(): Int {
        return layoutRes
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.returnBtn).setOnClickListener(this)
        liveBtn = findViewById<Button>(R.id.liveBtn)
        liveBtn?.setOnClickListener(this)
        liveBanner = findViewById(R.id.liveBanner)
        titleText = findViewById(R.id.titleText)
        timeText = findViewById(R.id.timeText)
        numText = findViewById(R.id.numText)
        teacherNameText = findViewById(R.id.teacherNameText)
        teacherDesc = findViewById(R.id.teacherDesc)
        webView = findViewById(R.id.web_view)
        mDialog = ProgressLoadingDialog(activity)
        // The web view settings are applied here, before onDetailsSuccess loads course HTML into
        // it.
        Utils.setLoadDataWebViewSetting(webView, activity)
    }

    override fun initData() {
        KLog.eLog("courseId=$courseId")
        mPresenter?.getDetails(courseId)
        mDialog?.show()
    }

    override fun setTitle(): Nothing? {
        return null
    }

    /**
     * A null payload only dismisses the dialog, and the views keep their layout defaults.
     */
    override fun onDetailsSuccess(data: Course?) {
        mDialog?.dismiss()
        if (data != null) {
            teacherDesc?.text = data.professorDesc
            teacherNameText?.text = data.professor
            numText?.text = data.focus.toString()
            // beginTime is formatted as year, month, day, hour and minute, with Chinese date
            // markers.
            timeText?.text = DateTimeUtils.timeFormat("yyyy年MM月dd日 HH:mm", data.beginTime)
            titleText?.text = data.courseTitle
            liveBanner.showImage(activity, data.courseCoverUrl)
            // The follow button is only shown while the course is not followed yet
            liveBtn?.visibility = if (data.getIsFocus() == 0) View.VISIBLE else View.GONE
            // The course description is rendered as HTML in the web view.
            BaseUtil.loadDataWithBaseURLAddHead(webView, data.courseDetail)
        }
    }

    override fun onDetailsError(message: String) {
        mDialog?.dismiss()
        ToastUtil.showToast(message)
        finish()
    }

    /**
     * Rather than hiding the button locally, the details are fetched again, and onDetailsSuccess
     * sets the button from the returned follow flag.
     */
    override fun onFocusSuccess(data: Result<String>) {
        ToastUtil.showToast(data.message)
        mPresenter?.getDetails(courseId)
        mDialog?.show()
    }

    override fun onFocusError(message: String) {
        ToastUtil.showToast(message)
    }

    /**
     * Following needs a login, so logged-out users are sent to the login screen and no follow
     * request is sent.
     */
    override fun onClick(v: View) {
        when(v.id) {
            R.id.returnBtn -> finish()
            R.id.liveBtn -> {
                if (SpUtil.isLogin()) {
                    mPresenter?.setFocus(courseId)
                } else {
                    startActivity(LoginActivity::class.java)
                }
            }
        }
    }

    override fun getBundle(intent: Intent) {
        // Bundle.getLong already gives 0 for a missing key, and the elvis operator covers an
        // intent with no extras at all.
        courseId = intent.extras?.getLong("courseId")?: 0
    }
}
