/*
 * Mutable answer record whose fields default to zero or empty strings.
 */
package com.yz.net.bean.homework

class AnswerBean{
    var createTime:Long = 0
    var insertType:Int = 0
    var problem:String = ""
    var answer:String = ""
    var attach:String = ""
}
