/*
 * Checks that TopBarView inflates once the base theme is applied and shows the title it is given,
 * and pins some generated resource ids to fixed literal values.
 */
package com.yz.base.widget

import android.app.Activity
import android.widget.TextView
import com.yz.base.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TopBarViewTest {

    @Test
    fun topBarInflatesUnderTheAppThemeAndShowsItsTitle() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The theme must be set before the view is built, because the bar inflates under it.
        activity.setTheme(R.style.BaseAppTheme)
        val bar = TopBarView(activity).setTitle("标题")
        assertEquals("标题", bar.findViewById<TextView>(R.id.tv_top_bar_title).text.toString())
        // the numeric ids the code writes still name the resources they mean
        assertEquals(2131820960, R.string.network_error)
        assertEquals("网络错误，请稍后重试", activity.getString(2131820960))
        assertEquals(2131100574, R.color.white)
        assertEquals(2131886370, R.style.BottomAnimStyle)
        assertEquals(2131231130, R.drawable.logo)
    }
}
