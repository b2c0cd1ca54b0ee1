/*
 * Drives the home screen: initView finds every section view, builds banners and RecyclerView
 * adapters over the fragment's own mutable lists and wires the click handlers. initData sends the
 * presenter requests, and the V-layer callbacks answer them by clearing and refilling those same
 * list objects, filling adapters and showing or hiding each section. Banner click handlers use the
 * clicked position to index back into parallel data lists, so each list must be rebuilt in step
 * with its banner's string list. initData runs again on pull-to-refresh, on every hidden-state
 * change and on event types 1 to 3. onDestroy releases the video player, the banners and the news
 * page callback.
 */
package com.example.totomohiro.hnstudy.ui.main.home

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Outline
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import cn.jzvd.Jzvd

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.home.BannerHomeAdapter
import com.example.totomohiro.hnstudy.adapter.home.BannerHomeLiveAdapter
import com.example.totomohiro.hnstudy.adapter.home.BannerHomeNewsAdapter
import com.example.totomohiro.hnstudy.adapter.home.BannerHomeWdAdAdapter
import com.example.totomohiro.hnstudy.adapter.home.HomeActivityAdapter
import com.example.totomohiro.hnstudy.adapter.home.HomeAuditionCourseAdapter
import com.example.totomohiro.hnstudy.adapter.home.HomeLectureVideoAdapter
import com.example.totomohiro.hnstudy.adapter.home.HomeMyCourseAdapter
import com.example.totomohiro.hnstudy.adapter.home.HomeNewsAdapter
import com.example.totomohiro.hnstudy.ui.activity.list.ActivityListActivity
import com.example.totomohiro.hnstudy.ui.audition.details.AuditionDetailsActivity
import com.example.totomohiro.hnstudy.ui.audition.list.AuditionListActivity
import com.example.totomohiro.hnstudy.ui.course.details.CourseDetailsActivity
import com.example.totomohiro.hnstudy.ui.lecture.details.LectureDetailsActivity
import com.example.totomohiro.hnstudy.ui.lecture.list.LectureListActivity
import com.example.totomohiro.hnstudy.ui.live.details.LiveDetailsActivity
import com.example.totomohiro.hnstudy.ui.live.list.LiveListActivity
import com.example.totomohiro.hnstudy.ui.login.LoginActivity
import com.example.totomohiro.hnstudy.ui.main.learning.LearningPlanActivity
import com.example.totomohiro.hnstudy.ui.news.NewsDetailsActivity
import com.example.totomohiro.hnstudy.ui.news.NewsListActivity
import com.example.totomohiro.hnstudy.ui.scanCode.ScanCodeActivity
import com.example.totomohiro.hnstudy.ui.search.SearchActivity
import com.example.totomohiro.hnstudy.ui.video.VideoActivity
import com.example.totomohiro.hnstudy.ui.web.ShopWebActivity
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity
import com.example.totomohiro.hnstudy.utils.Utils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.Indicator
import com.youth.banner.indicator.RectangleIndicator
import com.yz.base.dialog.WarnDialog
import com.yz.base.mvp.BaseMVPFragment
import com.yz.base.util.BaseUtil
import com.yz.base.util.KLog
import com.yz.base.util.SpUtil
import com.yz.base.util.ToastUtil
import com.yz.base.util.click.AntiShake
import com.yz.net.bean.PageInfo
import com.yz.net.bean.activity.Activity
import com.yz.net.bean.course.Course
import com.yz.net.bean.course.lecture.Lecture
import com.yz.net.bean.event.EventBean
import com.yz.net.bean.main.home.AdListBean
import com.yz.net.bean.main.home.BbsVideosBean
import com.yz.net.bean.main.home.GroupAdsBean
import com.yz.net.bean.main.home.HomePageInfoBean
import com.yz.net.bean.main.home.HomeShopBannerBean
import com.yz.widget.scroll.BounceScrollView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页
 */
class HomeFragment(private val layoutRes: Int = R.layout.fragment_home) :
    BaseMVPFragment<HomeContract.View, HomePresenter>(), HomeContract.View, OnItemClickListener,
    View.OnClickListener, BounceScrollView.ScrollViewListener, OnRefreshListener {

    /**
     * Both home-info callbacks pass this to Utils.refreshFinish, so a pull-to-refresh ends whether
     * the request succeeds or fails.
     */
    private var mSmartRefreshLayout: SmartRefreshLayout? = null
    private var mBannerTop: Banner<String, BannerHomeAdapter>? = null
    private var mBannerLive: Banner<Course, BannerHomeLiveAdapter>? = null
    private var mHomeAuditionCourseAdapter: HomeAuditionCourseAdapter? = null
    private var mHomeNewsAdapter: HomeNewsAdapter? = null

    /**
     * Filled in the same loop as bannerList and only for entries that also add a string there, so
     * a top-banner position indexes both lists alike.
     */
    private val bannerDataList = mutableListOf<AdListBean>()
    /**
     * Each entry adds exactly one image string to bannerShopList, in the same order, so a
     * shop-banner position indexes this list directly.
     */
    private val shopListData = mutableListOf<HomeShopBannerBean>()
    /**
     * The news banner adapter and the page-change callback both read this same list object, so it
     * is cleared and refilled in place rather than replaced.
     */
    private val bbsVideos = mutableListOf<BbsVideosBean>()
    /**
     * Raw ad-group entries; bannerAdList holds image URLs only for the entries whose image is not
     * empty, so the two lists can differ in length.
     */
    private val mGroupAds = mutableListOf<GroupAdsBean>()
    /**
     * The top banner adapter is built over this list object, so getAdListSuccess must mutate it
     * rather than assign a new list.
     */
    private val bannerList = mutableListOf<String>()
    private val bannerShopList = mutableListOf<String>()
    private val bannerAdList = mutableListOf<String>()
    /**
     * getHomeInfoSuccess never puts more than the first live course in here, so the live banner
     * has at most one page.
     */
    private val videoOnlines = mutableListOf<Course>()

    private var mBannerWdAd: Banner<String, BannerHomeWdAdAdapter>? = null
    private var mHomeActivityAdapter: HomeActivityAdapter? = null
    private var mBannerShop: Banner<String, BannerHomeWdAdAdapter>? = null
    private var mClMyCourse: ConstraintLayout? = null
    private var mClLecture: ConstraintLayout? = null
    private var mBannerNews: Banner<BbsVideosBean, BannerHomeNewsAdapter>? = null
    private var mTvNewsSubTitle: TextView? = null
    private var mHomeLectureVideoAdapter: HomeLectureVideoAdapter? = null
    private var mHomeMyCourseAdapter: HomeMyCourseAdapter? = null
    private var mTvRecentlyStudying: TextView? = null
    private var mClPopularActivities: ConstraintLayout? = null
    /**
     * Built in initView from the screen size, then passed to getLocalVisibleRect on each
     * qualifying scroll, which writes the banner's visible area into it.
     */
    private var mBannerWdAdRect: Rect? = null
    private var mClLive: ConstraintLayout? = null
    private var mClAuditionCourse: ConstraintLayout? = null
    private var mTvWdAdTitle: TextView? = null

    /**
     * Returns the constructor argument, which defaults to the home layout, so the base fragment
     * inflates whatever layout the fragment was built with.
     */
    override fun getLayoutRes(): Int {
        return layoutRes
    }

    //<editor-fold desc="V层回调">
    override fun getHomeInfoSuccess(data: HomePageInfoBean?) {
        // Ends the refresh before the null check, so the refresh indicator stops even when the
        // response carries no data.
        Utils.refreshFinish(mSmartRefreshLayout)
        if (null != data) {
            //直播课程
            val videoOnlinesList = data.videoOnlines
            // Keeps only the first live course: for example, three live courses from the server
            // still give one banner page and a visible live section.
            videoOnlines.clear()
            if (null != videoOnlinesList && videoOnlinesList.isNotEmpty()) {
                videoOnlines.add(videoOnlinesList[0])
            }
            mBannerLive?.setDatas(videoOnlines)
            mClLive?.visibility = if (videoOnlines.isNotEmpty()) View.VISIBLE else View.GONE

            //最近学习
            mHomeMyCourseAdapter?.setNewInstance(null)
            // Logged-in users get a fallback chain: weekly recent courses, else courses in
            // progress, else a presenter request whose answer arrives in getMyCourseListSuccess.
            // The adapter was cleared just before, so no list from the previous load survives when
            // every source is empty.
            if (SpUtil.isLogin()) {
                val weekLatelyCourses = data.weekLatelyCourses
                if (null != weekLatelyCourses && weekLatelyCourses.isNotEmpty()) {
                    mTvRecentlyStudying?.text =
                        "最近在学 (共" + data.weekLatelyCourseCount + "门课程)"
                    mHomeMyCourseAdapter?.setNewInstance(weekLatelyCourses)
                } else {
                    val learningCourses = data.learningCourses
                    if (null != learningCourses && learningCourses.isNotEmpty()) {
                        mHomeMyCourseAdapter?.setNewInstance(learningCourses)
                        mTvRecentlyStudying?.text = "学习中 (共" + data.learningCourseCount + "门课程)"
                    } else {
                        //学习计划
                        mPresenter?.myCourseList
                    }
                }
                // In the fallback branch the adapter is still empty here, so the section hides
                // until getMyCourseListSuccess makes it visible again.
                mClMyCourse?.visibility =
                    if (mHomeMyCourseAdapter != null && mHomeMyCourseAdapter?.data != null && mHomeMyCourseAdapter?.data!!.isEmpty()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
            } else {
                mClMyCourse?.visibility = View.GONE
            }

            //试听课程
            mHomeAuditionCourseAdapter?.setNewInstance(data.videoAudition)
            // Hides the audition section only when the adapter exists and its data list is
            // non-null and empty; otherwise the section is shown.
            mClAuditionCourse?.visibility =
                if (mHomeAuditionCourseAdapter != null && mHomeAuditionCourseAdapter?.data != null && mHomeAuditionCourseAdapter?.data!!.isEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

            //视频资讯
            val videos = data.bbsVideos
            // Cleared and refilled in place because BannerHomeNewsAdapter was built over this
            // exact list object in initView.
            bbsVideos.clear()
            if (null != videos && videos.isNotEmpty()) {
                bbsVideos.addAll(videos)
            }
            // An empty video list leaves the subtitle as it was; the banner is still given the
            // emptied list.
            if (bbsVideos.isNotEmpty()) {
                mTvNewsSubTitle?.text = bbsVideos[0].title
            }
            mBannerNews?.setDatas(bbsVideos)

            //资讯
            mHomeNewsAdapter?.setNewInstance(data.news)

            //用户端广告组
            bannerAdList.clear()
            // bannerAdList (cleared just above) and mGroupAds are both rebuilt on every home-info
            // response, so removed ads disappear from the banner.
            mGroupAds.clear()
            val groupAds = data.groupAds
            if (null != groupAds && groupAds.isNotEmpty()) {
                mGroupAds.addAll(groupAds)
            }
            if (mGroupAds.isNotEmpty()) {
                // Destructures the first component of each GroupAdsBean as the image; entries with
                // an empty image add nothing, so an ad group of three with one blank image gives
                // two pages.
                for ((image) in mGroupAds) {
                    if (image.isNotEmpty()) {
                        bannerAdList.add("https://cdn.media.example/" + image)
                    }
                }
                // The number of image URLs sets the banner state: 0 hides the title and the
                // banner, 1 shows a still banner, 2 or more loop every 5000 ms.
                val size = bannerAdList.size
                if (size > 0) {
                    mBannerWdAd?.setDatas(bannerAdList)
                    if (size > 1) {
                        mBannerWdAd?.setLoopTime(5000)
                        mBannerWdAd?.isAutoLoop(true)
                    } else {
                        mBannerWdAd?.isAutoLoop(false)
                    }
                    // Started in both the one-page and the looping case, after the data and the
                    // loop flag are set.
                    mBannerWdAd?.start()
                    mTvWdAdTitle?.visibility = View.VISIBLE
                    mBannerWdAd?.visibility = View.VISIBLE
                } else {
                    mTvWdAdTitle?.visibility = View.GONE
                    mBannerWdAd?.visibility = View.GONE
                }
            } else {
                mTvWdAdTitle?.visibility = View.GONE
                mBannerWdAd?.visibility = View.GONE
            }
        }
    }

    /**
     * Only the my-course section is hidden on failure; the other sections keep whatever the last
     * successful load showed.
     */
    override fun getHomeInfoError(message: String?) {
        mClMyCourse?.visibility = View.GONE
        Utils.refreshFinish(mSmartRefreshLayout)
    }

    /**
     * Lectures are shown only to logged-in users; the section hides when the adapter's data ends
     * up empty after the new content is set.
     */
    override fun getVideoLectureListSuccess(data: PageInfo<Lecture>?) {
        if (SpUtil.isLogin()) {
            mHomeLectureVideoAdapter?.setNewInstance(data?.content)
            mClLecture?.visibility =
                if (mHomeLectureVideoAdapter != null && mHomeLectureVideoAdapter?.data != null && mHomeLectureVideoAdapter?.data!!.isEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
        } else {
            mClLecture?.visibility = View.GONE
        }
    }

    override fun getVideoLectureListError(message: String?) {
        mClLecture?.visibility = View.GONE
    }

    /**
     * Rebuilds the two parallel lists together: ads with an empty mobileImgUrl go into neither, so
     * for three ads with the middle image empty, banner position 1 maps to the third ad.
     */
    override fun getAdListSuccess(data: List<AdListBean>?) {
        bannerDataList.clear()
        bannerList.clear()
        if (null != data && data.isNotEmpty()) {
            for (adListBean in data) {
                if (adListBean.mobileImgUrl.isNotEmpty()) {
                    bannerList.add("https://cdn.media.example/" + adListBean.mobileImgUrl)
                    bannerDataList.add(adListBean)
                }
            }
        }
        // Called even when the list is empty, so the banner's pages always match the latest
        // response.
        mBannerTop?.setDatas(bannerList)
    }

    override fun getAdListError(message: String?) {}

    /**
     * Every entry is kept without filtering, so the page count always equals shopListData.size and
     * click positions can index shopListData directly.
     */
    override fun getShopBannerSuccess(data: List<HomeShopBannerBean>?) {
        bannerShopList.clear()
        shopListData.clear()
        if (null != data && data.isNotEmpty()) {
            shopListData.addAll(data)
        }
        // Destructuring takes the second component of each HomeShopBannerBean as the image string
        // for the banner.
        for ((_, image) in shopListData) {
            bannerShopList.add(image)
        }
        mBannerShop?.setDatas(bannerShopList)
    }

    override fun getShopBannerError(message: String?) {}

    /**
     * Only reached through the fallback request from getHomeInfoSuccess; a null response leaves
     * both the title and the adapter unchanged.
     */
    override fun getMyCourseListSuccess(data: PageInfo<Course>?) {
        if (null != data) {
            // Shows totalCount when positive, else totalPages: with totalCount 0 and totalPages 2
            // the title counts 2 courses.
            mTvRecentlyStudying?.text =
                "全部课程 (共" + (if (data.totalCount > 0) data.totalCount else data.totalPages) + "门课程)"
            mHomeMyCourseAdapter?.setNewInstance(data.content)
        }
        // Visibility is checked again here because the user may have logged out while the request
        // was in flight; a logged-out state always hides the section.
        mClMyCourse?.visibility =
            if (!SpUtil.isLogin()) {
                View.GONE
            } else if (mHomeMyCourseAdapter != null && mHomeMyCourseAdapter?.data != null && mHomeMyCourseAdapter?.data!!.isEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
    }

    /**
     * Clears the adapter as well as hiding the section, so a later visibility check does not bring
     * back stale courses.
     */
    override fun getMyCourseListError(message: String?) {
        mHomeMyCourseAdapter?.setNewInstance(null)
        mClMyCourse?.visibility = View.GONE
    }

    /**
     * Shows the activity section only when data and its content are non-null and the content is
     * not empty; a null response hides it without touching the adapter.
     */
    override fun getActivityListSuccess(data: PageInfo<Activity>?) {
        if (null != data) {
            val content = data.content
            if (null != content && content.isNotEmpty()) {
                mClPopularActivities?.visibility = View.VISIBLE
            } else {
                mClPopularActivities?.visibility = View.GONE
            }
            mHomeActivityAdapter?.setNewInstance(data.content)
        } else {
            mClPopularActivities?.visibility = View.GONE
        }
    }

    override fun getActivityListError(message: String?) {
        mClPopularActivities?.visibility = View.GONE
    }
    //</editor-fold>

    override fun initView(mRootView: View) {
        // EventBus throws if the same subscriber registers twice, so registration is guarded in
        // case initView runs again on this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        mSmartRefreshLayout = mRootView.findViewById(R.id.smart_refresh_layout)
        val scrollView = mRootView.findViewById<BounceScrollView>(R.id.scroll_view_home)

        //轮播条
        mBannerTop = mRootView.findViewById(R.id.banner_top)
        //直播课程标题栏
        mClLive = mRootView.findViewById(R.id.cl_live)
        //直播课程
        mBannerLive = mRootView.findViewById(R.id.banner_live)
        //试听课程标题栏
        mClAuditionCourse = mRootView.findViewById(R.id.cl_audition_course)

        //试听课程
        val rvAuditionCourse = mRootView.findViewById<RecyclerView>(R.id.rv_audition_course)
        //商家促销
        mBannerShop = mRootView.findViewById(R.id.banner_shop)
        //用户端广告组
        mBannerWdAd = mRootView.findViewById(R.id.banner_wd_ad)
        mTvWdAdTitle = mRootView.findViewById(R.id.tv_wd_ad_title)
        //精彩推荐
        mBannerNews = mRootView.findViewById(R.id.banner_news)
        mTvNewsSubTitle = mRootView.findViewById(R.id.tv_news_sub_title)
        //资讯集合
        val rvNews = mRootView.findViewById<RecyclerView>(R.id.rv_news)

        // Dimension resources are turned into whole pixels for the indicator size setters below.
        val dimension10 = resources.getDimension(R.dimen.banner_10).toInt()
        val dimension5 = resources.getDimension(R.dimen.banner_5).toInt()

        //用户端广告组
        mBannerWdAd?.setAdapter(BannerHomeWdAdAdapter(activity, bannerAdList))
        // Starts without looping; getHomeInfoSuccess turns looping on only when there are at least
        // two ad pages.
        mBannerWdAd?.isAutoLoop(false)
        mBannerWdAd?.setOnBannerListener { _, position ->
            if (BaseUtil.networkIsNotConnected()) {
                ToastUtil.showToast(BaseUtil.getResString(R.string.network_error))
                return@setOnBannerListener
            }
            // The position is looked up in the group ads filtered on a non-empty pic; an empty url
            // does nothing, otherwise the click is reported to the presenter and a web page opens.
            val url = mGroupAds.filter { it.pic.isNotEmpty() }[position].url
            if (url.isNotEmpty()) {
                mPresenter?.addAdClicks(15L)
                KLog.eLog("link=$url")
                val bundle = Bundle()
                bundle.putString("url", url)
                startActivity(bundle, WebViewActivity::class.java)
            }
        }

        //商家促销（轮播器）
        mBannerShop?.setAdapter(BannerHomeWdAdAdapter(activity, bannerShopList))
        // The shop banner uses an indicator view from the layout, passed with false so the banner
        // does not add it to its own view tree.
        mBannerShop?.setIndicator(mRootView.findViewById<View>(R.id.indicator_shop) as Indicator, false)
        mBannerShop?.setIndicatorHeight(dimension5)
        mBannerShop?.setIndicatorWidth(dimension5, dimension10)
        mBannerShop?.setIndicatorNormalColorRes(R.color.ffd1d7e4)
        mBannerShop?.setIndicatorSelectedColorRes(R.color.ffd1d7e4)
        mBannerShop?.setLoopTime(5000)
        mBannerShop?.start()
        // Logged-out users go to login; logged-in users open the shop web page, with the entry's
        // link when there is one and without extras when it is empty.
        mBannerShop?.setOnBannerListener { _, position ->
            if (BaseUtil.networkIsNotConnected()) {
                ToastUtil.showToast(BaseUtil.getResString(R.string.network_error))
                return@setOnBannerListener
            }
            if (SpUtil.isLogin()) {
                val link = shopListData[position].url
                KLog.dLog("mBannerShop点击Link：$link")
                if (link.isNotEmpty()) {
                    val bundle = Bundle()
                    bundle.putString("url", link)
                    startActivity(bundle, ShopWebActivity::class.java)
                } else {
                    startActivity(ShopWebActivity::class.java)
                }
            } else {
                startActivity(LoginActivity::class.java)
            }
        }

        //精彩推荐
        mBannerNews?.setAdapter(BannerHomeNewsAdapter(activity, bbsVideos))
        mBannerNews?.setIndicator(RectangleIndicator(activity))
        mBannerNews?.setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
        mBannerNews?.setIndicatorHeight(dimension5)
        mBannerNews?.setIndicatorWidth(dimension5, dimension10)
        mBannerNews?.setIndicatorNormalColorRes(R.color.ffccd4ea)
        mBannerNews?.setIndicatorSelectedColorRes(R.color.ffccd4ea)
        mBannerNews?.setIndicatorMargins(IndicatorConfig.Margins(10, 10, 20, dimension10))
        // This callback keeps the subtitle in step with the visible news page; onDestroy
        // unregisters it before destroying the banner.
        mBannerNews?.viewPager2?.registerOnPageChangeCallback(mBannerNewsPageChangeCallback)
        mBannerNews?.isAutoLoop(false)
        // Destructures the first three components of the clicked entry as the image, video path
        // and title; the video path is stored relative, so the media host prefix is added.
        mBannerNews?.setOnBannerListener { data: BbsVideosBean, position: Int ->
            val (imgUrl, videoUrl, title) = data

            if (BaseUtil.networkIsNotConnected()) {
                ToastUtil.showToast(BaseUtil.getResString(R.string.network_error))
                return@setOnBannerListener
            }

            val bundle = Bundle()
            bundle.putString("url", "https://cdn.media.example/" + videoUrl)
            bundle.putString("imgUrl", imgUrl)
            bundle.putString("title", title)
            startActivity(bundle, VideoActivity::class.java)
        }

        //顶部轮播器
        mBannerTop?.setAdapter(BannerHomeAdapter(activity, bannerList))
        mBannerTop?.setIndicator(RectangleIndicator(activity))
        mBannerTop?.setIndicatorGravity(IndicatorConfig.Direction.CENTER)
        mBannerTop?.setIndicatorHeight(dimension5)
        mBannerTop?.setIndicatorWidth(dimension5, dimension10)
        mBannerTop?.setIndicatorNormalColorRes(R.color.ffccd4ea)
        mBannerTop?.setIndicatorSelectedColorRes(R.color.ffccd4ea)
        mBannerTop?.setIndicatorMargins(IndicatorConfig.Margins(10, 10, 10, 45))
        mBannerTop?.setLoopTime(5000)
        mBannerTop?.start()
        // The clicked URL is the anti-shake key; bannerDataList[position] is valid because
        // getAdListSuccess fills it in step with bannerList.
        mBannerTop?.setOnBannerListener { url, position ->
            if (AntiShake.clickCheck(url)) return@setOnBannerListener
            if (BaseUtil.networkIsNotConnected()) {
                ToastUtil.showToast(BaseUtil.getResString(R.string.network_error))
                return@setOnBannerListener
            }

            val adListBean = bannerDataList[position]
            // linkType 0 uses the link field, and any other value uses videoUrl. A link ending in
            // mp4 or m3u8, such as one ending in m3u8, opens the video player; any other non-empty
            // link opens the web view.
            if (adListBean.linkType == 0) {
                val link = adListBean.link
                KLog.dLog("banner点击Link：$link")
                if (link.isNotEmpty()) {
                    // Only a non-empty target records an ad click; an empty link or video URL does
                    // nothing at all.
                    mPresenter?.addAdClicks(adListBean.adId)
                    if (link.endsWith("mp4") || link.endsWith("m3u8")) {
                        val bundle = Bundle()
                        bundle.putString("url", link)
                        bundle.putString("imgUrl", adListBean.mobileImgUrl)
                        bundle.putString("title", adListBean.title)
                        startActivity(bundle, VideoActivity::class.java)
                    } else {
                        val bundle = Bundle()
                        bundle.putString("url", link)
                        startActivity(bundle, WebViewActivity::class.java)
                    }
                }
            } else {
                // The host prefix is added only when missing, so both a relative path and a full
                // URL end up as the same full URL.
                val videoUrl = adListBean.videoUrl
                if (videoUrl.isNotEmpty()) {
                    mPresenter?.addAdClicks(adListBean.adId)
                    val bundle = Bundle()
                    bundle.putString(
                        "url",
                        if (!videoUrl.startsWith("https://cdn.media.example/")) "https://cdn.media.example/" + videoUrl else videoUrl
                    )
                    bundle.putString("imgUrl", adListBean.mobileImgUrl)
                    bundle.putString("title", adListBean.title)
                    startActivity(bundle, VideoActivity::class.java)
                }
            }
        }
        // With clipToOutline on, the banner is cut to the rounded rectangle from the provider
        // below, using dimension10 as the corner radius.
        mBannerTop?.clipToOutline = true
        //圆角裁剪
        mBannerTop?.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, dimension10.toFloat())
            }
        }

        //直播课程
        mBannerLive?.setAdapter(BannerHomeLiveAdapter(activity, videoOnlines))
        // The live banner uses a layout indicator with raw pixel sizes of 15 and 30 rather than
        // dimension resources.
        mBannerLive?.setIndicator(mRootView.findViewById<View>(R.id.indicator_live) as Indicator, false)
        mBannerLive?.setIndicatorHeight(15)
        mBannerLive?.setIndicatorWidth(15, 30)
        mBannerLive?.setIndicatorNormalColorRes(R.color.ffd1d7e4)
        mBannerLive?.setIndicatorSelectedColorRes(R.color.ffd1d7e4)
        mBannerLive?.setLoopTime(5000)
        mBannerLive?.start()
        // Needs login; a course whose liveStatus is "w" opens the live details screen with only
        // its id, and every other status opens course details with id, source, name and cover.
        mBannerLive?.setOnBannerListener { course, position ->
            if (AntiShake.clickCheck(course)) return@setOnBannerListener
            if (BaseUtil.networkIsNotConnected()) {
                ToastUtil.showToast(BaseUtil.getResString(R.string.network_error))
                return@setOnBannerListener
            }
            if (SpUtil.isLogin()) {
                if (videoOnlines.isNotEmpty()) {
                    val videoOnline = videoOnlines[position]
                    if ("w" == videoOnline.liveStatus) {
                        val bundle = Bundle()
                        bundle.putLong("courseId", videoOnline.courseId)
                        startActivity(bundle, LiveDetailsActivity::class.java)
                    } else {
                        val bundle = Bundle()
                        bundle.putLong("courseId", videoOnline.courseId)
                        bundle.putInt("courseSource", videoOnline.courseSource)
                        bundle.putString("title", videoOnline.courseName)
                        bundle.putString("courseCoverUrl", videoOnline.courseCoverUrl)
                        startActivity(bundle, CourseDetailsActivity::class.java)
                    }
                }
            } else {
                startActivity(LoginActivity::class.java)
            }
        }
        mRootView.findViewById<View>(R.id.tv_live_see_more).setOnClickListener(this)

        //试听课程
        rvAuditionCourse.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        mHomeAuditionCourseAdapter = HomeAuditionCourseAdapter()
        mHomeAuditionCourseAdapter?.setOnItemClickListener(this)
        rvAuditionCourse.adapter = mHomeAuditionCourseAdapter
        mRootView.findViewById<View>(R.id.tv_audition_course_see_more).setOnClickListener(this)

        //资讯
        rvNews.layoutManager = LinearLayoutManager(activity)
        mHomeNewsAdapter = HomeNewsAdapter()
        mHomeNewsAdapter?.setOnItemClickListener(this)
        rvNews.adapter = mHomeNewsAdapter
        mRootView.findViewById<View>(R.id.tv_news_see_more).setOnClickListener(this)

        mSmartRefreshLayout?.setOnRefreshListener(this)
        // The rectangle spans the screen's width and height with a top of 50; onScrollChanged
        // passes it to getLocalVisibleRect, which overwrites it.
        val wm = activity.windowManager
        val point = Point()
        wm.defaultDisplay.getSize(point)
        mBannerWdAdRect = Rect(0, 50, point.x, point.y)
        scrollView.setScrollViewListener(this)

        //我的课程
        mClMyCourse = mRootView.findViewById(R.id.cl_my_course)
        mTvRecentlyStudying = mRootView.findViewById(R.id.tv_recently_studying)
        val rvMyCourse = mRootView.findViewById<RecyclerView>(R.id.rv_my_course)
        rvMyCourse.layoutManager = LinearLayoutManager(activity)
        mHomeMyCourseAdapter = HomeMyCourseAdapter()
        mHomeMyCourseAdapter?.setOnItemClickListener(this)
        rvMyCourse.adapter = mHomeMyCourseAdapter
        mRootView.findViewById<View>(R.id.tv_my_course_see_all).setOnClickListener(this)

        //精彩讲座
        mClLecture = mRootView.findViewById(R.id.cl_lecture)
        val rvLecture = mRootView.findViewById<RecyclerView>(R.id.rv_lecture)
        // Two-column grid for lecture videos.
        rvLecture.layoutManager = GridLayoutManager(activity, 2)
        mHomeLectureVideoAdapter = HomeLectureVideoAdapter()
        mHomeLectureVideoAdapter?.setOnItemClickListener(this)
        rvLecture.adapter = mHomeLectureVideoAdapter
        mRootView.findViewById<View>(R.id.tv_lecture_see_all).setOnClickListener(this)

        mRootView.findViewById<View>(R.id.tv_search).setOnClickListener(this)
        mRootView.findViewById<View>(R.id.iv_scan).setOnClickListener(this)

        //热门活动
        mRootView.findViewById<View>(R.id.tv_popular_activities_see_more).setOnClickListener(this)
        mClPopularActivities = mRootView.findViewById(R.id.cl_popular_activities)
        val rvPopularActivities = mRootView.findViewById<RecyclerView>(R.id.rv_popular_activities)
        // This adapter is not given an item click listener here, and onItemClick has no branch for
        // it; only the see-more text reacts to taps.
        mHomeActivityAdapter = HomeActivityAdapter()
        rvPopularActivities.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        rvPopularActivities.adapter = mHomeActivityAdapter
    }

    /**
     * The home info, shop banner, ad list, lecture and hot activity requests start here. The learning-plan
     * list is requested only as a fallback, from getHomeInfoSuccess. Refresh, un-hiding and events
     * 1 to 3 all come back through this method.
     */
    override fun initData() {
        // Each property read calls the presenter's Java-style getter, which starts that request;
        // the answers come back through the V-layer callbacks above.
        mPresenter?.homePageInfo
        mPresenter?.shopBanner
        mPresenter?.adList
        mPresenter?.videoLectureList
        mPresenter?.activityList
        // Hides the login-only sections at once, without waiting for the callbacks, and clears
        // courses left over from a signed-in session.
        if (!SpUtil.isLogin()) {
            mClMyCourse?.visibility = View.GONE
            mClLecture?.visibility = View.GONE
            mHomeMyCourseAdapter?.setNewInstance(null)
        }
    }

    /**
     * Checks anti-shake and the network first, then picks the target screen by comparing the
     * clicked adapter with each field by identity.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (AntiShake.clickCheck(view)) return
        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.showToast(BaseUtil.getResString(R.string.network_error))
            return
        }
        if (adapter == mHomeAuditionCourseAdapter) {
            val bundle = Bundle()
            // Falls back to id 0 when the adapter or the item is missing, so the details screen
            // still opens.
            bundle.putInt("trialId", mHomeAuditionCourseAdapter?.data?.get(position)?.trialId ?: 0)
            startActivity(bundle, AuditionDetailsActivity::class.java)
        } else if (adapter == mHomeNewsAdapter) {
            val bundle = Bundle()
            bundle.putInt("cmsId", mHomeNewsAdapter?.data?.get(position)?.cmsId ?: 0)
            startActivity(bundle, NewsDetailsActivity::class.java)
        } else if (adapter == mHomeMyCourseAdapter) {
            if (SpUtil.isLogin()) {
                val course = mHomeMyCourseAdapter?.data?.get(position)
                // Only a course whose begin_enable is 1 opens; a null course or any other value
                // shows the not-started toast.
                if (course != null && course.begin_enable == 1) {
                    val bundle = Bundle()
                    bundle.putLong("courseId", course.courseId)
                    bundle.putInt("courseSource", course.courseSource)
                    bundle.putString("title", course.courseName)
                    bundle.putString("courseCoverUrl", course.courseCoverUrl)
                    startActivity(bundle, CourseDetailsActivity::class.java)
                } else {
                    ToastUtil.showToast(getString(R.string.this_course_has_not_started_yet))
                }
            } else {
                startActivity(LoginActivity::class.java)
            }
        } else if (adapter == mHomeLectureVideoAdapter) {
            if (SpUtil.isLogin()) {
                val bundle = Bundle()
                bundle.putInt("lectureId", mHomeLectureVideoAdapter?.data?.get(position)?.lectureId ?: 0)
                startActivity(bundle, LectureDetailsActivity::class.java)
            } else {
                startActivity(LoginActivity::class.java)
            }
        }
    }

    override fun setBundle(bundle: Bundle?) {

    }

    /**
     * Runs on both hiding and showing, so every tab switch reloads all home sections.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        initData()
    }

    override fun onPause() {
        super.onPause()
        // Jzvd.goOnPlayOnPause pauses the current player when the fragment leaves the foreground.
        Jzvd.goOnPlayOnPause()
    }

    /**
     * Releases the players and every banner; the news callback is unregistered before its banner
     * is destroyed because destroy does not remove it.
     */
    override fun onDestroy() {
        super.onDestroy()
        Jzvd.releaseAllVideos()
        mBannerTop?.destroy()
        mBannerShop?.destroy()
        mBannerLive?.destroy()
        mBannerNews?.viewPager2?.unregisterOnPageChangeCallback(mBannerNewsPageChangeCallback)
        mBannerNews?.destroy()
        mBannerWdAd?.destroy()
        System.gc()
    }

    override fun onClick(v: View) {
        // The anti-shake key is the view id, so fast repeat taps on the same control are dropped.
        if (AntiShake.clickCheck(v.id)) return
        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.showToast(BaseUtil.getResString(R.string.network_error))
            return
        }
        when (v.id) {
            R.id.iv_scan -> {
                // Without camera permission, a dialog explains the request and its right button
                // asks for it with request code 1001; once granted, the next tap takes the else
                // branch.
                if (ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.CAMERA
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    WarnDialog(
                        activity,
                        "我们将向您申请打开\n相机的权限\n以使用扫一扫功能\n扫一扫功能可在线扫描二维码签署电子合同"
                    )
                        .rightListener(object : WarnDialog.OnDialogSureClickListener {
                            override fun onDialogRightClick() {
                                ActivityCompat.requestPermissions(
                                    activity as android.app.Activity,
                                    arrayOf(Manifest.permission.CAMERA),
                                    1001
                                )
                            }
                        })
                        .show()
                } else {
                    // Scanning needs both camera permission and login; a logged-out user is sent
                    // to login instead.
                    startActivity(if (SpUtil.isLogin()) ScanCodeActivity::class.java else LoginActivity::class.java)
                }
            }
            R.id.tv_audition_course_see_more -> startActivity(AuditionListActivity::class.java)
            R.id.tv_lecture_see_all -> startActivity(LectureListActivity::class.java)
            // The live list and search need login; the other see-more targets open without a login
            // check.
            R.id.tv_live_see_more -> startActivity(if (SpUtil.isLogin()) LiveListActivity::class.java else LoginActivity::class.java)
            R.id.tv_my_course_see_all -> startActivity(LearningPlanActivity::class.java)
            R.id.tv_news_see_more -> startActivity(NewsListActivity::class.java)
            R.id.tv_popular_activities_see_more -> startActivity(ActivityListActivity::class.java)
            R.id.tv_search -> startActivity(if (SpUtil.isLogin()) SearchActivity::class.java else LoginActivity::class.java)
            else -> {}
        }
    }

    /**
     * Reports ad exposure only when the scroll position exceeds 750 and the ad banner is fully
     * visible.
     */
    override fun onScrollChanged(
        scrollView: BounceScrollView,
        x: Int,
        y: Int,
        oldX: Int,
        oldY: Int
    ) {
        if (y > 750) {
            if (null != mBannerWdAd) {
                val localVisibleRect: Boolean? = mBannerWdAd?.getLocalVisibleRect(mBannerWdAdRect)
                // Integer percent of the banner's height that is visible: with a height of 300, a
                // visible 300 gives 100 and reports, and a visible 299 gives 99 and does not. Each
                // qualifying scroll event reports again.
                if (localVisibleRect == true && (mBannerWdAdRect?.height()
                        ?: 0) * 100 / (mBannerWdAd?.height ?: 0) == 100
                ) {
                    mPresenter?.adExposure()
                }
            }
        }
    }

    /**
     * Runs on the main thread, since the handlers touch views and reload data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventBean: EventBean) {
        when (eventBean.eventType) {
            // Event types 1, 2 and 3 reload every home section; type 4 is only logged.
            1, 2, 3 -> initData()
            4 -> KLog.eLog("OPEN_FILE")
            else -> {}
        }
    }

    /**
     * Pull-to-refresh reloads everything; the refresh ends in the home-info callbacks.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        initData()
    }

    /**
     * Maps the pager position to a bbsVideos index by capping it at the list size, subtracting 1
     * and raising it to at least 0. With 3 videos, positions 0 and 1 give 0, position 2 gives 1,
     * and positions 3 or 4 give 2.
     */
    private val mBannerNewsPageChangeCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            var pos = position
            super.onPageSelected(pos)
            val size = bbsVideos.size
            if (size > 0 && mTvNewsSubTitle != null) {
                if (pos > size) {
                    pos = size
                }
                pos -= 1
                if (pos < 0) {
                    pos = 0
                }
                // A bad index is caught and logged, so a page change never crashes the fragment.
                try {
                    mTvNewsSubTitle?.text = bbsVideos[pos].title
                } catch (e: Exception) {
                    KLog.eLog(e)
                }
            }
        }
    }
}
