/*
 * Holds one department record: its own id, its parent's id, display fields, and string-typed ids
 * of linked users and majors.
 */
package com.yz.net.bean.user

/**
 * Every property is mutable and has a default, so Kotlin also generates a no-argument constructor
 * for this class.
 */
data class Dept(
    var deptId : Long = 0L,
    var parentId : Long = 0L,
    var name : String = "",
    var orderNum : Int = 0,
    var type : Int = 0,
    var logo : String = "",
    var note : String = "",
    var delFlag : Int = 0,
    var userIds : String = "",
    var majorIds : String = "",
    var typeName : String = "",
    var channelCode : String = "",
    var channelName : String = "",
)
