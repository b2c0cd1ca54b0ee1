/*
 * Drives the learning-data, learning-situation, learning-report and learning-path screens and the
 * share list under Robolectric, against a test server whose store the tests seed or edit first.
 * Most tests sign in, start the activity with setup(), and poll with waitFor until the views
 * loaded from the server hold their expected values. They then compare several view texts in one
 * assertion by mapping ids through textOf. Watch rows are dated relative to today, so the minute
 * and streak figures hold on any run date.
 */
package com.example.totomohiro.hnstudy.learning

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.descendants
import androidx.recyclerview.widget.RecyclerView
import com.contrarywind.view.WheelView
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.news.MineAppTest
import com.example.totomohiro.hnstudy.ui.my.learning.data.LearningDataActivity
import com.example.totomohiro.hnstudy.ui.my.learning.path.LearningPathActivity
import com.example.totomohiro.hnstudy.ui.my.learning.report.LearningReportActivity
import com.example.totomohiro.hnstudy.ui.my.learning.situation.LearningSituationActivity
import com.example.totomohiro.hnstudy.ui.my.share.MyShareListActivity
import com.github.mikephil.charting.charts.BarChart
import com.youth.banner.Banner
import com.yz.widget.chart.LineChartView
import com.yz.widget.chart.TrendChartOfClassRankingInEachSemesterLineChartView
import hnstudy.server.Store.obj
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

/**
 * Reads the text of the TextView with [id] under the receiver; an id with no such view makes the
 * text read throw, which fails the test at that call.
 */
private fun View.textOf(id: Int) = findViewById<TextView>(id).text.toString()

class LearningTest : MineAppTest() {

    // Adds a watchDays row for user 10001 dated [daysAgo] days before today; for example,
    // 7_200_000 ms is 120 minutes.
    private fun watched(daysAgo: Long, millis: Long) = server.store().table("watchDays")
        .add(obj("userId", 10001, "date", LocalDate.now().minusDays(daysAgo).toString(), "watchTime", millis, "liveWatchTime", 0))

    @Test
    fun learningDataShowsTotalsAndTheLastSevenDaysOfWatching() {
        signIn()
        watched(0, 7_200_000)
        val data = Robolectric.buildActivity(LearningDataActivity::class.java).setup().get()
        val chart = data.findViewById<BarChart>(R.id.bar_chart_learning_time)
        val page = data.window.decorView
        // Waits for both the chart and the lesson count, because the assertions below read several
        // views at once.
        waitFor("data") { chart.data != null && page.textOf(R.id.tv_my_learning_lessons) == "4" }
        // seeded: four videos of two courses, watched 3, 2 and 1 days ago; today makes four days in a row
        assertEquals(listOf("2", "4", "0"), listOf(R.id.tv_number_of_my_course, R.id.tv_continuous_learning, R.id.tv_number_of_my_notes).map(page::textOf))
        // minutes per day, oldest first: 60 s three days ago, 45 s and 12 s count as 0, two hours today
        assertEquals(listOf(0f, 0f, 0f, 1f, 0f, 0f, 120f), chart.data.dataSets[0].entries.map { it.y })
        // The expected text comes from the same string resource with 2 as the hour, so only the
        // number is checked.
        waitFor("total") { page.textOf(R.id.tv_total_learning_time) == data.getString(R.string.total_learning_time_colon_s_hours, "2") }
    }

    @Test
    fun learningSituationShowsTimeDataAndRedrawsEachChartForThePeriodChosen() {
        signIn()
        // Clears the seeded rows so only the two added below count: 30 minutes two days ago and
        // 120 minutes today.
        server.store().table("watchDays").clear()
        watched(2, 1_800_000)
        watched(0, 7_200_000)
        val situation = Robolectric.buildActivity(LearningSituationActivity::class.java).setup().get()
        // Yields an empty list while a chart has no values, so polling can start before any data
        // arrives.
        fun chart(id: Int): List<Int> = situation.findViewById<LineChartView>(id).values.orEmpty()
        val page = situation.window.decorView
        waitFor("charts") { chart(R.id.lcv_learning_time).size == 7 && chart(R.id.lcv_complete_the_course).size == 6 &&
            chart(R.id.lcv_learning_days).isNotEmpty() && page.textOf(R.id.tv_learning_today) == "120" }
        // 30 + 120 = 150 minutes reads as 02 hours 30 minutes; the empty day between the two rows
        // leaves a streak of 1 over 2 days watched.
        assertEquals(listOf("02", "30", "1", "2"), listOf(R.id.tv_cumulative_viewing_time_hour_num, R.id.tv_cumulative_viewing_time_minute_num,
            R.id.tv_continuous_learning, R.id.tv_accumulated_learning_days).map(page::textOf))
        // Oldest first: index 4 is two days ago and index 6 is today.
        assertEquals(listOf(0, 0, 0, 0, 30, 0, 120), chart(R.id.lcv_learning_time))
        assertEquals(2, chart(R.id.lcv_learning_days).sum())

        // The month view has six points and the year view three; the sum stays 150, so both rows
        // fall inside each period.
        for ((button, size) in listOf(R.id.rb_learning_time_month to 6, R.id.rb_learning_time_year to 3)) {
            situation.findViewById<View>(button).performClick()
            waitFor("period") { chart(R.id.lcv_learning_time).size == size }
            assertEquals(150, chart(R.id.lcv_learning_time).sum())
        }
        situation.findViewById<View>(R.id.rb_learning_days_year).performClick()
        waitFor("days per year") { chart(R.id.lcv_learning_days).size == 3 }
        assertEquals(2, chart(R.id.lcv_learning_days).sum())
    }

    @Test
    fun learningReportShowsTheFirstSemesterThenTheOneChosen() {
        signIn()
        val report = Robolectric.buildActivity(LearningReportActivity::class.java).setup().get()
        val page = report.window.decorView
        waitFor("report") { page.textOf(R.id.tv_learning_enthusiasm) == "90" }
        assertEquals("学期：2023-2024学年第一学期", page.textOf(R.id.tv_select_semester))
        assertEquals(listOf("88", "85", "B", "5", "32"), listOf(R.id.tv_study_seriousness, R.id.tv_operation_completion,
            R.id.tv_synthesize_evaluate, R.id.tv_my_ranking_1, R.id.tv_all_students).map(page::textOf))
        val trend = report.findViewById<TrendChartOfClassRankingInEachSemesterLineChartView>(R.id.lcv_trend_chart_of_class_ranking_in_each_semester)
        // One rank per semester; 3 is the rank expected again once the second semester is chosen.
        assertEquals(listOf(5, 3), trend.values)

        report.findViewById<View>(R.id.tv_select_semester).performClick()
        // Sets the first wheel to index 1, the second semester, without scrolling it; the confirm
        // tap then applies that choice.
        report.findViewById<ViewGroup>(R.id.optionspicker).descendants.filterIsInstance<WheelView>().first().currentItem = 1
        report.findViewById<View>(R.id.tv_confirm).performClick()
        waitFor("second semester") { page.textOf(R.id.tv_learning_enthusiasm) == "93" }
        assertEquals(listOf("学期：2023-2024学年第二学期", "A", "3"), listOf(R.id.tv_select_semester, R.id.tv_synthesize_evaluate, R.id.tv_my_ranking_1).map(page::textOf))
    }

    @Test
    fun learningPathShowsACardPerCourseAndTurnsTheBannerToTheTappedOne() {
        signIn()
        val path = Robolectric.buildActivity(LearningPathActivity::class.java).setup().get()
        val cards = path.findViewById<RecyclerView>(R.id.recycler_view)
        val banner = path.findViewById<Banner<*, *>>(R.id.banner)
        // More than one laid-out child is needed because row(cards, 1) below must be on screen.
        waitFor("path") { cards.adapter!!.itemCount == 6 && cards.childCount > 1 }
        assertEquals(6, banner.realCount)
        // the student's six courses by start date
        assertEquals(listOf("管理学原理", "市场营销"), (0..1).map { row(cards, it).textOf(R.id.nameText) })
        row(cards, 1).findViewById<View>(R.id.item).performClick()
        // Lets the banner's page change finish before its current page is read.
        idle(1000)
        // ViewPager2 holds its pages in an inner RecyclerView, its first child; the holder at
        // currentItem is the page now shown.
        val page = (banner.viewPager2.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(banner.currentItem)!!.itemView
        assertEquals("市场营销", page.textOf(R.id.titleText))
        // The tapped card's name also takes the highlight colour, so the choice shows in the list
        // as well as in the banner.
        assertEquals(path.getColor(R.color.ff54aaf5), row(cards, 1).findViewById<TextView>(R.id.nameText).currentTextColor)
    }

    @Test
    fun mySharesOpenFromMineAndDeleteAfterConfirming() {
        val main = mine()
        val grid = main.get().findViewById<RecyclerView>(R.id.recycler_my_information)
        row(grid, "我的分享").performClick()
        val shares = next<MyShareListActivity>(main.get())
        val list = shares.findViewById<RecyclerView>(R.id.shareRecycler)
        waitFor("shares") { list.adapter!!.itemCount == 2 && list.childCount == 2 }
        assertEquals(listOf("学习打卡", "完成《管理学原理》"), (0..1).map { row(list, it).textOf(R.id.title) })
        row(list, 0).findViewById<View>(R.id.deleteBtn).performClick()
        // Deleting asks for confirmation, and its confirm button triggers the removal.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        waitFor("deleted") { list.adapter!!.itemCount == 1 }
        // The first row is share 9002, so it must also be gone from the server's store.
        assertNull(server.store().find("shares", "shareId", 9002))
    }
}
