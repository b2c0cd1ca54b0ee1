package com.yz.base.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.webkit.WebView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.yz.base.Constant
import com.yz.base.ContextHolder

/**
 * Resource, view-text, network and permission helpers. Resources resolve through the application
 * context, so they work before any activity exists.
 */
object BaseUtil {

    /** Head put before server HTML: fit the page to the screen and keep images inside its width. */
    private const val HTML_HEAD =
        "<head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,user-scalable=no\">" +
                "<style>img{max-width:100%;height:auto;}body{word-wrap:break-word;}</style></head>"

    @JvmStatic
    fun getTvText(tv: TextView?): String = tv?.text?.toString() ?: ""

    @JvmStatic
    fun getTvHint(tv: TextView?): String = tv?.hint?.toString() ?: ""

    @JvmStatic
    fun getResColor(@ColorRes id: Int): Int = ContextCompat.getColor(ContextHolder.applicationContext, id)

    /** With format args the string is formatted with them, else returned as it stands. */
    @JvmStatic
    fun getResString(@StringRes id: Int, vararg args: Any?): String =
        if (args.isEmpty()) ContextHolder.applicationContext.getString(id)
        else ContextHolder.applicationContext.getString(id, *args)

    /** True when the device has no connected network. */
    @Suppress("DEPRECATION")
    fun networkIsNotConnected(): Boolean {
        val manager = ContextHolder.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected != true
    }

    /** Asks for storage access with request code 7771, the code the result handlers check. */
    @JvmStatic
    fun requestStoragePermissions(activity: AppCompatActivity?) {
        activity ?: return
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Constant.R_STORAGE_PERMISSION
        } else {
            Constant.STORAGE_PERMISSION
        }
        ActivityCompat.requestPermissions(activity, permissions, 7771)
    }

    /** A copy of arr without the element at index. */
    @JvmStatic
    fun deleteStrWithIndex(arr: Array<String>, index: Int): Array<String> =
        arr.filterIndexed { i, _ -> i != index }.toTypedArray()

    fun loadDataWithBaseURLAddHead(webView: WebView?, html: String?) {
        webView?.loadDataWithBaseURL(null, HTML_HEAD + (html ?: ""), "text/html", "utf-8", null)
    }

    /** Lower-case extension of the last path segment, without the dot; "" when there is none. */
    fun getFileExtension(urlOrPath: String?): String =
        (urlOrPath ?: "").substringAfterLast('/').substringAfterLast('.', "").lowercase()

    /** Colours the first character (the required-field asterisk) red. */
    fun spanStartRed(tv: TextView) {
        val text = SpannableString(tv.text)
        if (text.isNotEmpty()) {
            text.setSpan(ForegroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        tv.text = text
    }

    fun activityIsNotDestroy(activity: Activity): Boolean = !activity.isFinishing && !activity.isDestroyed
}
