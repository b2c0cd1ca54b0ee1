/*
 * Holds one business display entry: type, title, detail, status, main and small picture, video
 * link, sort value, and the creator and last updater.
 */
package com.yz.net.bean

/**
 * Every property defaults to null, so an instance can be built with no arguments.
 */
data class BusinessPics(
    var id: Int? = null,
    var businessType: Int? = null,
    var businessTitle: String? = null,
    var businessDetail: String? = null,
    var status: Int? = null,
    var mainPic: String? = null,
    var smallPic: String? = null,
    var videoUrl: String? = null,
    var sort: Int? = null,
    var createTime: String? = null,
    var updateTime: String? = null,
    var createUserId: Long? = null,
    var createUserName: String? = null,
    var updateUserId: Long? = null,
    var updateUserName: String? = null
)
