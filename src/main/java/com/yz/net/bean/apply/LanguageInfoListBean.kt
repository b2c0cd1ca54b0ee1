/*
 * Holds one language qualification record for a student: subject, grade, level, category and time
 * obtained, each defaulting to an empty string or zero.
 */
package com.yz.net.bean.apply

import java.io.Serializable

class LanguageInfoListBean : Serializable {

    var creator: String = ""

    var createTime: Long = 0

    var lanSubject: String = ""

    var lanGrade: String = ""

    var getTime: Long = 0

    var studentLanId: Int = 0

    var lanCategory: String = ""//语言类别

    var studentId: Long = 0

    var lanCategoryName: String = ""//语言类别名称

    var lanLevel: String = ""
}
