/*
 * Holds a learning-day count plus a nullable list of per-date watch-time entries.
 */
package com.yz.net.bean.study

class StudyLogBean {

    /**
     * learnDays : 330
     */

    var learnDays: Int = 0
    /**
     * Starts as null, so callers must handle both a null list and an empty one.
     */
    var dateList: MutableList<DateListBean>? = null

    class DateListBean {
        /**
         * watchTime : 0
         */

        var stateDate: String = ""
        var watchTime: Long = 0
    }
}
