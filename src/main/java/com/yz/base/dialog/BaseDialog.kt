package com.yz.base.dialog

import android.view.Gravity
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import com.yz.base.R

/**
 * Dialog that shows layoutRes; its views can be looked up as soon as the constructor has run.
 */
open class BaseDialog(activity: AppCompatActivity, @LayoutRes layoutRes: Int) :
    AppCompatDialog(activity, R.style.BaseDialogStyle) {

    init {
        setContentView(layoutRes)
    }

    /** Makes the dialog fraction of the screen width wide (1.0 is the full width). */
    fun setWidth(fraction: Double) {
        val width = (context.resources.displayMetrics.widthPixels * fraction).toInt()
        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /** Shows the dialog full width at the bottom of the screen, sliding in and out. */
    fun showBottom() {
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.BottomAnimStyle)
        setWidth(1.0)
        show()
    }
}
