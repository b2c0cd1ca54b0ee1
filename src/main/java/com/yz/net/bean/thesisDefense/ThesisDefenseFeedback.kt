package com.yz.net.bean.thesisDefense

/**
 * 毕业论文评阅反馈
 */
data class ThesisDefenseFeedback  (

    var id: Long = 0,
    var thesisDefenseId : Int =0,
    var ratingStatus :Int=0,
    var ratingStatusStr :String?=null,
    var feedbackUrl:String?=null,
    var evaluate:String?=null,
    var teacher :String?=null,
    var teacherId :Int=0,
    var score:String?=null,
    var createTime:String?=null,
    var feedbackTime:String?=null,
    var feedbackFileName:String?=null,
    var fileId:Long?=null

)
