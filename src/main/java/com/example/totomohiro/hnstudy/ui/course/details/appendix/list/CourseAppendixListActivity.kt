/*
 * Shows a list of attachment paths taken from the launching intent and opens each one according to
 * its file extension. initData splits the "attach" extra into mData, which is the same list the
 * adapter was built on in initView, so the adapter reads what initData fills in; no notify call
 * follows the fill. A tap is routed by extension to a details screen, a web view, an image viewer
 * or a direct download. Storage permission is requested during view setup.
 */
package com.example.totomohiro.hnstudy.ui.course.details.appendix.list

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.course.CourseAppendixListAdapter
import com.example.totomohiro.hnstudy.ui.course.details.appendix.details.CourseAppendixDetailsActivity
import com.example.totomohiro.hnstudy.ui.image.ShowImageActivity
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity
import com.yz.base.BaseActivity
import com.yz.base.util.BaseUtil
import com.yz.base.util.click.AntiShake
import com.yz.net.HttpRequest
import java.util.ArrayList

class CourseAppendixListActivity constructor(@LayoutRes private val layoutRes: Int = R.layout.activity_course_appendix_list) : BaseActivity(), OnItemClickListener {
    /**
     * Attachment paths shared with the adapter; the office and image branches prefix them with a
     * host, while the other branches use them as given.
     */
    private val mData = mutableListOf<String>()

    override fun getLayoutRes(): Int = layoutRes

    override fun setTitle(): String = "课程附件"

    override fun initView(savedInstanceState: Bundle?) {
        val recyclerView: RecyclerView = findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(getActivity())
        val adapter = CourseAppendixListAdapter(mData)
        adapter.setOnItemClickListener(this)
        recyclerView.adapter = adapter
        BaseUtil.requestStoragePermissions(this)
    }

    override fun initData() {
        // A missing extras bundle or key gives null and an empty string is skipped, so in both
        // cases the list stays empty.
        val resultStr: String? = intent.extras?.getString("attach")
        resultStr?.let {
            if (it.isNotEmpty()) {
                // Example: "a.pdf,b.jpg," gives ["a.pdf", "b.jpg"]; a value with no comma is added
                // whole as a single entry.
                if (it.contains(",")) {
                    // Trailing empty entries are dropped, inner ones are kept
                    val temp = it.split(",").dropLastWhile { it1 -> it1.isEmpty() }
                    mData.addAll(temp)
                } else {
                    mData.add(it)
                }
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Returns early when AntiShake.clickCheck returns true, so a flagged tap opens nothing.
        if (AntiShake.clickCheck(adapter)) {
            return
        }
        val url = mData[position]
        // Titles are 1-based: position 0 becomes "附件1".
        val title = "附件${position + 1}"
        // Any extension not listed below, including an empty one, falls through to the download
        // branch.
        when (BaseUtil.getFileExtension(url)) {
            "pdf", "zip", "rar", "7z" -> {
                Bundle().apply {
                    putString("appendix_url", url)
                    putString("appendix_title", title)
                    // Because this call sits inside apply, this is the Bundle, and it is handed to
                    // the BaseActivity startActivity overload as extras.
                    startActivity(this, CourseAppendixDetailsActivity::class.java)
                }
            }
            "doc", "docx", "ppt", "pptx", "xls", "xlsx" -> {
                // Office documents are shown through the online office viewer
                Bundle().apply {
                    putString("url", "http://view.officeapps.live.com/op/view.aspx?src=https://cdn.campus.example/$url")
                    putString("title", title)
                    startActivity(this, WebViewActivity::class.java)
                }
            }
            "jpg", "jpeg", "png", "gif" -> {
                // The viewer gets a one-item list, so it shows only this picture.
                val fileUrl = "https://cdn.campus.example/$url"
                val urlList = ArrayList<String>()
                urlList.add(fileUrl)
                Bundle().apply {
                    putString("url", fileUrl)
                    putStringArrayList("urlList", urlList)
                    startActivity(this, ShowImageActivity::class.java)
                }
            }
            else -> {
                // Downloads from the raw path, not the host-prefixed form used by the office and
                // image branches.
                HttpRequest.getRequest().download(url, getActivity(), null)
            }
        }

    }
}
