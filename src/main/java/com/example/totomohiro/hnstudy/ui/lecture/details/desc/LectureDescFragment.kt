/*
 * Shows the lecture description passed in a bundle under the key "lectureDesc" inside a WebView.
 * The text is loaded both when initData runs and whenever setBundle delivers a new value, so
 * whichever of the two runs later fills the view with the latest text.
 */
package com.example.totomohiro.hnstudy.ui.lecture.details.desc

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.annotation.LayoutRes
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.utils.Utils
import com.yz.base.BaseFragment
import com.yz.base.util.BaseUtil

class LectureDescFragment(@LayoutRes private val layoutRes: Int = R.layout.fragment_lecture_desc) :
    BaseFragment() {
    private var mWebView: WebView? = null
    private var lectureDesc: String? = null

    override fun getLayoutRes(): Int {
        return layoutRes
    }

    override fun initView(mRootView: View) {
        mWebView = mRootView.findViewById(R.id.web_view)
        Utils.setLoadDataWebViewSetting(mWebView, activity)
    }

    override fun initData() {
        BaseUtil.run {
            loadDataWithBaseURLAddHead(mWebView, lectureDesc)
        }
    }

    override fun setBundle(bundle: Bundle?) {
        lectureDesc = bundle?.getString("lectureDesc")
        BaseUtil.run {
            loadDataWithBaseURLAddHead(mWebView, lectureDesc)
        }
    }
}
