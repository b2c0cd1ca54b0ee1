package com.yz.widget.chart

import android.content.Context
import android.util.AttributeSet

/**
 * [LineChartView] of a class rank per semester: the rank axis runs downwards, so the best rank is
 * at the top.
 */
class TrendChartOfClassRankingInEachSemesterLineChartView(context: Context, attrs: AttributeSet?) :
	LineChartView(context, attrs) {

	override fun fractionOf(value: Float) = 1 - super.fractionOf(value)
}
