/*
 * Shows the mall's web pages in a WebView and lets page scripts read the stored token through a
 * JavaScript object named "haip". initView first writes token and UID cookies for the mall URL,
 * then configures the WebView and installs a client that records whether each page is on the mall
 * host. The same client hands pay-scheme links to other apps and remembers a redirect address from
 * tenpay URLs. onResume reloads that address once after the user returns. Back presses walk the
 * WebView history first, and onDestroy clears the cache and all web storage.
 */
package com.example.totomohiro.hnstudy.ui.web

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.example.totomohiro.hnstudy.R
import com.yz.base.BaseActivity
import com.yz.base.dialog.WarnDialog
import com.yz.base.util.KLog
import com.yz.base.util.SpUtil

/**
 * 商城页面
 */
class ShopWebActivity(private val layoutRes: Int = R.layout.activity_shop_web) : BaseActivity() {

    private var mWebView: WebView? = null
    private var progressBar: ProgressBar? = null
    /**
     * Filled by shouldOverrideUrlLoading from a tenpay URL and loaded by onResume.
     */
    private var wxPayUrl: String? = null
    /**
     * Set when a tenpay URL is seen; cleared by onResume so the reload happens only once.
     */
    private var isWxPay = false
    /** Whether the page now loading is on the mall's host; the first page always is. */
    @Volatile
    private var onMallPage = true

    override fun getLayoutRes(): Int = layoutRes

    override fun setTitle(): String = ""

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.home_web_back_btn).setOnClickListener { finish() }
        mWebView = findViewById(R.id.shop_web_view)
        progressBar = findViewById(R.id.progressBar)

        //同步cookie
        val token = SpUtil.getToken()
        // Runs before any loadUrl, so the first request already carries the cookies.
        syncCookie(token)
        //webview基本设置
        val settings = mWebView?.settings
        settings?.javaScriptEnabled = true  //设置支持javascript交互
        settings?.domStorageEnabled = true
        settings?.allowFileAccess = true
        settings?.useWideViewPort = true //扩大比例的缩放
        settings?.loadWithOverviewMode = true //自适应屏幕
        settings?.databaseEnabled = true
        settings?.allowFileAccess = true //设置可以访问文件
        settings?.allowFileAccessFromFileURLs = true
        settings?.setGeolocationDatabasePath(getDir("database", 0).path) //数据库路径
        // Page scripts call haip.getToken() and haip.getUID(); getToken is gated by onMallPage.
        mWebView?.addJavascriptInterface(MyWebAppInterface(), "haip")
        settings?.allowUniversalAccessFromFileURLs = true //设置运行在不同源上的JS可以相互访问可以共享资源，设置为false时阻止
        mWebView?.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                onMallPage = isMallUrl(url)
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                val title = view.title //获取title
                setTopBarTitle(if (!title.isNullOrEmpty() && !title.contains("group1") && !title.startsWith("http")) title else getString(com.yz.base.R.string.app_name))
            }

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Pay-scheme links are opened by another app. Returning true stops the WebView
                // from loading them, even when no app can handle the link and the error is only
                // logged.
                if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        startActivity(Intent()
                                .setAction(Intent.ACTION_VIEW)
                                .setData(Uri.parse(url)))
                    } catch (e: ActivityNotFoundException) {
                        KLog.eLog(e)
                    }
                    return true
                }
                if (url.contains("https://wx.tenpay.com")) {
                    isWxPay = true
                    // For "a=1&redirect_url=abc", the pieces are "a=1" and "redirect_url=abc".
                    // Splitting the second piece gives "" and "abc", and the empty part is
                    // skipped, so wxPayUrl becomes "abc". No URL decoding is done, and a later
                    // match overwrites an earlier one.
                    val strArray = url.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    strArray.forEach {
                        if (it.isNotEmpty() && it.contains("redirect_url=")) {
                            it.split("redirect_url=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().forEach { c ->
                                if (c.isNotEmpty()) wxPayUrl = c
                            }
                        }
                    }
                }
                // False lets the WebView load every other URL itself, including the tenpay page.
                return false
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // Any certificate error cancels the load; proceed is never called.
                handler.cancel()
            }
        }
        val url = intent.extras?.getString("url")
        mWebView?.loadUrl(if (!url.isNullOrEmpty() && url.contains("shop") && isMallUrl(url)) url else "https://h5.shop.example/")
        mWebView?.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                // Messages go to KLog by level, and returning true marks them as handled.
                val message = consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId()
                when (consoleMessage.messageLevel()) {
                    ConsoleMessage.MessageLevel.WARNING -> KLog.wLog(message)
                    ConsoleMessage.MessageLevel.ERROR -> KLog.eLog(message)
                    else -> KLog.dLog(message)
                }
                return true
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar?.progress = newProgress
                // The bar is hidden once progress reaches 100 and is not made visible again here.
                if (newProgress == 100) progressBar?.visibility = View.GONE
                super.onProgressChanged(view, newProgress)
            }

            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                // The page's script stays blocked until result is confirmed, which happens only
                // when the dialog's right button is pressed.
                WarnDialog(activity, message).showSingle().rightListener { result.confirm() }.show()
                return true
            }

            override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
                // The left button makes the script's confirm() return false; the right button
                // makes it return true.
                WarnDialog(activity, message).leftListener { result.cancel() }.rightListener { result.confirm() }.show()
                return true
            }
        }
    }

    override fun initData() {
        // The dialog appears only while coarse location is not granted. Its right button requests
        // coarse and fine location together with request code 7771.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            WarnDialog(activity, "我们将向您申请打开\n获取设备的定位信息权限\n以使用BBS商城购买商品后送至家门口功能\n非强制性向您获取此权限")
                    .rightListener {
                        try {
                            // Index 0 gives COARSE and index 1 gives FINE.
                            ActivityCompat.requestPermissions(activity, Array(2) {
                                when (it) {
                                    0 -> Manifest.permission.ACCESS_COARSE_LOCATION
                                    else -> Manifest.permission.ACCESS_FINE_LOCATION
                                }
                            }, 7771)
                        } catch (e: Exception) {
                            KLog.eLog(e)
                        }
                    }.show()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (mWebView?.canGoBack() == true) {
            mWebView?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed while WebView history exists; otherwise the default handling runs.
            if (mWebView?.canGoBack() == true) mWebView?.goBack() else return super.onKeyDown(keyCode, event)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        //清缓存
        mWebView?.clearCache(true)
        mWebView?.destroy()
        WebStorage.getInstance().deleteAllData()
    }

    override fun onResume() {
        super.onResume()
        if (isWxPay) {
            KLog.eLog("webView刷新")
            // If wxPayUrl is null, nothing reloads but the flag is still cleared.
            wxPayUrl?.let { mWebView?.loadUrl(it) }
            isWxPay = false
        }
    }

    /**
     * 判断地址是否属于商城站点
     */
    private fun isMallUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        val mallHost = Uri.parse("https://h5.shop.example/").host
        return "https".equals(uri.scheme, true) && mallHost != null && mallHost.equals(uri.host, true)
    }

    /**
     * 同步cookie
     * @param cookieValue
     */
    private fun syncCookie(cookieValue: String?) {
        // setCookie sets one name=value pair per call, and flush writes the cookies to persistent
        // storage.
        CookieSyncManager.createInstance(activity)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)  //允许接受 cookie
        cookieManager.setCookie("https://h5.shop.example/", "access_token=$cookieValue")
        cookieManager.setCookie("https://h5.shop.example/", "UID=Android")
        cookieManager.flush()
    }

    /**
     * 供网页JS调用的接口
     */
    @Suppress("unused")
    inner class MyWebAppInterface {
        /**
         * The token is read once, when initView creates this object, so a token saved later is not
         * seen.
         */
        private val token = SpUtil.getToken() //获取token
        private val UID = "Android"

        @JavascriptInterface
        fun getToken() = if (onMallPage) token else ""

        @JavascriptInterface
        fun getUID() = UID
    }

}
