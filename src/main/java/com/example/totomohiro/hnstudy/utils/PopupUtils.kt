/*
 * Builds and shows PopupWindow dialogs over an activity's root content view: a leave-reason
 * picker, a sign-in message, and an ad popup followed by a festival popup, both fetched over HTTP.
 * Each popup dims the activity window to alpha 0.7 when shown, and its dismiss listener restores
 * alpha 1, so dimming and restoring are paired per popup. The festival flow runs in a fixed order.
 * showFestivalAdPopup posts for an ad, and showFestivalPopup is called when the ad is missing or
 * empty, when the request fails, or once the ad popup closes. showFestivalPopup skips a festival
 * whose id is already in the "festivalId" set of the "setting" preferences, and records the id
 * when the popup is dismissed.
 */
package com.example.totomohiro.hnstudy.utils

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.signin.BackSignGridLeaveAdapter
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.example.totomohiro.hnstudy.ui.my.signin.SignInPersenter
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity
import com.yz.base.util.KLog
import com.yz.base.util.SpUtil
import com.yz.net.HttpRequest
import com.yz.net.bean.Dict
import com.yz.net.bean.Result
import com.yz.net.bean.main.FestivalInfoBean
import com.yz.net.bean.main.ShowFestivalAdBean
import com.yz.net.callback.HttpCallback
import org.json.JSONException
import org.json.JSONObject

object PopupUtils {

    /**
     * Shows a centered leave picker that lists listData in a grid. At most one item stays
     * selected, and submit passes the selected item's value with courseId to signInPresenter.leave
     * and then closes the popup.
     */
    @JvmStatic
    fun backSign(activity: AppCompatActivity, listData: MutableList<Dict>, signInPresenter: SignInPersenter, courseId: Int) {
        val window =
                activity.findViewById<ViewGroup>(android.R.id.content)
        // The first child of the content view is the activity's own inflated layout, and it is
        // used only as the anchor for showAtLocation.
        val layout = window.getChildAt(0)
        val popupView: View =  View.inflate(activity, R.layout.popup_leave, null)
        val cancel = popupView.findViewById<TextView>(R.id.cancel)
        val submit = popupView.findViewById<TextView>(R.id.submit)
        val gridLeave  = popupView.findViewById<GridView>(R.id.gridLeave)
        // Leaves 100 px on each side of the screen, so a 1080 px wide display gives an 880 px wide
        // popup.
        var measuredWidth = activity.resources.displayMetrics.widthPixels - 100 * 2
        val popupWindow =
                PopupWindow(popupView, measuredWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.isFocusable = true
        // Touches outside the popup do not dismiss it, so the cancel and submit buttons are the
        // intended way to close it.
        popupWindow.isOutsideTouchable = false
        popupWindow.setBackgroundDrawable(ColorDrawable(0x30000000))
        popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0)
        // Dims the whole activity window while the popup is up; the dismiss listener restores full
        // opacity however the popup is closed.
        val lp = activity.window.attributes
        lp.alpha = 0.7f
        activity.window.attributes = lp
        popupWindow.setOnDismissListener {
            val lp1: WindowManager.LayoutParams = activity.window.attributes
            lp1.alpha = 1f
            activity.window.attributes = lp1
        }
        val backSignGridLeaveAdapter = BackSignGridLeaveAdapter(listData, activity
        )
        gridLeave.adapter = backSignGridLeaveAdapter
        // Toggles the tapped item by comparing its flag with false, clears every other item so the
        // selection stays single, and then redraws the grid.
        gridLeave.onItemClickListener =
                AdapterView.OnItemClickListener { _, _, position, _ ->
                    listData[position].isSelect = listData[position].isSelect == false
                    for (i in listData.indices) {
                        if (i != position) {
                            listData[i].isSelect = false
                        }
                    }
                    //刷新适配器
                    backSignGridLeaveAdapter.notifyDataSetChanged()

                }
        cancel.setOnClickListener { popupWindow.dismiss() }
        // If no item is selected, the loop does nothing and the popup stays open.
        submit.setOnClickListener {
            for (i in listData.indices) {
                if (listData[i].isSelect == true) {
                    // A JSONException from leave is only logged, and the popup is still dismissed.
                    try {
                        signInPresenter.leave(courseId, listData[i].value)
                    } catch (e: JSONException) {
                        KLog.eLog(e)
                    }
                    popupWindow.dismiss()
                }
            }

        }
    }



    /**
     * 显示广告弹窗，无广告时请求节日弹窗
     * @param activity 上下文
     */
    fun showFestivalAdPopup(activity: AppCompatActivity) {
        // Posts an empty JSON body; the callback then chooses between the ad popup and the
        // festival fallback.
        val `object` = JSONObject()
        HttpRequest.getRequest().postJson("https://service.vendor.example/haip-biz/festivalInfo/ad", `object`,
            object : HttpCallback<ShowFestivalAdBean>() {

                override fun onSuccess(result: Result<ShowFestivalAdBean>) {
                    // Returns early if the activity is finishing or destroyed, because the popup
                    // attaches to its window; no festival request follows in that case.
                    if (activity.isFinishing || activity.isDestroyed) return
                    val data = result.data
                    // The ad is shown only when data exists and both the image path url and the
                    // click target link are non-empty; otherwise the festival popup is requested
                    // instead.
                    if (data != null&&data.url.isNotEmpty()&&data.link.isNotEmpty()) {
                        val url = data.url
                        val link = data.link
                        KLog.dLog("有广告")
                        val window =
                            activity.findViewById<ViewGroup>(android.R.id.content)
                        val layout = window.getChildAt(0)
                    val popupView: View =
                        View.inflate(activity, R.layout.popup_festival, null)
                    // Full-screen popup that reuses the popup_festival layout, the same layout
                    // showFestivalPopup uses.
                    val popupWindow =
                            PopupWindow(
                                popupView,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                        popupWindow.isFocusable = true
                        popupWindow.isOutsideTouchable = false
                        popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0)
                        val lp = activity.window.attributes
                        lp.alpha = 0.7f
                        activity.window.attributes = lp
                        // An image tap and the close button both end here, so the festival request
                        // follows every ad that was shown.
                        popupWindow.setOnDismissListener {
                            val lp1: WindowManager.LayoutParams = activity.window.attributes
                            lp1.alpha = 1f
                            activity.window.attributes = lp1
                            showFestivalPopup(activity)
                            KLog.dLog("关闭广告，请求节日")
                        }
                        val closeBtn = popupView.findViewById<ImageView>(R.id.closeBtn)
                        val imgView = popupView.findViewById<ImageView>(R.id.iv_img)
                        // url is a relative path and is appended to the CDN base before loading.
                        ShowImageUtils.showUrlImage(
                            imgView,
                            activity,
                            "https://cdn.vendor.example/" + url
                        )
                        // Tapping the image opens link in WebViewActivity under the "url" extra
                        // and then dismisses the popup, which triggers the festival request.
                        imgView.setOnClickListener {
                            val intent = Intent(activity, WebViewActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("url", link)
                            intent.putExtras(bundle)
                            activity.startActivity(intent)
                            KLog.dLog("查看广告")
                            popupWindow.dismiss()
                        }
                        closeBtn.setOnClickListener {
                            popupWindow.dismiss()
                        }
                    }else{
                        showFestivalPopup(activity)
                        KLog.eLog("无广告，请求节日")
                    }
                }

                // A failed ad request falls through to the festival popup.
                override fun onError(result: Result<ShowFestivalAdBean>) {
                    showFestivalPopup(activity)
                    KLog.eLog("无广告，请求节日")
                }

            })
    }

    /**
     * 显示节日弹窗
     * @param activity 上下文
     */
    fun showFestivalPopup(activity: AppCompatActivity) {
        val `object` = JSONObject()
        HttpRequest.getRequest().postJson("https://service.vendor.example/haip-biz/festivalInfo/now",
            `object`,
            object : HttpCallback<FestivalInfoBean>() {
                override fun onSuccess(result: Result<FestivalInfoBean>) {
                    // Skips all work if the activity is finishing or destroyed by the time the
                    // response arrives.
                    if (activity.isFinishing || activity.isDestroyed) return
                    val data = result.data
                    // Needs data and a non-empty image path; the id is compared below in its
                    // string form.
                    if (data != null&&data.url.isNotEmpty()&&data.id.toString().isNotEmpty()) {
                        val url = data.url
                        val id = data.id
                        // The "setting" preferences hold the ids of festivals already shown;
                        // getStringSet returns the empty default when the key is absent.
                        val sharedPreferences: SharedPreferences =
                            SpUtil.getSp("setting")
                        val festivalId =
                            sharedPreferences.getStringSet("festivalId", kotlin.collections.HashSet())

                        // If any stored id equals the current one, the method returns before
                        // building the popup, so that festival is not shown again.
                        if (festivalId != null&&festivalId.isNotEmpty()) {
                            for (i in festivalId) {
                                if (i == id.toString()) {
                                    //得到本地存储的节日id，若相等则不弹出节日
                                    return
                                }
                            }
                        }

                        val window =
                            activity.findViewById<ViewGroup>(android.R.id.content)
                        val layout = window.getChildAt(0)
                        val popupView: View =
                            View.inflate(activity, R.layout.popup_festival, null)
                        val popupWindow =
                            PopupWindow(
                                popupView,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                        popupWindow.isFocusable = true
                        popupWindow.isOutsideTouchable = false
                        popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0)
                        val lp = activity.window.attributes
                        lp.alpha = 0.7f
                        activity.window.attributes = lp
                        // Besides restoring the window alpha, this listener saves the festival id;
                        // putStringSet stores a new set that holds only this id, replacing any
                        // earlier ids.
                        popupWindow.setOnDismissListener {
                            val lp1: WindowManager.LayoutParams = activity.window.attributes
                            lp1.alpha = 1f
                            activity.window.attributes = lp1
                            //将节日id存储起来
                            val set: MutableSet<String> =
                                mutableSetOf<String>(id.toString())
                            sharedPreferences.edit().putStringSet("festivalId", set).apply()
                        }

                        val imageView = popupView.findViewById<ImageView>(R.id.iv_img)
                        ShowImageUtils.showUrlImage(
                            imageView,
                            activity,
                            "https://cdn.vendor.example/" + url
                        )
                        val closeBtn = popupView.findViewById<ImageView>(R.id.closeBtn)
                        closeBtn.setOnClickListener { popupWindow.dismiss() }
                    }
                }

                // Errors are ignored, so no festival popup appears after a failed request.
                override fun onError(result: Result<FestivalInfoBean>) {
                }
            })
    }

    // 签到弹框显示
    fun signInShow(activity: AppCompatActivity, day: String?) {
        // Full-screen popup that shows day in its text view; a null day shows no text.
        val window =
            activity.findViewById<ViewGroup>(android.R.id.content)
        val layout = window.getChildAt(0)
        val popupView: View =
            View.inflate(activity, R.layout.popup_sign_in, null)
        val popupWindow =
            PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = false
        popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0)
        val lp = activity.window.attributes
        lp.alpha = 0.7f
        activity.window.attributes = lp
        // Restores the window alpha dimmed above; closeBtn is the only control that dismisses this
        // popup.
        popupWindow.setOnDismissListener {
            val lp1: WindowManager.LayoutParams = activity.window.attributes
            lp1.alpha = 1f
            activity.window.attributes = lp1

        }

        val text_ = popupView.findViewById<TextView>(R.id.text)
        text_.text = day
        val closeBtn = popupView.findViewById<View>(R.id.closeBtn)
        closeBtn.setOnClickListener { popupWindow.dismiss() }
    }

}
