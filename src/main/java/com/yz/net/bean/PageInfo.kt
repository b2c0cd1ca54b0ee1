/*
 * Holds one page of T items with page number, size and totals; content may be null.
 */
package com.yz.net.bean

data class PageInfo<T>( var pageNo : Int = 0,
                        var pageSize : Int = 0,
                        var totalPages : Int = 0,
                        var totalCount : Int = 0,
                        val content : MutableList<T>? = null)
