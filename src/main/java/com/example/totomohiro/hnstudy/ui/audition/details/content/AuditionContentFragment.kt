/*
 * Shows a trial course's detail text in a WebView, taken from the "trialDetail" bundle entry.
 * setBundle stores the text and loads it at once, and initData loads it again after initView has
 * found and set up the WebView.
 */
package com.example.totomohiro.hnstudy.ui.audition.details.content

import android.os.Bundle
import android.view.View
import android.webkit.WebView

import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.utils.Utils
import com.yz.base.BaseFragment
import com.yz.base.util.BaseUtil

class AuditionContentFragment(private val layoutRes: Int = R.layout.fragment_audition_content) :
        BaseFragment() {

    private var mTrialDetail:String?=null         //试听课详情
    private var mWebView: WebView?=null

    override fun getLayoutRes(): Int {
        return layoutRes
    }

    override fun initView(mRootView: View) {
        mWebView = mRootView.findViewById(R.id.web_view)
        Utils.setLoadDataWebViewSetting(mWebView,activity)
    }

    override fun initData() {
        BaseUtil.loadDataWithBaseURLAddHead(mWebView,mTrialDetail)
    }

    override fun setBundle(bundle: Bundle?) {
        // A null bundle or a missing key leaves the text null. If this runs before initView,
        // mWebView is still null when it is passed on.
        mTrialDetail=bundle?.getString("trialDetail")
        BaseUtil.loadDataWithBaseURLAddHead(mWebView,mTrialDetail)
    }
}
