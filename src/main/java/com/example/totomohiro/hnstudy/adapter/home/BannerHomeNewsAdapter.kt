/*
 * Feeds a banner with BbsVideosBean items and shows only each item's cover image. The banner
 * library inflates the news image layout through onCreateHolder and calls onBindView for each
 * item, which passes the cover to the shared image loader. The type parameters are nullable, so a
 * null item reaches the loader as a null cover.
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
import com.youth.banner.adapter.BannerAdapter
import com.yz.net.bean.main.home.BbsVideosBean

class BannerHomeNewsAdapter(
    private val activity: AppCompatActivity,
    datas: MutableList<BbsVideosBean>?
) :
    BannerAdapter<BbsVideosBean?, BannerHomeNewsAdapter.ViewHolder?>(datas) {
    /**
     * Built in the init block from the activity and reused for every inflated item view.
     */
    private val mFrom: LayoutInflater
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = mFrom.inflate(R.layout.item_banner_news_image, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindView(
        holder: ViewHolder?,
        data: BbsVideosBean?,
        position: Int,
        size: Int
    ) {
        ShowImageUtils.showImage(holder?.imageView, activity, data?.cover)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: ShapeableImageView

        init {
            imageView = itemView.findViewById(R.id.image)
        }
    }

    init {
        mFrom = LayoutInflater.from(activity)
    }
}
