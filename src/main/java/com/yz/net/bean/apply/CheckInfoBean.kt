/*
 * Pairs a checked field name with its validation result text.
 */
package com.yz.net.bean.apply

class CheckInfoBean {
    /**
     * 验证域
     */
    var field: String = ""
    /**
     * 验证结果描述
     */
    var content: String = ""
}
