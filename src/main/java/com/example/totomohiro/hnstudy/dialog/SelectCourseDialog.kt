/*
 * Shows a full-width dialog listing CourseVideo items under a title. Tapping a playable item hands
 * it and its position to ChangeVideoAfterFullScreenListener and then closes the dialog. On
 * opening, the list smooth-scrolls to the item flagged isSelect and rebinds that row.
 */
package com.example.totomohiro.hnstudy.dialog

import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.course.SelectCourseAdapter
import com.yz.base.dialog.BaseDialog
import com.yz.base.util.click.AntiShake
import com.yz.net.bean.course.CourseVideo
import com.yz.widget.scroll.LinearTopSmoothScroller

class SelectCourseDialog(
  activity:AppCompatActivity,
  title:String,
  private val courseVideoList:MutableList<CourseVideo>,
  private val onChangeVideoAfterFullScreenListener: ChangeVideoAfterFullScreenListener
):BaseDialog(activity,R.layout.dialog_select_course) {

  interface ChangeVideoAfterFullScreenListener{
    fun onChangeVideoAfterFullScreen(courseVideo: CourseVideo,position:Int)
  }

  init {
    setWidth(1.0)
    findViewById<ImageView>(R.id.iv_close)?.let {
      it.setOnClickListener {
        this@SelectCourseDialog.dismiss()
      }
    }
    findViewById<TextView>(R.id.tv_title)?.let {
      it.text = title
    }
    val recyclerView: RecyclerView? = findViewById(R.id.recycler_view)
    val layoutManager = LinearLayoutManager(activity)
    recyclerView?.layoutManager = layoutManager
    val adapter = SelectCourseAdapter(courseVideoList)
    adapter.setOnItemClickListener { _, view, position ->
      if (AntiShake.clickCheck(view)) return@setOnItemClickListener
      val courseVideo = this@SelectCourseDialog.courseVideoList[position]
      // Items whose videoUrl is empty or only whitespace are ignored, and the dialog stays open.
      if (courseVideo.videoUrl.isEmpty() || courseVideo.videoUrl.isBlank()) {
        return@setOnItemClickListener
      }
      onChangeVideoAfterFullScreenListener.onChangeVideoAfterFullScreen(courseVideo, position)
      this@SelectCourseDialog.dismiss()
    }
    recyclerView?.adapter = adapter
    // 滚动到选中的课程
    courseVideoList.forEachIndexed { index, courseVideo ->
      if (courseVideo.isSelect) {
        // Each selected item starts its own scroll. Starting a new smooth scroll stops a running
        // one, so when several items are flagged the last one is scrolled to.
        val linearTopSmoothScroller = LinearTopSmoothScroller(activity)
        linearTopSmoothScroller.targetPosition = index //滑动到指定位置
        layoutManager.startSmoothScroll(linearTopSmoothScroller)
        // Rebinds the selected row so its state is redrawn.
        adapter.notifyItemChanged(index)
      }
    }
  }
}
