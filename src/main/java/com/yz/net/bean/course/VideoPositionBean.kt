package com.yz.net.bean.course

/**
 * 视频播放进度
 */
data class VideoPositionBean(
    var currentTime: Long = 0,//当前视频的时间
    var totalTime: Long = 0,//视频总时长
    var lastCurrentTime: Long = 0,//上一次上报的当前视频的时间
    var viewRatio: Double = 0.0,//视频观看百分比
    var courseVideoId: Long = 0//课程视频id
)
