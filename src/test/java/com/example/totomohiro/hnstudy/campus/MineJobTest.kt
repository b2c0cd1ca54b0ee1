package com.example.totomohiro.hnstudy.campus

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.example.totomohiro.hnstudy.AppTest
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.ui.launch.LaunchActivity
import com.example.totomohiro.hnstudy.ui.main.MainActivity
import com.example.totomohiro.hnstudy.ui.main.mine.MineFragment
import com.google.android.material.tabs.TabLayout
import org.robolectric.Robolectric

/** Job tests that start on the Mine tab. */
abstract class MineJobTest : AppTest() {

    /** The Mine tab of the main screen reached from the launch, signed in, once the student record has loaded. */
    protected fun openMine(): Pair<MainActivity, View> {
        signIn()
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get().also { idle(100) }
        val main = next<MainActivity>(launch)
        // the main screen's own tab bar sits beside the pager (the pages hold tab bars of their own)
        val tabs = (main.findViewById<View>(R.id.view_pager).parent.parent as ViewGroup).children.filterIsInstance<TabLayout>().single()
        tabs.selectTab(tabs.getTabAt(3))
        idle(100)
        val mine = main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single().requireView()
        waitFor("student record") { mine.findViewById<TextView>(R.id.tv_student_no).text.startsWith("学号") }
        settle()
        return main to mine
    }
}
