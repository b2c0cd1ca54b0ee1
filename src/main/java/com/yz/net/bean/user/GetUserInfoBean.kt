/*
 * Holds a user's id, username, mobile number and head picture, each defaulting to an empty string.
 */
package com.yz.net.bean.user

data class GetUserInfoBean(
    var userId: String = "",
    var username: String = "",
    var mobile: String = "",
    var headPic: String = "",
)
