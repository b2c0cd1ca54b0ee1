/*
 * Contract for a presenter bound to a view between attachView and detachView.
 */
package com.yz.base.mvp

interface BasePresenter<V : BaseView?> {
    fun attachView(view: V)

    fun detachView()
}
