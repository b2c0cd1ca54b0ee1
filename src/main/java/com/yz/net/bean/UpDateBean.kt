/*
 * Data class of update strings defaulting to empty; a no-argument constructor exists and copy()
 * can replace single fields.
 */
package com.yz.net.bean

data class UpDateBean(
    var downloadUrl: String = "",
    var remindDesp: String = "",
    var button1Action: String = "",
    var button1Desp: String = "",
    var button2Action: String = "",
    var button2Desp: String = "",
    var remindType: String = "",
    var upGradeInfo: String = "",
    var upGradeVersion: String = ""
)
