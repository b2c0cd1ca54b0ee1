/*
 * Runs a verification-code button's countdown: it ticks once a second, shows the remaining seconds
 * in grey and blocks clicks, then restores the retry label, accent colour and clickability when it
 * finishes.
 */
package com.example.totomohiro.hnstudy.utils

import android.os.CountDownTimer
import android.widget.TextView

import com.example.totomohiro.hnstudy.R
import com.yz.base.util.BaseUtil

class CountDownTimerUtils(private val textView: TextView?, millisInFuture: Long) : CountDownTimer(millisInFuture, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        textView?.isClickable = false
        // Integer division floors the value, so 59500 ms left shows 59.
        textView?.text = BaseUtil.getResString(R.string.reacquire_d, millisUntilFinished / 1000)
        textView?.setTextColor(BaseUtil.getResColor(com.yz.base.R.color.ff999999))
    }

    override fun onFinish() {
        textView?.setText(R.string.get_the_verification_code_again)
        textView?.isClickable = true
        textView?.setTextColor(BaseUtil.getResColor(com.coder.vincent.smart_toast.R.color.colorAccent))
    }


}
