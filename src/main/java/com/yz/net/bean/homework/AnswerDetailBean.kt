/*
 * Mutable answer-detail record with ids as Int, times as Long, and score held as text.
 */
package com.yz.net.bean.homework

class AnswerDetailBean {
    var answerId:Int = 0
    var createTime:Long = 0
    var homeworkId:Int = 0
    var lmt:Long = 0
    var answerDetail:String = ""
    var answerUrl:String = ""
    var creator:String = ""
    var modifier:String = ""
    var userId:String = ""
    var evaluate:String = ""
    var score:String = ""
}
