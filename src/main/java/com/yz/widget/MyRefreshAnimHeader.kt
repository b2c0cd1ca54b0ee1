/*
 * Pull-to-refresh header for SmartRefreshLayout that shows a one-shot frame animation as a
 * ProgressBar's progress drawable. The drawable is set up once at construction. onStartAnimator
 * starts it and onFinish stops it. Both check isRunning first, and they do nothing when setup
 * failed. The header moves with the content, and the remaining callbacks are left empty.
 */
package com.yz.widget

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.yz.base.util.KLog

class MyRefreshAnimHeader(context: Context)
	: LinearLayout(context), RefreshHeader {
	
	private var mAnimationDrawable: AnimationDrawable? = null
	
	init {
		// Any failure while inflating, looking up the bar or casting the drawable is logged. The
		// header is still created, with a null drawable.
		try {
			val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
			val containerView = inflater.inflate(R.layout.loading_anim, this)
			
			val progressBar = containerView.findViewById<ProgressBar>(R.id.loading_anim_progress)
			// The cast throws if the resource is not an AnimationDrawable; the catch below handles
			// that case.
			mAnimationDrawable = ContextCompat.getDrawable(context, R.drawable.progress_drawable_logo) as AnimationDrawable?
			mAnimationDrawable?.isOneShot = true
			progressBar.progressDrawable = mAnimationDrawable
		} catch (e: Exception) {
			KLog.eLog(e)
		}
		
	}
	
	override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate //平移
	
	override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
	
	}
	
	override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
	
	}
	
	override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
	
	}
	
	override fun getView(): MyRefreshAnimHeader = this
	
	override fun onStartAnimator(layout: RefreshLayout, height: Int, extendHeight: Int) {
		// The comparison with false is true only for a non-null drawable that is not running, so a
		// null drawable skips the start.
		if (mAnimationDrawable?.isRunning == false) {
			mAnimationDrawable?.start()
		}
	}
	
	override fun autoOpen(duration: Int, dragRate: Float, animationOnly: Boolean): Boolean = false
	
	override fun isSupportHorizontalDrag(): Boolean = false
	
	override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
	
	}
	
	override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
	
	}
	
	override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
		if (mAnimationDrawable?.isRunning == true) {
			mAnimationDrawable?.stop()
		}
		// The value is the delay in milliseconds before the layout closes the header; 0 closes it
		// at once.
		return 0
	}
	
	override fun setPrimaryColors(vararg colors: Int) {
	
	}
	
}
