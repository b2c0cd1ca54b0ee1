/*
 * Gathers UI helpers used across screens: adding empty and footer views to BaseQuickAdapter lists,
 * setting up a WebView for HTML content, ending SmartRefreshLayout animations, saving a View as a
 * PNG and returning to MainActivity. The WebView setup is the most involved part. One urlList is
 * shared between the page-finished callback, which fills it from the page's img sources, and the
 * JavaScript bridge, which sends that list and the tapped image's url to ShowImageActivity. The
 * injected click handlers call window.jsCallJavaObj, so they depend on the bridge being registered
 * under that exact name.
 */
package com.example.totomohiro.hnstudy.utils

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.ui.image.ShowImageActivity
import com.example.totomohiro.hnstudy.ui.main.MainActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.yz.base.ContextHolder
import com.yz.base.util.KLog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 常用工具.
 */
object Utils {

    /**
     * 获取App的版本code.
     */
    @JvmStatic
    var versionCode: Int = 0
        get() {
            // The backing field starts at 0, so the first read replaces it with a fixed constant
            // and every later read returns that value. The private setter keeps callers from
            // changing it.
            if (field == 0) {
                field = 85
            }
            return field
        }
        private set


    /**
     * 获取App的版本名字.
     */
    @JvmStatic
    var versionName: String? = null
        get() {
            // This works like versionCode: null is swapped for a fixed name on first read, so the
            // getter never returns null even though the type is nullable.
            if (field == null) {
                field = "2.2.5"
            }
            return field
        }
        private set


    /**
     * 设置无数据空白.
     * @param activity
     * @param recyclerView
     * @param adapter
     */
    @JvmOverloads
    fun setEmptyView(
        activity: AppCompatActivity,
        recyclerView: RecyclerView?,
        adapter: BaseQuickAdapter<*, *>?,
        emptyLayout: Int = R.layout.layout_empty
    ): Unit? {
        // When adapter is null the block is skipped and the function returns null. Otherwise it
        // returns Unit after the adapter receives the inflated view.
        return adapter?.run {
            val mLayoutInflater = activity.layoutInflater
            val viewParent = recyclerView?.parent as ViewGroup
            // Inflating against the RecyclerView's parent with attachToRoot false resolves layout
            // params without adding the view to that parent. The adapter then places the view.
            val emptyView = mLayoutInflater.inflate(emptyLayout, viewParent, false)
            setEmptyView(emptyView)
        }
    }

    /**
     * 设置列表底部.
     * @param activity
     * @param recyclerView
     * @param adapter
     * @param footContent
     */
    fun setFootView(
        activity: AppCompatActivity,
        recyclerView: RecyclerView?,
        adapter: BaseQuickAdapter<*, *>?,
        footContent: CharSequence?
    ) {
        val mLayoutInflater = activity.layoutInflater
        val viewParent = recyclerView?.parent as ViewGroup
        val emptyView = mLayoutInflater.inflate(R.layout.layout_recycler_foot, viewParent, false)
        // A null or empty footContent keeps whatever text the foot layout itself defines.
        if (!footContent.isNullOrEmpty()) {
            emptyView.findViewById<TextView>(R.id.tv_foot).text = footContent
        }
        // Inflation happens even when adapter is null, and the view is then simply not used.
        adapter?.setFooterView(emptyView)
    }


    /**
     * 初始化WebView的配置,设置自适应,缩放按钮.
     * @param activity
     */
    fun setLoadDataWebViewSetting(webView: WebView?, activity: AppCompatActivity) = webView?.run {
        // Any exception during setup is logged and swallowed, so the WebView may be left partly
        // configured.
        try {
            // The page-finished callback and the JS bridge both use this list. It is cleared and
            // refilled on each page load, so the image viewer receives the images of the most
            // recently finished page.
            val urlList = ArrayList<String>()
            scrollBarStyle = View.SCROLLBARS_INSIDE_INSET
            val densityDpi = activity.resources.displayMetrics.densityDpi
            val webSettings = settings
            // Default zoom follows screen density: medium density maps to MEDIUM, high density
            // maps to FAR, and every other density maps to CLOSE.
            when (densityDpi) {
                DisplayMetrics.DENSITY_MEDIUM -> webSettings.defaultZoom =
                    WebSettings.ZoomDensity.MEDIUM
                DisplayMetrics.DENSITY_HIGH -> webSettings.defaultZoom =
                    WebSettings.ZoomDensity.FAR
                else -> webSettings.defaultZoom =
                    WebSettings.ZoomDensity.CLOSE
            }
            //显示缩放按钮
            webSettings.builtInZoomControls = true
            //隐藏缩放按钮
            webSettings.displayZoomControls = false
            webSettings.blockNetworkImage = false
            //支持javascript
            webSettings.javaScriptEnabled = true
            //使用默认缓存模式
            webSettings.cacheMode = WebSettings.LOAD_DEFAULT
            webSettings.allowFileAccess = true
            webSettings.allowContentAccess = true
            //关闭DOM Storage
            webSettings.domStorageEnabled = false
            webSettings.databaseEnabled = false

            //不使用宽视口
            webSettings.useWideViewPort = false
            //设置默认编码格式
            webSettings.defaultTextEncodingName = "UTF-8"

            webSettings.loadWithOverviewMode = true

            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            //设置以兼容模式加载混合内容
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            webViewClient = object : WebViewClient() {
                //页面加载完毕
                public override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    // Script errors are logged so that a failure here does not interrupt page
                    // handling.
                    try {
                        //收集页面中所有图片地址,并给图片添加点击查看大图
                        evaluateJavascript(
                            "function getImages() {\n" +
                                    "\tvar imgs = document.getElementsByTagName('img');\n" +
                                    "\tvar imgScr = '';\n" +
                                    "\tfor (var i = 0; i < imgs.length; i++) {\n" +
                                    "\t\tif (i == 0) {\n" +
                                    "\t\t\timgScr = imgs[i].src;\n" +
                                    "\t\t} else {\n" +
                                    "\t\t\timgScr = imgScr + '---' + imgs[i].src;\n" +
                                    "\t\t}\n" +
                                    "\t};\n" +
                                    "\treturn imgScr;\n" +
                                    "};", null
                        )
                        // The previous call only defines getImages in the page. This call runs it
                        // and receives the returned string JSON-encoded, so it arrives wrapped in
                        // quotes.
                        evaluateJavascript("javascript:getImages()") { value ->
                            urlList.clear()
                            // A missing result, an empty result or a JavaScript null all leave
                            // urlList empty.
                            if (null != value && value != "" && value != "null") {
                                try {
                                    // For example, images a.png and b.png produce "a.png---b.png".
                                    // Stripping the quotes and splitting on --- gives [a.png,
                                    // b.png], and dropLastWhile removes any trailing empty pieces.
                                    val split = value
                                        .replace("\"", "")
                                        .split("---".toRegex())
                                        .dropLastWhile { it.isEmpty() }.toTypedArray()
                                    if (split.isNotEmpty()) {
                                        urlList.addAll(split)
                                    }
                                } catch (e: Exception) {
                                    KLog.eLog(e)
                                }
                            }
                        }

                        // This gives every img an onclick handler that passes the image's src to
                        // the bridge registered below as jsCallJavaObj.
                        this@run.loadUrl("javascript:(function(){var imgs=document.getElementsByTagName(\"img\");for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){window.jsCallJavaObj.showBigImg(this.src);}}})()")
                    } catch (e: Exception) {
                        KLog.eLog(e)
                    }

                }

                @Deprecated("Deprecated in Java")
                public override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    // Every navigation is handed to an external app through ACTION_VIEW, and the
                    // method returns true, so the WebView itself does not follow links. If no app
                    // can open the url, the exception is only logged.
                    KLog.dLog(url)
                    try {
                        activity.startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)))
                    } catch (e: ActivityNotFoundException) {
                        KLog.eLog(e)
                    }
                    return true
                }

                override fun onReceivedSslError(
                    view: WebView,
                    handler: SslErrorHandler,
                    error: SslError
                ) {
                    // Cancelling the handler stops loading any page whose SSL certificate check
                    // fails.
                    handler.cancel()
                }
            }
            // Downloads are only logged; nothing is fetched.
            setDownloadListener { url, _, _, _, _ ->
                KLog.dLog("DownloadUrl=$url")
            }

            // The name jsCallJavaObj must match window.jsCallJavaObj in the click script injected
            // on page load.
            addJavascriptInterface(object : JsCallJavaObj {
                // Only methods annotated with @JavascriptInterface can be called from page script.
                @JavascriptInterface
                override fun showBigImg(url: String?) {
                    // The viewer receives the tapped image under "url" and all images collected
                    // from the page under "urlList".
                    val bundle = Bundle().apply {
                        putString("url", url)
                        putStringArrayList("urlList", urlList)
                    }
                    activity.startActivity(
                        Intent(activity, ShowImageActivity::class.java).putExtras(
                            bundle
                        )
                    )
                }
            }, "jsCallJavaObj")
        } catch (e: Exception) {
            KLog.eLog(e)
        }

    }

    /**
     * 结束刷新.
     */
    @JvmStatic
    fun refreshFinish(refreshLayout: SmartRefreshLayout?) = refreshLayout.run {
        //结束刷新
        if (this != null) {
            // Each animation is finished only if it is active, so calling this after either a
            // refresh or a load-more does no harm. A null layout makes the call do nothing.
            if (isRefreshing) {
                finishRefresh()
            }
            if (isLoading) {
                finishLoadMore()
            }
        }
    }


    /**
     * 保存View到图片.
     * @param savePathName
     */
    fun saveView(view: View, savePathName: String?) = view.run {
        try {
            // The bitmap is drawn on a white background by viewConversionBitmap and then written
            // as PNG.
            val bitmap = viewConversionBitmap()
            val f = if (savePathName != null) File(savePathName) else null
            val out: FileOutputStream
            out = FileOutputStream(f)
            // The finally block closes the stream even if compression or flushing throws.
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)
                out.flush()
            } finally {
                out.close()
            }
            // The media-scanner broadcast asks the system to index the new file so that it shows
            // up in galleries. It is sent through the activity that ContextHolder reports as
            // current.
            val intent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
                .setData(Uri.fromFile(f))
            destroyDrawingCache()
            ContextHolder.currentActivity.sendBroadcast(intent)
        } catch (e: IOException) {
            // Only IOException is caught here; other exceptions reach the caller.
            KLog.eLog(e)
        }
    }

    /**
     * view 转 Bitmap.
     */
    private fun View.viewConversionBitmap(): Bitmap {
        // The view must already be laid out, because createBitmap throws when width or height is
        // 0.
        val width = width
        val height = height
        KLog.eLog("width: $width height: $height")
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        //防止view背景是Null的,导致保存的View生成成图片背景是透明的
        canvas.drawColor(Color.WHITE)
        // This renders the view and its children onto the canvas over the white fill.
        draw(canvas)
        return bitmap
    }

    /**
     * 返回主页.
     */
    @JvmStatic
    fun goHome(activity: AppCompatActivity) = activity.run {
        try {
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward by finishing the
            // activities above it in the task. The calling activity is then finished as well.
            startActivity(
                Intent(
                    this@run,
                    MainActivity::class.java
                ).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            )
            this@run.finish()
        } catch (e: Exception) {
            KLog.eLog(e)
        }
    }

    /**
     * 用于Js调用Java对象.
     */
    private interface JsCallJavaObj {
        /**
         * This is implemented anonymously in setLoadDataWebViewSetting and exposed to page script
         * there.
         */
        fun showBigImg(url: String?)
    }

}
