/*
 * Declares the contract between the home screen and its presenter. Presenter members trigger
 * loads, and each load reports back through a matching pair of View callbacks: one for success,
 * one for failure.
 */
package com.example.totomohiro.hnstudy.ui.main.home

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView
import com.yz.net.bean.PageInfo
import com.yz.net.bean.activity.Activity
import com.yz.net.bean.course.Course
import com.yz.net.bean.course.lecture.Lecture
import com.yz.net.bean.main.home.AdListBean
import com.yz.net.bean.main.home.HomePageInfoBean
import com.yz.net.bean.main.home.HomeShopBannerBean

class HomeContract {

    /**
     * Each pair of methods receives one load's outcome. Success methods receive the response data
     * as-is, which may be null. Error methods receive the response message, which may also be
     * null.
     */
    interface View : BaseView {
        //首页信息
         fun getHomeInfoSuccess(data: HomePageInfoBean?): kotlin.Unit
         fun getHomeInfoError(message: String?): kotlin.Unit

        //公共广告
        fun getAdListSuccess(data: List<AdListBean>?): kotlin.Unit
        fun getAdListError(message: String?): kotlin.Unit

        //获取商城banner
        fun getShopBannerSuccess(data: List<HomeShopBannerBean>?): kotlin.Unit
        fun getShopBannerError(message: String?): kotlin.Unit

        //视频课列表
        fun getVideoLectureListSuccess(data: PageInfo<Lecture>?): kotlin.Unit
        fun getVideoLectureListError(message: String?): kotlin.Unit

        //我的课程
        fun getMyCourseListSuccess(data: PageInfo<Course>?): kotlin.Unit
        fun getMyCourseListError(message: String?): kotlin.Unit

        //活动列表
        fun getActivityListSuccess(data: PageInfo<Activity>?): kotlin.Unit
        fun getActivityListError(message: String?): kotlin.Unit
    }

    /**
     * The Unit-typed properties are actions, not stored values. Reading one, such as
     * presenter.adList, starts its request, and the result arrives later through the matching View
     * callbacks.
     */
    interface Presenter : BasePresenter<View?> {
        //首页信息
        val homePageInfo: kotlin.Unit

        //增加广告点击
        fun addAdClicks(adId: Long): kotlin.Unit

        //统计每天广告曝光
        fun adExposure(): kotlin.Unit

        //公共广告
        val adList: kotlin.Unit

        //获取商城banner
        val shopBanner: kotlin.Unit

        //视频课列表
        val videoLectureList: kotlin.Unit

        //我的课程
        val myCourseList: kotlin.Unit

        //活动列表
        val activityList: kotlin.Unit
    }

}
