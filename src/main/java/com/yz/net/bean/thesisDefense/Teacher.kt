package com.yz.net.bean.thesisDefense

import java.math.BigDecimal

class Teacher {
    /**
     * id : 13
     * sex : 1
     * minCost : 100.00
     * workPicture :
     * idCardPictureFace :
     * idCardPictureBack :
     * workCertificate :
     * likeNum : 0
     * collectNum : 0
     * counsellingNum : 1
     * examineStatus : 1
     * examineNotes : 审核通过
     * status : 1
     * accumulateNum : 0
     * introduction :
     * major :
     * title :
     * isLike : N
     * isCollect : N
     * enroll : false
     * question : false
     * myself : false
     * majorStr : ,
     * intentionNum : null
     * counsellNum : 1
     * userName : null
     * reservationCount : null
     * teacherChannel : null
     * teacherChannelName : null
     * tSort : null
     */

    var id: Int = 0
    var userId: Long = 0
    var teacherName: String? = null
    var telephone: String? = null
    var sex: Int = 0
    var university: String? = null
    var speciality: String? = null
    var position: String? = null
    /**
     * BigDecimal keeps amounts such as 100.00 exact; defaults to zero rather than null.
     */
    var minCost: BigDecimal = BigDecimal.ZERO
    var workPicture: String? = null
    var idCardPictureFace: String? = null
    var idCardPictureBack: String? = null
    var workCertificate: String? = null
    var likeNum: Int = 0
    var collectNum: Int = 0
    var counsellingNum: Int = 0
    var examineStatus: Int = 0
    var examineNotes: String? = null
    var status: Int = 0
    var accumulateNum: Int = 0
    var introduction: String? = null
    var createTime: Long = 0
    var updateTime: Long = 0
    var createBy: Long = 0
    var updateBy: Long = 0
    var headPicture: String? = null
    var major: String? = null
    var title: String? = null
    /**
     * isLike and isCollect are "Y"/"N" strings per the sample, not Booleans.
     */
    var isLike: String? = null
    var isCollect: String? = null
    var enroll: Boolean? = null
    var question: Boolean? = null
    var myself: Boolean? = null
    var majorStr: String? = null
    // 意向学生数量
    var intentionNum: Int = 0
    /**
     * intentionNum, reservationCount and tSort arrive null in the sample, yet these non-null Int
     * fields default to zero.
     */
    var counsellNum: Int = 0
    var userName: String? = null
    var reservationCount: Int = 0
    var teacherChannel: String? = null
    var teacherChannelName: String? = null
    /**
     * Pins the accessor names to gettSort and settSort instead of Kotlin's default getTSort and
     * setTSort.
     */
    @get:JvmName("gettSort")
    @set:JvmName("settSort")
    var tSort: Int = 0
}
