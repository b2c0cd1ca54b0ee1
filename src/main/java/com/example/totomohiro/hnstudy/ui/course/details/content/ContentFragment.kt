/*
 * Displays course content HTML in a WebView. The content can arrive before or after the view
 * exists, so both setBundle and initView pass it to BaseUtil.loadDataWithBaseURLAddHead. Whichever
 * of the two runs first passes a null WebView or null content. The one that runs second has both
 * values.
 */
package com.example.totomohiro.hnstudy.ui.course.details.content

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.annotation.LayoutRes
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.utils.Utils
import com.yz.base.BaseFragment
import com.yz.base.util.BaseUtil

class ContentFragment constructor(@LayoutRes private val layoutRes: Int = R.layout.fragment_course_content) : BaseFragment() {
    //内容
    private var content: String? = null

    private var webView: WebView? = null

    override fun getLayoutRes(): Int = layoutRes

    override fun initView(mRootView: View) {
        webView = mRootView.findViewById(R.id.web_view)
        Utils.setLoadDataWebViewSetting(webView, activity)
        BaseUtil.loadDataWithBaseURLAddHead(webView, content)
    }

    override fun initData() {
    }

    override fun setBundle(bundle: Bundle?) {
        content = bundle?.getString("content")
        BaseUtil.loadDataWithBaseURLAddHead(webView, content)
    }
}
