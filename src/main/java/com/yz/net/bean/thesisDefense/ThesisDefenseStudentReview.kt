package com.yz.net.bean.thesisDefense

import java.util.Date

//论文盲审评审表
data class ThesisDefenseStudentReview(
        var id:Long? = null, //id
        var xyUserId:Long? = null,  //评阅人用户ID
        var studentId:Long? = null, //评阅学生用户ID
        var classId:Long? =null, //评阅学生所属专业ID
        var reviewState:String? = null, //评阅状态
        var reviewTime: Date? = null, //评阅时间
        var reviewSort:Int? = null, //评阅次数
        var reviewRatingFile:String? = null, //评阅人填写文件
        var paperRatingFile:String? = null, //论文附件
        var resultTime: Long? = null,
        var createTime:Long? = null, //创建时间
        var updateTime:Long? = null, //修改时间
        var userName:String? = null, //学生姓名
        var userCode:String? = null,
)
