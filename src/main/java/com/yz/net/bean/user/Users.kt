package com.yz.net.bean.user

/**
 * The user record found by mobile number; xyUserId is its numeric id as text, or null.
 */
data class Users(
    var xyUserId: String? = null,
)
