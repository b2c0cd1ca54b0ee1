/*
 * Shows a student's learning analysis report for one semester and lets the user switch semesters.
 * initData asks the presenter for the semester list. getLearnDaysSuccess stores the halfYear
 * strings in learnDaysData, labels the first one and requests its report. getLearnReportSuccess
 * then fills the radar chart, score texts, grade letter, class ranking bar and per-semester rank
 * trend line. Picking a semester runs onOptionsSelect, which requests that semester's report and
 * shows mDialog until a report callback dismisses it.
 */
package com.example.totomohiro.hnstudy.ui.my.learning.report

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.example.totomohiro.hnstudy.R
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.yz.base.dialog.ProgressLoadingDialog
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.KLog
import com.yz.base.util.ToastUtil
import com.yz.base.util.click.AntiShake
import com.yz.net.bean.study.studyData.LearnDaysBean
import com.yz.net.bean.study.studyData.LearnReportBean
import com.yz.widget.chart.RadarView
import com.yz.widget.chart.TrendChartOfClassRankingInEachSemesterLineChartView

import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * 学情分析报告
 */
class LearningReportActivity(private val layoutRes: Int = R.layout.activity_learning_report) : BaseMVPActivity<LearningReportContract.View, LearningReportPresenter>(), LearningReportContract.View, View.OnClickListener, OnOptionsSelectListener ,OnChartValueSelectedListener{
    private var mTvSelectSemester: TextView? = null

 private var mTvLearningEnthusiasm : TextView? = null
    private var  mTvStudySeriousness : TextView? = null

  private var  mTvOperationCompletion : TextView? = null
   private var mTvMyRanking1: TextView? = null
    private var  mProgressbarComprehensiveRatingClassRankingChart: ProgressBar? = null

    private var mTvRankingMax: TextView? = null
  private  var  mTvMyRanking2: TextView? = null
       private var  mTvAllStudents: TextView? = null


    /**
     * Built on the first semester-selection click and reused after that.
     */
    private var mOptionsPickerView: OptionsPickerView<String>? = null
    /**
     * Semester halfYear strings in the order the presenter returned them, with index 0 as the
     * default semester. The picker receives this list once when first built, and onOptionsSelect
     * reads learnDaysData[options1], so both rely on the same order.
     */
    private val learnDaysData: MutableList<String> = ArrayList()


    private var mTrendChartOfClassRankingInEachSemesterLineChartView: TrendChartOfClassRankingInEachSemesterLineChartView? = null
    private var mRadarViewThreeDimensionalCapabilityChart: RadarView? = null
    private var mClComprehensiveRatingClassRankingChart: ConstraintLayout? = null
    private var mTvComprehensiveRatingClassRankingChartTitle: TextView? = null








    private var mTvSynthesizeEvaluate: TextView? = null



    /**
     * Shown only when a semester is picked. Both report callbacks, the semester-list error and the
     * empty-list path dismiss it.
     */
    private var mDialog: ProgressLoadingDialog? = null

    override fun getLayoutRes(): Int {
        return layoutRes
    }

    override fun initView(savedInstanceState: Bundle?) {
        mDialog= ProgressLoadingDialog(getActivity())

        findViewById<ImageView>(R.id.common_title).apply {
            this.setImageResource(R.mipmap.ic_back_white)
            setOnClickListener(this@LearningReportActivity)
        }
        findViewById<TextView>(R.id.common_title2).apply {
            this.text = ""
        }
        mTvSelectSemester = findViewById(R.id.tv_select_semester)
        mRadarViewThreeDimensionalCapabilityChart = findViewById(R.id.radar_view_three_dimensional_capability_chart)
        mTvSynthesizeEvaluate=findViewById(R.id.tv_synthesize_evaluate)

         mTvLearningEnthusiasm = findViewById(R.id.tv_learning_enthusiasm)
          mTvStudySeriousness = findViewById(R.id.tv_study_seriousness)
          mTvOperationCompletion = findViewById(R.id.tv_operation_completion)
         mTvMyRanking1 = findViewById(R.id.tv_my_ranking_1)

         mProgressbarComprehensiveRatingClassRankingChart = findViewById(R.id.progressbar_comprehensive_rating_class_ranking_chart)
        mTvRankingMax = findViewById(R.id.tv_ranking_max)
        mTvMyRanking2 = findViewById(R.id.tv_my_ranking_2)
        mTvAllStudents = findViewById(R.id.tv_all_students)
        mTrendChartOfClassRankingInEachSemesterLineChartView = findViewById(R.id.lcv_trend_chart_of_class_ranking_in_each_semester)



        mTvSelectSemester?.setOnClickListener(this)
        mClComprehensiveRatingClassRankingChart = findViewById(R.id.cl_comprehensive_rating_class_ranking_chart)
        mTvComprehensiveRatingClassRankingChartTitle = findViewById(R.id.tv_comprehensive_rating_class_ranking_chart_title)
    }

    override fun getBundle(intent: Intent) {
    }

    override fun setTitle(): Nothing? {
        return null
    }

    override fun initData() {
        mPresenter?.getLearnDays()
    }

    override fun getLearnReportSuccess(data: LearnReportBean?) {
        mDialog?.dismiss()
        var synthesizeEvaluate = 0
        var myRank = 0
        var homeworkFinish = 0
        var studySerious = 0
        // Every score falls back to 0 when data or studentEvaluate is null. studyInitiative takes
        // the value of the let block's last expression.
        val studyInitiative = data?.studentEvaluate?.let {
            synthesizeEvaluate = it.synthesizeEvaluate
            myRank = it.classRank
            homeworkFinish = it.homeworkFinish
            studySerious = it.studySerious
            it.studyInitiative
        } ?: 0

        //雷达图
        mRadarViewThreeDimensionalCapabilityChart?.setSpider(3, 100, (doubleArrayOf(homeworkFinish.toDouble(), studySerious.toDouble(), studyInitiative.toDouble())))
//值设置
        mTvLearningEnthusiasm?. text=studyInitiative.toString()
        mTvStudySeriousness?.text=studySerious.toString()
        mTvOperationCompletion?.text=homeworkFinish.toString()
        //综合评分 1A 2B 3C 4D 5E
        when (synthesizeEvaluate) {
            1 -> mTvSynthesizeEvaluate?.text = "A"
            2 -> mTvSynthesizeEvaluate?.text = "B"
            3 -> mTvSynthesizeEvaluate?.text = "C"
            4 -> mTvSynthesizeEvaluate?.text = "D"
            5 -> mTvSynthesizeEvaluate?.text = "E"
        }
        //总体排名
          mTvMyRanking1?.text= myRank .toString()
        mTvMyRanking2?.text=myRank .toString()
        try {
        // With null data the total is 0. The division in the marker offset below then throws
        // ArithmeticException, the catch logs it, and the ranking label keeps its old position.
        val totalClassStuNum = data?.totalClassStuNum ?: 0
            mTvRankingMax?.setText(totalClassStuNum.toString())
            mTvAllStudents?.setText(totalClassStuNum.toString())
        //设置进度条
        mProgressbarComprehensiveRatingClassRankingChart?.setProgress(myRank)
            mProgressbarComprehensiveRatingClassRankingChart?.max=totalClassStuNum
            //如果名次是最后一名的时候切换样式
            mProgressbarComprehensiveRatingClassRankingChart?.apply { this.progressDrawable = if (myRank == totalClassStuNum) ResourcesCompat.getDrawable(this@LearningReportActivity.resources , R.drawable.progressbar_comprehensive_rating_class_ranking_chart2, null) else ResourcesCompat.getDrawable(this@LearningReportActivity.resources , R.drawable.progressbar_comprehensive_rating_class_ranking_chart, null) }
            //设置排名文本显示的位子
            val params = ConstraintLayout.LayoutParams(mTvMyRanking1?.layoutParams)
            params.topToBottom = mTvComprehensiveRatingClassRankingChartTitle?.id ?: 0
            params.leftToLeft = mClComprehensiveRatingClassRankingChart?.id ?: 0
            params.topMargin = AutoSizeUtils.dp2px(mClComprehensiveRatingClassRankingChart?.context, 25f)
            // Measured widths come from the last layout pass, so they are 0 if the views have not
            // been measured yet.
            val progressWidth = mProgressbarComprehensiveRatingClassRankingChart?.measuredWidth ?: 0
            val rankingWidth = mTvMyRanking1?.measuredWidth ?: 0
            //排名文本的位置限制在进度条范围内
            var x = progressWidth / totalClassStuNum * myRank + 60 - rankingWidth
            if (x < 0) x = 0
            x = if (x >= progressWidth - rankingWidth) progressWidth - rankingWidth else x
            params.leftMargin = x
            mTvMyRanking1?.layoutParams = params
        } catch (e: Exception) {
            KLog.eLog(e)
        }
        //班级排名变化
        var maxRank=0
        val ranks = ArrayList<Int>()
        val halfYears=ArrayList<String>()
        data?.ranksList?.forEach {
            val classRank = it.classRank
            if(classRank>maxRank){
                maxRank=classRank
            }
            ranks.add(classRank)
            halfYears.add(it.halfYear)

        }


        mTrendChartOfClassRankingInEachSemesterLineChartView?.values = ranks
  mTrendChartOfClassRankingInEachSemesterLineChartView?.interpolator = DecelerateInterpolator(  )
        mTrendChartOfClassRankingInEachSemesterLineChartView?.setAxisMinValue(0)
        // The axis runs from 0 to one above the largest rank, e.g. ranks 5, 12, 8 give 0..13. An
        // empty or null ranksList gives 0..1 with no points.
        mTrendChartOfClassRankingInEachSemesterLineChartView?.setAxisMaxValue(maxRank+1)
        //文字大小
        mTrendChartOfClassRankingInEachSemesterLineChartView?.textSize = 4f
        mTrendChartOfClassRankingInEachSemesterLineChartView?.setDateList(halfYears)
        mTrendChartOfClassRankingInEachSemesterLineChartView?.startAnim(2500)
        mTrendChartOfClassRankingInEachSemesterLineChartView?.requestLayout()
        mTrendChartOfClassRankingInEachSemesterLineChartView?.invalidate()


    }

    override fun getLearnReportError(message: String) {
        mDialog?.dismiss()
        ToastUtil.showToast(message)
    }

    override fun getLearnDaysSuccess(data: List<LearnDaysBean>?) {
        learnDaysData.clear()
        data?.forEach {
            learnDaysData.add(it.halfYear)
        }
        // Only a non-empty list triggers the first report request, for learnDaysData[0]. An empty
        // or null list dismisses the dialog and leaves the semester label unchanged.
        if (!learnDaysData.isEmpty()) {
            val learnDays = learnDaysData[0]
            mTvSelectSemester?.text="学期：$learnDays"
            mPresenter?.getLearnReport(learnDays)
        } else mDialog?.dismiss()
    }

    override fun getLearnDaysError(message: String) {
        mDialog?.dismiss()
        ToastUtil.showToast(message)
    }

    override fun onClick(v: View) {
        val id = v.id
        // A click is dropped when AntiShake.clickCheck returns true for this view id.
        if (AntiShake.clickCheck(id)) return
        when (id) {
            R.id.common_title -> {
                finish()
            }
            R.id.tv_select_semester -> {
                // Clicks do nothing until getLearnDaysSuccess has filled learnDaysData.
                if (learnDaysData.isNotEmpty()) {
                    if (mOptionsPickerView == null) {
                      mOptionsPickerView = OptionsPickerBuilder(getActivity(), this@LearningReportActivity) .setOutSideCancelable(false)
                            .setLayoutRes(R.layout.pickerview_options_custom) {
                                it.findViewById<TextView>(R.id.tv_title).text="选择学期"
                                it.findViewById<View>(R.id.iv_close).setOnClickListener { mOptionsPickerView?.dismiss()}
                                it.findViewById<View>(R.id.tv_confirm).setOnClickListener {
                                    mOptionsPickerView?.returnData()
                                    mOptionsPickerView?.dismiss()
                                }
                            }.build()
                        // The list is handed over only on first build, so the picker keeps the
                        // semesters present at that moment.
                        mOptionsPickerView?.setPicker(learnDaysData)
                    }
                    mOptionsPickerView?.show()
                }

            }
        }
    }

    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View) {
        // options1 is the chosen row in learnDaysData. The label updates and the dialog shows at
        // once, before the report arrives.
        val learnDays=learnDaysData[options1]
        mTvSelectSemester?.text="学期：$learnDays"
        mPresenter?.getLearnReport(learnDays)
        mDialog?.show()
    }

    override fun onValueSelected(e: Entry, h: Highlight) {

    }

    override fun onNothingSelected() {

    }
}
