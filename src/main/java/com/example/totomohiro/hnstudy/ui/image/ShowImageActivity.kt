/*
 * Full-screen pager for viewing a list of image URLs, with a button that saves the current one.
 * initData reads the "url" and "urlList" extras, builds one PhotoFragment per URL and opens on the
 * entry matching "url"; the page callback then keeps position and the counter text in step with
 * the pager. The save button runs the runnable on ThreadPool, which downloads urlList[position],
 * fills the shared files field and posts message 111 carrying the decoded Bitmap to the
 * main-looper handler. The handler inserts the image into MediaStore and sends media-scan
 * broadcasts for files.
 */
package com.example.totomohiro.hnstudy.ui.image

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.MyViewPagerAdapter
import com.yz.base.BaseActivity
import com.yz.base.util.KLog
import com.yz.base.util.ThreadPool
import com.yz.base.util.ToastUtil
import com.yz.net.config.ServerRedirectInterceptor
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL

//本地或者网络的图片展示
class ShowImageActivity : BaseActivity() {
    /**
     * Same order as the pager pages; cleared and refilled in initData.
     */
    private val urlList = java.util.ArrayList<String>()
    private var viewPager: ViewPager2? = null
    private var tvNum: TextView? = null
    /**
     * Index of the page on screen, written on the main thread and read by the runnable on a pool
     * thread.
     */
    private var position = 0

    private val mOnPageChangeCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        // For page index 2 of 5 the counter is formatted with 3 and 5, and the index also becomes
        // position for the save action.
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            if (tvNum != null) {
                tvNum!!.setText(
                    String.format(
                        getString(R.string._d_d),
                        position + 1, urlList.size
                    )
                )
            }
            this@ShowImageActivity.position = position
        }
    }

    /**
     * Set by the runnable to the xczf folder and read by the handler for the scan broadcasts; null
     * until the first save.
     */
    private var files: File? = null

    //查看大图界面保存图片按钮
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        /**
         * Subclasses must implement this to receive messages.
         * @param msg
         */
        override fun handleMessage(msg: Message) {
            // Handles the message that the download runnable sends once the image has been
            // decoded and written to the xczf folder.
            if (msg.what == 111) {
                ToastUtil.showToast("图片已保存到本地")
                //直接在文件夹中查看
                val dateLong = System.currentTimeMillis()

                // This insertImage overload takes a file path and declares FileNotFoundException,
                // which is only logged so the Bitmap insert below still runs.
                try {
                    MediaStore.Images.Media.insertImage(
                        contentResolver,
                        Environment.getExternalStorageDirectory().absolutePath + File.separator + "xczf/",
                        dateLong.toString() + ".png",
                        null
                    )
                } catch (e: FileNotFoundException) {
                    KLog.eLog(e)
                }

                // Inserts the Bitmap carried in msg.obj under the same timestamp name.
                MediaStore.Images.Media.insertImage(
                    contentResolver, msg.obj as Bitmap?,
                    dateLong.toString(), "description"
                )

                //设置路径
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(files)
                    )
                )
                // A SecurityException from this broadcast is logged and does not stop the scan
                // request that follows.
                try {
                    sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_MOUNTED,
                            Uri.parse(Environment.getExternalStorageDirectory().absolutePath + "xczf/")
                        )
                    )
                } catch (e: SecurityException) {
                    KLog.eLog(e)
                }
                sendBroadcast(
                    Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                        .setData(Uri.fromFile(files))
                )
            }
        }
    }

    /**
     * Runs on ThreadPool, off the main thread. It opens the current image twice. The first stream
     * is decoded into the Bitmap that the message hands to the gallery insert. The second is
     * copied as raw bytes into the xczf folder under a timestamp name.
     */
    private val runnable = Runnable {
        try {
            // Reads position when the task runs, so it saves whichever page is showing then.
            val iPath = urlList[position]
            KLog.eLog("iPath", iPath)
            val url = URL(ServerRedirectInterceptor.redirect(iPath))
            var `is` = url.openStream()
            val bmp = `is`.use { BitmapFactory.decodeStream(it) }

            //下载到本地
            files = File(Environment.getExternalStorageDirectory().absolutePath + File.separator + "xczf/")
            if (!files!!.exists()) {
                files!!.mkdirs()
            }
            // A second stream is opened because decoding consumed the first one.
            `is` = url.openStream()
            `is`.use { input ->
                val fos =
                    FileOutputStream(Environment.getExternalStorageDirectory().absolutePath + File.separator + "/xczf/" + System.currentTimeMillis() + ".png")
                fos.use {
                    var len: Int
                    // Copies one byte per read until read returns -1 at the end of the stream.
                    while ((input.read().also { len = it }) != -1) {
                        fos.write(len)
                    }
                }
            }
            // Reached only when both the decode and the copy finish without an IOException; one
            // thrown anywhere above is logged and no message is sent.
            handler.sendMessage(handler.obtainMessage(111, bmp))
        } catch (e: IOException) {
            KLog.eLog(e)
        }
    }

    /**
     * requestWindowFeature only takes effect before the content view is set, so this relies on
     * getLayoutRes being called before that; the flags switch the window to full screen.
     */
    override fun getLayoutRes(): Int {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_show_img
    }

    override fun setTitle(): Nothing? {
        return null
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.downloadImage).setOnClickListener { view: View? ->
            //开启线程下载并保存
            ThreadPool.execute(runnable)
        }
        findViewById<View>(R.id.returnShowImage).setOnClickListener { view: View? -> finish() }
        tvNum = findViewById(R.id.tv_num)

        viewPager = findViewById<ViewPager2>(R.id.viewpager)
    }

    override fun initData() {
        urlList.clear()

        // With no extras, both values are null and the list stays empty.
        val current = intent.extras
        val url = current?.getString("url")
        val list = current?.getStringArrayList("urlList")
        if (!list.isNullOrEmpty()) {
            urlList.addAll(list)
        }

        // Stays 0 if url is null or absent; with duplicates the first match wins, so a url equal
        // to the third entry opens at index 2.
        var currentItem = 0
        for ((index, u) in urlList.withIndex()) {
            if (u == url){
                currentItem = index
                break
            }
        }

        val fragments = ArrayList<PhotoFragment>()
        for (u in urlList) {
            val fragment = PhotoFragment()
            val bundle = Bundle()
            bundle.putString("url", u)
            // PhotoFragment reads this argument in its initData.
            fragment.arguments = bundle
            fragments.add(fragment)
        }

        // Set before the callback is registered so a save before any swipe uses the opening page.
        position = currentItem
        viewPager?.adapter = MyViewPagerAdapter(fragments, getActivity())
        viewPager?.registerOnPageChangeCallback(mOnPageChangeCallback)
        // false jumps straight to the page without a scroll animation.
        viewPager?.setCurrentItem(currentItem, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        viewPager?.unregisterOnPageChangeCallback(mOnPageChangeCallback)
    }
}
