package com.example.totomohiro.hnstudy.adapter

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * ViewPager2 pages: one of the given fragments per page, in list order.
 */
class MyViewPagerAdapter(private val fragments: List<Fragment>, activity: AppCompatActivity?) :
    FragmentStateAdapter(activity!!) {

    override fun createFragment(position: Int) = fragments[position]

    override fun getItemCount() = fragments.size
}
