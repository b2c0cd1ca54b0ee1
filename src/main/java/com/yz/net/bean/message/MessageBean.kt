/*
 * A data class of mutable message fields, each defaulting to zero or an empty string, so it can be
 * built without arguments and compares by value.
 */
package com.yz.net.bean.message

data class MessageBean (
    var msgId: Long = 0L,
    var msgType: Int = 0,
    var title: String = "",
    var content: String = "",
    var files: String = "",
    var createTime:Long = 0L,
    var creator:Long = 0L,
    var imt: String = "",
    var modifier: Long =0L,
    var delFlag: Int = 0,
    var clicks: Int = 0,
    var extra: String = "",
    var subscribe: Int = 0,
    var creatorName: String = "",
    var channelCode: String = "",
    var noticeId: Int = 0,
    var isRead: Int = 0
)
