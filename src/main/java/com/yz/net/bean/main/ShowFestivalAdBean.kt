package com.yz.net.bean.main

/**
 * The ad popup: its image path and the page the image opens.
 */
data class ShowFestivalAdBean(
    var url: String = "",
    var link: String = "",
)
