/*
 * Shows a student's learning statistics: a block of totals plus four line charts for watch time,
 * learning days, live sessions attended and courses finished. initView binds the views and
 * registers the activity as the listener on each chart's RadioGroup. initData then shows one
 * loading dialog and asks the presenter for the totals and all four series at once. Each reply
 * arrives through a success or error callback that dismisses that same dialog, so the first reply
 * to arrive hides it. Success callbacks either fill the totals or turn a list into values, dates
 * and a maximum that initLineChart draws; changing a RadioGroup selection requests that one chart
 * again for another period.
 */
package com.example.totomohiro.hnstudy.ui.my.learning.situation

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.example.totomohiro.hnstudy.R
import com.yz.base.dialog.ProgressLoadingDialog
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.DateTimeUtils
import com.yz.base.util.KLog
import com.yz.base.util.ToastUtil
import com.yz.net.bean.study.studyData.LearnSituationTimeDataBean
import com.yz.net.bean.study.studyData.LearnStituationBean
import com.yz.widget.MyCircleProgress
import com.yz.widget.chart.LineChartView

/**
 * Description: 学习情况
 */
class LearningSituationActivity
@JvmOverloads constructor(@param:LayoutRes private val layoutRes: Int = R.layout.activity_learning_situation)
    : BaseMVPActivity<LearningSituationContract.View, LearningSituationPresenter>(), LearningSituationContract.View, RadioGroup.OnCheckedChangeListener {
    override fun getLayoutRes() = layoutRes

    private var mTvLearningToday: TextView? = null  // 今日学习时长
    private var mTvCumulativeViewingTimeHourNum: TextView? = null  // 累计观看时长小时数
    private var mTvCumulativeViewingTimeMinuteNum: TextView? = null // 累计观看时长分钟数
    private var mTvContinuousLearning: TextView? = null // 连续学习
    private var mTvAccumulatedLearningDays: TextView? = null  // 累计学习天数
    private var mTvAccumulatedNumberOfLiveBroadcastSessions: TextView? = null // 累计参与直播场次
    private var mTvAccumulatedCoursesCompleted: TextView? = null  // 累计完成课程数
    private var mTvRequiredCourses: TextView? = null // 必修课
    private var mTvElectiveCourses: TextView? = null // 选修课
    private var mProgressCompletionRateOfRequiredCourses: MyCircleProgress? = null  //必修课完成率
    private var mTvCompletionRateOfRequiredCourses: TextView? = null  //必修课完成率

    // Each RadioGroup below picks the period for the LineChartView declared right after it, and
    // onCheckedChanged tells the groups apart by reference.
    private var mRgLearningTime: RadioGroup? = null // 学习时长
    private var mLcvLearningTime: LineChartView? = null
    private var mRgLearningDays: RadioGroup? = null //学习天数
    private var mLcvLearningDays: LineChartView? = null
    private var mRgAttendLiveBroadcast: RadioGroup? = null //参与直播
    private var mLcvAttendLiveBroadcast: LineChartView? = null
    private var mRgCompleteTheCourse: RadioGroup? = null //完成课程
    private var mLcvCompleteTheCourse: LineChartView? = null

    // One dialog is shared by every request: it is shown in initData and onCheckedChanged and
    // dismissed in each callback.
    private var mDialog: ProgressLoadingDialog? = null

    override fun setTitle(): Nothing? = null

    // Nothing is read from the launching Intent.
    override fun getBundle(intent: Intent) {

    }

    /**
     * 获取学生学习数据页的数据
     *
     * @param data
     */
    override fun getLearnSituationTimeDataSuccess(data: LearnSituationTimeDataBean?) {
        // Dismissed before the null check, so the dialog also closes when the reply carries no
        // data.
        mDialog?.dismiss()
        if (data == null) return
        mTvLearningToday?.text = DateTimeUtils.toWholeMinutes(data.todayLearnTime).toString()
        // The formatted total is split on commas and trailing empty parts are dropped, so "12,30,"
        // becomes ["12", "30"]. Index 0 fills the hours view and index 1 the minutes view, so the
        // string must yield at least two parts.
        val strings = DateTimeUtils.millisecondForHour(data.totalLearnTime)
                .split(",".toRegex())
                .dropLastWhile { it.isEmpty() }.toTypedArray()
        mTvCumulativeViewingTimeHourNum?.text = strings[0]
        mTvCumulativeViewingTimeMinuteNum?.text = strings[1]
        mTvContinuousLearning?.text = data.continuousLearnDays.toString()
        mTvAccumulatedLearningDays?.text = data.learnTotalDays.toString()
        mTvAccumulatedNumberOfLiveBroadcastSessions?.text = data.watchLiveTimes.toString()
        mTvAccumulatedCoursesCompleted?.text = data.finishCourseNum.toString()
        mTvRequiredCourses?.text = data.finishBXCourseNum.toString()
        mTvElectiveCourses?.text = data.finishXXCourseNum.toString()
        // The rate is scaled to a percentage and truncated, so 0.756 becomes 75. The same integer
        // drives both the label and the circle progress.
        val current = (data.bxFinishRate * 100).toInt()
        mTvCompletionRateOfRequiredCourses?.text = current.toString()
        mProgressCompletionRateOfRequiredCourses?.setCurrent(current)
    }

    override fun getLearnSituationTimeDataError(message: String?) {
        mDialog?.dismiss()
        ToastUtil.showToast(message)
    }

    /**
     * 获取学生观看记录分析 *
     *
     * @param data
     */
    override fun getWatchTimeAanalysisSuccess(data: List<LearnStituationBean>?) {
        mDialog?.dismiss()
        // maxNum starts at 0, so a null or empty list gives an empty chart with a maximum of 0,
        // and negative values never raise it.
        var maxNum = 0

        // The two lists stay parallel: point i is drawn over date i.
        val mlistData = ArrayList<Int>()
        val mlistDate = ArrayList<String>()

        if (data != null && data.isNotEmpty()) {
            for (mData in data) {
                // Converted with toWholeMinutes so the points match the minute unit that labels this
                // chart.
                val time = DateTimeUtils.toWholeMinutes(mData.totalWatchTime)
                mlistData.add(time)
                mlistDate.add(mData.date)

                if (time > maxNum) {
                    maxNum = time
                }
            }
        }
        // The unit label here comes from a string resource, while the other three charts pass
        // literal unit text.
        initLineChart(mlistData, mlistDate, maxNum, getString(R.string.minute), mLcvLearningTime)
    }

    override fun getWatchTimeAanalysisError(message: String?) {
        mDialog?.dismiss()
        ToastUtil.showToast(message)
    }

    /**
     * 获取学生学习天数分析 *
     *
     * @param data 学生学习天数集合
     */
    override fun getLearnDaysAanalysisSuccess(data: List<LearnStituationBean>?) {
        mDialog?.dismiss()
        var maxNum = 0
        val mlistData = ArrayList<Int>()
        val mlistDate = ArrayList<String>()
        if (data != null && data.isNotEmpty()) {
            for (mData in data) {
                // Same shape as the watch-time handler, except that the days value is plotted as
                // it arrives, with no unit conversion.
                val days = mData.days
                mlistData.add(days)
                mlistDate.add(mData.date)

                if (days > maxNum) {
                    maxNum = days
                }
            }
        }

        initLineChart(mlistData, mlistDate, maxNum, "天", mLcvLearningDays)
    }

    override fun getLearnDaysAanalysisError(message: String?) {
        mDialog?.dismiss()
        ToastUtil.showToast(message)
    }

    /**
     * 获取学生参与直播场次分析
     *
     * @param data 学生参与直播场次集合
     */
    override fun getWatchLiveTimesAanalysisSuccess(data: List<LearnStituationBean>?) {
        mDialog?.dismiss()
        var maxNum = 0
        val mlistData = ArrayList<Int>()
        val mlistDate = ArrayList<String>()
        if (data != null && data.isNotEmpty()) {
            for (mData in data) {
                // The times field is plotted directly, and the maximum is tracked the same way as
                // in the other chart handlers.
                val times = mData.times
                mlistData.add(times)
                mlistDate.add(mData.date)

                if (times > maxNum) {
                    maxNum = times
                }
            }
        }

        initLineChart(mlistData, mlistDate, maxNum, "次", mLcvAttendLiveBroadcast)

    }

    override fun getWatchLiveTimesAanalysisError(message: String?) {
        mDialog?.dismiss()
        ToastUtil.showToast(message)
    }

    /**
     * 获取学生完成课程数分析
     *
     * @param data 学生完成课程数集合
     */
    override fun getFinishNumAanalysisSuccess(data: List<LearnStituationBean>?) {
        mDialog?.dismiss()
        var maxNum = 0
        val mlistData = ArrayList<Int>()
        val mlistDate = ArrayList<String>()
        if (data != null && data.isNotEmpty()) {
            for (mData in data) {
                // The finishNum field is plotted directly; an empty list again leaves maxNum at 0.
                val finishNum = mData.finishNum
                mlistData.add(finishNum)
                mlistDate.add(mData.date)

                if (finishNum > maxNum) {
                    maxNum = finishNum
                }
            }
        }

        initLineChart(mlistData, mlistDate, maxNum, "科", mLcvCompleteTheCourse)

    }

    override fun getFinishNumAanalysisError(message: String?) {
        mDialog?.dismiss()
        ToastUtil.showToast(message)
    }

    /**
     * 初始化 LCView
     *
     * @param listData 目标 int 数目集合
     * @param listDate 日期集合
     * @param maxNum   目标最大值
     * @param value    y轴值标题
     */
    private fun initLineChart(listData: List<Int>, listDate: List<String>, maxNum: Int, value: String, lineChart: LineChartView?) {
        // Values are set first; the axis range comes from maxNum, not from the list, so callers
        // must pass the list's true maximum.
        lineChart?.setValues(listData)
        lineChart?.setInterpolator(DecelerateInterpolator())
        lineChart?.setAxisMinValue(0)
        // The axis top adds 25% headroom and is truncated, so a maxNum of 8 gives 10. If the chart
        // throws on that value, 150% is tried (8 gives 12), and after that maxNum + 10 (18). With
        // a maxNum of 0, the first attempt asks for 0.
        try {
            lineChart?.setAxisMaxValue(((maxNum * 1.25f).toInt()))
        } catch (e: Exception) {
            KLog.eLog(e)
            try {
                lineChart?.setAxisMaxValue(((maxNum * 1.5f).toInt()))
            } catch (e: Exception) {
                KLog.eLog(e)
                lineChart?.setAxisMaxValue((maxNum + 10))
            }

        }

        lineChart?.setValueText(value)
        lineChart?.setTextSize(4.5f)
        lineChart?.setDateList(listDate)
        // The animation starts only after the values, range, unit and dates are all set.
        // requestLayout and invalidate then force a remeasure and a redraw with the new data.
        lineChart?.startAnim(2500)
        lineChart?.requestLayout()
        lineChart?.invalidate()
    }

    override fun initView(savedInstanceState: Bundle?) {

        // The title bar's back view closes the screen.
        findViewById<View>(R.id.iv_title_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).setText(R.string.learning_situation)

        // Created here, before initData shows it.
        mDialog = ProgressLoadingDialog(activity)

        mTvLearningToday = findViewById(R.id.tv_learning_today)
        mTvCumulativeViewingTimeHourNum = findViewById(R.id.tv_cumulative_viewing_time_hour_num)
        mTvCumulativeViewingTimeMinuteNum = findViewById(R.id.tv_cumulative_viewing_time_minute_num)
        mTvContinuousLearning = findViewById(R.id.tv_continuous_learning)
        mTvAccumulatedLearningDays = findViewById(R.id.tv_accumulated_learning_days)
        mTvAccumulatedNumberOfLiveBroadcastSessions = findViewById(R.id.tv_accumulated_number_of_live_broadcast_sessions)
        mTvAccumulatedCoursesCompleted = findViewById(R.id.tv_accumulated_courses_completed)

        mTvRequiredCourses = findViewById(R.id.tv_required_courses)
        mTvElectiveCourses = findViewById(R.id.tv_elective_courses)
        mProgressCompletionRateOfRequiredCourses = findViewById(R.id.progress_completion_rate_of_required_courses)
        mTvCompletionRateOfRequiredCourses = findViewById(R.id.tv_completion_rate_of_required_courses)

        mRgLearningTime = findViewById(R.id.rg_learning_time)
        mLcvLearningTime = findViewById(R.id.lcv_learning_time)
        mRgLearningDays = findViewById(R.id.rg_learning_days)
        mLcvLearningDays = findViewById(R.id.lcv_learning_days)
        mRgAttendLiveBroadcast = findViewById(R.id.rg_attend_live_broadcast)
        mLcvAttendLiveBroadcast = findViewById(R.id.lcv_attend_live_broadcast)
        mRgCompleteTheCourse = findViewById(R.id.rg_complete_the_course)
        mLcvCompleteTheCourse = findViewById(R.id.lcv_complete_the_course)

        // All four groups report to this activity's single onCheckedChanged.
        mRgLearningTime?.setOnCheckedChangeListener(this)
        mRgLearningDays?.setOnCheckedChangeListener(this)
        mRgAttendLiveBroadcast?.setOnCheckedChangeListener(this)
        mRgCompleteTheCourse?.setOnCheckedChangeListener(this)
    }

    override fun initData() {

        mDialog?.show()
        // All five requests go out together. The watch-time chart starts at the daily period and
        // the other three start at monthly.
        mPresenter?.getLearnSituationTimeData()
        mPresenter?.getWatchTimeAanalysis("daily")
        mPresenter?.getLearnDaysAanalysis("monthly")
        mPresenter?.getWatchLiveTimesAanalysis("monthly")
        mPresenter?.getFinishNumAanalysis("monthly")
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // The dialog is shown before the group is identified. Each branch then maps the checked
        // button's id to a period string for the presenter.
        mDialog?.show()
        // === compares references, so the group is matched to the field it was bound to in
        // initView.
        if (group === mRgLearningTime) {
            when (checkedId) {
                // Only the watch-time group offers a daily period; the other groups choose between
                // monthly and yearly.
                R.id.rb_learning_time_day -> mPresenter?.getWatchTimeAanalysis("daily")
                R.id.rb_learning_time_month -> mPresenter?.getWatchTimeAanalysis("monthly")
                R.id.rb_learning_time_year -> mPresenter?.getWatchTimeAanalysis("yearly")
            }
        } else if (group === mRgLearningDays) {
            when (checkedId) {
                R.id.rb_learning_days_month -> mPresenter?.getLearnDaysAanalysis("monthly")
                R.id.rb_learning_days_year -> mPresenter?.getLearnDaysAanalysis("yearly")
            }

        } else if (group === mRgAttendLiveBroadcast) {
            when (checkedId) {
                R.id.rb_attend_live_broadcast_month -> mPresenter?.getWatchLiveTimesAanalysis("monthly")
                R.id.rb_attend_live_broadcast_year -> mPresenter?.getWatchLiveTimesAanalysis("yearly")
            }

        } else if (group === mRgCompleteTheCourse) {
            when (checkedId) {
                R.id.rb_complete_the_course_month -> mPresenter?.getFinishNumAanalysis("monthly")
                R.id.rb_complete_the_course_year -> mPresenter?.getFinishNumAanalysis("yearly")
            }
        }
    }
}
