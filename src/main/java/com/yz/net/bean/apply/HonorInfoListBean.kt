/*
 * Holds one honor entry for a student, with Chinese and English variants of name, authority and
 * description, plus the time it was obtained.
 */
package com.yz.net.bean.apply

import java.io.Serializable

class HonorInfoListBean : Serializable{

    var studentId: Int = 0
    var creator: String = ""
    var createTime: Long = 0
    var authority: String = ""
    var authorityEn: String = ""
    var getTime: Long = 0
    var honorName: String = ""
    var honorNameEn: String = ""
    var honorDescEn: String = ""
    var honorDesc: String = ""
    var studentHonorId: Int = 0
}
