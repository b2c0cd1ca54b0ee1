package com.yz.base.mvp

/**
 * Holds the attached view; mView is null before attachView and after detachView.
 */
abstract class BasePresenterImpl<V : BaseView?> : BasePresenter<V> {
    var mView: V? = null

    override fun attachView(view: V) {
        mView = view
    }

    override fun detachView() {
        mView = null
    }
}
