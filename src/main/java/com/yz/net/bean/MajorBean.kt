/*
 * Describes a major by id, number, name, description and cover URL, with creator, modifier and
 * time fields, all defaulted.
 */
package com.yz.net.bean

data class MajorBean (var createTime: Long = 0, var creator: String = "",
                      var lmt: Long = 0,var majorCoverUrl: String = "",
                      var majorDesc: String = "", var majorId: Int = 0, var majorName: String = "", var majorNo: String = "",
                      var modifier: String = "")
