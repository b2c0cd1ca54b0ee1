/*
 * Runs the intro screens shown after the agreement is accepted on first launch. Three
 * center-cropped images become the pages of a ViewPager through OpenPagerAdapter. A page-change
 * listener shows the open button only on the last page. Tapping the button goes to the home screen
 * through Utils.goHome. The listener is kept in a field so that onDestroy can remove the same
 * instance.
 */
package com.example.totomohiro.hnstudy.ui.launch

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.viewpager.widget.ViewPager

import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.OpenPagerAdapter
import com.example.totomohiro.hnstudy.utils.Utils
import com.google.android.material.imageview.ShapeableImageView
import com.yz.base.BaseActivity

/**
 * 类描述：引导页
 **/
class FirstOpenActivity  @JvmOverloads constructor(
    private val layoutRes: Int = R.layout.activity_first_open
) : BaseActivity() {
    override fun getLayoutRes() = layoutRes
    /**
     * Stays null until initView finds it; onDestroy checks it before removing the listener.
     */
    private var pagerFirst: ViewPager? = null
    /**
     * Also read by the page-change listener, which sets its visibility.
     */
    private var openBtn: AppCompatImageButton? = null

    override fun initView(savedInstanceState: Bundle?) {
        openBtn = findViewById(R.id.openBtn)
        // This button is the only way out of this screen shown here.
        openBtn?.setOnClickListener { Utils.goHome(this) }
        // The order of the addImg calls is the page order: open1 is position 0 and open3 is
        // position 2, which onPageSelected checks.
        val listBitmap: MutableList<ShapeableImageView> = ArrayList()
        addImg(R.mipmap.open1, listBitmap)
        addImg(R.mipmap.open2, listBitmap)
        addImg(R.mipmap.open3, listBitmap)
        pagerFirst = findViewById(R.id.pagerFirst)
        pagerFirst?.setAdapter(OpenPagerAdapter(listBitmap))
        pagerFirst?.addOnPageChangeListener(pageChangeListener)
    }

    /**
     * Creates one page view from a mipmap resource id using the activity as context. The view's
     * tag is the resource id, so each page can be told apart by its image.
     */
    private fun addImg(bitmap: Int, list: MutableList<ShapeableImageView>) {
        val imageView = ShapeableImageView(activity)
        imageView.setImageResource(bitmap)
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
        imageView.setTag(bitmap)
        list.add(imageView)
    }

    override fun setTitle() = null

    override fun initData() {}

    /**
     * Held in a property rather than passed inline, because removeOnPageChangeListener needs the
     * same instance that was added.
     */
    private val pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            // Position 2 is the last of the three pages. If pages are added or removed, this
            // constant must change with them, or the button will show on the wrong page or never
            // show.
            openBtn?.setVisibility(if (position == 2) View.VISIBLE else View.GONE)
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    override fun onDestroy() {
        if (pagerFirst != null) {
            pagerFirst?.removeOnPageChangeListener(pageChangeListener)
        }
        super.onDestroy()
    }
}
