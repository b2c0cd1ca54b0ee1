package com.yz.net.bean.thesisDefense

class ThesisDefenseStudentInfo {
    /**
     * The default 0 is also the "not uploaded" code. A missing value reads as not uploaded, and
     * stage, ratingStatus and classThesisStatus (locked) behave the same way.
     */
    var studentThesisStatus: Int=0//学生论文状态，0：未上传，1：已上传，2：已审核，3：已打回
    var thesisTitle:String ?=null //论文名字
    var thesisDefenseEndTime:Long = 0//截止时间
    var schoolId:Int=0//学校id
    var studentNo:String ?=null //学生学号
    var stage:Int =0//0:开题，1：中期，2：盲审，3：论文答辩
    var ratingStatus: Int =0//评阅状态，0：未开始，1：进行中 ， 2：已评阅
    var ratingStatusStr:String ?=null//评阅状态描述
    var classThesisStatus: Int =0//班级评阅状态，0：已锁定，1：已开始评阅， 2：已结题
    var classCredit = 0 //论文答辩学分
    var majorId: Int = 0 //专业id
    var majorName: String ?= null //专业名称
    var thesisDefenseId = 0
    var pushThesisStatus: Int = 0//论文答辩阶段状态('0关闭 1开启')
    var studentName: String ?= null //学生姓名
    var enName: String ? = null //英文名称
    var registerDate: String ?= null //入学年月
    var isCommitInformation: Int = 0 //1已提交  0 未提交
    var allowReUploadThesis = 0 //1允许论文再次上传  0 不允许

    var enrollmentTime: Long = 0 //约束查询的论文 入学时间
    var classId: Long = 0
    var userId: Long = 0
    /**
     * Nullable, so null (unset) stays distinct from false (switched off).
     */
    var isUserReservationTeacher:Boolean ?=null//是否开启论文预约答辩老师 ： true ： 开启  ，false ：关闭
    var majorEnName: String ?= null //专业英文名称
    var defenseReviewState: String ?= null //评审状态
    var studentId:Long=0
    var thesisReport: String ?= null //论文地址
    var thesisReportFileName: String ?= null //论文名称
    var pfUserId: String ?= null //用户id
    var templateUrl: String?= null  //论文模板地址
}
