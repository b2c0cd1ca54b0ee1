/*
 * Tests the course's attachments, homework, search and learning plan, using openCourse and tapRow
 * from CourseTest. openHomework selects the homework tab, waits for the chosen row to show the
 * expected state, and builds the details screen from the intent the course screen started. answer
 * taps an answer button, builds the form from the for-result intent, lets the caller fill it, then
 * submits and confirms. It hands the form's result back to the details between pause and resume.
 * Sent answers are checked in the store's homeworkAnswers table, where last() is the newest.
 */
package com.example.totomohiro.hnstudy.course

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.ui.course.details.CourseDetailsActivity
import com.example.totomohiro.hnstudy.ui.course.details.appendix.details.CourseAppendixDetailsActivity
import com.example.totomohiro.hnstudy.ui.course.details.appendix.list.CourseAppendixListActivity
import com.example.totomohiro.hnstudy.ui.course.details.homework.HomeworkFragment
import com.example.totomohiro.hnstudy.ui.course.details.homework.details.HomeworkDetailsActivity
import com.example.totomohiro.hnstudy.ui.image.ShowImageActivity
import com.example.totomohiro.hnstudy.ui.main.learning.LearningPlanActivity
import com.example.totomohiro.hnstudy.ui.search.SearchActivity
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File

class CourseWorkTest : CourseTest() {

    /**
     * The table is read again on each call, so last() is always the latest answer sent.
     */
    private fun answers() = server.store().table("homeworkAnswers")

    /** Taps the homework in row [position] of the course's homework tab once the row shows [state]. */
    private fun openHomework(details: ActivityController<CourseDetailsActivity>, position: Int, state: String): ActivityController<HomeworkDetailsActivity> {
        // Tab index 2 is the homework tab.
        details.get().findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        // single fails unless exactly one HomeworkFragment is attached.
        val rows = details.get().supportFragmentManager.fragments.filterIsInstance<HomeworkFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Row views exist only for bound positions, so every poll scrolls to the row and idles
        // before reading its texts; a row not yet bound reads as not ready.
        waitFor("homework") { rows.scrollToPosition(position); idle(20); rows.findViewHolderForAdapterPosition(position)?.itemView?.let { texts(it).contains(state) } == true }
        tapRow(rows, position)
        // Consumes the course screen's started intent so that a later call sees only its own.
        return Robolectric.buildActivity(HomeworkDetailsActivity::class.java, shadowOf(details.get()).nextStartedActivity).setup()
    }

    /** Answers from [view] in the form [button] opens (filled in by [fill]) and confirms; returns the closed form. */
    private fun answer(view: ActivityController<HomeworkDetailsActivity>, button: Int, fill: (HomeworkDetailsActivity) -> Unit): HomeworkDetailsActivity {
        // The button starts the answer form for a result; the form is another instance of the same
        // activity, built from the request's intent.
        view.get().findViewById<View>(button).performClick()
        val request = shadowOf(view.get()).nextStartedActivityForResult
        val form = Robolectric.buildActivity(HomeworkDetailsActivity::class.java, request.intent).setup().get()
        fill(form)
        form.findViewById<View>(R.id.bt_submit).performClick()
        // Submitting asks for confirmation; the answer is sent only after the dialog's confirm.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        waitFor("answer sent") { form.isFinishing }
        // Pausing and resuming around receiveResult delivers the form's result the way a return
        // from another screen would.
        view.pause()
        shadowOf(view.get()).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(form).resultIntent)
        view.resume()
        return form
    }

    @Test
    fun courseAttachmentsOpenByType() {
        // Course 0 is the one with four attachments.
        val details = openCourse(0).get()
        details.findViewById<View>(R.id.tv_appendix).performClick()
        val list = next<CourseAppendixListActivity>(details)
        val rows = list.findViewById<RecyclerView>(R.id.recycler_view)
        // Idling lets the attachment list load before its texts are read.
        idle()
        assertEquals(listOf("附件1", "附件2", "附件3", "附件4"), texts(rows))

        // a pdf is downloaded (once the system grants storage) and shown in the app
        tapRow(rows, 0)
        val pdf = next<CourseAppendixDetailsActivity>(list)
        // The permission result is fed in directly, as if the system granted storage for that
        // request code.
        pdf.onRequestPermissionsResult(7771, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The download is done when the bar reaches 100 and is hidden.
        waitFor("pdf") { pdf.findViewById<ProgressBar>(R.id.progress_bar).let { it.progress == 100 && it.visibility == View.GONE } }
        // The saved file begins with the PDF header.
        assertTrue(File(pdf.externalCacheDir, "syllabus.pdf").readText().startsWith("%PDF"))
        assertEquals(View.VISIBLE, pdf.findViewById<View>(R.id.pdf_view).visibility)

        // an Office file goes to the online viewer, an image full screen
        tapRow(rows, 1)
        // The Office file's own URL is appended as the src parameter of the viewer page.
        assertEquals("http://view.officeapps.live.com/op/view.aspx?src=https://cdn.campus.example/files/attach/slides.pptx",
            shadowOf(next<WebViewActivity>(list).findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        tapRow(rows, 2)
        val image = next<ShowImageActivity>(list)
        assertEquals("https://cdn.campus.example/files/attach/chart.png", image.intent.getStringExtra("url"))
        // The single image shows as 1 of 1.
        assertTrue(texts(image.window.decorView).contains("1/1"))

        // any other file is downloaded and handed to a viewer app (the download first asks for storage: the system's
        // permission request is started too)
        tapRow(rows, 3)
        // peek leaves the intent queued, so nextStartedActivity below takes the same viewer
        // intent.
        waitFor("viewer") { shadowOf(list).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val view = shadowOf(list).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "text/html", view.action to view.type)
        // The file handed to the viewer was first saved to the external cache under its name.
        assertTrue(File(list.externalCacheDir, "reading-list.html").readText().contains("Reading list"))
    }

    @Test
    fun homeworkListShowsTheAnswersAndTheTeachersScore() {
        // Row 0 of the first course has an answer already sent and graded.
        val view = openHomework(openCourse(0), 0, "已提交").get()
        waitFor("answer") { texts(view.window.decorView).contains("评分：A") }
        assertTrue(texts(view.window.decorView).containsAll(listOf("简述管理的四项基本职能。", "计划、组织、领导、控制。", "评语：回答完整，条理清晰。")))
        // graded A to D: no new answer
        assertEquals(View.GONE, view.findViewById<View>(R.id.cl_bottom).visibility)
    }

    @Test
    fun aTextAnswerNeedsEveryQuestionAndCanBeUpdated() {
        val details = openCourse(0)
        val view = openHomework(details, 1, "未提交")
        answer(view, R.id.ll_text_upload) { form ->
            form.findViewById<View>(R.id.bt_submit).performClick()
            // Submitting with an empty answer names the first unanswered question.
            assertEquals("请填写第1题", toast())
            form.findViewById<RecyclerView>(R.id.recycler_view_homework_submit).findViewHolderForAdapterPosition(0)!!
                .itemView.findViewById<EditText>(R.id.et_answer).setText("分工不清，层级过多。")
            forgetTaps() // the form ignores a second tap on submit within 1.5 s
        }
        assertEquals("提交成功", toast())
        // answerDetail maps each question's text to its answer as a JSON object.
        assertEquals("{\"案例中的企业存在哪些组织问题？\":\"分工不清，层级过多。\"}", answers().last()["answerDetail"].asString)
        // The details screen closes once the form's result has come back.
        assertTrue(view.get().isFinishing)

        // back on the course, the answered homework can be answered again
        details.pause().resume()
        val again = openHomework(details, 1, "已提交")
        waitFor("answer") { texts(again.get().window.decorView).contains("分工不清，层级过多。") }
        again.get().findViewById<View>(R.id.bt_re_upload).performClick()
        answer(again, R.id.ll_text_upload) { form ->
            form.findViewById<RecyclerView>(R.id.recycler_view_homework_submit).findViewHolderForAdapterPosition(0)!!
                .itemView.findViewById<EditText>(R.id.et_answer).setText("职责重叠。")
        }
        // Sending again to an answered homework gives the update toast, and the stored answer and
        // the details text show the new answer.
        assertEquals("修改成功", toast())
        assertEquals("{\"案例中的企业存在哪些组织问题？\":\"职责重叠。\"}", answers().last()["answerDetail"].asString)
        assertTrue(texts(again.get().window.decorView).contains("职责重叠。"))
    }

    @Test
    fun anImageAnswerNeedsAnImageAndSendsTheUploadedOnes() {
        val view = openHomework(openCourse(1), 0, "未提交")
        answer(view, R.id.ll_image_upload) { form ->
            form.findViewById<View>(R.id.bt_submit).performClick()
            // An image answer with no image is refused before any upload.
            assertEquals("请至少添加一张图片", toast())
            // the add tile, then the album; the picker hands back a photo
            val grid = form.findViewById<RecyclerView>(R.id.recycler_view_file)
            // Position 0 of the file grid is the add tile, which opens the source choice dialog.
            grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_img).performClick()
            val choices = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_view)
            idle()
            // Choice 1 starts the album picker for a result.
            choices.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            val photo = File(form.cacheDir, "report.png")
            // A real 40 by 40 PNG is written so that the upload has a readable image.
            photo.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            // The picker's result carries the photo paths as a string list under "result".
            shadowOf(form).receiveResult(shadowOf(form).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().putStringArrayListExtra("result", arrayListOf(photo.path)))
            idle(100)
            // The grid reaching two items marks the photo as uploaded.
            waitFor("uploaded") { grid.adapter?.itemCount == 2 }
            forgetTaps() // the form ignores a second tap on submit within 1.5 s
        }
        assertEquals("提交成功", toast())
        val sent = answers().last()
        // An image answer stores the literal string "null" as its answerDetail.
        assertEquals(1003L to "null", sent["homeworkId"].asLong to sent["answerDetail"].asString)
        // answerUrl ends with a "|" after the last path, so it is removed to leave the one
        // uploaded path. The path must match the regex and name a file the store holds.
        val path = sent["answerUrl"].asString.removeSuffix("|")
        assertTrue(path, path.matches(Regex("files/upload/\\d+/\\w+-\\d+\\.jpg")) && server.store().file(path) != null)
    }

    @Test
    fun searchShowsHotWordsAndFindsCoursesByName() {
        signIn()
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        waitFor("hot words") { texts(search.window.decorView).containsAll(listOf("管理学", "市场营销", "会计", "商务英语")) }
        val box = search.findViewById<EditText>(R.id.et_search)
        // Enter in an empty box gives a toast instead of a search.
        box.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        assertEquals("请输入搜索内容", toast())

        box.setText("市场")
        box.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        val rows = search.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("results") { texts(rows).contains("市场营销") }
        // Only courses whose name matches the word are listed.
        assertTrue("管理学原理" !in texts(rows))
        tapRow(rows, 0)
        val opened = next<CourseDetailsActivity>(search).intent
        // The details screen is opened with the course id and its title as extras.
        assertEquals(2L to "市场营销", opened.getLongExtra("courseId", 0) to opened.getStringExtra("title"))
    }

    @Test
    fun learningPlanListsRecentAndCompletedCourses() {
        signIn()
        val plan = Robolectric.buildActivity(LearningPlanActivity::class.java).setup().get()
        waitFor("recent") { texts(plan.window.decorView).containsAll(listOf("市场营销", "管理学原理")) }
        // Tab 2 lists completed courses: the first course is there and the second is not.
        plan.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        waitFor("completed") { texts(plan.window.decorView).let { it.contains("管理学原理") && !it.contains("市场营销") } }
    }
}
