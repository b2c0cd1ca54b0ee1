/*
 * Mutable homework list entry whose fields default to zero or empty strings, so it can be built
 * without arguments.
 */
package com.yz.net.bean.homework

class HomeWorkListBean {

    var answerId = 0
    var answerState = 0
    var createTime: Long = 0
    var homeworkId = 0
    var lmt: Long = 0
    var courseId = 0
    var homeworkName: String = ""
    var creator: String = ""
    var homeworkDesc: String = ""
    var homeworkDetail: String = ""
    var modifier: String = ""
    /**
     * Stored as text, not a number.
     */
    var score: String = ""
    var attach: String = ""
}
