/*
 * Holds one work-experience entry for a student, with Chinese and English pairs for company,
 * department, position and description, plus trade and begin and end times.
 */
package com.yz.net.bean.apply

import java.io.Serializable

class StudentWorkListBean : Serializable{
    var studentWorkId: Int = 0
    var studentId: Long = 0
    var creator: String = ""
    var trade: String = ""
    var beginTime: Long = 0
    var endTime: Long = 0
    var workDesc: String = ""
    var workDescEn: String = ""
    var companyName: String = ""
    var companyNameEn: String = ""
    var department: String = ""
    var departmentEn: String = ""
    var `position`: String = ""
    var positionEn: String = ""
    var createTime: Long = 0

}
