/*
 * Shared base for the update screens. It supplies an empty title, an optional layout, an
 * edge-to-edge window with a transparent status bar, and EventBus registration, so subclasses get
 * UpdateEvents on the main thread by overriding receiveEvent. checkForceUpdate reads the service's
 * current builder.
 */
package com.yz.update.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.yz.base.BaseActivity
import com.yz.update.UpdateEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class UpdateBaseActivity(private val layoutRes:Int = 0 ) :BaseActivity() {

    override fun getLayoutRes(): Int { return layoutRes }

    override fun setTitle(): String { return "" }

    override fun initView(savedInstanceState: Bundle?) {
        // The check keeps a repeated initView from registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.statusBarColor = Color.TRANSPARENT
        val contentFrameLayout = findViewById<View>(android.R.id.content) as ViewGroup
        // Each direct ViewGroup child of the content frame fits system windows, so it is padded
        // clear of the transparent bars.
        for (i in 0 until contentFrameLayout.childCount) {
            val parent = contentFrameLayout.getChildAt(i) as? ViewGroup
            parent?.apply {
                fitsSystemWindows = true
                clipToPadding = true
            }
        }
    }

    /**
     * Runs the forced-update listener, which in UpDateUtils finishes the requesting activity, and
     * then closes this screen; with no listener it does nothing.
     */
    protected fun checkForceUpdate() {
        if ((UpdateVersionService.builder?.forceUpdateListener != null)) {
            UpdateVersionService.builder?.forceUpdateListener?.onShouldForceUpdate()
            finish()
        }
    }
    abstract fun showDefaultDialog()
    override fun initData() { }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun receiveEvent(updateEvent: UpdateEvent<*>?) {}

}
