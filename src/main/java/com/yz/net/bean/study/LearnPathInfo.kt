package com.yz.net.bean.study

class LearnPathInfo {
    /**
     * hasHomeWork : 已交
     * begin_month : 07月
     * hwscore : 未给分
     * score : --
     * courseName : 第八学期
     */

    var hasHomeWork: String = ""
    var begin_month: String = ""
    var hwscore: String = ""
    /**
     * score and hwscore carry text such as "--" or "未给分", so they stay Strings.
     */
    var score: String = ""
    var courseName: String = ""
    var isSelect: Boolean = false
    var courseId: Int = 0
    var type: Int = 0 // //1在学2潜力3培养4推荐5图文
}
