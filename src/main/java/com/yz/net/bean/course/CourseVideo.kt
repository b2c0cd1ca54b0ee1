package com.yz.net.bean.course

/**
 * 课程视频信息
 */
data class CourseVideo(
        var courseVideoId: Long = 0,                        // 课程视频编号
        var courseId: Long = 0,                             // 课程编号
        var videoName: String = "",                         // 课程视频上传名称
        var videoUrl: String = "",                          // 课程视频文件地址
        var videoTitle: String = "",                        // 课程视频标题
        var videoDesc: String = "",                         // 课程视频描述
        var videoType: Int = 0,                             // 课程视频类型
        var totalTime: Long = 0,                            // 视频总的正确学习时间
        var beactive: Int = 0,                              // 课程视频激活状态
        var sort: String = "",                              // 排序
        var createTime: Long = 0,                           // 创建日期
        var creator: String = "",                           // 创建人
        var lmt: Long = 0,                                  // 修改时间
        var modifier: String = "",                          // 修改人
        var videoCoverUrl: String = "",                     // 课程视频封面地址
        var attach: String = "",                            // 课程视频附件（json）
        var viewRatio: Double = 0.0,                        // 课程观看比例
        var courseName: String = "",                        // 课程名称
        var progressData: VideoLogBean? = null,             // 学习进度
        var isAudition: Int = 0,                            // 是否可以试听 0:否  1:是
        var currentTime: Long = 0,                          // 当前播放位置
        var lastCurrentTime: Long = 0,                      // 最近播放位置
        var isSelect: Boolean = false,                      // 是否选中
        var isPlaying: Boolean = false   // 是否正在播放中
)
