package com.yz.net.bean.thesisDefense

class ThesisDefenseUserFile {
    var id: Long = 0 //id
    var thesisDefenseId: Int = 0 //论文答辩ID
    var stage: Int = 0 //论文答辩阶段
    var userId: Long = 0 //学生用户ID
    var classId: Long = 0 //所属专业ID
    var schoolId: Long = 0 //所属学校ID
    var departId: Int = 0 //院系id
    var thesisUrl: String? = null //论文地址
    var thesisFileName: String? = null //论文名称
    var createTime: String? = null //创建时间
    var updateTime: String? = null //修改时间

    var thesisId: Int = 0 //论文表
    var teacher: String ? = null   //评阅老师
    var ratingStatus: Int = 0 //评阅状态
    /**
     * Here this holds the rejection reason, unlike the same-named status description in
     * ThesisDefenseStudentInfo.
     */
    var ratingStatusStr: String ? = null //打回原因
    /**
     * Null when absent, which differs from an empty list.
     */
    var feedbackList: List<ThesisDefenseFeedback> ?= null //答辩详情

    var pushFlag: Int =0
    var studentNo: String ?= null //学号
    var studentName: String ?= null //名字
}
