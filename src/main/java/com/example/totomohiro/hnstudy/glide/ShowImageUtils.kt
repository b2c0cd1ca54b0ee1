/*
 * Loads images into ImageViews with Glide and does nothing when the view or context is null or the
 * activity is destroyed. showImage sends url as the fileUrl query value of a download endpoint,
 * while showUrlImage loads url unchanged. A blank url shows a drawable instead of starting a
 * request. The extension function walks the ContextWrapper chain to find an AppCompatActivity
 * before it calls showImage.
 */
package com.example.totomohiro.hnstudy.glide

import android.content.Context
import android.content.ContextWrapper
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.yuyh.library.imgsel.R
import com.yz.base.util.BaseUtil

object ShowImageUtils {

    @JvmStatic
    @JvmOverloads
    fun showImage(
            imageView: ImageView?,
            context: Context?,
            url: String?,
            @DrawableRes defaultImage: Int = 0
    ) = imageView.run {
        // A non-null context must be an AppCompatActivity, because the cast throws
        // ClassCastException for any other type. The null check on the view comes after the cast.
        if (context != null && BaseUtil.activityIsNotDestroy(context as AppCompatActivity) && this != null) {
            // The url is inserted into the query string as given, with no encoding.
            val fileUrl = "https://service.example/haip-file/download?fileUrl=${url}"
            if (url.isNullOrBlank() || url.isEmpty()) {
                // defaultImage is 0 when the caller leaves out the argument, and then the
                // library's ic_default_image is shown.
                if (defaultImage != 0) {
                    this.setImageResource(defaultImage)
                } else {
                    this.setImageResource(R.drawable.ic_default_image)
                }
            } else {
                // Glide.with(context) ties the request to the activity's lifecycle, and the
                // default options set in MyGlideModule apply here.
                Glide.with(context)
                        .load(fileUrl)
                        .into(this)
            }
        }
    }

    @JvmStatic
    fun showUrlImage(
            imageView: ImageView?,
            context: Context?,
            url: String?
    ) = imageView.run {
        if (context != null && BaseUtil.activityIsNotDestroy(context as AppCompatActivity) && this != null) {
            // Unlike showImage, this method has no override drawable, so a blank url always shows
            // ic_default_image.
            if (url.isNullOrBlank() || url.isEmpty()) {
                this.setImageResource(R.drawable.ic_default_image)
            } else {
                Glide.with(context)
                        .load(url)
                        .into(this)
            }
        }
    }

}

/** The extension form of [ShowImageUtils.showImage]; a dialog's themed context is taken back to its activity. */
fun ImageView?.showImage(context: Context?, url: String?, @DrawableRes defaultImage: Int = 0) =
        ShowImageUtils.showImage(this, generateSequence(context) { (it as? ContextWrapper)?.baseContext }
                .firstOrNull { it is AppCompatActivity } ?: context, url, defaultImage)
