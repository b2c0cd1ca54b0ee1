/*
 * Holds one thesis defense record as mutable properties, each defaulting to zero or null, so an
 * instance can be created with no arguments and filled in field by field.
 */
package com.yz.net.bean.thesisDefense

class ThesisDefense {

    /**
     * An Int, matching the Int thesisDefenseId that each ThesisDefenseFeedback carries, while the
     * other ids here are Long.
     */
    var id = 0
    var classId: Long = 0
    var schoolId: Long = 0
    var creator: Long = 0
    var classCreator: String? = null
    var templateUrl: String? = null
    var creatorName: String? = null
    var teacherId = 0
    var modifier: Long = 0
    var majorType = 0
    var ratingStatus = 0
    var delFlag = 0
    var pfUserId: String? = null
    var ratingStatusStr: String? = null
    var userChannelCode: String? = null
    var userId: Long = 0
    var teacher: String? = null
    var thesisUrl: String? = null
    var departId = 0
    var pushThesisSystemFlag = 0
    var updateTime: String? = null
    var thesisTitleEn: String? = null
    var majorName: String? = null
    var userMobile: String? = null
    var thesisReport: String? = null
    var modifierName: String? = null
    var thesisId: String? = null
    var thesisReportFileName: String? = null
    var userChannelCodeName: String? = null
    var stageName: String? = null
    var stage = 0
    var className: String? = null
    /**
     * Nullable, unlike the other Int fields, so an unset value stays distinct from 0.
     */
    var paperSpecial: Int? = null
    var studentId: Long = 0
    var thesisTitle: String? = null
    var studentNo: String? = null
    var thesisFileName: String? = null
    var username: String? = null
    var skip = 0
        /**
         * Three states: null means unset, as opposed to false.
         */
        var isBuyTeacher: Boolean? = null
        /**
         * Kept as an Int flag rather than a Boolean, defaulting to 0.
         */
        var isCommitInformation:Int=0
    var userGzhOpenid: String? = null
    var createTime: String? = null
    var buyTeacherList: List<Teacher>? = null
        /**
         * A MutableList, so feedback entries can be added in place, unlike the read-only lists
         * around it.
         */
        var feedbackList: MutableList<ThesisDefenseFeedback>? = null
        var thesisDefenseStudentReview:ThesisDefenseStudentReview?=null
        var userStageFileList:List<ThesisDefenseUserFile>? = null

}
