/*
 * Holds one activity record, with its enrollments, costs and pictures, as a plain mutable value
 * that has no behavior of its own.
 */
package com.yz.net.bean.activity

import java.math.BigDecimal

/**
 * Every property has a default, so Kotlin on the JVM also generates a no-argument constructor, and
 * equals, hashCode and copy cover every property, including the nested lists. The fee fields start
 * at BigDecimal.ZERO rather than null. The three lists and isEnroll start at null, so a missing
 * value stays distinct from an empty list or false.
 */
data class Activity(
    var id: Int = 0,
    var activityName: String = "",
    var activityType: String = "",
    var activityDate: Long = 0,
    var costDescription: String = "",
    var contact: String = "",
    var closingDate: Long = 0,
    var maxPeopleNum: Int = 0,
    var activityAddress: String = "",
    var activityDetailInfo: String = "",
    var mainPic: String = "",
    var createTime: Long = 0,
    var updateTime: Long = 0,
    var createUserId: Long = 0,
    var updateUserId: Long = 0,
    var visitNum: Int = 0,
    var enrollNum: Int = 0,
    var status: Int = 0,
    var activityEndDate: Long = 0,
    var tradeType: String = "",
    var auditStatus: String = "",
    var videoUrl: String = "",
    var sort: Int = 0,
    var enrollFee: BigDecimal = BigDecimal.ZERO,
    var enrollFeeUser: BigDecimal = BigDecimal.ZERO,
    var chapterId: Int = 0,
    var hotActivity: Int = 0,
    var homePop: Int = 0,
    var homePopUrl: Int = 0,
    var activityPublicize: String = "",
    var delFlag: Int = 0,
    var feeAmount: Int = 0,
    var activityEnrollDOS: List<ActivityEnroll>? = null,
    var activityCosts: List<ActivityCost>? = null,
    var isEnroll: Boolean? = null,
    var chapterName: String = "",
    var hot: Int = 0,
    var staerTime: String = "",
    var endTime: String = "",
    var endInTime: String = "",
    var createUserName: String = "",
    var activityPictureList: List<ActivityPicture>? = null
)
