/*
 * Checks the value axis of LineChartView and of its class-ranking subclass under Robolectric. The
 * maximum must lie above the minimum, and fractionOf gives a value's share of the axis, which the
 * ranking chart turns upside down.
 */
package com.yz.widget.chart

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LineChartViewTest {

	private val context = RuntimeEnvironment.getApplication()

	@Test
	fun axisMaxMustLieAboveTheMinLikeTheLearningChartsRetryExpects() {
		// A period with no activity: maxNum 0 gives 0 (×1.25) and 0 (×1.5), refused, then 0 + 10.
		val chart = LineChartView(context, null)
		chart.setValues(listOf(0, 0, 0))
		chart.setAxisMinValue(0)
		assertThrows(IllegalArgumentException::class.java) { chart.setAxisMaxValue(0) }
		chart.setAxisMaxValue(10)
		// 5 on an axis from 0 to 10 lies halfway, 0.5.
		assertEquals(0.5f, chart.fractionOf(5f), 0f)
	}

	@Test
	fun classRankAxisRunsDownwardsSoTheBestRankIsAtTheTop() {
		val ranks = TrendChartOfClassRankingInEachSemesterLineChartView(context, null)
		ranks.values = arrayListOf(1, 4)
		ranks.setAxisMinValue(0)
		ranks.setAxisMaxValue(5)
		val chart: LineChartView = ranks
		// Rank 1 on 0 to 5 is 0.2 of the way up; reversed it gives 0.8, so the best rank sits
		// highest.
		assertEquals(0.8f, chart.fractionOf(1f), 1e-6f)
		assertEquals(0.2f, chart.fractionOf(4f), 1e-6f)
	}
}
