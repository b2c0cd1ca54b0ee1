/*
 * Abstract callback whose success and error paths both receive the same Result<T> type.
 */
package com.yz.net.callback

import com.yz.net.bean.Result

abstract class HttpCallback<T> {
    /**成功*/
    abstract fun onSuccess(result: Result<T>)
    /**失败*/
    abstract fun onError(result: Result<T>)
}
