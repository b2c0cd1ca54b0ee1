// Stand-in for the SmartToast library (com.coder.vincent:smart-toast), which no registry here
// serves: only the members the app calls, showing a plain android.widget.Toast.
package com.coder.vincent.smart_toast

import android.app.Application
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

object SmartToast {
    /** A toast in the classic look: the icon beside the text on a dark box. */
    @JvmStatic
    fun classic(): ClassicToast = ClassicToast()

    class ClassicToast {
        private var iconRes = 0

        fun config(): Config = Config()

        /** Shows msg in the middle of the screen, on the main thread. */
        fun showInCenter(msg: String) {
            Handler(Looper.getMainLooper()).post {
                val context = application()
                val box = LinearLayout(context).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    setBackgroundColor(0xCC000000.toInt())
                    setPadding(32, 24, 32, 24)
                }
                if (iconRes != 0) {
                    box.addView(ImageView(context).apply { setImageResource(iconRes) }, LinearLayout.LayoutParams(48, 48))
                }
                box.addView(TextView(context).apply {
                    text = msg
                    setTextColor(Color.WHITE)
                    setPadding(16, 0, 0, 0)
                })
                @Suppress("DEPRECATION")
                Toast(context).apply {
                    view = box
                    duration = Toast.LENGTH_SHORT
                    setGravity(Gravity.CENTER, 0, 0)
                }.show()
            }
        }

        inner class Config {
            fun iconResource(iconRes: Int): Config {
                this@ClassicToast.iconRes = iconRes
                return this
            }

            fun commit(): ClassicToast = this@ClassicToast
        }
    }

    /** The library finds the running application by itself; so does this stand-in. */
    private fun application(): Application =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application
}
