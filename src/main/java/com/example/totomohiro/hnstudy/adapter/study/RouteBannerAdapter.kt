/*
 * Renders each Course as one banner page through the banner library's BannerAdapter.
 * onCreateHolder inflates the page layout, and the ViewHolder looks up its child views once.
 * onBindView fills the text and sets which views are visible from the course type, source,
 * begin_enable flag and the VideoLogBean progress log. The certificate button opens
 * CertificateActivity with the course name and finish time. The activity passed in is used both to
 * inflate the layout and to start that screen.
 */
package com.example.totomohiro.hnstudy.adapter.study

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.ui.my.certificate.detail.CertificateActivity
import com.youth.banner.adapter.BannerAdapter
import com.yz.base.util.DateTimeUtils
import com.yz.base.util.NumberUtils
import com.yz.net.bean.course.Course
import com.yz.net.bean.course.VideoLogBean

class RouteBannerAdapter(
        private val activity: AppCompatActivity,
        data: List<Course>?) :
        BannerAdapter<Course, RouteBannerAdapter.ViewHolder>(data) {

    /**
     * The inflater is built once from the activity and reused for every page the banner creates.
     */
    private val mFrom: LayoutInflater = LayoutInflater.from(activity)

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the banner's RecyclerView attaches the returned view
        // itself.
        val view = mFrom.inflate(R.layout.route_banner_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindView(holder: ViewHolder?, dataBean: Course?, position: Int, size: Int) {
        val courseName = dataBean?.courseName
        // Both holder and dataBean are nullable in this override, so every access uses safe calls;
        // a null item leaves the page's views unchanged.
        holder?.titleText?.text = courseName

        val type = dataBean?.courseType
        // Only types 1 to 4 set a label (required, open, elective, language). Any other value,
        // including null, leaves courseTypeText with whatever text the reused holder already had.
        when (type) {
            1 -> {
                holder?.courseTypeText?.text = "课程类型：必修课"
            }
            2 -> {
                holder?.courseTypeText?.text = "课程类型：公开课"
            }
            3 -> {
                holder?.courseTypeText?.text = "课程类型：选修课"
            }
            4 -> {
                holder?.courseTypeText?.text = "课程类型：语言课"
            }
        }

        // The progress log may be absent; later reads fall back to 0 for counts and 0L for times.
        val log: VideoLogBean? = dataBean?.progressData
        //课程开课时间
        val startTime = dataBean?.begin_month
        // 警告 ： 如果直接使用 !== 进行空判断 警告会如下代码提示 大概意思为如果字串为空为空则不执行
        if (!startTime.isNullOrEmpty()) {
            holder?.courseStartTimeText?.visibility = View.VISIBLE
            holder?.courseStartTimeText?.text = "开课时间：$startTime"
        } else {
            holder?.courseStartTimeText?.visibility = View.GONE
        }
        //课程完成时间
        val completeTime = log?.finish_time ?: 0L
        // A finish_time of 0, or no log at all, counts as not finished and hides the line. Any
        // other value is formatted as yyyy-MM-dd.
        if (completeTime != 0L) {
            holder?.courseCompleteTimeText?.visibility = View.VISIBLE
            val times = DateTimeUtils.timeFormat("yyyy-MM-dd", completeTime)
            holder?.courseCompleteTimeText?.text = "课程完成时间：$times"
        } else {
            holder?.courseCompleteTimeText?.visibility = View.GONE
        }
        val desc = dataBean?.courseDesc
        // Branch order decides the layout: open courses (type 2) and courses with courseSource 1
        // are caught first, so begin_enable is only checked for the rest. For example, type 2 with
        // begin_enable 0 still takes the first branch.
        when {
            type == 2 || dataBean?.courseSource == 1 -> { //公开课
                holder?.completeLayout2?.visibility = View.VISIBLE //第二个完成图片显示
                holder?.completeLayout1?.visibility = View.GONE //第一个完成图片隐藏
                holder?.notCompleteLayout1?.visibility = View.GONE // 第一个未完成图片隐藏
                holder?.courseDescText?.text = "课程简介：\n$desc"
                //证书
                holder?.certificateBtn?.visibility =
                        when {
                            // The certificate appears only for type 2 at exactly 100.0 percent. A
                            // course with courseSource 1 but another type always hides it here.
                            type == 2 && NumberUtils.percentageDownDouble(log?.finish_count
                                    ?: 0, log?.total_count ?: 0) == 100.0 -> View.VISIBLE
                            else -> View.GONE
                        }
            }
            dataBean?.begin_enable == 0 -> { //课程尚未开班
                holder?.completeLayout1?.visibility = View.GONE //完成图片隐藏
                holder?.notCompleteLayout1?.visibility = View.GONE // 未完成图片隐藏
                holder?.certificateBtn?.visibility = View.GONE
                holder?.courseDescText?.text = "课程简介：\n$desc"
            }
            else -> {
                // Missing counts default to 0, and the same values feed both the percentage check
                // and the progress bar below.
                val finishCount = log?.finish_count ?: 0
                val totalCount = log?.total_count ?: 0
                val percentage = NumberUtils.percentageDownDouble(finishCount, totalCount)
                // Example: finish 10 of total 10 gives 100.0 and takes this branch, showing score
                // and total time. 7 of 10 goes to the else branch, with a bar of max 10 and
                // progress 7.
                if (percentage == 100.0) { //如果观看课程进度为100%，说明优版课程完成
                    holder?.completeLayout1?.visibility = View.GONE //完成图片隐藏
                    holder?.notCompleteLayout1?.visibility = View.VISIBLE // 未完成图片显示
                    holder?.completeLayout2?.visibility = View.GONE // 第二个完成图片隐藏
                    holder?.progressBarLayout?.visibility = View.GONE // 进度条隐藏
                    holder?.courseFractionText?.text = "课程得分：${dataBean?.score}分"
                    //总用时
                    holder?.courseDayText?.text = "总用时：${DateTimeUtils.millisecondForDayHourMinute(log?.sum_time
                            ?: 0L)}"

                    val homeWork = dataBean?.hasHomeWork
                    when {
                        // The certificate is shown when there is no homework flag, or when the
                        // flag is "1" and hwscore is non-empty and not "F". So hwscore "A" shows
                        // it, while "F", null, or a flag of "0" hide it.
                        homeWork.isNullOrEmpty() ||
                                (homeWork == "1" && (dataBean!!.hwscore?.length ?: 0) > 0 && dataBean.hwscore != "F") -> {
                            holder?.certificateBtn?.visibility = View.VISIBLE
                        }
                        else -> holder?.certificateBtn?.visibility = View.GONE
                    }

                } else {
                    holder?.completeLayout1?.visibility = View.GONE //完成图片隐藏
                    holder?.certificateBtn?.visibility = View.GONE
                    holder?.notCompleteLayout1?.visibility = View.VISIBLE // 未完成图片显示
                    // 进度条显示
                    holder?.progressBarLayout?.visibility = View.VISIBLE
                    holder?.courseDayText?.text = "已用时：${DateTimeUtils.millisecondForDayHourMinute(log?.sum_time ?: 0L)}"

                    // max is set before progress so that the new progress is not clamped against
                    // the previous page's max.
                    holder?.progressBar?.max = totalCount
                    holder?.progressBar?.progress = finishCount
                    holder?.progressText?.text = "${NumberUtils.percentageDown(finishCount, totalCount)}%"
                    val homeWork = dataBean?.hasHomeWork
                    if (!homeWork.isNullOrEmpty()) {
                        holder?.completeLayout2?.visibility = View.VISIBLE
                        // Any non-empty value other than "1" is shown as homework not submitted.
                        holder?.courseDescText?.text = if (homeWork == "1") "已提交作业" else "未提交作业"

                    } else {
                        holder?.completeLayout2?.visibility = View.GONE // 第二个完成图片隐藏
                    }
                }
            }
        }

        // The listener is set again on every bind so that it uses this page's course name and
        // finish time. lastTime is 0 when there is no log.
        holder?.certificateBtn?.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("courseName", courseName)
            bundle.putLong("lastTime", log?.finish_time ?: 0L)
            activity.startActivity(Intent(activity, CertificateActivity::class.java)
                    .putExtras(bundle))
        }

    }

    /**
     * Looks up each child view once per holder, so rebinding a page never repeats findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleText: TextView = itemView.findViewById(R.id.titleText)
        var courseTypeText: TextView = itemView.findViewById(R.id.courseTypeText)
        var courseStartTimeText: TextView = itemView.findViewById(R.id.courseStartTimeText)
        var courseCompleteTimeText: TextView = itemView.findViewById(R.id.courseCompleteTimeText)
        var courseFractionText: TextView = itemView.findViewById(R.id.courseFractionText)    //第一个课程得分
        var completeLayout1: LinearLayout = itemView.findViewById(R.id.completeLayout1)   // 第一个完成图片
        var courseDayText: TextView = itemView.findViewById(R.id.courseDayText)    // 第一个总用时
        var progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)    // 第一个进度条
        var progressBarLayout: LinearLayout = itemView.findViewById(R.id.progressBarLayout)    // 第一个进度条
        var notCompleteLayout1: LinearLayout = itemView.findViewById(R.id.notCompleteLayout1)   // 第一个未完成图片
        var courseDescText: TextView = itemView.findViewById(R.id.courseDescText)
        var progressText: TextView = itemView.findViewById(R.id.progressText)
        var completeLayout2: LinearLayout = itemView.findViewById(R.id.completeLayout2)   // 第二个完成图片 提交作业
        var certificateBtn: Button = itemView.findViewById(R.id.certificateBtn)   // 证书
    }
}
