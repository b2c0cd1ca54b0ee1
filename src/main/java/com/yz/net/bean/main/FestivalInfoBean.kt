package com.yz.net.bean.main

/**
 * The current festival popup: its image path and the id that marks it as shown.
 */
data class FestivalInfoBean(
    var id: Long = 0,
    var url: String = "",
)
