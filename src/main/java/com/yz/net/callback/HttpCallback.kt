package com.yz.net.callback

import com.yz.net.bean.Result

/**
 * Success and error both receive the same Result<T> wrapper.
 */
interface HttpCallback<T> {
    /**成功*/
    fun onSuccess(result: Result<T>)
    /**失败*/
    fun onError(result: Result<T>)
}
