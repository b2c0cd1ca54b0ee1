/*
 * Exercises the app's web-backed screens under Robolectric: the plain web view, the mall view with
 * its session cookie and JavaScript bridge, the HTML content page, the image viewer, the QR
 * scanner and the thesis template links. open() builds any activity from extras, web() reaches the
 * ShadowWebView that records loads, and title() reads the top bar. The tests call WebViewClient
 * methods directly to drive page events. qr() renders a real QR bitmap so the scanner's decode
 * path runs on known text, and tests that need a session call signIn() first.
 */
package com.example.totomohiro.hnstudy.web

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.ui.image.ShowImageActivity
import com.example.totomohiro.hnstudy.ui.launch.LaunchActivity
import com.example.totomohiro.hnstudy.ui.main.MainActivity
import com.example.totomohiro.hnstudy.ui.my.apply.autograph.AutographActivity
import com.example.totomohiro.hnstudy.ui.scanCode.ScanCodeActivity
import com.example.totomohiro.hnstudy.ui.thesis.defense.ThesisDefenseStageActivity
import com.example.totomohiro.hnstudy.ui.web.ShopWebActivity
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity
import com.example.totomohiro.hnstudy.ui.web.content.WebContentActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.yz.base.util.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView
import java.io.File

class WebTest : ScreenTest() {

    private inline fun <reified T : Activity> open(vararg extras: Pair<String, Any>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), T::class.java)
        // Int values go in as Int extras and everything else as its toString(), so a screen that
        // reads an integer extra must be passed an Int, not a string such as "1".
        for ((k, v) in extras) if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v.toString())
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /**
     * Defaults to the common web view id; the mall screen passes its own id.
     */
    private fun web(a: Activity, id: Int = R.id.web_view) = shadowOf(a.findViewById<WebView>(id))

    private fun title(a: Activity) = a.findViewById<TextView>(R.id.tv_top_bar_title).text.toString()

    @Test
    fun webPagesKeepTheirTitlesAndHandTappedLinksOn() {
        // an attachment in the Office viewer, as the course attachments open it
        val viewer = "http://view.officeapps.live.com/op/view.aspx?src=https://cdn.campus.example/files/attach/slides.pptx"
        var page = open<WebViewActivity>("url" to viewer, "title" to "课件")
        // The viewer URL is loaded unchanged, with no rewriting of the embedded source address.
        assertEquals(viewer, web(page).lastLoadedUrl)

        page = open<WebViewActivity>("url" to "https://www.example.com/festival")
        val view = page.findViewById<WebView>(R.id.web_view)
        val client = web(page).webViewClient
        // a redirect stays in the page, which then names the screen (here with the app's name: it has no title)
        web(page).performSuccessfulPageLoadClientCallbacks()
        client.shouldOverrideUrlLoading(view, "https://www.example.com/next")
        idle()
        assertEquals("https://www.example.com/next", web(page).lastLoadedUrl)
        // With no title extra, the top bar falls back to the base module's app name.
        assertEquals(page.getString(com.yz.base.R.string.app_name), title(page))
        // a tapped link goes to the browser
        web(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, ""))
        client.shouldOverrideUrlLoading(view, "https://www.example.com/news")
        assertEquals(Uri.parse("https://www.example.com/news"), started(page).data)
        // another app's link with no such app installed
        web(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, ""))
        // checkActivities(true) makes starting an intent that no activity resolves fail, and that
        // failure is what leads to the not-installed toast for the custom scheme.
        shadowOf(page.application).checkActivities(true)
        client.shouldOverrideUrlLoading(view, "wdy2022://open")
        assertEquals("您还未安装此App，请点击下载安装", toast())
    }

    @Test
    fun theMallOpensWithTheSessionAndReturnsFromPayment() {
        signIn()
        val token = SpUtil.getToken()
        // Mine's address link opens its page on the mall's host, with the session's cookie
        val address = "https://h5.shop.example/pages/users/user_address_list/index"
        val intent = Intent(RuntimeEnvironment.getApplication(), ShopWebActivity::class.java).putExtra("url", address)
        val controller = Robolectric.buildActivity(ShopWebActivity::class.java, intent).setup()
        val shop = controller.get()
        val web = web(shop, R.id.shop_web_view)
        assertEquals(address, web.lastLoadedUrl)
        // The cookie for the address host must already be set when the page loads, and the bridge
        // registered as "haip" must hand out the same token.
        assertTrue(CookieManager.getInstance().getCookie(address).contains("access_token=$token"))
        assertEquals(token, (web.getJavascriptInterface("haip") as ShopWebActivity.MyWebAppInterface).getToken())
        // WeChat pay goes to its app, and the shop reloads the page Tenpay returns to
        val view = shop.findViewById<WebView>(R.id.shop_web_view)
        // true means the client handled the payment scheme itself by starting an activity; false
        // for the payment-return URL leaves loading to the web view.
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=1"))
        assertEquals("weixin", started(shop).data?.scheme)
        assertFalse(web.webViewClient.shouldOverrideUrlLoading(view, "https://wx.tenpay.com/cgi-bin/checkmweb?prepay_id=1&redirect_url=https://h5.shop.example/shop/order"))
        // The page named in the redirect_url query value is loaded on resume, so the pause and
        // resume are what bring the order page back.
        controller.pause().resume()
        assertEquals("https://h5.shop.example/shop/order", web.lastLoadedUrl)
    }

    @Test
    fun majorAndClassPagesShowTheirTextAndAnUnknownOneIsRefused() {
        signIn()
        // as the major and class lists open them (CampusJobsTest reaches the school page, type 3, from Mine; the business
        // picture page opens from the thesis stages)
        for ((type, text) in listOf(1 to "复合型人才", 2 to "周末授课")) {
            // type is passed as an Int so that open() stores it as an integer extra; types 1 and 2
            // are the major and class pages.
            val page = open<WebContentActivity>("title" to "介绍", "type" to type, "id" to 1)
            assertEquals("介绍", title(page))
            // The page text arrives through loadDataWithBaseURL once the request answers, so the
            // wait checks the recorded data rather than a URL.
            waitFor("page $type") { web(page).lastLoadDataWithBaseURL?.data?.contains(text) == true }
        }
        // With id 99 the request comes back with the refusal message, which is shown as a toast
        // instead of content.
        open<WebContentActivity>("title" to "介绍", "type" to 1, "id" to 99)
        waitFor("refusal") { toast() == "信息不存在" }
    }

    @Test
    fun imagesAreViewedAndSaved() {
        // the CDN urls the app hands the viewer (a course attachment's)
        val urls = arrayListOf("https://cdn.campus.example/files/img/banner.png", "https://cdn.campus.example/files/img/avatar.png")
        val intent = Intent(RuntimeEnvironment.getApplication(), ShowImageActivity::class.java)
            .putExtra("url", urls[1]).putStringArrayListExtra("urlList", urls)
        val viewer = Robolectric.buildActivity(ShowImageActivity::class.java, intent).setup().get()
        idle()
        // The counter is 1-based: the second of two URLs shows as 2/2.
        assertEquals("2/2", viewer.findViewById<TextView>(R.id.tv_num).text)
        viewer.findViewById<View>(R.id.downloadImage).performClick()
        waitFor("saved") { toast() == "图片已保存到本地" }
        // Saved images go to a fixed folder under external storage; the wait requires exactly one
        // file there, with the size of the server's file.
        val saved = File(Environment.getExternalStorageDirectory(), "xczf")
        waitFor("file") { saved.listFiles()?.singleOrNull()?.length() == server.store().file(urls[1]).bytes.size.toLong() }
    }

    private fun qr(text: String): Bitmap {
        val bits = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
        // Index i maps to column i % 300 and row i / 300, the row-major layout createBitmap
        // expects; index 301, for example, is column 1, row 1.
        val pixels = IntArray(300 * 300) { if (bits[it % 300, it / 300]) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.ARGB_8888)
    }

    @Test
    fun aCodeOfTheSignedInPhoneOpensTheSignature() {
        signIn()
        // The stored phone is what the mobile field of a scanned code is compared with.
        SpUtil.getEditor("phone").putString("phone", "13800138000").apply()
        SpUtil.getEditor("user").putLong("studentId", 1).apply()
        val scan = open<ScanCodeActivity>()
        val camera = scan.findViewById<ZXingView>(R.id.zxingview)
        // A code carrying a different number only gets the mismatch toast.
        camera.decodeQRCode(qr("""{"mobile":"13900139000","type":0}"""))
        assertEquals("APP当前登陆用户和web端不是同一用户", toast())
        camera.decodeQRCode(qr("""{"mobile":"13800138000","type":1}"""))
        val sign = started(scan)
        assertEquals(AutographActivity::class.java.name, sign.component?.className)
        // The code's type 1 becomes type 2 on the signature screen, and the stored studentId is
        // passed on as a string.
        assertEquals(2, sign.getIntExtra("type", 0))
        assertEquals("1", sign.getStringExtra("studentId"))
        assertTrue(scan.isFinishing)
    }

    @Test
    fun aFailedDownloadOpensTheAddressElsewhere() {
        signIn()
        // The main screen is brought up first so that it exists to take over once the stages
        // screen is gone.
        val main = next<MainActivity>(Robolectric.buildActivity(LaunchActivity::class.java).setup().get().also { idle(100) })
        val stages = open<ThesisDefenseStageActivity>("thesisDefenseStage" to 1)
        // Stopping the server makes the template downloads fail, so both clicks go to their
        // fallbacks.
        server.stop()
        // the screen is still open: the browser
        stages.findViewById<View>(R.id.tv_template_1).performClick()
        assertEquals(Uri.parse("https://img.files.example/alumni/shuoshiyaoqiu.docx"), started(stages).data)
        // the screen has been left when it fails: the main screen shows it in the Office viewer
        stages.finish()
        stages.findViewById<View>(R.id.tv_template_2).performClick()
        val viewer = started(main)
        assertEquals(WebViewActivity::class.java.name, viewer.component?.className)
        assertEquals("http://view.officeapps.live.com/op/view.aspx?src=https://img.files.example/alumni/shuoshiyanggao.docx", viewer.getStringExtra("url"))
    }
}
