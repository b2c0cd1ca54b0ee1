/*
 * Holds one search word with its id, hot value and creation time.
 */
package com.yz.net.bean.search

/**
 * Every field has a default, so it can be built without arguments.
 */
data class SearchWord(
        // 创建时间
        var createTime: Long = 0,
        // 热搜
        var hot: Int = 0,
        // 搜索内容
        var word: String = "",
        // 搜索id
        var wordId: Int = 0
)
