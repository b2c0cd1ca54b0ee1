/*
 * Exercises the audition screens as a guest, since neither test signs in. The first test goes from
 * the trial list to a trial's details and checks the video list, the rich-text content loaded into
 * the WebView, and how the player reacts to a tap and to the end of playback. The second test
 * opens details for a trial id the store does not have and expects the screen to close with the
 * server's message.
 */
package com.example.totomohiro.hnstudy.audition

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import cn.jzvd.MyJzvdStd2
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.lecture.ListTest
import com.example.totomohiro.hnstudy.ui.audition.details.AuditionDetailsActivity
import com.example.totomohiro.hnstudy.ui.audition.list.AuditionListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class AuditionTest : ListTest() {

    @Test
    fun aGuestOpensAnAuditionReadsItAndPlaysTheChosenVideo() {
        val list = Robolectric.buildActivity(AuditionListActivity::class.java).setup().get()
        val trials = list.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("auditions") { "商务英语体验课" in texts(trials) }
        row(trials, "工商管理专业体验课").performClick()
        val details = next<AuditionDetailsActivity>(list)
        // The video list is the RecyclerView inside the pager, not any other list the details
        // screen holds.
        val videos = details.findViewById<View>(R.id.view_pager).findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("videos") { "管理者的角色" in texts(videos) && "工商管理专业体验课" in texts(details.window.decorView) }
        val content = details.findViewById<WebView>(R.id.web_view)
        assertTrue(shadowOf(content).lastLoadDataWithBaseURL.data.contains("了解工商管理专业的核心课程。"))

        // the first video is set up but waits for the user; a tapped one starts
        val player = details.findViewById<MyJzvdStd2>(R.id.video_player)
        // The source URL is the test server's base URL joined with the video path.
        assertEquals("${server.url()}/files/video/short.wav", player.jzDataSource.url)
        assertEquals(Jzvd.STATE_NORMAL, player.state)
        row(videos, "管理者的角色").performClick()
        // A short idle lets the tapped video move the player into preparing.
        idle(50)
        assertEquals("管理者的角色", details.findViewById<TextView>(R.id.tv_title).text)
        assertEquals(Jzvd.STATE_PREPARING, player.state)

        // at the end the user is asked to contact the teacher
        player.onAutoCompletion()
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).any { it.startsWith("试听已结束") })
    }

    @Test
    fun aTrialThatIsGoneClosesWithTheServersMessage() {
        // No trial has id 9999 in the store.
        val details = Robolectric.buildActivity(AuditionDetailsActivity::class.java, Intent().putExtra("trialId", 9999)).setup().get()
        waitFor("closed") { details.isFinishing }
        assertEquals("试听课程不存在", toast())
    }
}
