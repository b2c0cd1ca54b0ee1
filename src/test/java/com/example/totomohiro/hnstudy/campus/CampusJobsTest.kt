/*
 * Tests the jobs reached from the Mine tab: the daily check-in, course sign-in, sign-out and
 * leave, the school, major and class lists, and certificates. Most tests start from openMine, tap
 * a grid entry or button, and take the screen that was started with next. Results are checked both
 * on screen and in the server store's tables (checkIns, planSigns, students). A few tests build a
 * screen directly after signIn to reach states that the Mine path does not give.
 */
package com.example.totomohiro.hnstudy.campus

import android.Manifest
import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.ui.my.certificate.detail.CertificateActivity
import com.example.totomohiro.hnstudy.ui.my.certificate.list.MyCertificateListActivity
import com.example.totomohiro.hnstudy.ui.my.major.MyMajorActivity
import com.example.totomohiro.hnstudy.ui.my.myclass.MyClassActivity
import com.example.totomohiro.hnstudy.ui.my.school.MySchoolActivity
import com.example.totomohiro.hnstudy.ui.my.signin.SignInActivity
import com.example.totomohiro.hnstudy.ui.web.content.WebContentActivity
import com.yuyh.library.imgsel.utils.FileUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.LocalDate

class CampusJobsTest : MineJobTest() {

    /** Taps the entry of the Mine information grid that reads [name]. */
    private fun mineEntry(mine: View, name: String) {
        // Every grid row is expected to be a TextView. first throws NoSuchElementException when no
        // entry reads [name], and the cast fails on any other row type.
        val grid = mine.findViewById<RecyclerView>(R.id.recycler_my_information)
        val position = (0 until grid.adapter!!.itemCount).first { (row(grid, it) as TextView).text == name }
        row(grid, position).performClick()
    }

    @Test
    fun dailyCheckInOnMineCountsTheDayOnceADay() {
        val (main, mine) = openMine()
        val button = mine.findViewById<TextView>(R.id.tv_sign_in)
        assertEquals("签到", button.text)
        button.performClick()
        settle()
        // two days were checked in before: the popup counts today as the third
        val popup = latestPopup()
        // The popup's text field holds the running count of check-in days.
        assertEquals("3", popup.contentView.findViewById<TextView>(R.id.text).text)
        assertEquals("已签到", button.text)
        assertFalse(button.isEnabled)
        // Filtering to today's date and comparing with a one-item list fails both when the
        // check-in is missing and when it was stored twice.
        assertEquals(listOf(LocalDate.now().toString()),
            server.store().table("checkIns").map { it.get("date").asString }.filter { it == LocalDate.now().toString() })
        // Finishing the main screen lets the second openMine build a fresh one that must read the
        // check-in from the server.
        main.finish()

        // the next visit reads today's check-in from the server
        val (_, again) = openMine()
        assertEquals("已签到", again.findViewById<TextView>(R.id.tv_sign_in).text)
        assertFalse(again.findViewById<View>(R.id.tv_sign_in).isEnabled)
    }

    @Test
    fun courseSignInSignOutAndLeaveWithAReason() {
        val (main, mine) = openMine()
        mineEntry(mine, "签到信息")
        val screen = next<SignInActivity>(main)
        settle()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerSignIn)
        // Row 0 is the first course and row 1 the second, in this order.
        assertEquals(listOf("市场营销", "管理学原理"), (0..1).map { row(list, it).findViewById<TextView>(R.id.title).text })

        row(list, 0).findViewById<View>(R.id.signInBtn).performClick()
        settle()
        assertEquals("签到成功", toasts().last())
        // A successful sign-in hides that row's sign-in button.
        assertFalse(row(list, 0).findViewById<View>(R.id.signInBtn).isShown)
        row(list, 0).findViewById<View>(R.id.signBackBtn).performClick()
        settle()
        assertEquals("签退成功", toasts().last())
        assertFalse(row(list, 0).findViewById<View>(R.id.signBackBtn).isShown)
        // After sign-out the row offers neither sign-out nor leave.
        assertFalse(row(list, 0).findViewById<View>(R.id.leaveBtnIcon).isShown)

        // tomorrow's lesson: ask for leave with a reason picked in the popup
        row(list, 1).findViewById<View>(R.id.leaveBtnIcon).performClick()
        val popup = latestPopup().contentView
        val reasons = popup.findViewById<GridView>(R.id.gridLeave)
        // The GridView's items are populated through the shadow so that count and the item clicks
        // below see the reasons.
        shadowOf(reasons).populateItems()
        assertEquals(listOf("病假", "事假", "工作原因"), (0 until reasons.count).map { reasons.getItemAtPosition(it).toString() })
        // Position 1 picks the second reason, which is then stored on the leave record.
        shadowOf(reasons).performItemClick(1)
        popup.findViewById<View>(R.id.submit).performClick()
        settle()
        assertEquals("请假成功", toasts().last())
        // single fails if the leave created no record, or more than one, for that course plan.
        val leave = server.store().where("planSigns", "coursePlanId", 8002).single()
        assertEquals("事假", leave.get("reason").asString)
        assertFalse(row(list, 1).findViewById<View>(R.id.leaveBtnIcon).isShown)
    }

    @Test
    fun courseSignInIsRefusedAsTheServerSaysAndLeaveNeedsAReason() {
        // The signed-in user's list is opened directly to reach the refusals without the Mine tab.
        signIn()
        val screen = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        settle()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerSignIn)
        row(list, 1).findViewById<View>(R.id.signInBtn).performClick()
        settle()
        assertEquals("不在签到时间内", toasts().last())
        // Signing out of a lesson not signed in to is refused with the server's message.
        row(list, 0).findViewById<View>(R.id.signBackBtn).performClick()
        settle()
        assertEquals("请先签到", toasts().last())

        row(list, 1).findViewById<View>(R.id.leaveBtnIcon).performClick()
        val popup = latestPopup()
        popup.contentView.findViewById<View>(R.id.submit).performClick()
        settle()
        // Submitting with no reason picked keeps the popup open, and no planSigns row is marked as
        // leave.
        assertTrue(popup.isShowing)
        assertTrue(server.store().table("planSigns").none { it.get("isLeave").asInt == 1 })
    }

    @Test
    fun mySchoolAndMajorListOpenTheirDetailPages() {
        val (main, mine) = openMine()
        // Each row is a List<Any> destructured into four parts, so the entry name, screen class
        // and texts need casts below.
        for ((entry, screen, name, desc) in listOf(
            listOf("我的大学", MySchoolActivity::class.java, "示例大学", "综合性大学"),
            listOf("我的专业", MyMajorActivity::class.java, "商务英语", "商务场景"))) {
            mineEntry(mine, entry as String)
            // Takes the intent the Mine grid started and builds that screen from it.
            val intent = shadowOf(main).nextStartedActivity
            val list = Robolectric.buildActivity((screen as Class<*>).asSubclass(Activity::class.java), intent).setup().get()
            settle()
            val rows = list.findViewById<RecyclerView>(R.id.recycler_view)
            // Picks the row whose texts contain the name; first throws if none does.
            val position = (0 until rows.adapter!!.itemCount).first { texts(row(rows, it)).contains(name) }
            row(rows, position).performClick()
            val page = next<WebContentActivity>(list)
            settle()
            assertEquals(name, page.findViewById<TextView>(R.id.tv_top_bar_title).text)
            assertTrue(shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadDataWithBaseURL.data.contains(desc as String))
            forgetTaps() // the Mine grid ignores a second tap within 1.5 s
        }
    }

    @Test
    fun myClassListSwitchesTheDefaultClassAndOpensItsPage() {
        val (main, mine) = openMine()
        mineEntry(mine, "我的班级")
        val screen = next<MyClassActivity>(main)
        settle()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        // Row 0 starts as the current class.
        assertTrue(row(list, 0).findViewById<View>(R.id.tv_current_class).isShown)
        row(list, 1).findViewById<View>(R.id.tv_switch_to_this_class).performClick()
        // The switch is confirmed in the base module's dialog before any request is made.
        ShadowDialog.getLatestDialog().findViewById<View>(com.yz.base.R.id.tv_sure).performClick()
        settle()
        assertEquals("切换班级成功", toasts().last())
        // The student's classId becomes 2, and the current and switch labels trade rows.
        assertEquals(2, server.store().find("students", "studentId", 1).get("classId").asInt)
        assertTrue(row(list, 1).findViewById<View>(R.id.tv_current_class).isShown)
        assertTrue(row(list, 0).findViewById<View>(R.id.tv_switch_to_this_class).isShown)

        row(list, 1).performClick()
        val page = next<WebContentActivity>(screen)
        settle()
        assertEquals("2023级商务英语提升班", page.findViewById<TextView>(R.id.tv_top_bar_title).text)
        assertTrue(shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadDataWithBaseURL.data.contains("口语与写作"))
    }

    @Test
    fun aStudentWithoutAClassIsToldToAskTheTeacher() {
        // Removing classIds from the student of user 10002 leaves that account with no class.
        server.store().find("students", "userId", 10002).remove("classIds")
        signIn("13900139000")
        for (screen in listOf(MySchoolActivity::class.java, MyClassActivity::class.java)) {
            val list = Robolectric.buildActivity(screen).setup().get()
            settle()
            val dialog = ShadowDialog.getLatestDialog()
            // Each screen shows a dialog with a contact number instead of its list, and confirming
            // the dialog finishes the screen.
            assertTrue(texts(dialog.window!!.decorView).any { it.contains("13800000000") })
            dialog.findViewById<View>(com.yz.base.R.id.tv_sure).performClick()
            assertTrue(list.isFinishing)
        }
    }

    @Test
    fun aCertificateIsListedShownAndSavedAsPng() {
        val (main, mine) = openMine()
        mine.findViewById<View>(R.id.tv_learning_achievements_certificate).performClick()
        val certificates = next<MyCertificateListActivity>(main)
        settle()
        assertEquals("张小明", certificates.findViewById<TextView>(R.id.tv_name).text)
        val list = certificates.findViewById<RecyclerView>(R.id.recycler_view)
        // The student has exactly one certificate.
        assertEquals(1, list.adapter!!.itemCount)
        row(list, 0).performClick()
        val certificate = next<CertificateActivity>(certificates)
        assertTrue(texts(certificate.window.decorView).contains("恭喜您完成了 管理学原理"))

        // Storage permission is granted before saving, so no permission dialog appears.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        certificate.findViewById<View>(R.id.bt_save).performClick()
        idle()
        assertEquals("保存成功", toasts().last())
        // single fails unless exactly one PNG file was written to the root folder.
        val png = File(FileUtils.createRootPath()).listFiles()!!.single { it.name.endsWith(".png") }
        // In the PNG file signature, bytes 1 to 3 are the ASCII letters "PNG".
        assertEquals("PNG", String(png.readBytes(), 1, 3))
    }

    @Test
    fun savingACertificateWithoutStoragePermissionAsksForIt() {
        signIn()
        val certificate = Robolectric.buildActivity(CertificateActivity::class.java).setup().get()
        // With the permission denied, save first shows a dialog explaining the need.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        certificate.findViewById<View>(R.id.bt_save).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(com.yz.base.R.id.tv_sure).performClick()
        // Confirming that dialog requests the permission with this request code.
        assertEquals(7771, shadowOf(certificate).lastRequestedPermission.requestCode)
        // orEmpty covers a root folder that does not exist, since listFiles returns null then;
        // either way nothing was saved.
        assertTrue(File(FileUtils.createRootPath()).listFiles().orEmpty().isEmpty())
    }
}
