/*
 * Tests the lecture list and lecture details screens on a tall Robolectric screen. openLecture
 * reaches a named lecture's details from the list. comments builds on it: it signs in, waits for
 * the stored profile and switches to the comment tab, then returns the screen with its comment
 * list. The tests like, write, reply to and delete comments through popups and dialogs, and check
 * the outcome on screen, in toasts and in the server's store.
 */
package com.example.totomohiro.hnstudy.lecture

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import cn.jzvd.MyJzvdStd2
import com.example.totomohiro.hnstudy.AppTest
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.ui.lecture.details.LectureDetailsActivity
import com.example.totomohiro.hnstudy.ui.lecture.list.LectureListActivity
import com.example.totomohiro.hnstudy.utils.UserUtils
import com.google.android.material.tabs.TabLayout
import com.yz.base.util.SpUtil
import hnstudy.server.Store.obj
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** A job test on a screen tall enough to show its lists whole. */
@Config(qualifiers = "w400dp-h1600dp")
abstract class ListTest : AppTest() {
    /** Taps [view] as a user does a while after any earlier tap (AntiShake: a second tap on an id within 1.5 s is dropped, across screens). */
    protected fun tap(view: View) {
        forgetTaps()
        view.performClick()
    }
}

class LectureTest : ListTest() {

    /** Opens the lecture named [name] from the lecture hall, as Home's "see all" does. */
    private fun openLecture(name: String): LectureDetailsActivity {
        val list = Robolectric.buildActivity(LectureListActivity::class.java).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.recycler_view)
        // Polls until the lecture appears, since the list loads from the server after setup().
        waitFor("lectures") { name in texts(rv) }
        row(rv, name).performClick()
        val details = next<LectureDetailsActivity>(list)
        waitFor("details") { details.findViewById<TextView>(R.id.tv_title).text == name }
        return details
    }

    /** Signs in (the profile stored as after login), opens the first lecture's comment tab and waits for the list. */
    private fun comments(): Pair<LectureDetailsActivity, RecyclerView> {
        signIn()
        // The bare read of userInfo is kept for what its getter does; the wait below checks for
        // the profile it saves.
        UserUtils.userInfo
        waitFor("profile") { SpUtil.getUser().getString("userId", "") == "10001" }
        val details = openLecture("数字化时代的领导力")
        details.findViewById<TabLayout>(R.id.tab_layout).run {
            // The comment tab is index 1 of exactly two tabs.
            assertEquals(listOf("详情", "评论"), (0 until tabCount).map { getTabAt(it)?.text })
            selectTab(getTabAt(1))
        }
        // Runs the tab switch so that the comment page exists before it is searched.
        idle()
        // Searching inside the pager and its refresh layout picks the comment list, since
        // findViewById returns the first recycler_view it meets.
        val list = details.findViewById<View>(R.id.view_pager).findViewById<View>(R.id.smart_refresh_layout)
            .findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("comments") { "希望多讲一些实践内容。" in texts(list) }
        return details to list
    }

    @Test
    fun lectureListOpensTheLectureWhichPlaysFromTheServer() {
        val details = openLecture("职业规划与自我提升")
        // The lecture's description reaches the web view through loadDataWithBaseURL.
        assertTrue(shadowOf(details.findViewById<WebView>(R.id.web_view)).lastLoadDataWithBaseURL.data.contains("如何做好职业规划。"))
        val player = details.findViewById<MyJzvdStd2>(R.id.video_player)
        assertEquals("${server.url()}/files/video/lesson-1.wav", player.jzDataSource.url) // the CDN url on the server the setting names
        // Tapping start moves the player to the preparing state and puts its texture view in the
        // surface container.
        player.startButton.performClick()
        assertEquals(Jzvd.STATE_PREPARING, player.state)
        assertEquals(details.findViewById<View>(R.id.surface_container), player.textureView.parent)
    }

    @Test
    fun commentsAreListedLikedWrittenRepliedToAndDeleted() {
        // A fresh comment by user 10002, so it comes last in the oldest-first list.
        server.store().table("comments").add(obj("commentId", 2104, "lectureId", 2001, "userId", "10002", "content", "期待下一讲。",
            "parentId", 0, "replyUserId", "", "createTime", System.currentTimeMillis()))
        val (details, comments) = comments()
        // oldest first, with the likes and the replies
        assertEquals(listOf("王芳", "1", "讲得很清楚，受益匪浅！"), texts(comments).take(3))
        assertTrue("展开1条回复" in texts(row(comments, "讲得很清楚，受益匪浅！")))
        // two likes in a row: each lands on its own row
        tap(row(comments, "希望多讲一些实践内容。").findViewById(R.id.iv_zan))
        // tap clears the remembered tap, so this second like is not dropped.
        tap(row(comments, "期待下一讲。").findViewById(R.id.iv_zan))
        waitFor("likes") { listOf("希望多讲一些实践内容。", "期待下一讲。").all { "1" in texts(row(comments, it)) } }

        tap(details.findViewById(R.id.tv_write_comment))
        latestPopup().contentView.findViewById<EditText>(R.id.et_comment).setText("我也来说两句")
        tap(latestPopup().contentView.findViewById(R.id.bt_write_comment_publish))
        waitFor("new comment") { "我也来说两句" in texts(comments) }
        assertEquals("发表成功", toast())

        row(comments, "希望多讲一些实践内容。").findViewById<View>(R.id.iv_comment).performClick()
        // Replying from a comment's row fills the hint with that comment's author and the length
        // limit.
        assertEquals("@王芳（300字以内）", latestPopup().contentView.findViewById<EditText>(R.id.et_comment).hint)
        latestPopup().contentView.findViewById<EditText>(R.id.et_comment).setText("赞同")
        tap(latestPopup().contentView.findViewById(R.id.bt_write_comment_publish))
        waitFor("reply") { "展开1条回复" in texts(row(comments, "希望多讲一些实践内容。")) }
        val reply = server.store().find("comments", "content", "赞同")
        // The reply is stored under comment 2103 and addressed to that comment's author, user
        // 10002.
        assertEquals(listOf("2103", "10002"), listOf("parentId", "replyUserId").map { reply.get(it).asString })

        row(comments, "我也来说两句").findViewById<View>(R.id.tv_delete).performClick()
        // The confirm dialog's button id comes from the com.yz.base resources, not from the app's
        // own.
        ShadowDialog.getLatestDialog().findViewById<View>(com.yz.base.R.id.tv_sure).performClick()
        waitFor("deleted") { "我也来说两句" !in texts(comments) }

        row(comments, "讲得很清楚，受益匪浅！").findViewById<View>(R.id.ll_expand_reply).performClick()
        val replies = latestPopup().contentView
        idle()
        // The popup lists the reply count first, then each reply's texts.
        assertEquals(listOf("1条回复", "张小明", "王芳", "同感，案例很实用。"), texts(replies).take(4))
        row(replies.findViewById(R.id.recycler_view_reply_comment), "同感，案例很实用。").findViewById<View>(R.id.tv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(com.yz.base.R.id.tv_sure).performClick()
        // Deleting the only reply updates both the popup count and the expand label on the main
        // row.
        waitFor("reply deleted") { "0条回复" in texts(replies) && "展开1条回复" !in texts(row(comments, "讲得很清楚，受益匪浅！")) }
        // 2102 is the reply just deleted, and it is now gone from the store.
        assertEquals(null, server.store().find("comments", "commentId", 2102))
    }

    @Test
    fun aLikeIsSentOnceOnlyOwnCommentsDeleteEmptyOnesAreRefusedAndAGoneLectureCloses() {
        val (details, comments) = comments()
        // A single click on a like; the digg count at the end proves that one like was stored.
        row(comments, "讲得很清楚，受益匪浅！").findViewById<View>(R.id.iv_zan).performClick()
        // No row offers deletion, as none of the listed comments belongs to the signed-in user.
        assertTrue("删除" !in texts(comments))
        tap(details.findViewById(R.id.tv_write_comment))
        // Publishing with an empty box is refused with a toast, and the comment count below shows
        // that nothing was stored.
        tap(latestPopup().contentView.findViewById(R.id.bt_write_comment_publish))
        assertEquals("评论内容不能为空", toast())

        // A lecture id the server lacks makes the screen close itself.
        val gone = Robolectric.buildActivity(LectureDetailsActivity::class.java, Intent().putExtra("lectureId", 9999)).setup().get()
        waitFor("closed") { gone.isFinishing }
        assertEquals("讲座不存在", toast())
        settle() // every request sent, the like among them, has been answered
        // Exactly one digg means the like was sent once.
        assertEquals(1, server.store().table("commentDiggs").size)
        // There are still three comments, so the empty one was not stored.
        assertEquals(3, server.store().table("comments").size)
    }
}
