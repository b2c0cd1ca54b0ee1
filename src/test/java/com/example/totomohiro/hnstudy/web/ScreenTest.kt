package com.example.totomohiro.hnstudy.web

import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider
import com.example.totomohiro.hnstudy.AppTest
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/**
 * Job tests of the thesis, web, update and download screens: each test runs as a fresh app process on a host with
 * shared storage, and follows the screens the app starts past the system's permission requests.
 */
abstract class ScreenTest : AppTest() {

    @Before
    fun freshProcess() {
        // the host's shared storage, which Environment.isExternalStorageManager() looks at
        ShadowEnvironment.addExternalDir("sdcard")
        // a process keeps FileProvider's roots for its life; each test's host has new storage folders
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        // nor the event bus of earlier tests' screens and services
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** What [from] started last, once the server has answered (the system's permission requests left aside). */
    protected fun started(from: Activity): Intent {
        waitFor("a screen") { shadowOf(from).peekNextStartedActivity()?.let { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" } == true }
        return shadowOf(from).nextStartedActivity
    }

    protected inline fun <reified T : Activity> follow(from: Activity): T {
        val intent = started(from)
        assertEquals(T::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /** The ACTION_VIEW that opened a file downloaded to the app's cache, and that file's text. */
    protected fun opened(from: Activity): Pair<Intent, String> {
        val view = started(from)
        assertEquals(Intent.ACTION_VIEW, view.action)
        return view to File(from.externalCacheDir, view.data!!.lastPathSegment!!).readText(Charsets.ISO_8859_1)
    }
}
