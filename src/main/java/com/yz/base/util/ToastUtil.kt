/*
 * Shows a centered SmartToast with the logo icon. Blank messages, one fixed authentication error
 * text and texts containing Infinite or NaN are dropped, and any exception is logged instead of
 * thrown.
 */
package com.yz.base.util

import com.coder.vincent.smart_toast.SmartToast
import com.yz.base.R

import kotlin.jvm.JvmStatic

object ToastUtil {
    @JvmStatic
    fun showToast(msg: String?){
        try {
            if (msg.isNullOrEmpty() || msg.isBlank() || msg=="Full authentication is required to access this resource"|| msg.contains("Infinite or NaN")) return
            SmartToast.classic().config()
                .iconResource(R.drawable.logo)
                .commit()
                .showInCenter(
                    msg
                )
        }catch (e:Exception){
            KLog.eLog(e)
        }


    }
}
