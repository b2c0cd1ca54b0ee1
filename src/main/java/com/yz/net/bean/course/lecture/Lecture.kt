package com.yz.net.bean.course.lecture

/**
 * 讲座的实体类
 */
class Lecture() {
    /**
     * createTime : 1561526544000
     * lectureCoverUrl : 这里是讲座的图片
     * lectureDesc : 这里是讲座描述
     * lectureId : 1
     * lectureName : 这里是讲座名称
     * lectureUrl : 这里是分享链接
     * lmt : 1561526544000
     * professor : 这里是主讲人
     * professorDesc : 这里是主讲人描述
     * views : 4334
     */

    var createTime: Long = 0
    /**
     * Text fields start as empty strings and numeric fields as zero, so a newly constructed
     * Lecture holds no nulls.
     */
    var lectureCoverUrl = ""
    var lectureDesc = ""
    var lectureId = 0
    var lectureName = ""
    var lectureUrl = ""
    var lmt: Long = 0
    var professor = ""
    var professorDesc = ""
    var views = 0
}
