/*
 * Holds a learning report made of an optional student evaluation, the total number of students in
 * the class, and a nullable list of per-half-year rank entries of type LearnDaysBean.
 */
package com.yz.net.bean.study.studyData

class LearnReportBean {

    /**
     * ranksList : [{"classRank":60,"halfYear":"2022年上半年"}]
     * totalClassStuNum : 42
     */

    var studentEvaluate: StudentEvaluateBean? = null
    var totalClassStuNum: Int = 0
    /**
     * Stays null until set; each entry pairs a half-year label with a class rank.
     */
    var ranksList: MutableList<LearnDaysBean>? = null

    /**
     * Nested evaluation record; its own classRank is a separate field from the ranks held in
     * ranksList.
     */
    class StudentEvaluateBean {
        /**
         * classRank : 92
         * homeworkFinish : 90
         * studentEvaluateId : 5
         * studyInitiative : 99
         * studySerious : 99
         * synthesizeEvaluate : 93
         */

        var className: String = ""
        var classRank: Int = 0
        var creator: String = ""
        var homeworkFinish: Int = 0
        var studentEvaluateId: Int = 0
        var studentId: Int = 0
        var studentName: String = ""
        var studentNo: String = ""
        var studyInitiative: Int = 0
        var studySerious: Int = 0
        var synthesizeEvaluate: Int = 0
        var createTime: Long = 0
    }


}
