/*
 * Implements the home presenter. Each Unit property getter sends one HTTP request through
 * HttpRequest.getRequest() and forwards the outcome to the matching success or error method on
 * mView. Because every callback uses mView?., a result that arrives while mView is null is
 * dropped. addAdClicks and adExposure pass no callback, so the view never learns their outcome.
 * adExposure also keeps a per-user day marker and counter in the SharedPreferences returned by
 * SpUtil.user, so that an exposure record is posted once per new day rather than on every call.
 */
package com.example.totomohiro.hnstudy.ui.main.home

import android.content.SharedPreferences
import com.yz.base.mvp.BasePresenterImpl
import com.yz.base.util.SpUtil
import com.yz.net.HttpRequest
import com.yz.net.bean.PageInfo
import com.yz.net.bean.Result
import com.yz.net.bean.activity.Activity
import com.yz.net.bean.course.Course
import com.yz.net.bean.course.lecture.Lecture
import com.yz.net.bean.main.home.AdListBean
import com.yz.net.bean.main.home.HomePageInfoBean
import com.yz.net.bean.main.home.HomeShopBannerBean
import com.yz.net.callback.HttpCallback
import java.util.Calendar
import org.json.JSONObject

class HomePresenter() : BasePresenterImpl<HomeContract.View?>(),
    HomeContract.Presenter {

    /**
     * Starts as null. It is filled from SpUtil.user on the first adExposure call that passes the
     * login check, and reused on later calls.
     */
    private var mUser: SharedPreferences ?= null

    /**
     * Read on each access, so a presenter kept past midnight uses the new day. Only the day of the
     * year is kept, so the same date in another year compares equal.
     */
    private val today: Int
        get() = Calendar.getInstance()[Calendar.DAY_OF_YEAR]

    //首页信息
    override val homePageInfo: Unit
        get() {
            // Sends an empty JSON object as the body. Whatever result.data holds, including null,
            // goes straight to the view.
            HttpRequest.getRequest().postJson("https://service.backend.example/haip-biz/app/index/info", JSONObject(), object : HttpCallback<HomePageInfoBean?>() {
                override fun onSuccess(result: Result<HomePageInfoBean?>) {
                    mView?.getHomeInfoSuccess(result.data)
                }

                override fun onError(result: Result<HomePageInfoBean?>) {
                    mView?.getHomeInfoError(result.message)
                }
            })
        }

    //增加广告点击
    override fun addAdClicks(adId: Long) {
        // Posts the ad id as a string form field with a null callback, so no view method is called
        // and a failure goes unreported here.
        HttpRequest.getRequest().postMap<Any>("https://service.backend.example/haip-biz/ad/addClicks", mutableMapOf("adId" to adId.toString()), null)
    }

    //获取商城banner
    override val shopBanner: Unit
        get() {
            // Unlike the other loads, this is a GET with null parameters to a different host, and
            // it returns a plain list rather than a PageInfo.
            HttpRequest.getRequest().get("https://api.shop.backend.example/api/front/index/banners", null, object : HttpCallback<MutableList<HomeShopBannerBean>?>() {
                override fun onSuccess(result: Result<MutableList<HomeShopBannerBean>?>) {
                    mView?.getShopBannerSuccess(result.data)
                }

                override fun onError(result: Result<MutableList<HomeShopBannerBean>?>) {
                    mView?.getShopBannerError(result.message)
                }
            })
        }


    //视频课列表
    override val videoLectureList: Unit
        get() {
            // When logged out, no request is sent and the view gets the error callback at once
            // with a fixed message.
            if (!SpUtil.isLogin()) {
                mView?.getVideoLectureListError("未登录，请先登录")
            } else {
                val params: MutableMap<String, Any> = HashMap()
                // This always asks for the first page of 4 lectures, so the home screen shows at
                // most what that single page returns.
                params["pageNum"] = 1
                params["pageSize"] = 4
                HttpRequest.getRequest()
                    .postJson("https://service.backend.example/haip-biz/videoLecture/list", JSONObject(params), object : HttpCallback<PageInfo<Lecture>?>() {
                        override fun onSuccess(result: Result<PageInfo<Lecture>?>) {
                            mView?.getVideoLectureListSuccess(result.data)
                        }

                        override fun onError(result: Result<PageInfo<Lecture>?>) {
                            mView?.getVideoLectureListError(result.message)
                        }
                    })
            }
        }

    //统计每天广告曝光
    override fun adExposure() {
        // When logged out, or when no userId is stored, the method returns without changing any
        // preferences or posting anything.
        if (SpUtil.isLogin()) {
            if (mUser == null) {
                mUser = SpUtil.user
            }
            val userId = mUser?.getString("userId", null)
            if (userId.isNullOrEmpty()) return
            val editor = mUser?.edit()
            // Worked example: stored lastDay 100 and today 101 rewrites lastDay to 101 and
            // frequency to 1, then posts one record with distinct_id set to the userId. Later
            // calls on day 101 raise frequency to 2, then 3, and post nothing. Since DAY_OF_YEAR
            // runs from 1 to 366, the default lastDay of 0 never matches, so a first-ever call
            // always posts.
            var frequency = mUser?.getInt("frequency", 0) ?: 0 // 曝光次数
            val lastDay = mUser?.getInt("lastDay", 0) ?: 0 // 上次曝光天
            if (today != lastDay) {
                editor?.putInt("lastDay", today)?.putInt("frequency", 1)?.apply() // 如果不是今天,保存今天
                val params: MutableMap<String, Any> = HashMap()
                params["distinct_id"] = userId
                // This is posted with a null callback, so the response is ignored. The preference
                // write above has already happened whether or not the post succeeds.
                HttpRequest.getRequest().postJson<Any>("https://crm-api.partner.example/custom/dynamic/v1/crm/dynamicSave?schemaName=海纳易学广告曝光", JSONObject(params), null)
            } else {
                // Stops at 3. Once frequency reaches 3, further calls on the same day change
                // nothing.
                if (frequency < 3) {
                    frequency++
                    editor?.putInt("lastDay", lastDay)?.putInt("frequency", frequency)?.apply()
                }
            }
        }
    }


    //公共广告
    override val adList: Unit
        get() {
            // Like homePageInfo, this sends an empty JSON body and forwards the list, or null,
            // unchanged.
            HttpRequest.getRequest().postJson("https://service.backend.example/haip-biz/ad/getAdList", JSONObject(), object : HttpCallback<MutableList<AdListBean>?>() {
                override fun onSuccess(result: Result<MutableList<AdListBean>?>) {
                    mView?.getAdListSuccess(result.data)
                }

                override fun onError(result: Result<MutableList<AdListBean>?>) {
                    mView?.getAdListError(result.message)
                }
            })
        }

    //我的课程
    override val myCourseList: Unit
        get() {
            // Requests the first page of 3 courses with courseSource 0. Unlike videoLectureList,
            // this getter makes no login check before sending.
            val params: MutableMap<String, Any> = HashMap()
            params["pageNum"] = 1
            params["pageSize"] = 3
            params["courseSource"] = 0
            HttpRequest.getRequest()
                .postJson("https://service.backend.example/haip-biz/mycourse/list", JSONObject(params), object : HttpCallback<PageInfo<Course>?>() {
                    override fun onSuccess(result: Result<PageInfo<Course>?>) {
                        mView?.getMyCourseListSuccess(result.data)
                    }

                    override fun onError(result: Result<PageInfo<Course>?>) {
                        mView?.getMyCourseListError(result.message)
                    }
                })
        }

    //活动列表
    override val activityList: Unit
        get() {
            // Requests page 1 with pageSize 0, sort "hot" and hot 1. The parameters are sent
            // exactly as written, with no interpretation here.
            val params: MutableMap<String, Any> = HashMap()
            params["pageNum"] = 1
            params["pageSize"] = 0
            params["sort"] = "hot"
            params["hot"] = 1
            HttpRequest.getRequest()
                .postJson("https://service.backend.example/haip-activity/activity/list", JSONObject(params), object : HttpCallback<PageInfo<Activity>?>() {
                    override fun onSuccess(result: Result<PageInfo<Activity>?>) {
                        mView?.getActivityListSuccess(result.data)
                    }

                    override fun onError(result: Result<PageInfo<Activity>?>) {
                        mView?.getActivityListError(result.message)
                    }
                })
        }
}
