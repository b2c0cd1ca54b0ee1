/*
 * Shows a user's study statistics: counters for notes, courses, lessons, consecutive days and
 * total hours, plus a bar chart of minutes watched per day over seven days. initView binds the
 * views, styles the chart and seeds seven day labels with zero scores. initData then starts three
 * presenter requests and shows a loading dialog. Each presenter callback fills only its own views,
 * so responses may arrive in any order. The study-log callback rebuilds the chart from the two
 * parallel lists xAxisList and score.
 */
package com.example.totomohiro.hnstudy.ui.my.learning.data

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.example.totomohiro.hnstudy.R
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.yz.base.dialog.ProgressLoadingDialog
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.BaseUtil
import com.yz.base.util.DateTimeUtils
import com.yz.base.util.ToastUtil
import com.yz.net.bean.study.AchievementInfoBean
import com.yz.net.bean.study.LearnInfoBean
import com.yz.net.bean.study.StudyLogBean

class LearningDataActivity(private val layoutRes: Int = R.layout.activity_learning_data)
    : BaseMVPActivity<LearningDataContract.View, LearningDataPresenter>(),
        LearningDataContract.View {
    override fun getLayoutRes() = layoutRes

    /**
     * Shown in initData and dismissed by either learning-data callback.
     */
    private var mDialog: ProgressLoadingDialog? = null

    /**
     * 累计学习时长
     */
    private var mTvTotalLearningTime: TextView? = null

    /**
     * 连续学习天数
     */
    private var mTvContinuousLearning: TextView? = null

    /**
     * 我的学习课程
     */
    private var mTvNumberOfMyCourse: TextView? = null


    /**
     * 我的学习课时
     */
    private var mTvMyLearningLessons: TextView? = null

    /**
     * 我的笔记数量
     */
    private var mTvNumberOfMyNotes: TextView? = null


    /**
     * 学习时长柱状图
     */
    private var mBarChartLearningTime: BarChart? = null

    /**
     * Day labels for the x axis, index-aligned with score; initView fills both with the same
     * count, and getStudyLogSuccess indexes both by the size of this list.
     */
    val xAxisList = mutableListOf<String>()
    private val score = mutableListOf<Float>()


    override fun initView(savedInstanceState: Bundle?) {
        //设置返回按钮
        findViewById<ImageView>(R.id.iv_top_right_back).apply {
            setImageResource(R.mipmap.ic_back_white)
            setOnClickListener { finish() }
        }

        findViewById<TextView>(R.id.tv_top_right_title).apply {
            setTextColor(BaseUtil.getResColor(R.color.white))
            setText(R.string.learning_data)
        }


        mDialog = ProgressLoadingDialog(activity as AppCompatActivity)
        //累计学习时长
        mTvTotalLearningTime = findViewById(R.id.tv_total_learning_time)
        //学习时长柱状图
        mBarChartLearningTime = findViewById(R.id.bar_chart_learning_time)
        //我的笔记数量
        mTvNumberOfMyNotes = findViewById(R.id.tv_number_of_my_notes)
        //我的课程数量
        mTvNumberOfMyCourse = findViewById(R.id.tv_number_of_my_course)
        //我的学习课时
        mTvMyLearningLessons = findViewById(R.id.tv_my_learning_lessons)

        //连续学习天数
        mTvContinuousLearning = findViewById(R.id.tv_continuous_learning)

        // Only static styling is applied here; data, the x-axis formatter and the label count are
        // set once the study log arrives.
        mBarChartLearningTime?.run {
            //初始化文字
            setNoDataText("正在初始化...")
            //设置柱形图上最多显示数值的个数
            setMaxVisibleValueCount(60)
            //设置是否可以缩放
            setPinchZoom(false)
            //设置是否可以双击放大
            setDoubleTapToZoomEnabled(false)
            //是否绘制柱形的阴影背景
            setDrawBarShadow(false)
            //是否绘制图表的网格背景
            setDrawGridBackground(false)
            //获得X轴对象
            val xAxis = xAxis
            //获得左边Y轴对象
            val leftAxis = axisLeft
            //获得右边Y轴对象
            val rightAxis = axisRight
            //设置X轴的位置（默认为顶部）
            xAxis?.position = XAxis.XAxisPosition.BOTTOM
            //是否绘制网格线
            xAxis?.setDrawGridLines(false)

            // Animates the bars along both axes for 2000 ms each.
            animateXY(2000, 2000)//设置动画
            //去掉图例
            legend?.isEnabled = false
            //是否绘制0所在的网格线
            leftAxis?.setDrawZeroLine(false)
            //设置Y轴的最小值
            leftAxis?.mAxisMinimum = 0f
            // Setting the property as well as the field fixes the axis floor at zero, so the chart
            // does not derive it from the data.
            leftAxis?.axisMinimum = 0f
            //左边Y轴开始
            leftAxis?.setDrawGridLines(true)//是否绘制网格线
            rightAxis?.isEnabled = false
            //设置看不见右边y轴（右边y轴的数值也是左边y轴）
            val description = Description()
            description.text = ""
            //设置右下角描述
            setDescription(description)
            invalidate()
        }

        /**
         * 初始化近七天的数据
         */
        DateTimeUtils.getPastDaysList(7).forEach {
            // Each of the seven labels starts with a zero score, so a day with no log still gets
            // an empty bar.
            xAxisList.add(it)
            score.add(0f)
        }
    }




    /**
     * The three requests run independently; the dialog is shown after they are issued.
     */
    override fun initData() {
        mPresenter?.getStudyLog()
        mPresenter?.getLearningData()
        mPresenter?.getAchievementInfo()
        mDialog?.show()
    }

    override fun getBundle(intent: Intent) {}

    override fun getStudyLogSuccess(data: StudyLogBean?) {
        // Captured once here and also used by the x-axis formatter below.
        val size = xAxisList.size
        data?.run {
            mTvContinuousLearning?.text = this.learnDays.toString()
            this.dateList?.run {
                // A null or empty list leaves every score at zero, and the chart is still rebuilt
                // with seven empty bars.
                if (!this.isNullOrEmpty()) {
                    this.forEach { stc ->
                        for (index in 0 until size) {
                            // stateDate is parsed as yyyy-MM-dd and re-rendered as MM-dd, and an
                            // entry fills a slot only when that text equals the label exactly.
                            // Entries with no matching label are dropped, and if two entries map
                            // to one label the later one wins.
                            if (xAxisList[index] == DateTimeUtils.dateToTime("MM-dd", DateTimeUtils
                                            .timeToDate("yyyy-MM-dd", stc.stateDate))) {
                                // The bar height is the watch time converted to whole minutes.
                                score[index] = DateTimeUtils.toWholeMinutes(stc.watchTime).toFloat()
                            }
                        }
                    }
                }
            }
        }

        val entries = ArrayList<BarEntry>()
        for (i in 0 until size) {
            // Bar x positions are the indices 0 until size, which the x-axis formatter maps back
            // to labels.
            entries.add(BarEntry(i.toFloat(), score[i]))
        }

        //每一个BarDataSet代表一类柱状图
        val barDataSet = BarDataSet(entries, "时间")

        barDataSet.color = BaseUtil.getResColor(R.color.FFA7CAFF)
        // Labels above the bars are shown as integers, for example 12.0 becomes 12.
        barDataSet.valueFormatter = object :ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return try {
                    value.toInt().toString()
                } catch (e: Exception) {
                    value.toString()
                }
            }
        }

        mBarChartLearningTime?.run {
            //将BarDataSet转换为BarData
            val barData = BarData(barDataSet)
            //为barData赋值
            setData(barData)
        }
        //获得X轴对象
        val xAxis = mBarChartLearningTime?.xAxis
        //获得左边Y轴对象
        val leftAxis = mBarChartLearningTime?.axisLeft


        xAxis?.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // With seven labels, index 6 (size - 1) shows 今天, and indices 0 to 5 show their
                // stored label.
                return if (value.toInt() == size - 1) {
                    "今天"
                } else xAxisList[value.toInt()]
            }
        }

        //设置X轴标签数量
        xAxis?.setLabelCount(size, false)

        //左边Y轴开始
        leftAxis?.setDrawZeroLine(false)//是否绘制0所在的网格线
        leftAxis?.mAxisMinimum = 0f
        leftAxis?.axisMinimum = 0f
        leftAxis?.setDrawGridLines(true)//是否绘制网格线
        // Blank tick text hides the y-axis numbers while its grid lines still draw.
        leftAxis?.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                //将左测的Y轴设置为不绘制
                return ""
            }
        }
        mBarChartLearningTime?.invalidate()
    }

    override fun getStudyLogError(message: String) {

    }

    /**
     * A null bean or time counts as 0. Up to 1000*60*60 = 3,600,000 (one hour in milliseconds) the
     * text shows 小于1; only larger values go through toWholeHours.
     */
    override fun getAchievementInfoSuccess(data: AchievementInfoBean?) {
        mTvTotalLearningTime?.text = getString(R.string.total_learning_time_colon_s_hours,
                if ((data?.totalLearnTime?:0L) > 1000*60*60)
                    DateTimeUtils.toWholeHours((data?.totalLearnTime?:0L)).toString() else
                    "小于1")
    }

    /**
     * If data is null, each counter shows the text null, because toString on a null receiver
     * returns that string. Consecutive days is also written in getStudyLogSuccess, so whichever
     * response arrives last decides its value.
     */
    override fun onLearningDataSuccess(data: LearnInfoBean?) {
        mDialog?.dismiss()
        mTvNumberOfMyNotes?.text = data?.videoNoteCount.toString()
        mTvNumberOfMyCourse?.text = data?.learnCourseNum.toString()
        mTvMyLearningLessons?.text = data?.learnVideoNum.toString()
        mTvContinuousLearning?.text = data?.learnDays.toString()
    }

    override fun onLearningDataError(message: String) {
        mDialog?.dismiss()
        ToastUtil.showToast(message)
    }

    override fun setTitle() = null

}
