/*
 * Hosts three learning-plan tabs in a ViewPager2. Each tab is a LearningPlanChildFragment that
 * receives its own status through setBundle before the pager adapter is set. TabLayoutMediator
 * builds the tabs through onConfigureTab, and the tab-selected listener swaps each tab's custom
 * view between its selected and unselected look. Every custom view comes from initMyTab, which
 * needs mFrom to be set in initView before the mediator is attached.
 */
package com.example.totomohiro.hnstudy.ui.main.learning

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.MyViewPagerAdapter
import com.example.totomohiro.hnstudy.ui.login.LoginActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yz.base.BaseFragment
import com.yz.base.util.BaseUtil
import com.yz.base.util.SpUtil

class LearningPlanFragment(
    private val layoutRes: Int = R.layout.fragment_learning_plan
) : BaseFragment(), TabLayoutMediator.TabConfigurationStrategy {
    private var mFrom: LayoutInflater? = null
    private var mTabLayout: TabLayout? = null
    /**
     * Child fragments in tab order; index i pairs with listString[i].
     */
    private val listFragment: MutableList<BaseFragment> = mutableListOf()
    private val listString = mutableListOf<String>()
    /**
     * Lets the first tab-selected callback pass without the login check. Every later selection
     * sends a logged-out user to LoginActivity.
     */
    private var isFirst = true
    override fun getLayoutRes(): Int {
        return layoutRes
    }

    override fun setBundle(bundle: Bundle?) {

    }

    override fun initData() {
    }

    override fun initView(mRootView: View) {
        mTabLayout = mRootView.findViewById(R.id.tab_layout)
        val viewPager2 = mRootView.findViewById<ViewPager2>(R.id.view_pager)
        this.listString.add(this.getString(R.string.recently_studying))
        this.listString.add(this.getString(R.string.i_am_learning))
        this.listString.add(this.getString(R.string.completed))
        mFrom = LayoutInflater.from(activity)
        //创建Fragment集合
        for (i in 0..2) {
            val fragment = LearningPlanChildFragment()
            val bundle = Bundle()
            // Position 0 gets "weekCourse", which the presenter serves from the weekly course
            // request. Positions 1 and 2 get "0" and "1", sent as the status field of the
            // course-list request, so this order must match the titles above.
            when (i) {
                0 -> {
                    bundle.putString("status", "weekCourse")
                }
                1 -> {
                    bundle.putString("status", "0")
                }
                else -> {
                    bundle.putString("status", "1")
                }
            }
            fragment.setBundle(bundle)
            this.listFragment.add(fragment)
        }
        //设置适配器
        viewPager2.adapter = MyViewPagerAdapter(listFragment, activity)
        // Turns off ViewPager2's own saving and restoring of state for this view.
        viewPager2.isSaveEnabled = false
        //添加监听器
        mTabLayout?.addOnTabSelectedListener(onTabSelectedListener)
        //绑定TabLayout和ViewPager2
        mTabLayout?.let { TabLayoutMediator(it, viewPager2, false, this).attach() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the same listener object that initView added.
        mTabLayout?.removeOnTabSelectedListener(onTabSelectedListener)
    }

    private val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        // 选中tab
        override fun onTabSelected(tab: TabLayout.Tab) {
            // setCustomView(null) clears the old view and returns the tab, so a freshly inflated
            // selected view can be assigned in one expression.
            tab.setCustomView(null).customView = initMyTab(true, tab.position, tab.text)
            if (isFirst) {
                isFirst = false
            } else {
                if (!SpUtil.isLogin()) {
                    startActivity(LoginActivity::class.java)
                }
            }
        }

        // 未选中tab
        override fun onTabUnselected(tab: TabLayout.Tab) {
            tab.setCustomView(null).customView = initMyTab(false, tab.position, tab.text)
        }

        // 再次选中tab
        override fun onTabReselected(tab: TabLayout.Tab) {
        }
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = listString[position]
        // Every tab starts with the unselected view; the selected look is applied later in
        // onTabSelected.
        tab.customView = initMyTab(false, position, listString[position])
    }

    /**
     * Inflates a new view on each call. Selected: the select icon and green text on the select
     * background. Unselected: the un_select icon and black text on a green background. Positions
     * other than 0 to 2 keep the layout's default icon. Returns null if mFrom is not yet set.
     */
    private fun initMyTab(isClick:Boolean, position: Int, text: CharSequence?):View?{
        val inflate = mFrom?.inflate(R.layout.item_learning_plan_tab, null, false)
        val icon = inflate?.findViewById<ImageView>(R.id.iv_icon)
        val textView = inflate?.findViewById<TextView>(R.id.tv_title)
        textView?.text = text
        if(isClick){
            when (position) {
                0 -> {
                    icon?.setImageResource(R.mipmap.ic_learning_plan_recently_studying_select)
                }
                1 -> {
                    icon?.setImageResource(R.mipmap.ic_learning_plan_learning_select)
                }
                2 -> {
                    icon?.setImageResource(R.mipmap.ic_learning_plan_completed_select)
                }
            }
            textView?.setTextColor(BaseUtil.getResColor(R.color.original_green))
            inflate?.setBackgroundResource(R.drawable.bg_tab_learning_plan_select )
        }else{
            when (position) {
                0 -> {
                    icon?.setImageResource(R.mipmap.ic_learning_plan_recently_studying_un_select)
                }
                1 -> {
                    icon?.setImageResource(R.mipmap.ic_learning_plan_learning_un_select)
                }
                2 -> {
                    icon?.setImageResource(R.mipmap.ic_learning_plan_completed_un_select)
                }
            }
            inflate?.setBackgroundResource(R.color.original_green)
            textView?.setTextColor(BaseUtil.getResColor(com.yz.base.R.color.black))
        }
        return inflate
    }
}
