package com.yz.net.bean.study.studyData

/**
 * One point of the learning-situation charts: the date label and that period's watch time (ms),
 * learning days, live views and finished videos.
 */
data class LearnStituationBean(
    var date: String = "",
    var totalWatchTime: Long = 0,
    var days: Int = 0,
    var times: Int = 0,
    var finishNum: Int = 0,
)
