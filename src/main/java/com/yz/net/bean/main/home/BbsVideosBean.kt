/*
 * Video entry data class holding cover, video URL and title, all defaulting empty.
 */
package com.yz.net.bean.main.home

data class BbsVideosBean(
    var cover: String = "",
    var videoUrl: String = "",
    var title: String = ""
    )
