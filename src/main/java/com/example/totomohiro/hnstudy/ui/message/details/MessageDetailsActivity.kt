/*
 * Shows a single notice whose title, time, HTML body and optional attachment all come from the
 * extras of the launching intent. initView binds the views and the attachment listener first, then
 * initData fills them. The listener reads files when it is tapped, so it sees the value initData
 * stored.
 */
package com.example.totomohiro.hnstudy.ui.message.details

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView


import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.utils.Utils
import com.yz.base.BaseActivity
import com.yz.base.util.BaseUtil
import com.yz.net.HttpRequest

class MessageDetailsActivity(private val layoutRes: Int = R.layout.activity_message_details) : BaseActivity(){

    private var webView: WebView? = null
    private var timeText: TextView? = null
    private var titleText: TextView? = null
    private var files: String? = null
    private var filesBtn: TextView? = null

    override fun getLayoutRes(): Int = layoutRes

    override fun setTitle(): String = "通知详情"

    override fun initView(savedInstanceState: Bundle?) {
        filesBtn = findViewById(R.id.filesBtn)
        filesBtn?.setOnClickListener {
            // Downloads whatever is stored in files at tap time; the button only becomes visible
            // when that value is non-empty.
            HttpRequest.request.download(files,getActivity(),null)
        }
        timeText = findViewById(R.id.timeText)
        titleText = findViewById(R.id.titleText)
        webView = findViewById(R.id.web_view)
        Utils.setLoadDataWebViewSetting(webView, getActivity())

    }

    override fun initData() {
        val bundle = intent.extras
        files = bundle?.getString("files")
        // Null and empty both leave the button at its layout visibility.
        if(!files.isNullOrEmpty()){
            filesBtn?.visibility = View.VISIBLE
        }
        titleText?.text = bundle?.getString("title")
        timeText?.text = bundle?.getString("time")
        BaseUtil.loadDataWithBaseURLAddHead(webView, bundle?.getString("content"))

    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys the WebView after the base teardown so its resources are released with the
        // activity.
        webView?.destroy()
    }
}
