/*
 * Shows a consent dialog that cannot be dismissed; its two buttons close it and report the choice
 * to a Listener. Two fixed character ranges of the tv_msg_2 text become tappable, coloured links.
 * These links call the listener's agreement and privacy-policy callbacks without closing the
 * dialog.
 */
package com.example.totomohiro.hnstudy.dialog

import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.example.totomohiro.hnstudy.R
import com.yz.base.dialog.BaseDialog
import com.yz.base.util.BaseUtil

class AgreementDialog(activity:AppCompatActivity,private val listener: Listener):
  BaseDialog(activity,R.layout.dialog_agreement) {

  interface Listener{
    fun confirm()
    fun cancel()
    fun goPrivacyPolicy()
    fun goAgreement()
  }

  init {
    // Back presses and outside taps cannot close the dialog, so the user must pick one of the two
    // buttons.
    setCancelable(false)
    setCanceledOnTouchOutside(false)
    setWidth(0.65)
    findViewById<TextView>(R.id.tv_not_use)?.let {
      it.setOnClickListener {
        dismiss()
        listener.cancel()
      }
    }
    findViewById<TextView>(R.id.tv_agreement)?.let {
      it.setOnClickListener {
        dismiss()
        listener.confirm()
      }
    }
    val tvMsg2 = findViewById<TextView>(R.id.tv_msg_2)
    val colorSpan = ForegroundColorSpan(BaseUtil.getResColor(com.coder.vincent.smart_toast.R.color.colorAccent))
    // The span offsets below are fixed indices into this text, and setSpan throws
    // IndexOutOfBoundsException if the text is shorter than the end offsets.
    val spannable = SpannableString(tvMsg2?.text.toString())
    spannable.setSpan(object: ClickableSpan(){
      override fun onClick(view: View) {
        listener.goAgreement()
      }
    },4,10,Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
    spannable.setSpan(colorSpan,4,10,Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
    spannable.setSpan(object: ClickableSpan(){
      override fun onClick(view: View) {
        listener.goPrivacyPolicy()
      }
    },12,18,Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
    spannable.setSpan(colorSpan,12,18,Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
    tvMsg2?.text = spannable
    // Without LinkMovementMethod, the ClickableSpans would not receive taps.
    tvMsg2?.movementMethod = LinkMovementMethod.getInstance()
  }
}
