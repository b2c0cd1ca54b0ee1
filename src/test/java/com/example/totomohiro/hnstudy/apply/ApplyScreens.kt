package com.example.totomohiro.hnstudy.apply

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.contrarywind.view.WheelView
import com.example.totomohiro.hnstudy.AppTest
import com.example.totomohiro.hnstudy.R
import com.google.gson.JsonObject
import com.yuyh.library.imgsel.config.ISListConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** What the application-form tests share: pickers, image picks, the signature pad and the server's records. */
abstract class ApplyScreens : AppTest() {

    protected fun student(id: Long): JsonObject = server.store().find("students", "studentId", id)

    protected fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Sets the shown options picker's first wheel to [item] and taps its confirm. */
    protected fun pick(root: View, item: Int = 0) {
        val wheels = root.findViewById<ViewGroup>(R.id.optionspicker)
        ((wheels.getChildAt(0) as ViewGroup).getChildAt(0) as WheelView).currentItem = item
        (wheels.parent as View).findViewById<View>(R.id.tv_confirm).performClick()
    }

    /** Confirms the shown date picker (it opens on today). */
    protected fun pickDate(root: View) =
        (root.findViewById<View>(R.id.timepicker).parent as View).findViewById<View>(R.id.tv_confirm).performClick()

    protected fun dialogRoot(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /**
     * Taps [id], chooses the album in the menu (the image list opens for one image, without the camera) and returns one
     * picked PNG to the screen, as the image list would.
     */
    protected fun pickImage(screen: Activity, id: Int) {
        screen.tap(id)
        idle()
        val menu = dialogRoot().findViewById<RecyclerView>(R.id.recycler_view)
        menu.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val request = shadowOf(screen).nextStartedActivityForResult
        val config = request.intent.getSerializableExtra("config") as ISListConfig
        assertEquals(1, config.maxNum)
        assertFalse(config.needCamera)
        val png = File(screen.cacheDir, "picked-$id.png").apply { writeBytes(server.store().file("files/img/avatar.png").bytes) }
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("result", arrayListOf(png.path)))
    }

    /** Draws a stroke on the signature pad and saves it (the pad then uploads it). */
    protected fun sign(pad: Activity) {
        val board = pad.findViewById<View>(R.id.iv)
        val t = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 60f)) {
            board.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 20f, 0))
        }
        pad.tap(R.id.btn_save)
    }
}
