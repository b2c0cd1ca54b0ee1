/*
 * Supplies a classic ViewPager with prebuilt views, one per page, adding each view to the
 * container when its page is shown and removing it when the page is dropped.
 */
package com.example.totomohiro.hnstudy.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Guide pages: each page is one of the given views.
 */
class OpenPagerAdapter(private val views: List<View>) : PagerAdapter() {

    override fun getCount() = views.size

    override fun isViewFromObject(view: View, `object`: Any) = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        // The view itself is the page key, which isViewFromObject compares by identity.
        return views[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
