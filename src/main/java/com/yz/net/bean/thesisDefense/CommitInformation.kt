/*
 * Holds a student's thesis-defense submission details; every field is nullable and starts null, so
 * an unset value stays distinct from an empty one.
 */
package com.yz.net.bean.thesisDefense

class CommitInformation {


    /**
     * The ids are nullable Longs, so an unknown id stays null rather than zero.
     */
    var xyUserId: Long? = null
    var studentId: Long? = null
    var classId: Long? = null

    /**
     * 姓名
     */
    var studentName: String? = null

    /**
     * 英文姓名
     */
    var studentEnName: String? = null

    /**
     * 学号/护照号
     */
    var studentNo: String? = null

    var graduateDate: String? = null
    var thesisTitleEn: String? = null

    /**
     * 入学时间
     */
    var enrollmentTime: String? = null

    /**
     * 专业英文名称
     */
    var majorEnName: String? = null
}
