/*
 * EventBus message made of a type code plus a payload, such as an Int progress for type 148.
 */
package com.yz.update

data class UpdateEvent<T>(
    val data: T,
    val updateEventType: Int
)
