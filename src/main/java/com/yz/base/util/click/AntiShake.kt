/*
 * Keeps one timer per click source and returns true when a click comes too soon after that
 * source's last accepted one.
 */
package com.yz.base.util.click

/**
 * 防重复点击，各点击源记录在定长队列中
 */
object AntiShake {
    private val queue = LimitQueue<OneClick>(20)

    /**
     * 判断两次点击的间隔，如果不大于1500毫秒，则认为是多次无效点击
     * 接收者为空时以调用方的方法名作为点击源
     */
    @JvmStatic
    fun clickCheck(any: Any?): Boolean {
        val methodName: String = any?.toString() ?: Thread.currentThread().stackTrace[2].methodName
        queue.getArrayList().forEach {
            if (it.methodName==methodName){
                return it.oneClickCheck()
            }
        }
        // New sources join the queue; past twenty sources, the oldest source's timer is dropped
        // and forgotten.
        queue.offer(OneClick(methodName))
        return queue.getArrayList().last().oneClickCheck()
    }
}
