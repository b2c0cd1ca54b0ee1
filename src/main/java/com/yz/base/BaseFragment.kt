/*
 * Provides a base fragment that inflates its layout once, binds it with initView and reuses the
 * same root view whenever the view is recreated. initData runs after every view creation. It
 * resolves a host activity for starting other activities and drops EventBus registration on
 * destroy.
 */
package com.yz.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import org.greenrobot.eventbus.EventBus

/**
 * 抽象Fragment
 */
abstract class BaseFragment : Fragment() {

    /**
     * Resolved in onCreateView, so startActivity must not be called before the view is created.
     */
    protected lateinit var activity: AppCompatActivity
    /**
     * Kept for the fragment's whole life, so views bound in initView stay valid across view
     * recreations.
     */
    private lateinit var mRootView: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Uses the attached activity when there is one, otherwise the activity last recorded in
        // ContextHolder.
        activity = try {
            (getActivity() ?: ContextHolder.currentActivity) as AppCompatActivity
        } catch (e: Exception) {
            ContextHolder.currentActivity
        }
        if (!this::mRootView.isInitialized) {
            mRootView = inflater.inflate(getLayoutRes(), container, false)
            initView(mRootView)
        } else {
            // A reused root may still sit in its old container, and a view cannot be added to a
            // second parent.
            mRootView.parent?.let {
                (it as ViewGroup).removeView(mRootView)
            }
        }
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, even when the root view and its bindings are reused.
        initData()
    }

    /**
     * 布局文件id
     *
     * @return id
     */
    protected abstract fun getLayoutRes(): Int

    /**
     * 设置单页传来的值
     */
    abstract fun setBundle(bundle: Bundle?)

    /**
     * 初始化数据
     */
    protected abstract fun initData()

    /**
     * 绑定布局控件
     *
     */
    protected abstract fun initView(mRootView: View)

    /**
     * 跳转Activity
     *
     * @param clazz
     */
    protected fun startActivity(clazz: Class<*>) {
        startActivity(Intent(activity, clazz))
    }

    /**
     * 传递bundle给Activity
     *
     * @param bundle
     * @param clazz
     */
    protected fun startActivity(bundle: Bundle, clazz: Class<out AppCompatActivity>) {
        startActivity(Intent(activity, clazz).putExtras(bundle))
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
