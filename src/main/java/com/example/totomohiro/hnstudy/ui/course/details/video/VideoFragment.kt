/*
 * Shows a course's videos in a list and picks which one to play. initData loads the list;
 * getVideoListSuccess then hands it to GetVideoListListener and asks for the watch progress of
 * every item. onVideoPosition copies that progress onto matching items and, once per load, selects
 * the last-watched video or the first one. Selection goes through selectVideo, which needs a
 * logged-in user and a video URL and tells ChangeVideoListener. The host can also mark the
 * selected or playing row through setSelectPosition and setSelectPlaying. All these paths change
 * the isSelect and isPlaying flags of the shared mCourseVideoList that the adapter draws.
 */
package com.example.totomohiro.hnstudy.ui.course.details.video

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.course.CourseDetailsVideoListAdapter
import com.example.totomohiro.hnstudy.ui.login.LoginActivity
import com.example.totomohiro.hnstudy.utils.Utils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.yz.base.mvp.BaseMVPFragment
import com.yz.base.util.KLog
import com.yz.base.util.SpUtil
import com.yz.base.util.ToastUtil
import com.yz.base.util.click.AntiShake
import com.yz.net.bean.PageInfo
import com.yz.net.bean.course.CourseVideo
import com.yz.net.bean.course.VideoPositionBean

/**
 * layoutRes is returned by getLayoutRes, so another layout can be used as long as it has the
 * recycler_view and smart_refresh_layout ids that initView looks up.
 */
class VideoFragment(private val layoutRes: Int = R.layout.fragment_course_video) :
    BaseMVPFragment<VideoContract.View, VideoPresenter>(), VideoContract.View,
    OnItemClickListener, OnRefreshListener {
    private var mRecyclerView: RecyclerView? = null
    private var mSmartRefreshLayout: SmartRefreshLayout? = null
    private var mCourseDetailsVideoListAdapter: CourseDetailsVideoListAdapter? = null
    private var courseId: Long = 0L
    private var courseSource = 0
    /**
     * Id of the last-watched video from the bundle. 0L means none, and onVideoPosition then falls
     * back to the first item.
     */
    private var courseVideoId: Long = 0L
    /**
     * The adapter gets this same list in initView, so it is only cleared and refilled, never
     * replaced, to keep the adapter showing the current data.
     */
    private val mCourseVideoList: MutableList<CourseVideo> = ArrayList()
    private var mGetVideoListListener: GetVideoListListener? = null
    /**
     * Whether the automatic first selection has run. It is set on the first progress result or
     * progress error and cleared only by onRefresh, so later progress updates only merge numbers.
     */
    private var isFirst = false


    override fun getLayoutRes(): Int = layoutRes

    fun setGetVideoListListener(getVideoListListener: GetVideoListListener?) {
        mGetVideoListListener = getVideoListListener
    }

    private var mChangeVideoListener: ChangeVideoListener? = null
    fun setChangeVideoListener(changeVideoListener: ChangeVideoListener?) {
        mChangeVideoListener = changeVideoListener
    }


    //视频列表
    override fun getVideoListSuccess(data: PageInfo<CourseVideo>?) {
        Utils.refreshFinish(mSmartRefreshLayout)
        mCourseVideoList.clear()
        if (data?.content?.isNotEmpty() == true && data != null) {
            data.content?.let { mCourseVideoList.addAll(it) }
        }
        if (mGetVideoListListener != null) {
            mGetVideoListListener!!.getVideoList(mCourseVideoList)
        }
        // Progress is fetched after the list is shown. onVideoPosition merges it in by
        // courseVideoId and selects the last-watched video.
        mPresenter?.getVideoListPosition(mCourseVideoList, null)
        if (mCourseVideoList.isNotEmpty()) {
            // mSelectPosition keeps the row last reported by setSelectPlaying, so a reloaded list
            // shows that row selected again. An index past the end of the new list throws, and the
            // exception is caught and logged.
            if (mSelectPosition != -1) {
                try {
                    mCourseVideoList[mSelectPosition].isSelect = true
                } catch (e: Exception) {
                    KLog.eLog(e)
                }
            }
        }
        mCourseDetailsVideoListAdapter?.notifyDataSetChanged()
    }

    override fun getVideoListError(error: String) {
        Utils.refreshFinish(mSmartRefreshLayout)
        mCourseVideoList.clear()
        mCourseDetailsVideoListAdapter?.notifyDataSetChanged()
    }

    override fun onVideoPosition(data: MutableList<VideoPositionBean>?) {
        // Progress entries are matched to videos by courseVideoId. An entry with no matching video
        // is ignored, and a video with no entry keeps its previous values.
        if (data?.isNotEmpty() == true && mCourseVideoList.isNotEmpty()) {
            data.forEach {
                val (currentTime, totalTime, lastCurrentTime,
                    viewRatio, courseVideoId) = it
                mCourseVideoList.forEach { courseVideo ->
                    if (courseVideoId == courseVideo.courseVideoId) {
                        courseVideo.currentTime = currentTime
                        courseVideo.lastCurrentTime = lastCurrentTime
                        courseVideo.viewRatio = viewRatio
                        courseVideo.totalTime = totalTime
                    }
                }
            }
            if (!isFirst) {
                isFirst = true
                // Falls back to the first video when the last watched one is not in the list
                var position = 0
                if (this.courseVideoId != 0L) {
                    for ((index, courseVideo) in mCourseVideoList.withIndex()) {
                        if (courseVideo.courseVideoId == this.courseVideoId) {
                            courseVideo.isSelect = true
                            // scrollToPosition only brings the row into view; the layout manager
                            // call then puts it at the top with offset 0.
                            mRecyclerView?.scrollToPosition(index)
                            (mRecyclerView?.layoutManager as LinearLayoutManager?)?.scrollToPositionWithOffset(
                                index, 0
                            )
                            position = index
                            break
                        }
                    }
                }
                // Example: lastCourseVideoId 42 and ids [40, 42, 45] give position 1. With 0L or
                // no match, position stays 0 and the first video is chosen.
                selectVideo(mCourseVideoList[position], position)
            }
            mCourseDetailsVideoListAdapter?.notifyDataSetChanged()
        } else if (mCourseVideoList.isNotEmpty()) {
            if (!isFirst) {
                isFirst = true
                selectVideo(mCourseVideoList[0], 0)
            }
        }
        mCourseDetailsVideoListAdapter?.notifyDataSetChanged()
    }

    override fun onVideoPositionError(message: String) {
        if (mCourseVideoList.isNotEmpty()) {
            if (!isFirst) {
                isFirst = true
                selectVideo(mCourseVideoList[0], 0)
            }
        }
        mCourseDetailsVideoListAdapter?.notifyDataSetChanged()
    }


    override fun initView(mRootView: View) {
        mRecyclerView = mRootView.findViewById(R.id.recycler_view)
        mRecyclerView?.layoutManager = LinearLayoutManager(activity)
        // courseSource is copied here as an Int, so a value set by setBundle after initView does
        // not reach the adapter.
        mCourseDetailsVideoListAdapter = CourseDetailsVideoListAdapter(mCourseVideoList, courseSource)
        mCourseDetailsVideoListAdapter?.setOnItemClickListener(this)
        mRecyclerView?.adapter = mCourseDetailsVideoListAdapter
        mSmartRefreshLayout = mRootView.findViewById(R.id.smart_refresh_layout)
        Utils.setEmptyView(activity, mRecyclerView, mCourseDetailsVideoListAdapter)
        //列表刷新
        mSmartRefreshLayout?.setOnRefreshListener(this)
        // Pull-to-refresh starts switched off, while the listener stays registered.
        mSmartRefreshLayout?.setEnableRefresh(false)
    }

    override fun initData() {
        mPresenter?.getVideoList(courseId, "1")
    }

    override fun setBundle(bundle: Bundle?) {
        // A missing key reads as 0 from the Bundle, and a null bundle also gives 0, so courseId 0
        // is requested when none is passed.
        courseId = bundle?.getLong("courseId") ?: 0L
        courseSource = bundle?.getInt("courseSource") ?: 0
        courseVideoId = bundle?.getLong("lastCourseVideoId") ?: 0L
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (AntiShake.clickCheck(adapter)) return
        // position comes from the adapter and indexes mCourseVideoList directly, which holds
        // because the adapter was built on this same list.
        selectVideo(mCourseVideoList[position], position)
        mCourseDetailsVideoListAdapter?.notifyDataSetChanged()
    }


    private fun selectVideo(courseVideo: CourseVideo, position: Int) {
        // Without a login, LoginActivity is opened and no flags change. A video with a null or
        // empty URL only shows a toast.
        if (SpUtil.isLogin()) {
            if (courseVideo.videoUrl?.isNotEmpty() == true) {
                KLog.eLog("position=$position")
                // Only one row stays selected, because every isSelect and isPlaying flag is
                // cleared before the chosen row is set. isPlaying is left for setSelectPlaying to
                // turn on.
                for (item in mCourseVideoList) {
                    item.isSelect = false
                    item.isPlaying = false
                }
                courseVideo.isSelect = true
                mChangeVideoListener?.onChangeVideo(courseVideo, position)
            } else ToastUtil.showToast(getString(R.string.videoNull))
        } else startActivity(LoginActivity::class.java)

    }

    /**
     * -1 means no position has been set; only setSelectPlaying changes it.
     */
    private var mSelectPosition = -1
    fun setSelectPosition(selectPosition: Int) {
        // The flags are cleared before indexing, so an out-of-range selectPosition leaves no row
        // selected. The exception is then logged and the adapter is not refreshed.
        try {
            mCourseVideoList.forEach {
                it.apply {
                    isSelect = false
                    isPlaying = false
                }
            }
            mCourseVideoList[selectPosition].isSelect = true
            mCourseDetailsVideoListAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            KLog.eLog(e)
        }
    }

    /**
     * Unlike setSelectPosition, this does not clear other rows. It also stores the position so
     * that getVideoListSuccess can reapply it after a reload.
     */
    fun setSelectPlaying(selectPosition: Int, isPlaying: Boolean) {
        mSelectPosition = selectPosition
        KLog.eLog("selectPosition=$mSelectPosition${"isPlaying=$isPlaying"}")
        try {
            mCourseVideoList[mSelectPosition].apply {
                this.isSelect = true
                this.isPlaying = isPlaying
            }
            mCourseDetailsVideoListAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            KLog.eLog(e)
        }
    }

    fun setCourseVideoId(courseVideoId: Long) {
        // Requests progress for one video, and the reply merges into the matching item through
        // onVideoPosition. A failure is not reported, because the presenter calls
        // onVideoPositionError only when a list was passed.
        mPresenter?.getVideoListPosition(null, courseVideoId)
    }

    //刷新列表
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting isFirst lets the next progress result select a video again; the reload itself
        // is left to GetVideoListListener.
        isFirst = false
        mGetVideoListListener?.onRefreshVideoList()
    }


    interface ChangeVideoListener {
        fun onChangeVideo(courseVideo: CourseVideo?, position: Int)
    }

    interface GetVideoListListener {
        fun getVideoList(courseVideoList: MutableList<CourseVideo>?)
        fun onRefreshVideoList()

    }
}
