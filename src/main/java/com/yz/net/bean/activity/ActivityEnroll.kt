package com.yz.net.bean.activity

/**
 * Every field has a default, so it builds with no arguments; unset times stay 0L and string fields
 * stay empty, never null.
 */
data class ActivityEnroll(
    /**id*/
    var id: Int = 0,

    /**活动id*/
    var activityId: Int = 0,

    /**用户id*/
    var userId: Long = 0L,

    /**创建时间*/
    var createTime: Long = 0L,

    /**更新时间*/
    var updateTime: Long = 0L,

    /**确认时间*/
    var confirmTime: Long = 0L,

    /**生效*/
    var takeEffect: String = "",

    /**参加人姓名*/
    var name: String = "",

    /**手机号*/
    var mobile: String = "",

    /**类型ID*/
    var type : String = "",

    /**学生所在班级*/
    var chapterName : String = "",

    /**职业*/
    var job : Int = 0,

    /**学生用户id*/
    var studentUserId: String = "",

    /**费用标准id*/
    var feeAmountId: String = "",

    /**微信唯一码*/
    var openid: String = "",

    /**头像地址*/
    var headImg : String = "",

    var userNum : Int = 0 //加入人数
)
