/*
 * Mutable data class of school fields; defaults allow no-argument construction, and equality
 * compares every property.
 */
package com.yz.net.bean

data class SchoolBean(
    var createTime: Long = 0,
    var creator: String = "",
    var lmt: Long = 0,
    var modifier: String = "",
    var schoolCoverUrl: String = "",
    var schoolDesc: String = "",
    var schoolId: Int = 0,
    var schoolName: String = "",
    var schoolNo: String = ""
)
