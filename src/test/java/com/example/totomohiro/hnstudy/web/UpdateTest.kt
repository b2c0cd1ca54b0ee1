/*
 * Drives the in-app update flow end to end under Robolectric. release() edits the test server's
 * stored config so it announces a newer version, and mainAsks() signs in, moves from the launch
 * screen to the main screen and creates the update service that screen started. screen() then
 * brings up whatever activity the update module last launched. Each test clicks through the dialog
 * on that screen and checks the outcome: a downloaded package handed to the installer, a retry
 * offer after a failed download, or the main screen finishing when a forced update is put off. The
 * calls must follow that order, since each step works on the screen the previous one launched.
 */
package com.example.totomohiro.hnstudy.web

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.ui.launch.LaunchActivity
import com.example.totomohiro.hnstudy.ui.main.MainActivity
import com.yz.update.ui.UpdateDownloadFailedActivity
import com.yz.update.ui.UpdateDownloadingActivity
import com.yz.update.ui.UpdateVersionService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class UpdateTest : ScreenTest() {

    /**
     * A getter, so each use reads the current test application rather than one captured when the
     * test object was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Publishes release 2.3.0 (the app is 2.2.5); [forced] makes it a forced update. */
    private fun release(apk: String = "files/app/hnstudy-update.apk", forced: Boolean = false) {
        // Mutates the version object inside the stored config in place, so the change applies to
        // the next update check; the download URL embeds the given path, which the failure test
        // points at an apk the store lacks.
        val version = server.store().config().getAsJsonObject("version")
        version.addProperty("upGradeVersion", "2.3.0")
        version.addProperty("downloadUrl", "https://cdn.example/$apk")
        // Only a forced release sets this action; otherwise the config keeps whatever value it
        // already holds.
        if (forced) version.addProperty("button2Action", "2")
    }

    /** Starts the screen the update module asked for (some of its screens are internal to it). */
    private fun screen(from: Activity): Activity {
        val intent = started(from)
        // The class is resolved by name from the started intent because some update screens cannot
        // be referenced from here; the same intent is passed on so the screen gets its extras.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
    }

    /**
     * Reads the content text of the most recently shown dialog, so call it only after the screen
     * showing that dialog has been set up.
     */
    private fun dialogText() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text.toString()

    /** The main screen checks for an update a second after it opens; the service comes up and asks. */
    private fun mainAsks(): MainActivity {
        signIn()
        // The short idle lets the launch screen run its pending work before the main screen is
        // taken from it.
        val main = next<MainActivity>(Robolectric.buildActivity(LaunchActivity::class.java).setup().get().also { idle(100) })
        // Covers the one-second delay before the main screen checks for an update.
        idle(1000)
        waitFor("update service") { idle(100); shadowOf(app).peekNextStartedService() != null }
        // Robolectric does not run started services by itself, so the service is built from the
        // queued intent and created here, which is when it asks the server.
        Robolectric.buildService(UpdateVersionService::class.java, shadowOf(app).nextStartedService).create()
        return main
    }

    @Test
    fun aNewerReleaseIsDownloadedWithProgressAndHandedToTheInstaller() {
        release()
        val main = mainAsks()
        screen(main)
        assertEquals("发现新版本\n修复已知问题，优化学习体验。", dialogText())
        // Storage access is granted before the confirm click so that the click can go on to the
        // download.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        // the progress screen is up by the time the first bytes arrive, as on a device
        val downloading = Robolectric.buildActivity(UpdateDownloadingActivity::class.java).setup().get()
        screen(main)
        // Waits on the main screen's started activities because the installer intent is launched
        // from it, and only a VIEW action marks that intent.
        waitFor("installer") { shadowOf(main).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val install = shadowOf(main).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.example.totomohiro.hnstudy.versionProvider", install.data?.authority)
        // The last segment of the installer URI names the file in the external cache, which must
        // match the server's copy byte for byte.
        assertArrayEquals(server.store().file("files/app/hnstudy-update.apk").bytes,
            File(app.externalCacheDir, install.data!!.lastPathSegment!!).readBytes())
        assertEquals("已下载 100%", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_progress).text)
        assertTrue(downloading.isFinishing)
        // The last screen the main activity started is still the progress screen, which was
        // started when the download began.
        assertEquals(UpdateDownloadingActivity::class.java.name, started(main).component?.className)
    }

    @Test
    fun aFailedDownloadOffersToTryAgain() {
        release(apk = "files/app/missing.apk")
        val main = mainAsks()
        screen(main)
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        screen(main)
        waitFor("failure") { shadowOf(main).peekNextStartedActivity()?.component?.className == UpdateDownloadFailedActivity::class.java.name }
        screen(main)
        assertEquals("下载失败，是否重试？", dialogText())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        // Confirming a retry leads back to the permission step; the class is named as a string
        // because it is internal to the update module.
        assertEquals("com.yz.update.ui.UpdatePermissionDialogActivity", started(main).component?.className)
    }

    @Test
    fun aForcedUpdateClosesTheAppWhenPutOff() {
        release(forced = true)
        val main = mainAsks()
        screen(main)
        // For a forced release the cancel button does more than close the dialog: it finishes the
        // main screen.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_cancel).let {
            assertEquals("以后再说", it.text)
            it.performClick()
        }
        assertTrue(main.isFinishing)
    }
}
