package com.yz.net.bean.course

/**
 * 视频进度（最后播放点）
 * @property sum_time Long
 * @property student_name String
 * @property user_id String
 * @property total_count Int
 * @property last_time Long
 * @property finish_count Int
 * @property finish_time Long
 * @constructor
 */
data class VideoLogBean(
        var sum_time: Long = 0,                 // 视频总的正确学习时间
        var student_name: String = "",          // 学生名称
        var user_id: String = "",               // user_id
        var total_count: Int = 0,               // 视频总的学习次数
        var last_time: Long = 0,                // 视频最后一次学习的地方
        var finish_count:Int = 0,               // 视频总的完成（学习时间＞视频时间）次数
        var finish_time: Long = 0               //完成的时间(已学习时间超过视频总时长)
)
