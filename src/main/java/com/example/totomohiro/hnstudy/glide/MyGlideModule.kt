/*
 * Configures Glide for the app. All GlideUrl loads go through the OkHttp client held by
 * HttpRequest, so image downloads use that same client object. The memory cache, bitmap pool and
 * array pool are set to half the sizes MemorySizeCalculator works out for the device. Default
 * request options give every Glide request a 16-bit decode format, one shared placeholder,
 * fallback and error drawable, and full disk caching.
 */
package com.example.totomohiro.hnstudy.glide

import android.content.Context

import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.yuyh.library.imgsel.R
import com.yz.base.ContextHolder
import com.yz.net.HttpRequest

import java.io.InputStream

@GlideModule
class MyGlideModule : AppGlideModule() {

    override fun registerComponents(context: Context,
                                    glide: Glide,
                                    registry: Registry) {
        super.registerComponents(context, glide, registry)
        val client = HttpRequest.getRequest().okHttpClient
        val httpFactory = OkHttpUrlLoader.Factory(client)
        // replace, unlike append, drops Glide's registered loaders for GlideUrl to InputStream, so
        // this OkHttp factory is the one used for those loads.
        registry.replace(GlideUrl::class.java, InputStream::class.java, httpFactory)
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val calculator = MemorySizeCalculator.Builder(ContextHolder.getApplicationContext())
                .build()
        // Integer division halves each computed size; for example, a calculated memory cache of
        // 20971520 bytes becomes 10485760 here.
        builder.setMemoryCache(LruResourceCache((calculator.memoryCacheSize / 2).toLong()))
                .setBitmapPool(LruBitmapPool((calculator.bitmapPoolSize / 2).toLong()))
                .setArrayPool(LruArrayPool(calculator.arrayPoolSizeInBytes / 2))
                .setDefaultRequestOptions(
                        RequestOptions().format(DecodeFormat.PREFER_RGB_565)
                                .placeholder(R.drawable.ic_default_image)
                                .fallback(R.drawable.ic_default_image)
                                .error(R.drawable.ic_default_image)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                )
    }

    /**
     * 不解析 manifest 文件里声明的 GlideModule.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

}
