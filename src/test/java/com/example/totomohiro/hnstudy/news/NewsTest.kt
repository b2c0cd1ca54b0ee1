/*
 * Tests news and activity listing, a missing article, and notices reached from Mine's unread
 * badge, each checked against the test server's store. MineAppTest.mine signs in and runs
 * LaunchActivity. It then builds MainActivity from the intent that launch queued, selects the
 * fourth main tab and waits for the bound student number, so tests start from a loaded Mine page.
 * List tests add rows to the store first, then wait on the adapter's data size. That way they
 * catch the 20-row pages and the footer that marks the end.
 */
package com.example.totomohiro.hnstudy.news

import android.content.Context
import android.net.ConnectivityManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.totomohiro.hnstudy.AppTest
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.activity.ActivityAdapter
import com.example.totomohiro.hnstudy.adapter.news.NewsAdapter
import com.example.totomohiro.hnstudy.ui.activity.list.ActivityListActivity
import androidx.core.view.children
import com.example.totomohiro.hnstudy.ui.launch.LaunchActivity
import com.example.totomohiro.hnstudy.ui.main.MainActivity
import com.example.totomohiro.hnstudy.ui.message.details.MessageDetailsActivity
import com.example.totomohiro.hnstudy.ui.message.list.MessageListActivity
import com.example.totomohiro.hnstudy.ui.news.NewsDetailsActivity
import com.example.totomohiro.hnstudy.ui.news.NewsListActivity
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.yz.widget.SlideRecyclerView
import hnstudy.server.Store.n
import hnstudy.server.Store.obj
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.LocalDate

/** Job tests that start from Mine (news and learning jobs). */
abstract class MineAppTest : AppTest() {

    /** Signs in, launches the app and shows Mine, once the student binding has come back. */
    protected fun mine(): ActivityController<MainActivity> {
        signIn()
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        idle(100)
        // Robolectric does not launch started activities by itself, so MainActivity is built from
        // the intent LaunchActivity queued.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(launch).nextStartedActivity).setup()
        // the main tab bar sits beside the pager (the pages hold tab bars of their own)
        val pages = main.get().findViewById<View>(R.id.view_pager)
        // single() fails the test unless exactly one TabLayout sits among the pager's
        // grandparent's children.
        val tabs = (pages.parent.parent as ViewGroup).children.filterIsInstance<TabLayout>().single()
        tabs.getTabAt(3)!!.select()
        // The student number comes from a separate request, so Mine counts as ready only once it
        // shows.
        waitFor("bound student") { main.get().findViewById<TextView>(R.id.tv_student_no).text == "学号：HN2023001" }
        return main
    }
}

class NewsTest : MineAppTest() {

    @Test
    fun newsListPagesTwentyAtATimeAndOpensTheTappedArticle() {
        val cms = server.store().table("cms")
        // This adds 20 category-2 articles titled 旧闻0 to 旧闻19, with createTime 1000 to 1019. The
        // oldest, 旧闻0, is expected last.
        repeat(20) { cms.add(obj("cmsId", 4100 + it, "cmsTitle", "旧闻$it", "cmsCategory", "2", "cmsType", "3", "createTime", 1000 + it)) }
        val list = Robolectric.buildActivity(NewsListActivity::class.java).setup().get()
        val recycler = list.findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = recycler.adapter as NewsAdapter
        waitFor("page 1") { adapter.data.size == 20 }
        assertEquals("校友企业参访活动回顾", adapter.data[0].cmsTitle)
        // No footer after the first page means more may follow.
        assertFalse(adapter.hasFooterLayout())

        // a load more that fails offline leaves page 2 to the next pull
        val network = list.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The current network info is kept so it can be restored after the offline attempt.
        val online = network.activeNetworkInfo
        shadowOf(network).setActiveNetworkInfo(null)
        val refresh = list.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
        refresh.autoLoadMore()
        // The layout returning to RefreshState.None marks the failed load as finished.
        waitFor("load ended") { idle(100); refresh.state == RefreshState.None }
        shadowOf(network).setActiveNetworkInfo(online)

        // pulling up loads page 2: the last 4 of category 2, then "no more"
        refresh.autoLoadMore()
        // 24 rows means the second page added 4; the test expects the store's other rows to fill
        // the first page.
        waitFor("page 2") { idle(100); adapter.data.size == 24 }
        assertEquals("旧闻0", adapter.data.last().cmsTitle)
        // The footer now marks the end of the list.
        assertTrue(adapter.hasFooterLayout())

        row(recycler, 0).performClick()
        val details = next<NewsDetailsActivity>(list)
        waitFor("details") { details.findViewById<TextView>(R.id.tv_title).text == "校友企业参访活动回顾" }
        // After this open, the screen and the store must both hold a click count of 21.
        assertEquals("21", details.findViewById<TextView>(R.id.tv_clicks).text)
        assertEquals(21, n(server.store().find("cms", "cmsId", 4006), "clicks"))
        // the related list: types 3, 4 and 6 of any category, five at most
        val related = details.findViewById<RecyclerView>(R.id.recycler_view_news).adapter as NewsAdapter
        waitFor("related") { related.data.size == 5 }
        // The related list must never include the article being read.
        assertTrue(related.data.none { it.cmsId == 4006 })
    }

    @Test
    fun newsDetailsOfAMissingArticleTellsSoAndHidesTheHeader() {
        // 999 is an id that no cms row in the store has.
        val intent = android.content.Intent().putExtra("cmsId", 999)
        val details = Robolectric.buildActivity(NewsDetailsActivity::class.java, intent).setup().get()
        waitFor("refusal") { toast() == "资讯不存在" }
        assertFalse(details.findViewById<View>(R.id.tv_title).isShown)
    }

    private fun swipeLeft(list: RecyclerView, row: View) {
        // The swipe follows the row's vertical middle. It starts 20 pixels in from the right edge
        // and makes 10 moves of 30 pixels each, ending 320 pixels in from the right. The moves
        // fall 500 to 950 ms after the down event and the up event comes at 1500 ms. The idle
        // afterwards lets the row finish settling open.
        val y = row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        var x = row.width - 20f
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        repeat(10) {
            x -= 30f
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500 + it * 50L, MotionEvent.ACTION_MOVE, x, y, 0))
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, y, 0))
        idle(300)
    }

    @Test
    fun noticesOpenAsReadLoweringMinesUnreadCountAndSwipeToDelete() {
        val main = mine()
        val badge = main.get().findViewById<TextView>(R.id.tv_un_read_msg_num)
        // The badge must show the three unread notices before it is tapped.
        waitFor("unread count") { badge.isShown && badge.text == "3" }
        badge.performClick()
        val notices = next<MessageListActivity>(main.get())
        val list = notices.findViewById<SlideRecyclerView>(R.id.recyclerMessage)
        waitFor("notices") { list.adapter!!.itemCount == 3 && list.childCount == 3 }
        // Rows are listed newest first, so the third row is the oldest notice.
        assertEquals(listOf("作业批改完成", "系统维护通知", "期末考试安排"),
            (0 until 3).map { row(list, it).findViewById<TextView>(R.id.messageTitle).text.toString() })

        // tapping the oldest opens it with its attachment, and the server marks it read for this user
        row(list, 2).findViewById<View>(R.id.item).performClick()
        val details = next<MessageDetailsActivity>(notices)
        assertEquals("期末考试安排", details.findViewById<TextView>(R.id.titleText).text)
        assertTrue(details.findViewById<View>(R.id.filesBtn).isShown)
        // The read state is stored per user in noticeStates, here for notice 5001, the row tapped.
        waitFor("read") { server.store().table("noticeStates").any { n(it, "noticeId") == 5001L && n(it, "isRead") == 1L } }
        // Pausing and resuming MainActivity is expected to fetch the unread count again, dropping
        // it from 3 to 2.
        main.pause().resume()
        waitFor("count drops") { badge.text == "2" }

        // swiping a row left shows its delete button; the tap deletes it on the server and reloads
        val first = row(list, 0) as ViewGroup
        swipeLeft(list, first)
        // The row scrolls by exactly its second child's width, so the delete button is fully
        // exposed.
        assertEquals(first.getChildAt(1).width, first.scrollX)
        first.findViewById<View>(R.id.txt_delete).performClick()
        waitFor("deleted") { list.adapter!!.itemCount == 2 }
        // The first row is notice 5003; deleting it marks it deleted in noticeStates rather than
        // dropping the row.
        assertTrue(server.store().table("noticeStates").any { n(it, "noticeId") == 5003L && n(it, "deleted") == 1L })
    }

    @Test
    fun activityListShowsTheServersActivitiesThenNoMore() {
        val list = Robolectric.buildActivity(ActivityListActivity::class.java).setup().get()
        val adapter = list.findViewById<RecyclerView>(R.id.recycler_view).adapter as ActivityAdapter
        // The store holds three activities; the extra idle lets the rows bind before their texts
        // are read.
        waitFor("activities") { adapter.data.size == 3 }
        idle()
        val names = listOf("校园开放日", "企业参访：智能制造", "读书分享会")
        // each row shows its activity's name and start time
        val shown = texts(list.findViewById(R.id.recycler_view))
        assertEquals(names, shown.filter { it in names })
        assertTrue(LocalDate.now().plusDays(7).toString() in shown) // 校园开放日 is in a week
        // With all activities on one page, the footer marks that there are no more.
        assertTrue(adapter.hasFooterLayout())
    }
}
