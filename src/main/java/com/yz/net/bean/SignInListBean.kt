/*
 * Plain mutable holder of sign-in and course fields defaulting to zero or empty; without data, it
 * compares by identity.
 */
package com.yz.net.bean

class SignInListBean {

    var beginTime: Long = 0
    var classId: Int = 0
    var courseId: Int = 0
    var coursePlanId: Int = 0
    var endTime: Long = 0
    var isFirstSign : Int = 0
    var isLastSign: Int = 0
    var isLeave: Int = 0
    var teacherId: Int = 0
    var courseName: String = ""
    var teacherName: String = ""
    var courseCoverUrl: String = ""


}
