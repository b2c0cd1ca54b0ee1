/*
 * Shows one detail record, picked by intent extras, as HTML in a WebView. getBundle reads the
 * title, id and type from the launching intent. initData uses the type to choose which presenter
 * request to send. The presenter answers through getContent or onError. The title feeds the top
 * bar through setTitle, and the WebView set up in initView is destroyed in onDestroy.
 */
package com.example.totomohiro.hnstudy.ui.web.content

import android.content.Intent
import android.os.Bundle
import android.webkit.WebView


import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.utils.Utils
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.BaseUtil
import com.yz.base.util.ToastUtil

class WebContentActivity(private val layoutRes: Int = R.layout.activity_web_content) :
    BaseMVPActivity<WebContentContract.View, WebContentPresenter>(), WebContentContract.View {

    private var mWebView: WebView? = null
    private var mTitle: String? = null
    private var mId: Int = 0
    /**
     * Defaults to 1, so an intent without a type extra loads a major.
     */
    private var mType: Int = 1

    override fun getLayoutRes() = layoutRes

    override fun setTitle(): String? {
        return mTitle
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTopBarBackgroundWhite()
        mWebView = findViewById(R.id.web_view)
        Utils.setLoadDataWebViewSetting(mWebView, activity)
    }

    override fun initData() {
        // 1: major, 2: class, 3: school, 4: business pictures
        when (mType) {
            1 -> mPresenter?.getMajorInfo(mId)
            2 -> mPresenter?.getClassInfo(mId)
            3 -> mPresenter?.getSchoolInfo(mId)
            4 -> mPresenter?.getBusinessPicsInfo(mId)
        }
    }

    override fun getBundle(intent: Intent) {
        val bundle = intent.extras
        // Missing extras, or no extras bundle at all, fall back to an empty title, id 0 and type
        // 1.
        mTitle = bundle?.getString("title", "") ?: ""
        mId = bundle?.getInt("id", 0) ?: 0
        mType = bundle?.getInt("type", 1) ?: 1
    }

    override fun onDestroy() {
        super.onDestroy()
        mWebView?.destroy()
    }

    override fun getContent(title: String?, content: String?) {
        // Only the body is loaded, and the top bar keeps the title taken from the intent.
        BaseUtil.loadDataWithBaseURLAddHead(mWebView, content)
    }

    override fun onError(message: String) {
        ToastUtil.showToast(message)
    }
}
