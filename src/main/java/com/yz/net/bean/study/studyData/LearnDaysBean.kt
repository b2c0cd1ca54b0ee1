/*
 * Pairs a half-year period label with a class rank for that period.
 */
package com.yz.net.bean.study.studyData

class LearnDaysBean {

    /**
     * halfYear : 2022年上半年
     * classRank : 60
     */

    var halfYear: String = ""
    var classRank: Int = 0

}
