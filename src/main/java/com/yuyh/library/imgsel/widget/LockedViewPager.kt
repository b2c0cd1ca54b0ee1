/*
 * A ViewPager that catches the IllegalArgumentException the base class can throw while
 * intercepting touches. It logs the exception and declines to intercept instead of letting it
 * escape.
 */
package com.yuyh.library.imgsel.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

import com.yz.base.util.KLog

class LockedViewPager : ViewPager {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            KLog.eLog(e)
            // Not intercepting leaves this event with the child views rather than starting a page
            // drag.
            false
        }
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        return super.onTouchEvent(event)
    }

}
