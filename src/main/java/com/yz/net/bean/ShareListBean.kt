/*
 * Plain mutable holder of share fields defaulting to zero or empty; not a data class, so it
 * compares by identity.
 */
package com.yz.net.bean

class ShareListBean{

    var clicks: Int = 0
    /**
     * Typed Int by inference from the literal.
     */
    var comments = 0
    var createTime: Long = 0
    var creator: String = ""
    var lmt: Long = 0
    var modifier: String = ""
    var praises : Int = 0
    var shareContent: String = ""
    var shareId: Int = 0
    var sharePic: String = ""
    var shareTitle: String = ""
    var userId: String = ""
    var studentName: String = ""
    var studentPic: String = ""
    var videoId: Int = 0


}
