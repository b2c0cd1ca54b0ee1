/*
 * Holds one training certificate for a student, with bilingual certificate name, issuing agency
 * and introduction, plus creator and modifier; every field defaults to empty or zero.
 */
package com.yz.net.bean.apply

import java.io.Serializable

class TrainingCertListBean : Serializable {

    var studentTrainingCertId: Int = 0
    var creator: String = ""
    var modifier: String = ""
    var createTime: Long = 0

    var introduction: String = ""
    var introductionEn: String = ""
    var lmt: Long = 0
    var certificationName: String = ""
    var certificationNameEn: String = ""
    var studentId: Long = 0
    var getTime: Long = 0
    var issuingAgency: String = ""
    var issuingAgencyEn: String = ""

}
