/*
 * Checks the first-run path from LaunchActivity: the agreement dialog, its two links, the
 * three-page guide into MainActivity, and that a later launch skips all of it. launch() builds the
 * launch screen and idles so its dialog or hand-off is in place. tapLink() finds the agreement
 * text's clickable span by the words it covers and clicks it directly.
 */
package com.example.totomohiro.hnstudy.ui.launch

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.children
import androidx.viewpager.widget.ViewPager
import com.example.totomohiro.hnstudy.AppTest
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.ui.main.MainActivity
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class LaunchActivityTest : AppTest() {

    /**
     * idle(100) lets the launch screen's delayed work run before the test looks at it.
     */
    private fun launch() = Robolectric.buildActivity(LaunchActivity::class.java).setup().get().also { idle(100) }

    /** Taps the link of the agreement text that reads [name]. */
    private fun tapLink(name: String) {
        val text = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_msg_2)
        val spanned = text.text as Spanned
        // Spans are matched by the text they cover, because the message holds more than one link.
        spanned.getSpans(0, spanned.length, ClickableSpan::class.java)
            .first { spanned.subSequence(spanned.getSpanStart(it), spanned.getSpanEnd(it)).toString() == name }
            .onClick(text)
    }

    @Test
    fun firstLaunchAsksForTheAgreementThenGuidesIntoMainAndLaterLaunchesGoStraightHome() {
        // declining closes the app, and the next launch asks again
        var launch = launch()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_not_use).performClick()
        assertTrue(launch.isFinishing)
        // Declining finishes the screen without starting any other.
        assertNull(shadowOf(launch).nextStartedActivity)

        // each link opens the page titled with the tapped name (the app serves the privacy policy at /agreement)
        launch = launch()
        for ((name, path) in listOf("《隐私政策》" to "/agreement", "《服务协议》" to "/privacyPolicy")) {
            tapLink(name)
            val web = next<WebViewActivity>(launch)
            // The page title is the link text with its book-title brackets removed.
            assertEquals(name.trim('《', '》'), web.findViewById<TextView>(R.id.tv_top_bar_title).text)
            assertTrue(shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl.endsWith(path))
        }

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_agreement).performClick()
        val guide = next<FirstOpenActivity>(launch)
        val pager = guide.findViewById<ViewPager>(R.id.pagerFirst)
        assertEquals(3, pager.adapter?.count)
        val openBtn = guide.findViewById<View>(R.id.openBtn)
        pager.currentItem = 1
        assertFalse(openBtn.isShown)
        pager.currentItem = 2
        // The open button shows only on the last of the three pages, index 2.
        assertTrue(openBtn.isShown)
        openBtn.performClick()
        val main = next<MainActivity>(guide)
        // Gives the main screen time for its first loads before its tabs are read.
        idle(2000)
        // the main screen's own tab bar sits below the pager (the pages hold tab bars of their own)
        val pages = main.findViewById<View>(R.id.view_pager)
        // single() fails if the pages' own tab bars were picked up as well.
        val tabs = (pages.parent.parent as ViewGroup).children.filterIsInstance<TabLayout>().single()
        assertEquals(listOf("首页", "学习计划", "课程知识", "我的"), (0 until tabs.tabCount).map { tabs.getTabAt(it)?.text.toString() })

        // the next launch goes straight home
        val again = launch()
        next<MainActivity>(again)
        // Acceptance is remembered: the next launch starts MainActivity and finishes itself.
        assertTrue(again.isFinishing)
    }
}
