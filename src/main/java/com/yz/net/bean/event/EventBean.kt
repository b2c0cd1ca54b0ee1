/*
 * Holds an event type; equality and hashing ignore the mutable data.
 */
package com.yz.net.bean.event

data class EventBean(val eventType: Int) {
    var data: String = ""
}
