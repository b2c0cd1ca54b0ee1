/*
 * A plain mutable holder for one online video entry, with every field given a zero, false or empty
 * default so it can be created without arguments.
 */
package com.yz.net.bean.online

class VideoOnline {
    var createTime:Long = 0L
    var creator: String = ""
    /**
     * Stored apart from isFocus below, and this class does nothing to keep the two Int values in
     * step.
     */
    var focus: Int = 0
    // Explicit accessor names keep the setter from clashing with setFocus of `focus`
    @get:JvmName("getIsFocus")
    @set:JvmName("setIsFocus")
    var isFocus: Int = 0
    var isPlaying: Boolean = false
    var isSelect: Boolean = false
    var lineType: Int = 0
    var lmt: Long = 0L
    var majorId: Int = 0
    var modifier: String = ""
    var onlineCoverUrl: String = ""
    var onlineDesc: String = ""
    var onlineId: Int = 0
    var onlineName: String = ""
    var onlineTitle: String = ""
    var onlineUrl: String = ""
    var professor: String = ""
    var sort: String = ""
    var trialId: Int = 0
    var channelCode: String = ""
}
