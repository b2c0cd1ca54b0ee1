/*
 * Holds one registration fee option for an activity: amount, explanation, sort order and a
 * selected flag.
 */
package com.yz.net.bean.activity

import java.math.BigDecimal

/**
 * All fields have defaults, so a no-argument instance has a zero fee.
 */
data class ActivityCost(
    var id: Long = 0L,
    /**活动表id*/
    var activityId: Int = 0,
    /**报名费用*/
    var feeAmount: BigDecimal = BigDecimal.ZERO,
    /**报名费用说明*/
    var feeAmountExplain: String = "",
    /**排序*/
    var sort: Int = 0,
    var checked:Int = 0 //是否选中
)
