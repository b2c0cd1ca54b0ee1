/*
 * Data class pairing a picture string with a URL, both defaulting empty.
 */
package com.yz.net.bean.main.home

data class GroupAdsBean(
    var pic: String = "",
    var url: String = ""
    )
