/*
 * Feeds a banner with image URL strings: onCreateHolder inflates the item_banner_wd_ad_image
 * layout for each holder, and onBindView passes each URL to the shared image loader. The holder
 * keeps a plain ImageView rather than a shaped one.
 */
package com.example.totomohiro.hnstudy.adapter.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.youth.banner.adapter.BannerAdapter

class BannerHomeWdAdAdapter(
    private val activity: AppCompatActivity,
    datas: MutableList<String>?
) :
    BannerAdapter<String, BannerHomeWdAdAdapter.ViewHolder?>(datas) {
    /**
     * Created in init from the activity and shared by every onCreateHolder call.
     */
    private val mFrom: LayoutInflater
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = mFrom.inflate(R.layout.item_banner_wd_ad_image, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindView(holder: ViewHolder?, data: String?, position: Int, size: Int) {
        ShowImageUtils.showUrlImage(holder?.imageView, activity, data)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView

        init {
            imageView = itemView.findViewById(R.id.image)
        }
    }

    init {
        mFrom = LayoutInflater.from(activity)
    }
}
