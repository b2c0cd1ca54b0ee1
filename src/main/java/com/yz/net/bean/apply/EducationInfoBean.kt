/*
 * Holds one education record for a student, with bilingual school and major names, degree and
 * diploma, and begin and end times; Serializable allows Java object serialization.
 */
package com.yz.net.bean.apply

import java.io.Serializable

class EducationInfoBean : Serializable{
    var creator: String = ""
    var createTime: Long = 0
    var degree: String = ""
    var diploma: String = ""
    var majorName: String = ""
    var majorNameEn: String = ""
    var isUnified: Int = 0
    var endTime: Long = 0//教育结束时间
    var education: String = ""
    var studentId: Long = 0
    var schoolName: String = ""
    var schoolNameEn: String = ""
    var beginTime: Long = 0//教育开始时间
    var studentEducationId: Int = 0

}
