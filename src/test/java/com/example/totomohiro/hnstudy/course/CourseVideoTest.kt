package com.example.totomohiro.hnstudy.course

import android.content.Intent
import android.graphics.SurfaceTexture
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import cn.jzvd.JZMediaInterface
import cn.jzvd.Jzvd
import cn.jzvd.MyJzvdStd
import com.example.totomohiro.hnstudy.AppTest
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.ui.course.details.CourseDetailsActivity
import com.example.totomohiro.hnstudy.ui.course.list.MyCourseListActivity
import com.example.totomohiro.hnstudy.ui.video.VideoActivity
import com.google.gson.JsonObject
import com.yz.base.util.SpUtil
import com.yz.videocache.HttpProxyCacheServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.CountDownLatch

/** The course jobs' tests: helpers to open a course as a student does and tap list rows. */
abstract class CourseTest : AppTest() {

    /** The engine's surface and the video cache proxy (with its cache folder) live in statics: a test starts without another test's. */
    @Before
    fun noPlayerOfAnotherTest() {
        JZMediaInterface.SAVED_SURFACE = null
        HttpProxyCacheServer.getProxy().shutdown()
    }

    /** A playing engine is released while its app still runs. */
    @After
    fun releasePlayer() {
        val engine = Jzvd.CURRENT_JZVD?.mediaInterface?.mMediaHandlerThread
        Jzvd.releaseAllVideos()
        engine?.join(5000)
    }

    /** Taps row [position] of a list, as a user does a while after any earlier tap (a list ignores a second tap on it within 1.5 s). */
    protected fun tapRow(list: RecyclerView, position: Int) {
        forgetTaps()
        list.scrollToPosition(position)
        row(list, position).performClick()
    }

    /** Signs in and opens the course in row [position] of my course list (0: 管理学原理, 1: 市场营销). */
    protected fun openCourse(position: Int): ActivityController<CourseDetailsActivity> {
        signIn()
        val list = Robolectric.buildActivity(MyCourseListActivity::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("courses") { texts(rows).contains("市场营销") }
        tapRow(rows, position)
        val details = Robolectric.buildActivity(CourseDetailsActivity::class.java, shadowOf(list).nextStartedActivity).setup()
        val player = details.get().findViewById<MyJzvdStd>(R.id.video_player)
        // the lesson is chosen once the progress has come
        waitFor("course details") { texts(details.get().window.decorView).contains("视频时长：00:30") && player.jzDataSource != null }
        return details
    }
}

class CourseVideoTest : CourseTest() {

    private fun watchLog(videoId: Long): JsonObject =
        server.store().table("videoLogs").first { it["courseVideoId"].asLong == videoId && it["userId"].asLong == 10001L }

    /** Lets the engine play until [done]: its playback thread runs on the (test-driven) clock. */
    private fun playUntil(what: String, done: () -> Boolean) = waitFor(what) { idle(20); done() }

    /** Starts playing: the play button, then the surface the device gives the engine. */
    private fun play(player: MyJzvdStd) {
        player.startButton.performClick()
        player.mediaInterface.onSurfaceTextureAvailable(SurfaceTexture(0), 640, 360)
    }

    @Test
    fun myCourseListShowsTheStudentsCoursesAndOpensAStartedOne() {
        signIn()
        val list = Robolectric.buildActivity(MyCourseListActivity::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("courses") { texts(rows).contains("会计学基础") }
        assertTrue(texts(rows).containsAll(listOf("管理学原理", "陈教授", "3课时  已学100%", "市场营销", "2课时  已学0%")))
        tapRow(rows, 2)
        assertEquals(list.getString(R.string.this_course_has_not_started_yet), toast())
        assertNull(shadowOf(list).nextStartedActivity)
        tapRow(rows, 0)
        val details = next<CourseDetailsActivity>(list)
        waitFor("details") { texts(details.window.decorView).contains("查看4个附件") }
        // it continues on the lesson watched last (2), at its saved position (the end was reached: the one before)
        val player = details.findViewById<MyJzvdStd>(R.id.video_player)
        waitFor("last lesson") { player.titleTextView.text == "第二章 计划" }
        assertEquals(25000L, player.seekToInAdvance)
    }

    @Test
    fun courseDetailsListTheVideosWithProgressAndPlayThemFromTheServerSavingProgress() {
        val details = openCourse(1).get()
        val player = details.findViewById<MyJzvdStd>(R.id.video_player)
        assertTrue(texts(details.window.decorView).containsAll(listOf("详情", "视频", "作业", "第一讲 市场与营销", "已学：00:12", "进度：40%")))
        // 边播边存 is off (the default): the CDN url is fetched from the server the setting names
        assertEquals("${server.url()}/files/video/lesson-2.wav", player.jzDataSource.url)

        play(player)
        playUntil("the first video played to its end") { watchLog(201)["finishTime"].asLong > 0 }
        assertEquals(30000L, watchLog(201)["maxTime"].asLong)
        waitFor("the next video") { player.titleTextView.text == "第二讲 消费者行为" }
        idle(100)
        assertEquals(Jzvd.STATE_PREPARING, player.state)
    }

    @Test
    fun thePlayerLogsPausesSpeedsAndSeeksRefusesUnwatchedPartsAndSavesEvery30s() {
        val screen = openCourse(1)
        val player = screen.get().findViewById<MyJzvdStd>(R.id.video_player)
        play(player)
        // the user leaves at once and comes back: the engine gets ready paused
        screen.pause().resume()
        waitFor("engine ready") { player.duration == 30000L }

        // 40 % of the video (12 s) was watched: +15 s and a drag to 90 % are refused, a drag to 30 % seeks
        player.mIvFastForward.performClick()
        assertEquals("未观看的区域不可快进", toast())
        for (percent in listOf(90, 30)) {
            player.onStartTrackingTouch(player.progressBar)
            player.progressBar.progress = percent
            player.onStopTrackingTouch(player.progressBar)
        }
        waitFor("seek to 9 s") { player.currentPositionWhenPlaying == 9000L }

        repeat(2) { player.speedTextView.performClick() }
        // playing on: the engine's thread is held while 30 s pass (in Robolectric it would reach the end at once)
        val engine = CountDownLatch(1)
        player.mediaInterface.mMediaHandler.post { engine.await() }
        player.startButton.performClick()
        idle(30_000)
        waitFor("30 s saved") { watchLog(201)["watchTime"].asLong >= 12000 + 20000 }
        assertEquals(9000L, watchLog(201)["currentTime"].asLong)
        // and on: the next save counts the next 30 s
        idle(30_000)
        waitFor("60 s saved") { watchLog(201)["watchTime"].asLong >= 12000 + 20000 + 25000 }
        engine.countDown()
        val ops = server.store().table("videoOperateLogs")
        waitFor("operation logs") { ops.size == 4 }
        assertEquals(listOf("1:", "2:", "3:27000", "3:9000"), ops.map { "${it["operateType"].asInt}:${it["skipTime"].asString}" }.sorted())
        assertTrue(ops.all { it["courseId"].asLong == 2L && it["courseVideoId"].asLong == 201L })
    }

    @Test
    fun videoActivityPlaysTheVideoItIsGiven() {
        SpUtil.getEditor("setting").putBoolean("isSave", true).apply()
        val video = Robolectric.buildActivity(VideoActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), VideoActivity::class.java)
                .putExtra("url", "https://cdn.media.example/files/video/short.wav").putExtra("title", "校园风采")
                .putExtra("imgUrl", "files/img/cover-green.png")).setup().get()
        val player = video.findViewById<MyJzvdStd>(R.id.video_player)
        assertEquals("校园风采", player.titleTextView.text)
        player.mediaInterface.onSurfaceTextureAvailable(SurfaceTexture(0), 640, 360)
        playUntil("played to the end") { player.state == Jzvd.STATE_AUTO_COMPLETE }
        assertEquals(5000L, player.duration)
        player.backButton.performClick()
        assertTrue(video.isFinishing)
    }
}
