/*
 * Shows one zoomable image whose URL arrives in the "url" argument that ShowImageActivity sets for
 * each pager page. initData loads that URL into the PhotoView looked up in initView, so it depends
 * on initView having run first, and a tap on the photo finishes the hosting activity.
 */
package com.example.totomohiro.hnstudy.ui.image

import android.os.Bundle
import android.view.View
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.github.chrisbanes.photoview.PhotoView
import com.yz.base.BaseFragment
import com.yz.base.util.KLog

class PhotoFragment(private val layoutRes: Int = R.layout.fragment_photo) : BaseFragment() {

    private var mPhotoView: PhotoView? = null
    private var url: String? = null

    override fun getLayoutRes(): Int {
        return layoutRes
    }

    override fun setBundle(bundle: Bundle?) {
    }

    override fun initView(mRootView: View) {
        mPhotoView = mRootView.findViewById(R.id.photoview)
    }


    override fun initData() {
        url = arguments?.getString("url")
        KLog.eLog("url=" + url)
        ShowImageUtils.showUrlImage(mPhotoView, activity, url)

        mPhotoView?.setOnPhotoTapListener { view, x, y -> activity.finish() }
    }
}
