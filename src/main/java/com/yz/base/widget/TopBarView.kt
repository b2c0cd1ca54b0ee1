/*
 * A top bar view that inflates its layout into itself, sizes a status bar spacer to the system
 * status bar height, and wires a left icon, a title and an optional right icon or right text.
 * Every setter returns the view itself so calls can be chained, and each right-hand control
 * becomes visible only when its setter runs.
 */
package com.yz.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.yz.base.R

@Suppress("unused")
class TopBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val mIvTopBarLeft : ImageView
    private val mTvTopBarTitle: TextView
    private val mTvTopBarRight: TextView
    val ivTopBarRight: ImageView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_top_bar, this, true)
        // Replaces the spacer's layout params with full width and the status bar height in pixels,
        // so the spacer takes exactly the system bar's height.
        view.findViewById<View>(R.id.view_status_bar).layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight())
        mIvTopBarLeft = view.findViewById(R.id.iv_top_bar_left)
        mTvTopBarTitle = view.findViewById(R.id.tv_top_bar_title)
        ivTopBarRight = view.findViewById(R.id.iv_top_bar_right)
        mTvTopBarRight = view.findViewById(R.id.tv_top_bar_right)
    }

    fun setTopBarLeftClick(topBarLeftClick: OnClickListener?):TopBarView{
        mIvTopBarLeft.setOnClickListener(topBarLeftClick)
        return this
    }

    fun setTitle(title: CharSequence?) :TopBarView{
        mTvTopBarTitle.text = title
        return this
    }

    fun setTopBarLeftResources(leftResources:Int):TopBarView {
        mIvTopBarLeft.setImageResource(leftResources)
        return this
    }

    /**
     * Sets the icon, shows the view and attaches the listener; with a null listener the icon is
     * shown but has no click handler.
     */
    fun setTopBarIvRightClick(rightResources:Int,topBarRightClick: OnClickListener?):TopBarView{
        ivTopBarRight.setImageResource(rightResources)
        ivTopBarRight.visibility = VISIBLE
        ivTopBarRight.setOnClickListener(topBarRightClick)
        return this
    }

    fun setTopBarTvRightClick(rightText:CharSequence?,topBarRightClick: OnClickListener?):TopBarView {
        mTvTopBarRight.text = rightText
        mTvTopBarRight.visibility = VISIBLE
        mTvTopBarRight.setOnClickListener(topBarRightClick)
        return this
    }

    private fun getStatusBarHeight(): Int {
        // Looks up the framework dimension by name; getIdentifier returns 0 when it is missing,
        // and the height then falls back to 0.
        val idStatusBarHeight = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (idStatusBarHeight > 0) {
            resources.getDimensionPixelSize(idStatusBarHeight)
        } else 0
    }
}
