/*
 * A fixed-size FIFO queue over a LinkedList: adding past the limit drops the oldest element first,
 * and reads go by index or through a copied list.
 */
package com.yz.base.util.click

import java.util.LinkedList

/**
 * 自定义定长队列
 */
class LimitQueue<E>(private var limit: Int) {
    private val linkedList: LinkedList<E> = LinkedList<E>()

    fun offer(e: E) {
        // With a limit of 20, the twenty-first offer removes the head before appending.
        if (linkedList.size >= limit) {
            linkedList.poll()
        }
        linkedList.offer(e)
    }

    fun get(position: Int): E {
        return linkedList[position]
    }

    fun getArrayList(): ArrayList<E> {
        return ArrayList(linkedList)
    }

    override fun toString(): String {
        val builder = StringBuilder()
        for (x in linkedList.indices) {
            builder.append(linkedList[x].toString() + " ")
        }
        return builder.toString()
    }
}
