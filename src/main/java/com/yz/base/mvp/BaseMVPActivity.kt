/*
 * Activity base that builds its presenter by reflection and binds itself to it as the view. The
 * presenter is created, attached and handed the launch intent through getBundle, all before
 * super.onCreate runs. The presenter is detached after super.onDestroy.
 */
package com.yz.base.mvp

import android.content.Intent
import android.os.Bundle
import com.yz.base.BaseActivity
import java.lang.reflect.ParameterizedType

abstract class BaseMVPActivity<V : BaseView?, P : BasePresenterImpl<in V>?> : BaseActivity(),
    BaseView {
    protected var mPresenter: P? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            // Works only when the runtime class directly extends this class with concrete type
            // arguments and the presenter has a no-argument constructor. Otherwise the cast or
            // instantiation throws and mPresenter stays null.
            val javaClass = javaClass.genericSuperclass
            mPresenter =
                ((javaClass as ParameterizedType).actualTypeArguments[1] as Class<*>).newInstance() as P
        } catch (e: Exception) {
            mPresenter = null
        }

        mPresenter?.attachView(this as V)
        intent?.let {
            // getBundle runs before super.onCreate, so a subclass must not rely on setup done by
            // BaseActivity.onCreate there.
            getBundle(it)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.detachView()
    }

    protected abstract fun getBundle(intent: Intent)
}
