/*
 * Holds one lecture comment in mutable fields, with replies nested as more LectureComment objects
 * in replyList, so comments can form a tree.
 */
package com.yz.net.bean.course.lecture

/**
 * 讲座评论
 */
class LectureComment() {

    var commentId = 0
    var content = ""
    var createTime: Long = 0
    var creator = ""
    var delFlag = 0
    var diggs = 0
    var isDigg = 0
    var isShowSubComment = false
    var lectureId = 0
    var lmt: Long = 0
    var modifier = ""
    var parentId = 0
    var replyUserId = ""
    var studentName = ""
    var userId = ""
    var headPic = ""


    /**
     * Null by default, so callers must check for null before reading replies.
     */
    var replyList: List<LectureComment>? = null
    var replyStudentName = ""

}
