package com.yz.net.bean.study.signin

/**
 * Daily check-in state: num is the number of check-in days, status 0 means not checked in today.
 */
data class GetSignInStatusBean(
    var num: Int = 0,
    var status: Int = 0,
)
