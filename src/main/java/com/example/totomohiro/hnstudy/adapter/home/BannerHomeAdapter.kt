/*
 * Feeds a banner carousel with image URL strings: the banner library calls onCreateHolder to
 * inflate the image item layout, then calls onBindView for each URL, which hands it to the shared
 * image loader along with the holder's image view.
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

class BannerHomeAdapter(private val activity: AppCompatActivity, data: MutableList<String>?) :
    BannerAdapter<String, BannerHomeAdapter.ViewHolder>(data) {
    /**
     * Built once in the init block from the activity and reused for every holder the banner
     * creates.
     */
    private val mFrom: LayoutInflater
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing false for attach keeps the parent's layout params but leaves attaching the view
        // to the banner.
        val itemView = mFrom.inflate(R.layout.item_banner_image, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindView(holder: ViewHolder?, data: String?, position: Int, size: Int) {
        ShowImageUtils.showUrlImage(holder?.imageView, activity, data)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: ShapeableImageView = itemView.findViewById(R.id.image)
    }

    init {
        mFrom = LayoutInflater.from(activity)
    }
}
