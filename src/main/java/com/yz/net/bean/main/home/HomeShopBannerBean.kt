/*
 * Holds one shop banner's name, picture, id and url fields.
 */
package com.yz.net.bean.main.home

data class HomeShopBannerBean(
    var name: String = "",
    var pic: String = "",
    var id: Int = 0,
    var url: String = ""
)
