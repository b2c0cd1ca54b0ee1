package com.yz.widget.scroll

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * EditText inside a scrolling list: while its own text can scroll, a drag on it scrolls the text
 * instead of the list around it.
 */
class EditTextWithScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
	AppCompatEditText(context, attrs) {

	override fun onTouchEvent(event: MotionEvent): Boolean {
		if (canScrollVertically(-1) || canScrollVertically(1)) {
			val action = event.actionMasked
			parent?.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL)
		}
		return super.onTouchEvent(event)
	}
}
