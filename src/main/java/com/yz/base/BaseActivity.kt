/*
 * Provides a base activity that records itself as the current activity, makes the status bar
 * transparent, locks portrait and hides the soft input. It then builds the content view and calls
 * the subclass hooks initView and initData, in that order. When setTitle() returns non-null, the
 * layout is placed under a TopBarView in a vertical container; otherwise the layout resource is
 * set directly. Activity results reach every fragment and its nested children, taps outside a
 * focused EditText hide the keyboard, and EventBus registration is dropped on destroy.
 */
package com.yz.base

import android.animation.LayoutTransition
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment

import com.yz.base.util.KLog
import com.yz.base.util.SoftKeyBoardListener
import com.yz.base.widget.TopBarView

import org.greenrobot.eventbus.EventBus

/**
 * 抽象Activity
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * The property getter is renamed for the JVM so it does not clash with the explicit
     * getActivity() below.
     */
    @get:JvmName("activity")
    lateinit var activity: BaseActivity
        protected set
    /**
     * Only initialized when setTitle() returns non-null; reading it otherwise, including through
     * setTopBarTitle or setTopBarBackgroundWhite, throws UninitializedPropertyAccessException.
     */
    @get:JvmName("topBarView")
    protected lateinit var topBarView: TopBarView
        private set

    fun getActivity(): BaseActivity = activity
    protected fun getTopBarView(): TopBarView = topBarView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this
        // Set before any subclass hook runs, so initView and initData can already rely on
        // ContextHolder.currentActivity.
        ContextHolder.currentActivity = activity
        setStatusBarFullTransparent()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
        // Order matters: the content view and topBarView must exist before initView looks up
        // views, and initData runs after both.
        initContentView()
        initView(savedInstanceState)
        initData()
    }

    /**
     * 自定义顶部标题布局
     */
    private fun initContentView() {
        // A layout id of 0 means the subclass sets no content view here at all.
        if (getLayoutRes() != 0) {
            // This is the abstract no-argument setTitle() hook, not Activity.setTitle; any
            // non-null result becomes the bar text through toString().
            val title = setTitle()
            if (title != null) {
                val linearLayout = LinearLayoutCompat(activity)
                val layoutParams = LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT
                )
                linearLayout.layoutParams = layoutParams
                linearLayout.orientation = LinearLayoutCompat.VERTICAL
                linearLayout.layoutTransition = LayoutTransition()
                topBarView = TopBarView(activity)
                // The bar is added first so it sits above the inflated layout, and its left button
                // closes this activity.
                linearLayout.addView(topBarView.setTopBarLeftClick { finish() }.setTitle(title.toString()))
                // With attachToRoot true, inflate returns linearLayout itself, so the container
                // holding both the bar and the layout becomes the content view.
                setContentView(
                    LayoutInflater.from(activity).inflate(getLayoutRes(), linearLayout, true)
                )
            } else {
                setContentView(getLayoutRes())
            }
        }
    }

    /**
     * 设置标题
     *
     * @param title
     */
    protected fun setTopBarTitle(title: CharSequence?): TopBarView? {
        return topBarView.setTitle(title)
    }

    /**
     * 设置顶部标题背景色
     */
    protected fun setTopBarBackgroundWhite() {
        topBarView.setBackgroundResource(R.color.white)
    }

    /**
     * 初始化视图
     */
    protected abstract fun initView(savedInstanceState: Bundle?)

    /**
     * 初始化Activity数据
     */
    protected abstract fun initData()

    /**
     * 设置内容布局id
     */
    protected abstract fun getLayoutRes(): Int

    /**
     * 设置标题
     */
    protected abstract fun setTitle(): Any?

    override fun onResume() {
        super.onResume()
        // Reassigned on every resume, so after navigating back the holder points at the activity
        // now in front again.
        ContextHolder.currentActivity = activity
    }

    override fun onDestroy() {
        super.onDestroy()
        // The isRegistered check skips subclasses that never registered with EventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    fun startActivity(clazz: Class<out AppCompatActivity>) {
        startActivity(Intent(activity, clazz))
    }

    fun startActivity(bundle: Bundle, clazz: Class<out AppCompatActivity>) {
        startActivity(Intent(activity, clazz).putExtras(bundle))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to each top-level fragment; handleResult then walks down into its
        // child fragments.
        supportFragmentManager.fragments.forEach {
            it?.let { frg ->
                handleResult(frg, requestCode, resultCode, data)
            }
        }
    }

    /**
     * 递归向子集传递返回数据
     */
    private fun handleResult(
        fragment: Fragment,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Depth-first: the parent fragment receives the result before its children, and every
        // fragment in the tree gets the same call.
        fragment.onActivityResult(requestCode, resultCode, data)
        fragment.childFragmentManager.fragments.forEach {
            it?.let { frg ->
                handleResult(frg, requestCode, resultCode, data)
            }
        }
    }

    /**
     * 重写这个方法，在这个方法内获取当前获取焦点的View，判断触摸的是否是这个View，
     * 如果不是，就隐藏软键盘。
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only the initial touch of a gesture is checked, so moves and releases never close the
        // keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            try {
                val view = currentFocus
                if (view is EditText) {
                    val location = IntArray(2)
                    view.getLocationInWindow(location)
                    val left = location[0]
                    val top = location[1]
                    // Bounds are strict. For an EditText at (100, 300) that is 200 by 50, a tap at
                    // (150, 320) keeps the keyboard, while (50, 320) or exactly x = 100 hides it.
                    if (ev.getX() > left && ev.getX() < left + view.getWidth()
                        && ev.getY() > top &&
                        ev.getY() < top + view.getHeight()
                    ) {
                    } else {
                        //隐藏软键盘
                        SoftKeyBoardListener.hideSoftKeyboard(view)
                    }
                }
            } catch (e: Exception) {
            }
        }
        // The event is always passed on, whether or not the keyboard was hidden.
        return super.dispatchTouchEvent(ev)
    }

    private fun setStatusBarFullTransparent() {
        try {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // Lets content draw behind the status bar and asks for dark status bar icons, suited
            // to a light background.
            window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // Combined with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, this makes the bar itself fully
            // transparent.
            window?.statusBarColor = Color.TRANSPARENT
        } catch (e: Exception) {
            KLog.eLog(e)
        }
    }
}
