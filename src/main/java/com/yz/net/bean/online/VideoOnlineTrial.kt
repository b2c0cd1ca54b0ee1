package com.yz.net.bean.online

/**
 * Every field defaults to empty or zero, so a no-argument constructor exists; equality compares
 * all fields, including the timestamps.
 */
data class VideoOnlineTrial(
    //渠道码
    var channelCode:String = "",
    //创建时间
    var createTime: Long = 0,
    //创建者ID
    var creator: String = "",
    //最后修改时间
    var lmt: Long = 0,
    //专业id
    var majorId: Int = 0,
    //修改者ID
    var modifier: String = "",
    //教授
    var professor: String = "",
    //封面路径
    var trialCoverUrl: String = "",
    //描述
    var trialDesc: String = "",
    //详情
    var trialDetail: String = "",
    //体验课的ID
    var trialId: Int = 0,
    //标题
    var trialTitle: String = "",
    //子课程类型
    var trialType: Int = 0,
    //课程id
    var courseId:Int=0
)
