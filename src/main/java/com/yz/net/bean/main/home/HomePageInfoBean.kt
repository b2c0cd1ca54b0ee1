/*
 * Holds home page data: three course counts plus nullable lists of news, videos, courses,
 * auditions and group ads.
 */
package com.yz.net.bean.main.home

import com.yz.net.bean.cms.Cms
import com.yz.net.bean.course.Course
import com.yz.net.bean.online.VideoOnline

/**
 * Counts default to zero and every list to null, so a no-argument instance carries no lists;
 * callers must null-check.
 */
data class HomePageInfoBean(
    var weekLatelyCourseCount: Int = 0,
    var learningCourseCount: Int = 0,
    var finishCourseCount: Int = 0,
    var news: MutableList<Cms>? = null,
    var bbsVideos: MutableList<BbsVideosBean>? = null,
    var videoOnlines: MutableList<Course>? = null,
    var learningCourses: MutableList<Course>? = null,
    var weekLatelyCourses: MutableList<Course>? = null,
    var videoAudition: MutableList<VideoOnline>? = null,
    var groupAds: MutableList<GroupAdsBean>? = null
)
