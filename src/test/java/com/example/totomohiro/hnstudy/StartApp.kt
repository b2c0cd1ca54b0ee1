package com.example.totomohiro.hnstudy

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.example.totomohiro.hnstudy.ui.launch.FirstOpenActivity
import com.example.totomohiro.hnstudy.ui.launch.LaunchActivity
import com.example.totomohiro.hnstudy.ui.main.MainActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The program's start (not a test; Surefire runs it only when asked: see README): the backend stand-in and the
 * app's LaunchActivity in Robolectric with `hnstudy.server` pointing at it. It prints each screen reached (activity
 * and visible texts) and writes a screenshot of each under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {

    @Test
    fun start() {
        println("backend stand-in at ${server.url()}")
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        idle(100)
        show(launch, ShadowDialog.getLatestDialog()?.window?.decorView)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_agreement).performClick()
        val guide = next<FirstOpenActivity>(launch)
        show(guide)
        guide.findViewById<ViewPager>(R.id.pagerFirst).currentItem = 2
        guide.findViewById<View>(R.id.openBtn).performClick()
        val main = next<MainActivity>(guide)
        waitFor("the home page") { texts(main.window.decorView).size > 10 }
        idle(1000)
        show(main)
    }

    private fun show(activity: Activity, overlay: View? = null) {
        val root = overlay ?: activity.window.decorView
        println("== ${activity.javaClass.simpleName}${if (overlay != null) " (dialog)" else ""}")
        println(texts(root).filter { it.isNotBlank() }.joinToString(" | "))
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/${activity.javaClass.simpleName}${if (overlay != null) "-dialog" else ""}.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.path}")
    }
}
