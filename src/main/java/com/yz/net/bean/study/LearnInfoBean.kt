/*
 * Holds four learning counters (days, videos, courses and video notes), each starting at zero.
 */
package com.yz.net.bean.study

class LearnInfoBean {


    /**
     * learnDays : 330
     * learnVideoNum : 426
     * learnCourseNum : 1
     */

    var learnDays: Int = 0
    var learnVideoNum: Int = 0
    var learnCourseNum: Int = 0
    var videoNoteCount: Int =0
}
