/*
 * Course record with one mutable property per course attribute, plus nullable references to the
 * last watch position and playback progress. Every constructor parameter has a default, so
 * Course() builds an instance with zeros, empty strings, BigDecimal.ZERO prices and null progress
 * objects.
 */
package com.yz.net.bean.course

import java.math.BigDecimal

/**
 * As a data class, equals, hashCode, toString and copy cover every constructor property, including
 * the private isFocus. The focus and isFocus values are stored separately, and nothing here keeps
 * them in step.
 */
data class Course(var courseId: Long = 0,// 课程id
                  var professor: String = "",// 讲师
                  var courseNo: String = "",// 课程编号
                  var courseName: String = "",// 课程名称
                  var courseTitle: String = "",// 课程副标题
                  var courseCoverUrl: String = "",// 课程封面URL
                  var courseType: Int = 0,// 课程类型
                  var courseCategory: Int = 0,// 课程分类
                  var courseDesc: String = "",// 课程描述
                  var courseDetail: String = "",// 课程详情
                  var courseCredit: Int = 0,// 课程学分
                  var courseSource: Int = 0,// 课程来源
                  var agentPrice: BigDecimal = BigDecimal.ZERO,// 机构采购价
                  var studentPrice: BigDecimal = BigDecimal.ZERO,// 销售给学生的价钱
                  var beactive: Int = 0,// 课程状态
                  var deptId: Long = 0,// 部门id
                  var createTime: Long = 0,// 创建时间
                  var creator: String = "",// 创建人
                  var lmt: Long = 0,// 最后更新时间
                  var modifier: String = "",// 最后更新人
                  var beginTime: Long = 0,// 课程开始时间
                  var endTime: Long = 0,// 课程结束时间
                  var focus: Int = 0,// 是否关注
                  private var isFocus: Int = 0,
                  var professorDesc: String = "",// 主讲人描述
                  var lastWatchInfo: VideoPositionBean? = null,// 课程上次学习信息
                  var progressData: VideoLogBean? = null,// 课程上次播放进度
                  var totalCnt: Int = 0,
                  var liveStatus: String ="",// 直播状态
                  var begin_enable: Int=1,
                  var begin_month: String ="",
                  var hasHomeWork: String ="",
                  var hwscore: String ="",
                  var score: String ="",
                  var cert: Int = 0,// 是否颁发证书
                  var attach: String = "",// 课程附件
                  var masterType: String = "",
                  var categoryId: String = ""
                  ) {

    // isFocus is private, so Kotlin generates no accessor for it; this getter and the setter below
    // are the only way outside code reads or writes it.
    fun getIsFocus(): Int {
        return isFocus
    }

    fun setIsFocus(isFocus: Int) {
        this.isFocus = isFocus
    }
}
