/*
 * Drives the four main tabs (home, learning plan, course knowledge, Mine) through MainTest's
 * helpers and checks both what each page shows and which screen each tap starts. Each test signs
 * in or stays logged out, starts the app through startMain, then uses open or page to reach a tab.
 * It waits with until, which idles the clock in 100 ms steps, until the test server has answered.
 * Server-side effects (ad clicks, exposures, avatar uploads) are read back from server.store(), so
 * the store is both the fixture and the record. Gallery is a content provider, registered only by
 * the avatar test, that lets the image picker find one photo.
 */
package com.example.totomohiro.hnstudy.main

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.ui.activity.list.ActivityListActivity
import com.example.totomohiro.hnstudy.ui.audition.details.AuditionDetailsActivity
import com.example.totomohiro.hnstudy.ui.audition.list.AuditionListActivity
import com.example.totomohiro.hnstudy.ui.course.details.CourseDetailsActivity
import com.example.totomohiro.hnstudy.ui.lecture.details.LectureDetailsActivity
import com.example.totomohiro.hnstudy.ui.lecture.list.LectureListActivity
import com.example.totomohiro.hnstudy.ui.live.details.LiveDetailsActivity
import com.example.totomohiro.hnstudy.ui.live.list.LiveListActivity
import com.example.totomohiro.hnstudy.ui.login.LoginActivity
import com.example.totomohiro.hnstudy.ui.main.learning.LearningPlanActivity
import com.example.totomohiro.hnstudy.ui.my.apply.ApplyStudentActivity
import com.example.totomohiro.hnstudy.ui.my.bindingclass.BinDingClassActivity
import com.example.totomohiro.hnstudy.ui.my.certificate.list.MyCertificateListActivity
import com.example.totomohiro.hnstudy.ui.my.contract.ElectronicContractActivity
import com.example.totomohiro.hnstudy.ui.my.major.MyMajorActivity
import com.example.totomohiro.hnstudy.ui.my.myclass.MyClassActivity
import com.example.totomohiro.hnstudy.ui.my.school.MySchoolActivity
import com.example.totomohiro.hnstudy.ui.my.share.MyShareListActivity
import com.example.totomohiro.hnstudy.ui.my.signin.SignInActivity
import com.example.totomohiro.hnstudy.ui.news.NewsDetailsActivity
import com.example.totomohiro.hnstudy.ui.news.NewsListActivity
import com.example.totomohiro.hnstudy.ui.scanCode.ScanCodeActivity
import com.example.totomohiro.hnstudy.ui.search.SearchActivity
import com.example.totomohiro.hnstudy.ui.thesis.defense.ThesisDefenseStageActivity
import com.example.totomohiro.hnstudy.ui.web.ShopWebActivity
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity
import com.example.totomohiro.hnstudy.utils.UserUtils
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.yuyh.library.imgsel.ui.ISListActivity
import com.yz.base.util.SpUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class MainTabsTest : MainTest() {

    @Test
    fun homeShowsTheFeedAndItsEntriesOpenTheirScreens() {
        signIn()
        // The camera permission is granted up front, so tapping the scan entry below starts
        // ScanCodeActivity directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val main = startMain()
        val home = page(main, 0)
        // The feed loads asynchronously, so the test waits for three texts from separate sections
        // before taking one snapshot of all the page's texts.
        until("home feed") { texts(home).containsAll(listOf("VIP讲堂 · 查看全部", "市场营销", "校园开放日")) }
        val seen = texts(home)
        for (text in listOf("最近在学 (共2门课程)", "职场沟通技巧直播课", "什么是管理", "校园风采", "校友企业参访活动回顾", "数字化时代的领导力", "读书分享会"))
            assertTrue(text, seen.contains(text))

        // the top banner's web ad records its click and opens its link
        val top = home.findViewById<Banner<*, *>>(R.id.banner_top)
        // realCount counts the banner's own ads, not the extra pages a looping banner adds, so 2
        // means both ads have arrived.
        until("ads") { top.adapter.realCount == 2 }
        val pages = top.viewPager2.getChildAt(0) as RecyclerView
        // The page shown is the holder at the pager's currentItem; tapping its view is the same as
        // tapping the visible ad.
        pages.findViewHolderForAdapterPosition(top.viewPager2.currentItem)!!.itemView.performClick()
        assertEquals("https://www.example.com/open-day", started<WebViewActivity>(main).getStringExtra("url"))
        // The click is recorded by a separate request, so it is awaited after the link has already
        // opened.
        until("click recorded") { server.store().table("adClicks").size == 1 }
        assertEquals(7001L, server.store().table("adClicks")[0].get("adId").asLong)
        // The ad's own counter goes from zero to 1 for this single click.
        assertEquals(1L, server.store().find("ads", "adId", 7001).get("clicks").asLong)
        // a shop banner shows its picture and opens its goods in the shop
        val shop = home.findViewById<Banner<*, *>>(R.id.banner_shop)
        val goods = (shop.viewPager2.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(shop.viewPager2.currentItem)!!.itemView
        // The picture loads asynchronously, so the test waits until the image view holds a bitmap
        // before tapping.
        until("shop picture") { goods.findViewById<ImageView>(R.id.image).drawable is BitmapDrawable }
        goods.performClick()
        assertEquals("https://h5.shop.example/shop/goods/1", started<ShopWebActivity>(main).getStringExtra("url"))

        // Each tappable view id is mapped to the screen it must start.
        val entries = mapOf(R.id.tv_search to SearchActivity::class.java, R.id.iv_scan to ScanCodeActivity::class.java,
            R.id.tv_live_see_more to LiveListActivity::class.java, R.id.tv_audition_course_see_more to AuditionListActivity::class.java,
            R.id.tv_lecture_see_all to LectureListActivity::class.java, R.id.tv_news_see_more to NewsListActivity::class.java,
            R.id.tv_popular_activities_see_more to ActivityListActivity::class.java, R.id.tv_my_course_see_all to LearningPlanActivity::class.java)
        for ((id, screen) in entries) {
            home.findViewById<View>(id).performClick()
            // nextStartedActivity removes the intent it returns from Robolectric's queue, so each
            // pass checks the screen of one tap.
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component?.className)
        }
        // Each list's first row must pass its own id extra to the details screen; the ids checked
        // come from the fixture data in the store.
        tapItem(home.findViewById(R.id.rv_my_course), 0)
        assertEquals(2L, started<CourseDetailsActivity>(main).getLongExtra("courseId", 0))
        tapItem(home.findViewById(R.id.rv_audition_course), 0)
        assertEquals(3001, started<AuditionDetailsActivity>(main).getIntExtra("trialId", 0))
        tapItem(home.findViewById(R.id.rv_news), 0)
        assertEquals(4006, started<NewsDetailsActivity>(main).getIntExtra("cmsId", 0))
        tapItem(home.findViewById(R.id.rv_lecture), 0)
        assertEquals(2001, started<LectureDetailsActivity>(main).getIntExtra("lectureId", 0))
    }

    @Test
    fun theAdGroupExposureIsRecordedOnceADay() {
        signIn()
        // The property is read only for what reading it triggers; the value is discarded.
        UserUtils.userInfo
        val main = startMain()
        // The exposure record carries the user id, so the test waits until the id has been stored
        // before scrolling.
        until("user id") { SpUtil.getUser().getString("userId", null) == "10001" }
        val home = page(main, 0)
        val scroll = home.findViewById<View>(R.id.scroll_view_home)
        val ad = home.findViewById<View>(R.id.banner_wd_ad)
        until("ad group") { ad.isShown && ad.height > 0 }
        val at = Rect()
        ad.getDrawingRect(at)
        (scroll as android.view.ViewGroup).offsetDescendantRectToMyCoords(ad, at)
        val exposures = server.store().table("adExposures")
        // Each round scrolls to the top and back down, so the ad comes into view twice. The target
        // is at least 751 pixels, or far enough to bring the ad's bottom into view. For example,
        // with at.bottom 1200 and a scroll height 800, the target is max(751, 400) = 751.
        for (round in 1..2) {
            scroll.scrollTo(0, 0)
            scroll.scrollTo(0, maxOf(751, at.bottom - scroll.height))
            idle()
        }
        until("exposure") { exposures.size == 1 }
        assertEquals("10001", exposures[0].get("distinct_id").asString)
        // the second view of the day is counted, not sent
        assertEquals(2, SpUtil.getUser().getInt("frequency", 0))
        // Settling lets any late request arrive, so the count of 1 proves that no second exposure
        // was sent.
        settle()
        assertEquals(1, exposures.size)
    }

    @Test
    fun learningPlanPagesTheCoursesTwentyAtATime() {
        signIn()
        val store = server.store()
        // This is class 1's JSON array of course ids; appending to it puts every new course into
        // the class.
        val courseIds = store.find("classes", "classId", 1).getAsJsonArray("courseIds")
        // 101L..121L is inclusive, so 21 courses are added.
        for (id in 101L..121L) {
            // deepCopy keeps the copies from sharing course 2's JSON object, so setting courseId
            // and courseName changes only the copy.
            store.table("courses").add(store.find("courses", "courseId", 2).deepCopy().apply {
                addProperty("courseId", id)
                addProperty("courseName", "选修课$id")
            })
            courseIds.add(id)
        }
        val main = startMain()
        val plan = open(main, 1)
        until("this week's courses") { texts(plan).containsAll(listOf("市场营销", "管理学原理")) }
        plan.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        // These lambdas look the page up on every call, because the holder at position 1 may not
        // exist until the selected tab is laid out. A missing page or list counts as 0 rows.
        val child = { (plan.findViewById<ViewPager2>(R.id.view_pager).getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(1)?.itemView }
        val list = { child()?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount ?: 0 }
        // The first load must stop at 20 rows, the page size.
        until("page 1") { list() == 20 }
        val refresh = child()!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
        // autoLoadMore returning true means a load was started; the test expects 24 rows in all,
        // so 4 more.
        assertTrue(refresh.autoLoadMore())
        until("page 2") { list() == 24 }
        idle(1000)
        // After the last page, autoLoadMore must return false because there is nothing more to
        // load.
        assertFalse(refresh.autoLoadMore())
    }

    @Test
    fun courseKnowledgeListsMyCoursesByLiveAndAuditionsThatOpenTheirDetails() {
        signIn()
        val main = startMain()
        val tab = open(main, 2)
        until("lists") { texts(tab).contains("数据分析入门（直播回放）") && texts(tab).contains("商务英语体验课") }
        val seen = texts(tab)
        // filter keeps the order in which the texts appear, and distinct drops repeats. The
        // assertion therefore fixes the order in which the tab lists these four courses.
        assertEquals(listOf("管理学原理", "市场营销", "会计学基础", "商务英语口语"),
            seen.filter { it in setOf("管理学原理", "市场营销", "会计学基础", "商务英语口语") }.distinct())
        tapItem(tab.findViewById(R.id.rv_live_course), 0)
        assertEquals(4L, started<LiveDetailsActivity>(main).getLongExtra("courseId", 0))
        tapItem(tab.findViewById(R.id.rv_audition_course), 1)
        assertEquals(3002, started<AuditionDetailsActivity>(main).getIntExtra("trialId", 0))
        tapItem(tab.findViewById(R.id.rv_my_course), 2)
        // The third course starts no screen; its only result is the toast.
        assertEquals(null, shadowOf(main).nextStartedActivity)
        until("toast") { toast() == "该课程尚未开始" }
    }

    @Test
    fun mineShowsTheStudentAndEachGridEntryOpensItsScreen() {
        signIn()
        val main = startMain()
        val mine = open(main, 3)
        val grid = mine.findViewById<RecyclerView>(R.id.recycler_my_information)
        // The grid must hold 9 entries, one for each screen listed below, and the certificate
        // count must have arrived.
        until("mine") { grid.adapter?.itemCount == 9 && texts(mine).contains("1张") }
        val seen = texts(mine)
        for (text in listOf("张小明", "学号：HN2023001", "3", "签到", "电子合同", "论文答辩")) assertTrue(text, seen.contains(text))
        assertEquals("400-000-0000", SpUtil.teacher)
        // The order matches the grid position, so screens[i] is the screen that row i must start.
        val screens = listOf(MySchoolActivity::class.java, MyMajorActivity::class.java, MyClassActivity::class.java,
            ApplyStudentActivity::class.java, SignInActivity::class.java, ElectronicContractActivity::class.java, ShopWebActivity::class.java,
            MyShareListActivity::class.java, ThesisDefenseStageActivity::class.java)
        val opened = screens.indices.map { i ->
            forgetTaps() // taps on the grid within 1.5 s count once
            tapItem(grid, i)
            shadowOf(main).nextStartedActivity.also { assertEquals(screens[i].name, it.component?.className) }
        }
        // opened[2] is the MyClassActivity intent and opened[5] is the ElectronicContractActivity
        // intent, each carrying the current student's data.
        assertEquals("1", opened[2].getStringExtra("studentId"))
        assertEquals("files/contract/HN2023001.pdf", opened[5].getStringExtra("contractPdf"))
    }

    @Test
    fun theAvatarPickedFromMineIsUploadedAndShown() {
        signIn()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // The photo's bytes are copied from an image in the server store, so the upload can later
        // be compared byte for byte.
        val photo = File(app.cacheDir, "head.png").apply { writeBytes(server.store().file("files/img/avatar.png").bytes) }
        // Registering Gallery under MediaStore.AUTHORITY routes the picker's MediaStore queries to
        // it, and the photo becomes its single row.
        Robolectric.buildContentProvider(Gallery::class.java).create(MediaStore.AUTHORITY).get().photos += photo
        val main = startMain()
        val mine = open(main, 3)
        until("mine") { texts(mine).contains("张小明") }
        mine.findViewById<View>(R.id.iv_head).performClick()
        idle()
        // Row 1 of the avatar dialog's list starts the album picker for a result.
        tapItem(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 1)
        // the album shows the gallery's photo: the user ticks it and confirms
        val picker = shadowOf(main).nextStartedActivityForResult
        // The album is built separately from the intent MainActivity started, because Robolectric
        // does not launch started activities by itself.
        val album = Robolectric.buildActivity(ISListActivity::class.java, picker.intent).setup().get()
        val grid = album.findViewById<GridView>(com.yuyh.library.imgsel.R.id.is_grid)
        until("photo shown") { grid.getChildAt(0) != null }
        grid.performItemClick(grid.getChildAt(0), 0, 0)
        album.findViewById<View>(com.yuyh.library.imgsel.R.id.is_confirm).performClick()
        // The album's result is handed back to MainActivity as the answer to the picker request,
        // which starts the upload.
        shadowOf(main).receiveResult(picker.intent, shadowOf(album).resultCode, shadowOf(album).resultIntent)
        until("modified") { toast() == "修改成功" }
        val head = server.store().find("users", "userId", 10001).get("headPic").asString
        // The user's headPic now names a stored file that must hold exactly the picked photo's
        // bytes.
        assertArrayEquals(photo.readBytes(), server.store().file(head).bytes)
        // the certificate screen gets the avatar shown
        mine.findViewById<View>(R.id.tv_learning_achievements_certificate).performClick()
        assertEquals(head, started<MyCertificateListActivity>(main).getStringExtra("img"))
    }

    @Test
    fun loggedOutTabsHideTheirOwnListsAndSendToLoginAndUnboundUsersToBinding() {
        // Nobody is signed in here, so every part that needs a user must stay hidden or redirect.
        val main = startMain()
        val home = page(main, 0)
        until("home") { texts(home).contains("什么是管理") }
        assertFalse(home.findViewById<View>(R.id.cl_my_course).isShown)
        assertFalse(home.findViewById<View>(R.id.cl_lecture).isShown)
        // Selecting the learning plan tab while logged out starts LoginActivity instead.
        tabs(main).getTabAt(1)!!.select()
        started<LoginActivity>(main)
        val knowledge = open(main, 2)
        until("auditions") { texts(knowledge).contains("工商管理专业体验课") }
        assertFalse(knowledge.findViewById<View>(R.id.cl_my_course).isShown)
        // the learning plan tab's refresh event had Mine (already created) ask for the user, which is refused while
        // logged out: Mine is opened once that answer has come
        settle()
        val mine = open(main, 3)
        assertEquals("登录/注册", mine.findViewById<TextView>(R.id.tv_name).text)
        tapItem(mine.findViewById(R.id.recycler_my_information), 0)
        started<LoginActivity>(main)

        // a user with no student record is sent to bind one
        server.store().find("students", "studentId", 3).addProperty("userId", 0)
        signIn("13900139000")
        // The screen is restarted so that the new sign-in is read from the start.
        main.finish()
        val again = startMain()
        val unbound = open(again, 3)
        until("unbound") { texts(unbound).contains("未绑定学员") }
        tapItem(unbound.findViewById(R.id.recycler_my_information), 0)
        started<BinDingClassActivity>(again)
    }
}

/** The phone's gallery as MediaStore's image table (Robolectric has no media provider): the paths of [photos]. */
class Gallery : ContentProvider() {
    /**
     * Paths are read at each query, so photos added after the provider is created are still
     * returned.
     */
    val photos = mutableListOf<File>()
    override fun onCreate() = true
    /**
     * Projection, selection, arguments and sort order are ignored: every query returns the one
     * DATA column with a row per photo, in list order.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor =
        MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { photos.forEach { addRow(arrayOf(it.path)) } }
    /**
     * Writes and type lookups are not supported; they return null or 0 rows affected.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}
