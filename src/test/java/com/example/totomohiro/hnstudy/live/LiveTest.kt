/*
 * Tests the live course list and live details screens: following a course from the list or from
 * its details, and which screen each course status opens. details starts LiveDetailsActivity for a
 * course id and waits until its title is filled, which shows that the load has finished.
 */
package com.example.totomohiro.hnstudy.live

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.lecture.ListTest
import com.example.totomohiro.hnstudy.ui.course.details.CourseDetailsActivity
import com.example.totomohiro.hnstudy.ui.live.details.LiveDetailsActivity
import com.example.totomohiro.hnstudy.ui.live.list.LiveListActivity
import com.example.totomohiro.hnstudy.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class LiveTest : ListTest() {

    private fun details(courseId: Long) =
        Robolectric.buildActivity(LiveDetailsActivity::class.java, Intent().putExtra("courseId", courseId)).setup().get()
            .also { d -> waitFor("details") { d.findViewById<TextView>(R.id.titleText).text.isNotEmpty() } }

    @Test
    fun liveCoursesAreFollowedAndEachStatusOpensItsScreen() {
        signIn()
        val list = Robolectric.buildActivity(LiveListActivity::class.java).setup().get()
        val courses = list.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("live courses") { "数据分析入门（直播回放）" in texts(courses) }
        assertTrue("观看回放" in texts(row(courses, "数据分析入门（直播回放）")))
        val upcoming = "职场沟通技巧直播课"
        assertTrue(texts(row(courses, upcoming)).containsAll(listOf("12人已经关注", "关注")))
        row(courses, upcoming).findViewById<View>(R.id.tv_focus_on).performClick()
        waitFor("followed") { "已关注" in texts(row(courses, upcoming)) }
        assertEquals("关注成功", toast())
        // Course 4 is the upcoming one, and following it stores exactly one focus row.
        assertEquals(1, server.store().where("focus", "courseId", 4).size)

        tap(row(courses, upcoming))
        val live = next<LiveDetailsActivity>(list)
        waitFor("live details") { live.findViewById<TextView>(R.id.titleText).text == upcoming }
        // 12 followers plus this user's follow gives 13.
        assertEquals("13", live.findViewById<TextView>(R.id.numText).text)
        // The follow button is hidden once the course is followed.
        assertEquals(View.GONE, live.findViewById<View>(R.id.liveBtn).visibility)

        tap(row(courses, "数据分析入门（直播回放）"))
        // A replay opens course details for course 5 rather than live details; nextStartedActivity
        // reads the intent without starting that screen.
        val replay = shadowOf(list).nextStartedActivity
        assertEquals(CourseDetailsActivity::class.java.name, replay.component?.className)
        assertEquals(5L, replay.getLongExtra("courseId", 0))
    }

    @Test
    fun aGuestIsSentToLoginToFollowAndFollowingReloadsTheDetails() {
        // Opened as a guest, without signIn.
        val guest = details(4)
        assertEquals(View.VISIBLE, guest.findViewById<View>(R.id.liveBtn).visibility)
        guest.findViewById<View>(R.id.liveBtn).performClick()
        // A guest's follow tap starts the login screen and stores nothing.
        assertEquals(LoginActivity::class.java.name, shadowOf(guest).nextStartedActivity.component?.className)
        assertTrue(server.store().table("focus").isEmpty())

        signIn()
        val user = details(4)
        user.findViewById<View>(R.id.liveBtn).performClick()
        // Waits for the reload after following, which hides the button.
        waitFor("reloaded") { user.findViewById<View>(R.id.liveBtn).visibility == View.GONE }
        assertEquals("13", user.findViewById<TextView>(R.id.numText).text)
        assertEquals("关注成功", toast())
    }
}
