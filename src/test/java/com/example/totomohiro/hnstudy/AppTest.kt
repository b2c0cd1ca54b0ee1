package com.example.totomohiro.hnstudy

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.yz.base.util.SpUtil
import com.yz.net.HttpRequest
import com.yz.base.util.click.AntiShake
import com.yz.base.util.click.LimitQueue
import hnstudy.server.Server
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Shared set-up of the app's job tests: the backend stand-in runs in-process and the setting `hnstudy.server`
 * points the app's requests at it; helpers to let the main looper and the server answer, to follow the screens
 * the app starts and to read what the user sees.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    protected lateinit var server: Server

    @Before
    fun startServer() {
        server = Server.start(0)
        System.setProperty("hnstudy.server", server.url())
        forgetTaps()
    }

    /**
     * Forgets the taps seen so far, as if the double-tap guard's 1.5 s had passed: AntiShake keeps each click source's
     * last accepted time (real clock) in a static queue, and a source it has no record of is let through.
     */
    protected fun forgetTaps() {
        val queue = AntiShake::class.java.getDeclaredField("queue").apply { isAccessible = true }.get(null)
        (LimitQueue::class.java.getDeclaredField("linkedList").apply { isAccessible = true }.get(queue) as MutableList<*>).clear()
    }

    @After
    fun stopServer() {
        // requests still running answer here, not into the next test's main looper
        val calls = HttpRequest.request.okHttpClient.dispatcher
        val end = System.currentTimeMillis() + 5_000
        while (calls.runningCallsCount() + calls.queuedCallsCount() > 0 && System.currentTimeMillis() < end) Thread.sleep(10)
        idle()
        server.stop()
        System.clearProperty("hnstudy.server")
    }

    /** Runs the main looper [millis] ms ahead (posted and delayed work). */
    protected fun idle(millis: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /** Lets the server answer and the main looper run until [done] holds (at most 10 s). */
    protected fun waitFor(what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Lets every request of the app's client finish and its callback run. */
    protected fun settle() {
        val calls = HttpRequest.request.okHttpClient.dispatcher
        var quiet = 0
        waitFor("requests") {
            quiet = if (calls.runningCallsCount() + calls.queuedCallsCount() == 0) quiet + 1 else 0
            quiet > 3
        }
    }

    /** Stores a signed-in session for [phone] as the login screen does, so a test starts behind the login. */
    protected fun signIn(phone: String = "13800138000") {
        SpUtil.getEditor("user").putString("token", server.tokenFor(phone)).putString("token_type", "bearer ")
            .putString("mobile", phone).putString("phone", phone).apply()
        SpUtil.getEditor("setting").putBoolean("FIRST", false).apply()
    }

    /** Starts the activity that [from] started last, as the system would. */
    protected inline fun <reified T : Activity> next(from: Activity): T {
        val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing started from $from")
        assertEquals(T::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /** Every text shown in [view]'s visible tree. */
    protected fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> view.children.flatMap { texts(it) }.toList()
        else -> emptyList()
    }

    /** The row at adapter [position] of [list], once the main looper has run. */
    protected fun row(list: RecyclerView, position: Int): View {
        idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The shown row of [list] that holds [text]. */
    protected fun row(list: RecyclerView, text: String): View = list.children.first { text in texts(it) }

    protected fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    protected fun Activity.type(id: Int, text: CharSequence?) = findViewById<TextView>(id).setText(text)

    /** The text of the last toast, once the main looper has run (the app's toasts carry their own view: an icon and a text). */
    protected fun toast(): String? {
        idle()
        return (ShadowToast.getLatestToast()?.view as? ViewGroup)?.children?.filterIsInstance<TextView>()?.lastOrNull()?.text?.toString()
    }

    /** The texts of the toasts shown so far. */
    protected fun toasts(): List<String> = shadowOf(RuntimeEnvironment.getApplication()).shownToasts
        .map { (it.view as ViewGroup).children.filterIsInstance<TextView>().single().text.toString() }

    /** The popup window shown last (null if none). */
    protected fun latestPopup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
}
