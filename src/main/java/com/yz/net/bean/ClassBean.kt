/*
 * Holds one class record: name, number, cover, description, area, school and major ids, begin, end
 * and create times as Long, plus creator and modifier.
 */
package com.yz.net.bean

/**
 * Properties are non-null types with empty-string or zero defaults.
 */
data class ClassBean(
    var area: String = "",
    var areaText: String = "",
    var beginTime: Long = 0,
    var classCoverUrl: String = "",
    var classDesc: String = "",
    var classId: Int = 0,
    var className: String = "",
    var classNo: String = "",
    var createTime: Long = 0,
    var creator: String = "",
    var endTime: Long =0,
    var lmt: Long = 0,
    var majorId: Int = 0,
    var modifier: String = "",
    var schoolId: Int = 0,
    var isDefault: Int = 0,)
