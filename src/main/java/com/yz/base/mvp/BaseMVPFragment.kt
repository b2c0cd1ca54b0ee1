package com.yz.base.mvp

import android.os.Bundle
import com.yz.base.BaseFragment
import java.lang.reflect.ParameterizedType

/**
 * Fragment counterpart of BaseMVPActivity: the presenter P is created from the second type
 * argument and attached before the view is built, and detached when the fragment is destroyed.
 */
abstract class BaseMVPFragment<V : BaseView?, P : BasePresenterImpl<in V>?> : BaseFragment(), BaseView {
    protected var mPresenter: P? = null

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        mPresenter = try {
            ((javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<*>)
                .getDeclaredConstructor().newInstance() as P
        } catch (e: Exception) {
            null
        }
        mPresenter?.attachView(this as V)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.detachView()
    }
}
