/*
 * Holds learning-time and course-completion statistics; times are Long, counts are Int, and
 * bxFinishRate is a Double, all defaulting to zero.
 */
package com.yz.net.bean.study.studyData

class LearnSituationTimeDataBean {


    /**
     * todayWatchTime : 15370
     * totalLearnTime : 65119
     * learnTotalDays : 12
     * continuousLearnDays : 1
     * bxFinishRate : 0.0
     * todayLearnTime : 0
     * watchLiveTimes : 25769
     * finishBXCourseNum : 0
     * finishXXCourseNum : 0
     * finishCourseNum : 0
     */

    var todayWatchTime: Long = 0
    var totalLearnTime: Long = 0
    var learnTotalDays: Int = 0
    var continuousLearnDays: Int = 0
    var bxFinishRate: Double = 0.toDouble()
    var todayLearnTime: Long = 0 //今日学习时长(直播+xx)
    var watchLiveTimes: Long = 0
    /**
     * The finishBXCourseNum and finishXXCourseNum fields are separate counters; nothing here ties
     * them to finishCourseNum.
     */
    var finishBXCourseNum: Int = 0
    var finishXXCourseNum: Int = 0
    var finishCourseNum: Int = 0// "总已学完课程数")
}
