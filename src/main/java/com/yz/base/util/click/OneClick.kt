/*
 * Holds the last accepted click time of one source and judges each new click against the
 * configured delay.
 */
package com.yz.base.util.click

import com.yz.base.Constant

@Suppress("Unused")
class OneClick(val methodName: String) {
    // 最后一次点击的时间
    @Volatile
    private var lastClickTime: Long = 0

    /**
     * 判断两次点击的间隔，如果不大于1500毫秒，则认为是多次无效点击
     */
    fun oneClickCheck(): Boolean {
        val currentTime = System.currentTimeMillis()
        val timeD = currentTime - lastClickTime
        // Only a passing click moves lastClickTime, so rapid repeated taps don't extend the
        // blocked window.
        return if (timeD > Constant.CLICK_DELAY_TIME) {
            lastClickTime = currentTime
            false
        } else {
            true
        }
    }
}
