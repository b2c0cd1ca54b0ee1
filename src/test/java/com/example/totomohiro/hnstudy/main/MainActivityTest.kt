package com.example.totomohiro.hnstudy.main

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.example.totomohiro.hnstudy.AppTest
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.ui.course.details.CourseDetailsActivity
import com.example.totomohiro.hnstudy.ui.launch.LaunchActivity
import com.example.totomohiro.hnstudy.ui.main.MainActivity
import com.example.totomohiro.hnstudy.ui.my.contract.ElectronicContractActivity
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity
import com.google.android.material.tabs.TabLayout
import com.yz.base.util.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Starts the main screen as the app does and finds its parts. */
abstract class MainTest : AppTest() {

    /** LaunchActivity, then the MainActivity it opens (the agreement is already accepted). */
    protected fun startMain(): MainActivity {
        SpUtil.getEditor("setting").putBoolean("FIRST", false).apply()
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        idle(100)
        return next<MainActivity>(launch)
    }

    /** The main screen's own tab bar (the pages hold tab bars of their own). */
    protected fun tabs(main: Activity): TabLayout =
        (main.findViewById<View>(R.id.view_pager).parent.parent as ViewGroup).getChildAt(1) as TabLayout

    /** The view of tab page [i]. */
    protected fun page(main: Activity, i: Int): View =
        (main.findViewById<ViewPager2>(R.id.view_pager).getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(i)!!.itemView

    /** Taps item [i] of the list [list]. */
    protected fun tapItem(list: RecyclerView, i: Int) {
        row(list, i).performClick()
    }

    /** The screen [from] started last, checked to be [T]. */
    protected inline fun <reified T : Activity> started(from: Activity): Intent {
        val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing started")
        assertEquals(T::class.java.name, intent.component?.className)
        return intent
    }

    /** Lets the clock run on (posted delays) and the server answer until [done] holds. */
    protected fun until(what: String, done: () -> Boolean) = waitFor(what) { idle(100); done() }

    /** Selects main tab [i] and returns its page once laid out. */
    protected fun open(main: Activity, i: Int): View {
        tabs(main).getTabAt(i)!!.select()
        idle()
        return page(main, i)
    }
}

class MainActivityTest : MainTest() {

    @Test
    fun adPopupOpensItsLinkThenTheFestivalPopupShowsOncePerFestival() {
        signIn()
        var main = startMain()
        main.onWindowFocusChanged(true)
        until("ad popup") { latestPopup()?.isShowing == true }
        val ad = latestPopup()!!
        ad.contentView.findViewById<View>(R.id.iv_img).performClick()
        assertEquals("https://www.example.com/festival", started<WebViewActivity>(main).getStringExtra("url"))
        // closing the ad asks for today's festival, shown until it is closed
        until("festival popup") { latestPopup() !== ad && latestPopup()?.isShowing == true }
        latestPopup()!!.contentView.findViewById<View>(R.id.closeBtn).performClick()
        assertEquals(setOf("1"), SpUtil.getSp("setting").getStringSet("festivalId", null))

        // the next start shows the ad again, but not the festival already seen
        main.finish()
        main = startMain()
        main.onWindowFocusChanged(true)
        until("ad popup") { latestPopup()?.isShowing == true && latestPopup() !== ad }
        val again = latestPopup()!!
        again.contentView.findViewById<View>(R.id.closeBtn).performClick()
        settle()
        idle(300)
        assertTrue(latestPopup() === again)
    }

    @Test
    fun contractReminderLeadsToTheContractAndASignedContractIsNotRemindedOf() {
        signIn()
        val main = startMain()
        until("reminder") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(texts(dialog.window!!.decorView).contains("您还未签署协议，是否前往签署电子协议？"))
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        val contract = started<ElectronicContractActivity>(main)
        assertEquals("files/contract/HN2023001.pdf", contract.getStringExtra("contractPdf"))
        assertEquals(0, contract.getIntExtra("isSign", -1))

        // once signed, no reminder
        main.finish()
        server.store().find("students", "studentId", 1).addProperty("isSign", 1)
        ShadowDialog.reset()
        startMain()
        idle(1000)
        settle()
        idle(1000)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun theLastCourseLeftIsOfferedOnHomeAndResumedOrClosed() {
        signIn()
        // leaving a course stores it as the last one
        Robolectric.buildActivity(CourseDetailsActivity::class.java, Intent().putExtra("courseId", 2L)
            .putExtra("courseSource", 0).putExtra("title", "市场营销").putExtra("courseCoverUrl", "files/img/cover-green.png"))
            .setup().destroy()
        var main = startMain()
        val banner = main.findViewById<View>(R.id.lastPlayLayout)
        assertTrue(banner.isShown)
        assertEquals("市场营销", main.findViewById<TextView>(R.id.courseTitle).text)
        // looking at the learning plan keeps it
        open(main, 1)
        open(main, 0)
        assertTrue(banner.isShown)
        banner.performClick()
        val course = started<CourseDetailsActivity>(main)
        assertEquals(2L, course.getLongExtra("courseId", 0))
        assertEquals("市场营销", course.getStringExtra("title"))
        assertFalse(banner.isShown)

        // closing it drops it for good
        SpUtil.getEditor("course").putString("courseId", "2").apply()
        main.finish()
        main = startMain()
        main.findViewById<View>(R.id.closeBtn).performClick()
        assertFalse(main.findViewById<View>(R.id.lastPlayLayout).isShown)
        main.finish()
        assertFalse(startMain().findViewById<View>(R.id.lastPlayLayout).isShown)
    }

    @Test
    fun theLoginIsLoggedOnceADayWhileLoggedIn() {
        val logs = server.store().table("loginLogs")
        startMain().also { idle(2000) }.finish()
        assertTrue(logs.isEmpty())

        signIn()
        startMain().also { until("login log") { logs.size == 1 } }.finish()
        assertEquals("Android", logs[0].get("terminalType").asString)
        assertEquals(10001L, logs[0].get("recordedUserId").asLong)
        startMain().also { idle(2000) }.finish()
        settle()
        assertEquals(1, logs.size)
        // a new day logs again
        SpUtil.getEditor("user").putString("login_date", "2000-01-01").apply()
        startMain()
        until("second log") { logs.size == 2 }
    }
}
