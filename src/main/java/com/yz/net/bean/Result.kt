/*
 * Wraps a code, message and nullable data of type T; code defaults to 404, and toString leaves out
 * data.
 */
package com.yz.net.bean

data class Result<T>(var message: String = "",var code: Int = 404) {

    var data : T? = null
    override fun toString(): String {
        return "code=$code,message:$message"
    }
}
