/*
 * Lists the videos of one trial course and reports the chosen one to a SelectVideoListener set by
 * the host screen. setBundle must supply the trial id before initData asks the presenter for the
 * list. On success the list is rebuilt, every flag is cleared, and the first video is selected and
 * announced. A click clears all flags and announces the clicked item. The host marks a row through
 * setSelectPlaying.
 */
package com.example.totomohiro.hnstudy.ui.audition.details.video

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.audition.AuditionDetailsVideoAdapter
import com.example.totomohiro.hnstudy.utils.Utils
import com.yz.base.mvp.BaseMVPFragment
import com.yz.base.util.KLog
import com.yz.base.util.ToastUtil
import com.yz.net.bean.PageInfo
import com.yz.net.bean.online.VideoOnline

class AuditionVideoFragment(private val layoutRes: Int = R.layout.fragment_audition_video) :
        BaseMVPFragment<AuditionVideoContract.View, AuditionVideoPresenter>(),
        AuditionVideoContract.View, OnItemClickListener {

    /**
     * This is 0 until setBundle runs, and it stays 0 when the bundle is null or has no "trialId".
     */
    private var trialId=0
    private var mAuditionDetailsVideoAdapter: AuditionDetailsVideoAdapter? = null
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private val mVideoOnline = mutableListOf<VideoOnline>()          //视频信息集合
    private var mSelectVideoListener:SelectVideoListener?=null //视频选中接口

    override fun getLayoutRes(): Int {
        return layoutRes
    }

    override fun initView(mRootView: View) {
        val mRecyclerView = mRootView.findViewById<RecyclerView>(R.id.recycler_view)
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mAuditionDetailsVideoAdapter = AuditionDetailsVideoAdapter(mVideoOnline)
        mAuditionDetailsVideoAdapter?.setOnItemClickListener(this)
        Utils.setEmptyView(activity, mRecyclerView, mAuditionDetailsVideoAdapter)
        mRecyclerView.adapter = mAuditionDetailsVideoAdapter
    }

    override fun initData() {
        mPresenter?.getVideoList(trialId)
    }

    override fun getVideoListSuccess(data: PageInfo<VideoOnline>?) {
        // Clearing first means a null or empty page leaves an empty list rather than stale rows.
        mVideoOnline.clear()
        if (data != null) {
            val content = data.content
            if (content != null && content.isNotEmpty()) {
                mVideoOnline.addAll(content)
            }
        }
        if (mVideoOnline.isNotEmpty()) {
            for (mVideo in mVideoOnline) {
                mVideo.isPlaying = false
                mVideo.isSelect = false
            }
            // If three videos come back, index 0 is flagged and passed to the listener as position
            // 0. The host can then start it without a click.
            mVideoOnline[0].isSelect = true
            mSelectVideoListener?.selectVideo(mVideoOnline[0],0)
        }
        mAuditionDetailsVideoAdapter?.notifyDataSetChanged()
    }

    override fun getVideoListError(message: String) {
        ToastUtil.showToast(message)
    }

    override fun setBundle(bundle: Bundle?) {
        trialId=bundle?.getInt("trialId")?:0
    }

    fun setSelectVideoListener(selectVideoListener: SelectVideoListener?) {
        mSelectVideoListener = selectVideoListener
    }

    fun setSelectPlaying(selectPosition:Int,isPlaying:Boolean){
        // Only the given row is updated; other rows keep their flags. An out-of-range position,
        // such as 5 on a 3-item list, throws, and the exception is logged with nothing changed.
        try {
            mVideoOnline[selectPosition].isSelect = true
            mVideoOnline[selectPosition].isPlaying = isPlaying
            mAuditionDetailsVideoAdapter?.notifyDataSetChanged()
        }catch (e:Exception){
            KLog.eLog(e)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The clicked row is not flagged here. It shows as selected only if the listener calls
        // setSelectPlaying for it.
        for (mVideo in mVideoOnline) {
            mVideo.isPlaying = false
            mVideo.isSelect = false
        }
        mAuditionDetailsVideoAdapter?.notifyDataSetChanged()

        mSelectVideoListener?.selectVideo(mVideoOnline[position],position)
    }

    interface SelectVideoListener{
        fun selectVideo(videoOnline:VideoOnline,position:Int)
    }
}
