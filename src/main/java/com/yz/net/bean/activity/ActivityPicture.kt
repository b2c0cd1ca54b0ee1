package com.yz.net.bean.activity

/**
 * All fields are vars, so hashCode changes whenever any field is reassigned.
 */
data class ActivityPicture(
    /** id */
    var id: Long = 0,
    /** 图片原文件名 */
    var name: String = "",
    /** 图片路径 */
    var imgUrl: String = "",
    /** 活动id */
    var activityId: Int = 0,
    /** 图片类型 */
    var type: Int = 0,
    /** 是否为封面图 */
    var cover: Int = 0,
    /** 排序 */
    var sort: Int = 0,
    /** 创建人 */
    var createBy: Long = 0L,
    /** 创建时间 */
    var createTime: Long = 0L
)
