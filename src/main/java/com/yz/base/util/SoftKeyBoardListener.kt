/*
 * Detects the soft keyboard opening and closing by watching the visible height of an activity's
 * window, and offers static helpers that show or hide the input method for a view. The constructor
 * registers a global-layout listener on the decor view. setListener creates an instance and only
 * then attaches the callback, so any pass before that reports nothing. The instance stays
 * reachable through the listener held by the view tree observer.
 */
package com.yz.base.util

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import kotlin.jvm.JvmStatic

class SoftKeyBoardListener(activity: AppCompatActivity) {
    private val rootView: View

    /**
     * Last height accepted as the baseline; 0 means no layout pass has been measured yet.
     */
    private var rootViewVisibleHeight: Int=0
    private var onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener?=null

    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int)
        fun keyBoardHide(height: Int)
    }

    companion object{
        /**
         * 设置键盘监听
         */
        fun setListener(activity: AppCompatActivity, onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener) {
            val softKeyBoardListener = SoftKeyBoardListener(activity)
            softKeyBoardListener.onSoftKeyBoardChangeListener=onSoftKeyBoardChangeListener
        }

        fun showKeyboard(v: View) {
            // Uses SHOW_FORCED; the !! throws if the context returns no input method service.
            val imm = v.context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm!!.showSoftInput(v, InputMethodManager.SHOW_FORCED)
        }

        @JvmStatic

        fun hideSoftKeyboard(v: View?) {
            // A null view leaves imm null, so the !! throws and the exception is caught and logged
            // instead of propagating.
            try {
                var imm: InputMethodManager? = null
                if (v != null) {
                    imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                }
                imm!!.hideSoftInputFromWindow(
                    v!!.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            } catch (e: Exception) {
                KLog.eLog(e)
            }
        }

        fun showSoftInputFromWindow(activity: AppCompatActivity, editText: EditText) {
            // The field is made focusable and given focus before the input method is asked to show
            // for it.
            editText.isFocusable = true
            editText.isFocusableInTouchMode = true
            editText.requestFocus()
            val imm =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editText, 0)
        }
    }

    init {
        //获取activity的根视图
        rootView = activity.window.decorView
        //监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变
        rootView.getViewTreeObserver().addOnGlobalLayoutListener { //获取当前根视图在屏幕上显示的大小
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)
            val visibleHeight = r.height()
            // The first layout pass only records the baseline and reports nothing.
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight
                return@addOnGlobalLayoutListener
            }

            //根视图显示高度没有变化，可以看作软键盘显示／隐藏状态没有改变
            if (rootViewVisibleHeight == visibleHeight) {
                return@addOnGlobalLayoutListener
            }
            //根视图显示高度变小超过200，可以看作软键盘显示了
            if (rootViewVisibleHeight - visibleHeight > 200) {
                onSoftKeyBoardChangeListener?.keyBoardShow(rootViewVisibleHeight - visibleHeight)
                rootViewVisibleHeight = visibleHeight
                return@addOnGlobalLayoutListener
            }
            //根视图显示高度变大超过200，可以看作软键盘隐藏了
            if (visibleHeight - rootViewVisibleHeight > 200) {
                onSoftKeyBoardChangeListener?.keyBoardHide(visibleHeight - rootViewVisibleHeight)
                rootViewVisibleHeight = visibleHeight
                return@addOnGlobalLayoutListener
            }
        }
    }
}
