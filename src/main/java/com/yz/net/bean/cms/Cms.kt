/*
 * Mutable content record with a default for every field, so Cms() needs no arguments.
 */
package com.yz.net.bean.cms

/**
 * Equality covers all fields; strings accept null but default to empty, cmsPics defaults to null.
 */
data class Cms(
    var clicks: Int = 0,
    var cmsCategory: String? = "",
    var cmsCode: String? = "",
    var cmsContent: String? = "",
    var cmsDesc: String? = "",
    var cmsIco: String? = "",
    var cmsId: Int = 0,
    var cmsTitle: String? = "",
    var createTime: Long = 0,
    var creator: String? = "",
    var firsrPic: String? = "",
    var lmt: Long = 0,
    var modifier: String? = "",
    var cmsPics: List<String>? = null,
    var seoTitle: String? = "",
    var seoDescription: String? = "",
    var seoKeywords: String? = "",
    var seoTags: String? = ""

)
