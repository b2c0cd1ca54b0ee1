/*
 * Confirmation dialog with a content text and a left (cancel) and right (sure) button. The setters
 * return the same instance, so text, colour and listeners can be chained before it is shown. Any
 * button click first dismisses the dialog and then calls the matching listener, chosen by view id.
 */
package com.yz.base.dialog

import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import com.yz.base.R

class WarnDialog(
    activity: AppCompatActivity,
    content: String?
) : BaseDialog(activity, R.layout.dialog_warn), View.OnClickListener {

    private val tvCancel: TextView?
    private val tvSure: TextView?
    private var cancelListener: OnDialogCancelClickListener? = null
    private var sureListener: OnDialogSureClickListener? = null

    init {
        // A null content shows as an empty label rather than the literal "null".
        findViewById<TextView>(R.id.tv_content)?.text = content ?: ""
        tvCancel = findViewById(R.id.tv_cancel)
        tvSure = findViewById(R.id.tv_sure)
        tvCancel?.setOnClickListener(this)
        tvSure?.setOnClickListener(this)
    }

    /**
     * Hides both the cancel button and the view1 view, leaving only the right button visible.
     */
    fun showSingle(): WarnDialog {
        tvCancel?.visibility = View.GONE
        findViewById<View>(R.id.view1)?.visibility = View.GONE
        return this
    }

    fun leftListener(listener: OnDialogCancelClickListener?): WarnDialog {
        // Passing null text keeps the label the layout already has and only replaces the listener.
        return leftText(null, listener)
    }

    fun leftTextColor(@ColorInt color: Int): WarnDialog {
        tvCancel?.setTextColor(color)
        return this
    }

    fun leftText(text: String?, listener: OnDialogCancelClickListener?): WarnDialog {
        text?.let {
            tvCancel?.text = it
        }
        // A null listener clears any earlier one; the click then only dismisses the dialog.
        cancelListener = listener
        return this
    }

    fun rightListener(listener: OnDialogSureClickListener?): WarnDialog {
        return rightText(null, listener)
    }

    fun rightText(text: String?, listener: OnDialogSureClickListener?): WarnDialog {
        text?.let {
            tvSure?.text = it
        }
        sureListener = listener
        return this
    }

    override fun onClick(v: View) {
        dismiss()
        when (v.id) {
            // If tvCancel was not found its branch value is null, and it can never equal the
            // non-null v.id.
            tvCancel?.id -> cancelListener?.onDialogLeftClick()
            tvSure?.id -> sureListener?.onDialogRightClick()
        }
    }

    fun interface OnDialogCancelClickListener {
        fun onDialogLeftClick()
    }

    fun interface OnDialogSureClickListener {
        fun onDialogRightClick()
    }
}
