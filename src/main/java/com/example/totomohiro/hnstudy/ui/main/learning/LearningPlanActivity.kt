/*
 * Shows a learning-plan screen with three tabs over a ViewPager2. Each page is a
 * LearningPlanChildFragment given a "status" string. initView fills the titles, the inflater and
 * the fragments before attaching TabLayoutMediator with this activity as its strategy. That order
 * matters because onConfigureTab reads listString and initMyTab needs mFrom. A selection listener
 * swaps each tab's custom view between its selected and unselected look, and opens LoginActivity
 * whenever a tab is selected while the user is logged out.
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
import com.yz.base.BaseActivity
import com.yz.base.BaseFragment
import com.yz.base.util.BaseUtil
import com.yz.base.util.SpUtil

class LearningPlanActivity @JvmOverloads constructor(private val layoutRes: Int = R.layout.activity_learning_plan)   //学习计划
    : BaseActivity(), TabLayoutMediator.TabConfigurationStrategy {

    private var mTabLayout: TabLayout ?= null

    /**
     * Both lists are indexed by tab position, and initView fills each with three entries in the
     * same order: recent, learning, completed.
     */
    private val listFragment: MutableList<BaseFragment> = ArrayList()
    private val listString: MutableList<String> = ArrayList()

    /**
     * Stays null until initView runs. Before that, initMyTab returns a null view.
     */
    private var mFrom: LayoutInflater ?= null

    override fun getLayoutRes(): Int {
        return layoutRes
    }

    override fun initData() {

    }

    override fun setTitle(): Nothing? {
        return null
    }

    override fun initView(savedInstanceState: Bundle?) {
        //返回
        findViewById<View>(R.id.iv_return).setOnClickListener { v: View? -> finish() }
        //title
        findViewById<TextView>(R.id.tv_title).setText(R.string.learning_plan)
        //Tab
        mTabLayout = findViewById(R.id.tab_layout)
        //ViewPager
        val viewPager: ViewPager2 = findViewById(R.id.view_pager)
        //添加Tab标题
        listString.add(getString(R.string.recently_studying))
        listString.add(getString(R.string.i_am_learning))
        listString.add(getString(R.string.completed))
        //获取选择Tab后，自定义视图布局
        mFrom = LayoutInflater.from(getActivity())
        //添加Fragment
        for (i in 0..2) {
            val fragment = LearningPlanChildFragment()
            val bundle = Bundle()
            when (i) {
                0 -> bundle.putString("status", "weekCourse");
                1 -> bundle.putString("status", "0");
                else -> bundle.putString("status", "1");
                //0未完成   1已完成
            }
            fragment.setBundle(bundle)
            listFragment.add(fragment)
        }
        //设置ViewPager
        viewPager.setAdapter(MyViewPagerAdapter(listFragment, getActivity()))
        // The pager does not save or restore its own view state, such as the current page, across
        // recreation.
        viewPager.setSaveEnabled(false)
        // This listener is removed again in onDestroy.
        mTabLayout?.addOnTabSelectedListener(onTabSelectedListener)

        //联动
        mTabLayout?.let { TabLayoutMediator(it, viewPager, false, this).attach() }
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // Setting the text as well as the custom view keeps tab.text holding the title. The
        // listener reads it back when it rebuilds the view.
        tab.setText(listString[position]).setCustomView(initMyTab(false, position, listString[position]))
    }

    private val onTabSelectedListener: TabLayout.OnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            // A new view is inflated on every change. Selecting a tab while logged out still
            // switches the page before LoginActivity opens.
            tab.setCustomView(null).setCustomView(initMyTab(true, tab.position, tab.text))
            if (!SpUtil.isLogin()) {
                startActivity(LoginActivity::class.java)
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            tab.setCustomView(null).setCustomView(initMyTab(false, tab.position, tab.text))
        }

        override fun onTabReselected(tab: TabLayout.Tab) {

        }
    }

    /* 初始化Tab */
    private fun initMyTab(select: Boolean, position: Int, title: CharSequence?): View? {
        // Inflates with no parent. A position outside 0 to 2 keeps the layout's default icon but
        // still gets the colours and background.
        val v: View? = mFrom?.inflate(R.layout.item_learning_plan_tab, null, false)
        val imageView: ImageView? = v?.findViewById(R.id.iv_icon)
        val textView: TextView? = v?.findViewById(R.id.tv_title)
        textView?.text = title
        if (select) {
            when(position) {
                0 -> imageView?.setImageResource(R.mipmap.ic_learning_plan_recently_studying_select);
                1 -> imageView?.setImageResource(R.mipmap.ic_learning_plan_learning_select);
                2 -> imageView?.setImageResource(R.mipmap.ic_learning_plan_completed_select);
            }
            textView?.setTextColor(BaseUtil.getResColor(R.color.white))
            v?.setBackgroundResource(R.drawable.bg_tab_learning_plan_select)
        } else {
            when(position) {
                0 -> imageView?.setImageResource(R.mipmap.ic_learning_plan_recently_studying_un_select);
                1 -> imageView?.setImageResource(R.mipmap.ic_learning_plan_learning_un_select);
                2 -> imageView?.setImageResource(R.mipmap.ic_learning_plan_completed_un_select);
            }
            v?.setBackgroundResource(R.color.white)
            textView?.setTextColor(BaseUtil.getResColor(com.yz.base.R.color.black))
        }
        return v
    }

    override fun onDestroy() {
        super.onDestroy()
        mTabLayout?.removeOnTabSelectedListener(onTabSelectedListener)
    }
}
