/*
 * Binds Course records to banner cards and lets the user follow a course from its card. onBindView
 * fills the cover, title, teacher, follow count and status line. For an unfollowed course it also
 * installs a click handler that posts a follow request; on success the handler sets the Course's
 * follow flag and rebinds the banner, and the next bind reads that flag to pick the followed
 * styling.
 */
package com.example.totomohiro.hnstudy.adapter.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.textview.MaterialTextView
import com.youth.banner.adapter.BannerAdapter
import com.yz.base.util.BaseUtil
import com.yz.base.util.DateTimeUtils
import com.yz.base.util.KLog
import com.yz.base.util.SpUtil
import com.yz.base.util.ToastUtil
import com.yz.base.util.click.AntiShake
import com.yz.net.HttpRequest
import com.yz.net.bean.Result
import com.yz.net.bean.course.Course
import com.yz.net.callback.HttpCallback
import org.json.JSONObject

class BannerHomeLiveAdapter(private val activity: AppCompatActivity, data: MutableList<Course>?) :
    BannerAdapter<Course, BannerHomeLiveAdapter.ViewHolder>(data) {
    private val mFrom: LayoutInflater
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = mFrom.inflate(R.layout.item_banner_live, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindView(holder: ViewHolder?, data: Course?, position: Int, size: Int) {
        // The appended parameter begins with '&', so it extends a query string already on the
        // cover URL.
        ShowImageUtils.showImage(holder?.mImageView, activity, data?.courseCoverUrl + "&type=thumb")
        holder?.mTextView?.text = data?.courseTitle
        holder?.mTvTeacherName?.text = data?.professor
        holder?.mTvFocusNum?.text = data?.focus.toString() + "人已关注"
        // A follow flag of 0 shows and wires the follow button; any other value, including a null
        // course, takes the followed branch.
        if (data?.getIsFocus() == 0) {
            holder?.mTvFocusOn?.text = "关注"
            holder?.mTvFocusOn?.setBackgroundResource(R.drawable.bg_banner_home_live_focus_on)
            holder?.mTvFocusOn?.setTextColor(BaseUtil.getResColor(R.color.qmui_config_color_white))
            holder?.mTvFocusOn?.setOnClickListener { v: View ->
                if (AntiShake.clickCheck(v.id)) {
                    return@setOnClickListener
                }
                // The request goes out only while the button still shows the follow label and the
                // user is logged in; otherwise the tap does nothing.
                if (BaseUtil.getTvText(holder.mTvFocusOn) == "关注" && SpUtil.isLogin()
                ) {
                    HttpRequest.getRequest()
                        .postJson(
                            "https://service.example/haip-biz/course/setFocus?courseId=" + data.courseId,
                            JSONObject(), object : HttpCallback<String>() {
                                override fun onSuccess(result: Result<String>) {
                                    // Writing the flag back into the Course lets the rebind below
                                    // take the followed branch.
                                    data.setIsFocus(1)
                                    holder.mTvFocusOn.setBackgroundResource(0)
                                    holder.mTvFocusOn.setTextColor(BaseUtil.getResColor(com.yz.base.R.color.colorPrimary))
                                    holder.mTvFocusOn.text = "已关注"
                                    // Rebinds every card from the updated list, not just this one.
                                    notifyDataSetChanged()
                                }

                                override fun onError(result: Result<String>) {
                                    KLog.eLog(result.message)
                                    ToastUtil.showToast("关注失败，请稍后重试")
                                }
                            })
                }
            }
        } else {
            holder?.mTvFocusOn?.text = "已关注"
            holder?.mTvFocusOn?.setBackgroundResource(0)
            holder?.mTvFocusOn?.setTextColor(BaseUtil.getResColor(com.yz.base.R.color.colorPrimary))
        }
        // Only three codes set the label: "o" shows the live text, "w" shows the begin time
        // formatted as yyyy-MM-dd HH:mm:ss plus a start suffix, and "e" shows the replay text; any
        // other value leaves the label as it was.
        when (data?.liveStatus) {
            "o" -> holder?.mTvLiveStatus?.text = "直播中"
            "w" -> holder?.mTvLiveStatus?.text = DateTimeUtils.timeFormat(
                "yyyy-MM-dd HH:mm:ss",
                data.beginTime
            ) + " 开播"

            "e" -> holder?.mTvLiveStatus?.text = "观看回放"
        }
    }

    /**
     * Looks up all six card views once per holder, so each bind only sets their contents.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mImageView: ShapeableImageView = itemView.findViewById(R.id.iv_img)
        var mTextView: MaterialTextView = itemView.findViewById(R.id.tv_title)
        var mTvTeacherName: MaterialTextView = itemView.findViewById(R.id.tv_teacher_name)
        var mTvFocusOn: MaterialTextView = itemView.findViewById(R.id.tv_focus_on)
        var mTvFocusNum: MaterialTextView = itemView.findViewById(R.id.tv_focus_num)
        var mTvLiveStatus: MaterialTextView = itemView.findViewById(R.id.tv_live_status)

    }

    init {
        mFrom = LayoutInflater.from(activity)
    }
}
