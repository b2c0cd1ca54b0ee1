/*
 * Shows a web page whose address and title come from the launching Intent's extras, inside a
 * WebView set up in initView. setTitle stores the address in mUrl and initView loads the page only
 * if mUrl is already set, so setTitle must run before initView. Links are routed by the
 * WebViewClient to other apps or back into the same WebView. The WebChromeClient forwards console
 * output to the log, drives the progress bar and turns script alerts and confirms into
 * WarnDialogs. Back-key handling steps through page history before leaving, and does nothing at
 * all on pages whose address ends in doc or docx.
 */
package com.example.totomohiro.hnstudy.ui.web

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar


import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.utils.TheThirdPartyUtils
import com.yz.base.BaseActivity
import com.yz.base.dialog.WarnDialog
import com.yz.base.util.KLog
import com.yz.base.util.ToastUtil

/**
 * Every parameter has a default, so Kotlin also generates the no-argument constructor Android
 * needs to create the activity, and that path uses activity_web_view.
 */
class WebViewActivity(private val layoutRes: Int = R.layout.activity_web_view) : BaseActivity() {

    /**
     * Stays null until initView finds the view, so every later use goes through a null check.
     */
    private var mWebView: WebView? = null
    private var progressBar: ProgressBar?=null
    /**
     * Set only in setTitle; it keeps the starting address even after in-page navigation, and the
     * title and back-key rules all test this value.
     */
    private var mUrl: String? = null
    override fun getLayoutRes(): Int = layoutRes

    /**
     * The two fixed addresses get fixed titles and the document-viewer prefix gets the "title"
     * extra; any other address returns "" so that onPageFinished can fill in the page's own title
     * later.
     */
    override fun setTitle(): String? {
        var title: String? = ""
        intent.extras?.let {
            mUrl = it.getString("url")
            title = it.getString("title")
        }
        var topBarTitle: String? = ""
        KLog.eLog("loadUrl=$mUrl")
        if (mUrl == "https://user.company.example/agreement") {//用户协议
            topBarTitle = "隐私政策"
        } else if (mUrl == "https://user.company.example/privacyPolicy") {//隐私协议
            topBarTitle = "服务协议"
        } else if (mUrl != null && mUrl!!.startsWith("http://view.officeapps.live.com/op/view.aspx?src=https://cdn.company.example/")) {
            topBarTitle = title
        }
        return topBarTitle
    }

    /**
     * Each stage has its own try, so a failure while styling the top bar does not stop the WebView
     * setup; a failure during setup is only logged and leaves the page unloaded.
     */
    override fun initView(savedInstanceState: Bundle?) {
        try {
            setTopBarBackgroundWhite()
        } catch (e: Exception) {
            KLog.eLog(e)
        }
        try {
            mWebView = findViewById(R.id.web_view)
            progressBar = findViewById(R.id.progressBar)
            mWebView?.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            val webSettings = mWebView?.settings
            webSettings?.builtInZoomControls = false//false为隐藏缩放按钮，true为显示
            webSettings?.allowFileAccess = true//支持通过file:///协议链接本地资源文件
            webSettings?.javaScriptEnabled = true//开启js支持
            webSettings?.cacheMode = WebSettings.LOAD_DEFAULT//使用网络缓存,提高加载速度
            webSettings?.allowFileAccess = true//允许加载本地文件
            @Suppress("DEPRECATION")
            webSettings?.allowFileAccessFromFileURLs = false
            @Suppress("DEPRECATION")
            webSettings?.allowUniversalAccessFromFileURLs = false
            webSettings?.domStorageEnabled = true//开启本地存储支持
            webSettings?.databaseEnabled = true
            mWebView?.webViewClient = object : WebViewClient() {
                //页面打开完毕时调用
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    // Only pages outside the two fixed addresses and the viewer prefix take their
                    // title from the document; a null mUrl also skips this.
                    if (!("https://user.company.example/privacyPolicy" == mUrl || "https://user.company.example/agreement" == mUrl)) {
                        if (mUrl != null && !mUrl!!.startsWith("http://view.officeapps.live.com/op/view.aspx?src=https://cdn.company.example/")) {
                            val getTitle = view.title
                            try {
                                // A title that is empty, contains "group1" or starts with "http"
                                // (an address standing in for a real title) is rejected, and the
                                // app name is shown instead.
                                if (getTitle != null && getTitle.isNotEmpty() && !getTitle.contains("group1") && !getTitle.startsWith("http")) {
                                    setTopBarTitle(getTitle)
                                } else {
                                    setTopBarTitle(getString(com.yz.base.R.string.app_name))
                                }
                            } catch (e: Exception) {
                                KLog.eLog(e)
                            }
                        }
                    }
                }

                //链接跳转调用
                @Suppress("DEPRECATION")
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    KLog.eLog("shouldOverrideUrlLoading url=$url")
                    // A tapped link or linked image opens in whichever app handles ACTION_VIEW; if
                    // no app does, the error is logged and the page stays put.
                    val hitType = view.hitTestResult.type
                    when (hitType) {
                        WebView.HitTestResult.SRC_ANCHOR_TYPE, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE -> try {
                            startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)))
                        } catch (e: ActivityNotFoundException) {
                            KLog.eLog(e)
                        }
                        else -> if (url.startsWith("market://details?id=")) {
                            //唤起应用市场
                            TheThirdPartyUtils.getInstance().startMarket2(activity!!, url)
                        } else if (url.contains("pkg-files.oss")) {
                            //下载应用包
                            startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)))
                        } else if (url.startsWith("wdy2022://")) {//唤起其他框架App
                            // A failure to open this custom scheme is taken to mean the target app
                            // is not installed, so the user is asked to download it.
                            try {
                                startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)))
                            } catch (e: Exception) {
                                ToastUtil.showToast("您还未安装此App，请点击下载安装")
                            }
                        } else {
                            // Any other address, such as a scripted redirect, loads in this same
                            // WebView.
                            view.loadUrl(url)
                        }
                    }
                    // Returning true stops the WebView's own loading, so only the branches above
                    // decide where each address goes.
                    return true
                }
            }
            if (mUrl != null) {
                // The WebViewClient is already in place here, so the first load is handled by its
                // callbacks.
                mWebView?.loadUrl(mUrl!!)
            }
            mWebView?.webChromeClient = object : WebChromeClient() {
                override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                    val msg = (consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber() + " of "
                        + consoleMessage.sourceId())
                    when (consoleMessage.messageLevel()) {
                        ConsoleMessage.MessageLevel.WARNING -> KLog.wLog(msg)
                        ConsoleMessage.MessageLevel.ERROR -> KLog.eLog(msg)
                        else -> KLog.dLog(msg)
                    }
                    // Returning true marks the message as handled, so the WebView does not log it
                    // a second time.
                    return true
                }

                //监听加载进度
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    progressBar?.progress =newProgress
                    // Progress runs from 0 to 100; at 100 the bar is hidden, and nothing here ever
                    // makes it visible again.
                    if (newProgress == 100) {
                        //加载完毕时隐藏进度条
                        progressBar?.visibility = View.GONE
                    }
                    super.onProgressChanged(view, newProgress)
                }

                //监听js弹出框
                override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                    // The single-button dialog's right button calls confirm; returning true makes
                    // the page wait until the result is answered.
                    WarnDialog(activity, message)
                        .showSingle()
                        .rightListener(object : WarnDialog.OnDialogSureClickListener {
                            override fun onDialogRightClick() {
                                result.confirm()
                            }
                        })
                        .show()
                    return true
                }

                //监听js确认框
                override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
                    // The left button makes the script's confirm() return false and the right
                    // button makes it return true.
                    WarnDialog(activity, message)
                        .leftListener(object : WarnDialog.OnDialogCancelClickListener {
                            override fun onDialogLeftClick() {
                                result.cancel()
                            }
                        })
                        .rightListener(object : WarnDialog.OnDialogSureClickListener {
                            override fun onDialogRightClick() {
                                result.confirm()
                            }
                        })
                        .show()
                    return true
                }
            }
        } catch (e: Exception) {
            KLog.eLog(e)
        }
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        try {
            // Moves back through the page history first and closes the activity only when there is
            // no earlier page.
            if (mWebView != null && mWebView!!.canGoBack()) {
                mWebView?.goBack()
            } else {
                super.onBackPressed()
            }
        } catch (e: Exception) {
            KLog.eLog(e)
        }
    }


    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            // Both suffix checks are needed, because "report.docx" does not end with "doc"; the
            // back key is consumed here before it reaches onKeyDown or onBackPressed.
            if (mUrl != null && (mUrl!!.endsWith("doc"))) {
                return true
            }
            if (mUrl != null && (mUrl!!.endsWith("docx"))) {
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                // When there is no history, super.onKeyDown handles the key, which leads to the
                // usual back behavior.
                if (mWebView != null && mWebView!!.canGoBack()) {
                    mWebView?.goBack()
                } else {
                    return super.onKeyDown(keyCode, event)
                }
            } catch (e: Exception) {
                KLog.eLog(e)
            }
        }
        // A back key that went back in history, or that threw an exception, is reported as
        // consumed.
        return if (keyCode == KeyEvent.KEYCODE_BACK) true else super.onKeyDown(keyCode, event)
    }

    /**
     * Left empty because all loading happens in initView.
     */
    override fun initData() {}
}
