/*
 * Ad entry as a data class; all eleven properties default, and equals, hashCode and copy cover
 * each one.
 */
package com.yz.net.bean.main.home

data class AdListBean(
    var adId:Long = 0,
    var clicks:Int = 0,
    var link:String = "",
    var mobileImgUrl:String = "",
    var pcImgUrl:String = "",
    var sort:Int = 0,
    var status:Int  = 0,
    var title:String = "",
    var type: Int = 0,
    var linkType: Int = 0,
    var videoUrl: String = ""
    )
