package com.yz.net.bean.course

/**
 * 本周新增课程 返回对象
 */

data class WeekLatelyCourseBean(
    var weekLatelyCourseCount: Int = 0,
    var weekLatelyCourses: List<Course>? = null
)
