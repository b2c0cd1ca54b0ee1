/*
 * Holds a certificate count and a total learning time, each defaulting to zero.
 */
package com.yz.net.bean.study

class AchievementInfoBean {
    /**
     * certNum : 2
     * totalLearnTime : 2878623
     */

    var certNum: Int = 0
    var totalLearnTime: Long = 0

}
