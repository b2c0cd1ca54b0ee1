/*
 * Exercises the thesis defence screens end to end: the stage screen, each stage's state read from
 * its icon, and the feedback, upload, details and result screens it leads to. It also checks what
 * reaches the fake server's tables and stored files. stages() builds the stage screen from an
 * intent carrying the student's stage, and pass() prepares thesisStages rows beforehand. pick()
 * answers the external document picker with a registered content URI, so uploads read real bytes.
 * follow() and opened() from ScreenTest take the screen or file view each tap starts, so every
 * step is checked in the order the app starts them.
 */
package com.example.totomohiro.hnstudy.thesis

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.ui.launch.LaunchActivity
import com.example.totomohiro.hnstudy.ui.main.MainActivity
import com.example.totomohiro.hnstudy.ui.thesis.defense.ThesisDefenseCommitInformationActivity
import com.example.totomohiro.hnstudy.ui.thesis.defense.ThesisDefenseFeedbackActivity
import com.example.totomohiro.hnstudy.ui.thesis.defense.ThesisDefenseReviewStateActivity
import com.example.totomohiro.hnstudy.ui.thesis.defense.ThesisDefenseStageActivity
import com.example.totomohiro.hnstudy.ui.thesis.defense.ThesisDefenseUploadActivity
import com.example.totomohiro.hnstudy.ui.web.content.WebContentActivity
import com.example.totomohiro.hnstudy.web.ScreenTest
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ThesisDefenseTest : ScreenTest() {

    /**
     * A stage's state is compared by the resource id its icon was created from; the result is null
     * while the view has no drawable yet.
     */
    private fun stageIcon(a: Activity, id: Int) = a.findViewById<ImageView>(id).drawable?.let { shadowOf(it).createdFromResId }

    /** The stages screen as Mine opens it for the signed-in student at [stage], once drawn. */
    private fun stages(stage: Int = 1, drawn: (ThesisDefenseStageActivity) -> Boolean = { it.findViewById<View>(R.id.iv_top).isShown }): ThesisDefenseStageActivity {
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), ThesisDefenseStageActivity::class.java)
            .putExtra("thesisDefenseStage", stage).putExtra("userReservationTeacher", false).putExtra("xyUserId", 10001L)
        val a = Robolectric.buildActivity(ThesisDefenseStageActivity::class.java, intent).setup().get()
        // Waits until the caller's check holds and stage 1 has an icon, so every test starts from
        // a drawn screen. Tests that expect no thesis info pass a toast check instead of the
        // banner.
        waitFor("stages") { drawn(a) && a.findViewById<ImageView>(R.id.iv_stage_1).drawable != null }
        return a
    }

    /**
     * The thesisStages rows of studentId 1, the student these tests use.
     */
    private fun stageRows() = server.store().table("thesisStages").filter { it["studentId"].asLong == 1L }

    /** Hands back [name] with [text] as the document picker (com.yz.file.picker) does, for the picker [from] opened. */
    private fun pick(from: Activity, name: String, text: String) {
        // The screen must have just started the picker for a result; the result is delivered
        // against that same request intent.
        val request = shadowOf(from).nextStartedActivityForResult
        assertEquals("com.yz.file.picker.ui.PopUpActivity", request.intent.component?.className)
        // The content URI is built from the file name. Registering a stream for it lets the app's
        // contentResolver read the given text as the file's bytes.
        val uri = Uri.parse("content://com.android.providers.downloads.documents/document/$name")
        shadowOf(from.contentResolver).registerInputStream(uri, text.byteInputStream())
        // RESULT_OK with the URI as data and a FILE_PATH extra, the form the picker hands back.
        shadowOf(from).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri).putExtra("FILE_PATH", "/sdcard/Download/$name"))
    }

    /** Marks stages 0 until [until] as passed by the teachers. */
    private fun pass(until: Int) {
        val rows = server.store().table("thesisStages")
        for (stage in 0 until until) {
            // An existing row for the stage is reused. Otherwise a new row is added with id 100 +
            // stage, so stage 2 gets id 102.
            val row = stageRows().firstOrNull { it["stage"].asInt == stage }
                ?: JsonObject().also { it.addProperty("id", 100 + stage); it.addProperty("studentId", 1); it.addProperty("stage", stage); rows.add(it) }
            // Setting ratingStatus to 2 is what marks the stage passed here.
            row.addProperty("ratingStatus", 2)
        }
    }

    @Test
    fun mineOpensTheStagesAtTheStudentsStage() {
        signIn()
        // The launch screen hands off to MainActivity; idle(100) lets that happen before next()
        // reads it.
        val main = next<MainActivity>(Robolectric.buildActivity(LaunchActivity::class.java).setup().get().also { idle(100) })
        val pages = main.findViewById<View>(R.id.view_pager)
        (pages.parent.parent as ViewGroup).children.filterIsInstance<TabLayout>().single().getTabAt(3)!!.select()
        val grid = main.findViewById<RecyclerView>(R.id.recycler_my_information)
        val name = main.getString(R.string.thesis_defense)
        // The grid fills after a server reply, so it is polled for the entry's label.
        waitFor("thesis entry") { idle(100); grid.children.any { texts(it).contains(name) } }
        row(grid, name).performClick()
        val stages = follow<ThesisDefenseStageActivity>(main)
        waitFor("stages drawn") { stageIcon(stages, R.id.iv_stage_1) == R.mipmap.pic_thesis_defense_stage_1 }
        // At stage 1, stage 2 still shows its not-yet-reached icon.
        assertEquals(R.mipmap.pic_thesis_defense_stage_2_un, stageIcon(stages, R.id.iv_stage_2))
    }

    @Test
    fun stagesShowTheBannerAndOpenEachReachedStage() {
        val stages = stages()
        // At the default stage 1, stages 0 and 1 show their reached icons and stage 2 its
        // unreached one.
        assertEquals(R.mipmap.pic_thesis_defense_stage_0, stageIcon(stages, R.id.iv_stage_0))
        assertEquals(R.mipmap.pic_thesis_defense_stage_1, stageIcon(stages, R.id.iv_stage_1))
        assertEquals(R.mipmap.pic_thesis_defense_stage_2_un, stageIcon(stages, R.id.iv_stage_2))
        // the banner opens its business picture page
        stages.findViewById<View>(R.id.iv_top).performClick()
        val page = follow<WebContentActivity>(stages)
        // The page is loaded as data rather than from an address, so its HTML is searched for the
        // defence flow title.
        waitFor("page") { shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadDataWithBaseURL?.data?.contains("论文答辩流程") == true }
        // a passed stage shows its review, a later one is not open yet
        stages.findViewById<View>(R.id.iv_stage_2).performClick()
        // Stage 2 starts nothing. follow() asserts the class of the next started screen, so if
        // stage 2 had opened something, the check on stage 0's feedback would fail.
        stages.findViewById<View>(R.id.iv_stage_0).performClick()
        val feedback = follow<ThesisDefenseFeedbackActivity>(stages)
        // The feedback screen gets its stage as the "stage" extra; the default of -1 would show it
        // was missing.
        assertEquals(0, feedback.intent.getIntExtra("stage", -1))
        // the defence result waits for the last stage
        stages.findViewById<View>(R.id.iv_review_state).performClick()
        assertEquals(stages.getString(R.string.review_state_warn), toast())
    }

    @Test
    fun feedbackListsTheReviewsAndDownloadsTheirFiles() {
        val stages = stages()
        stages.findViewById<View>(R.id.iv_stage_0).performClick()
        val feedback = follow<ThesisDefenseFeedbackActivity>(stages)
        val list = feedback.findViewById<RecyclerView>(R.id.recycler_view)
        // Stage 0 has one review row in the seeded data.
        waitFor("feedback") { list.childCount == 1 }
        assertTrue(texts(feedback.window.decorView).containsAll(listOf("选题反馈", "通过", "数字化转型背景下中小企业管理创新研究", "选题", "陈教授", "开题评语.pdf")))
        list.getChildAt(0).findViewById<View>(R.id.tv_download_feedback_file).performClick()
        // The review's file is downloaded to the external cache and opened by an ACTION_VIEW
        // through the app's FileProvider.
        val (view, text) = opened(feedback)
        assertEquals("com.example.totomohiro.hnstudy.fileprovider", view.data?.authority)
        assertTrue(text.contains("Topic review - passed"))
    }

    @Test
    fun templatesDownloadAndOpen() {
        val stages = stages()
        for ((id, text) in listOf(R.id.tv_template_1 to "Thesis requirements", R.id.tv_template_2 to "Thesis sample")) {
            stages.findViewById<View>(id).performClick()
            val (view, file) = opened(stages)
            assertEquals("com.example.totomohiro.hnstudy.fileprovider", view.data?.authority)
            // Each template opens through the FileProvider. Its bytes start with "PK", the ZIP
            // signature that office document files carry.
            assertTrue(file.startsWith("PK"))
        }
    }

    @Test
    fun aFailedStageIsUploadedAgainForReview() {
        val stages = stages()
        stages.findViewById<View>(R.id.iv_stage_1).performClick()
        val feedback = follow<ThesisDefenseFeedbackActivity>(stages)
        val button = feedback.findViewById<TextView>(R.id.bt_bottom)
        // The failed outline stage offers a re-upload button instead of a plain review.
        assertEquals("重新上传", button.text)
        button.performClick()
        val upload = follow<ThesisDefenseUploadActivity>(feedback)
        assertTrue(texts(upload.window.decorView).contains("提纲阶段"))
        // Storage permissions are granted first, so the upload tap goes to the picker rather than
        // a permission request.
        shadowOf(upload.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        upload.findViewById<View>(R.id.tv_upload).performClick()
        pick(upload, "outline-v2.pdf", "%PDF-1.4 outline v2")
        waitFor("insert") { toast() == "提交成功！" }
        val row = stageRows().single { it["stage"].asInt == 1 }
        // The re-uploaded stage goes back to ratingStatus 1 and takes the new file name.
        assertEquals(1, row["ratingStatus"].asInt)
        assertEquals("outline-v2.pdf", row["thesisFileName"].asString)
        val url = row["thesisUrl"].asString
        assertTrue(url, url.startsWith("https://cdn.vendor.example/files/upload/"))
        // The bytes stored under the returned url are exactly those the picker handed over.
        assertEquals("%PDF-1.4 outline v2", String(server.store().file(url).bytes))
    }

    @Test
    fun theFinalStageConfirmsTheDetailsThenTakesThesisAndReport() {
        // Stages 0 to 2 are passed and the student is at stage 3, the final upload.
        pass(3)
        val stages = stages(3)
        stages.findViewById<View>(R.id.iv_stage_3).performClick()
        val upload = follow<ThesisDefenseUploadActivity>(stages)
        shadowOf(upload.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        upload.findViewById<View>(R.id.tv_upload).performClick()
        val request = shadowOf(upload).nextStartedActivityForResult
        // At this stage the upload tap first starts the details screen for a result. It is built
        // from that request's intent, and its result is fed back by hand further on.
        val info = Robolectric.buildActivity(ThesisDefenseCommitInformationActivity::class.java, request.intent).setup().get()
        waitFor("student") { info.findViewById<TextView>(R.id.tv_no).text == "HN2023001" }
        info.findViewById<View>(R.id.btn_commit).performClick()
        idle()
        // Committing without an English name is refused with the screen's own prompt.
        assertEquals(info.getString(R.string.please_enter_your_english_name), toast())
        info.findViewById<EditText>(R.id.et_english_name).setText("Xiaoming Zhang")
        info.findViewById<EditText>(R.id.et_english_title).setText("Management Innovation of SMEs")
        // Clears the guard against a quick second tap, so the second commit is not ignored.
        forgetTaps()
        info.findViewById<View>(R.id.btn_commit).performClick()
        waitFor("committed") { info.isFinishing }
        val thesis = server.store().find("thesisStudents", "studentId", 1)
        assertEquals("Management Innovation of SMEs", thesis["thesisTitleEn"].asString)
        assertEquals("2023-09", thesis["graduateDate"].asString) // from the enrollment time
        // Delivering the details screen's result code and intent to the upload screen is what lets
        // it go on to the picker.
        shadowOf(upload).receiveResult(request.intent, shadowOf(info).resultCode, shadowOf(info).resultIntent)
        idle(1000)
        pick(upload, "final.pdf", "%PDF-1.4 final")
        // After the thesis is picked, a dialog asks whether to upload the plagiarism-check report
        // as well.
        waitFor("report question") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_content)?.text == "是否同时上传您的查重报告？" }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        pick(upload, "report.pdf", "%PDF-1.4 report")
        waitFor("insert") { toast() == "提交成功！" }
        val row = stageRows().single { it["stage"].asInt == 3 }
        assertEquals("final.pdf", row["thesisFileName"].asString)
        assertEquals("report.pdf", row["thesisReportFileName"].asString)
        // The thesis and the report both land on the stage 3 row, and the report's bytes are
        // stored under its url.
        assertEquals("%PDF-1.4 report", String(server.store().file(row["thesisReport"].asString).bytes))
    }

    @Test
    fun aCancelledReportPickerStillSavesTheFinalThesis() {
        pass(3)
        // With the details already committed (isCommitInformation 1), the upload tap skips the
        // details screen and goes straight to the picker.
        server.store().find("thesisStudents", "studentId", 1).addProperty("isCommitInformation", 1)
        val stages = stages(3)
        stages.findViewById<View>(R.id.iv_stage_3).performClick()
        val upload = follow<ThesisDefenseUploadActivity>(stages)
        shadowOf(upload.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Lets the screen's startup work finish before the tap.
        settle()
        upload.findViewById<View>(R.id.tv_upload).performClick()
        pick(upload, "final.pdf", "%PDF-1.4 final")
        waitFor("report question") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_content)?.text == "是否同时上传您的查重报告？" }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        // Cancelling the report picker still submits the thesis alone.
        shadowOf(upload).receiveResult(shadowOf(upload).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        waitFor("insert") { toast() == "提交成功！" }
        assertEquals("final.pdf", stageRows().single { it["stage"].asInt == 3 }["thesisFileName"].asString)
    }

    @Test
    fun theDefenceResultOpensOncePassedAndShowsItsState() {
        // All stages 0 to 4 are passed, which opens the result screen; a failed defence state
        // shows the fail icon.
        pass(5)
        server.store().find("thesisStudents", "studentId", 1).addProperty("defenseReviewState", "答辩未通过")
        val stages = stages(4)
        stages.findViewById<View>(R.id.iv_review_state).performClick()
        val result = follow<ThesisDefenseReviewStateActivity>(stages)
        assertTrue(texts(result.window.decorView).contains("答辩未通过"))
        assertEquals(R.mipmap.pic_thesis_defense_review_state_fail, stageIcon(result, R.id.iv_review_state))
    }

    @Test
    fun withoutTheLookupTheStagesFollowWhatMinePassed() {
        server.store().table("thesisStudents").clear()
        // With no thesisStudents row the lookup ends in the no-info toast, which serves as the
        // drawn check here. The icons then follow the stage 2 from the intent.
        val a = stages(2) { toast() == "暂无论文答辩信息" }
        assertEquals(R.mipmap.pic_thesis_defense_stage_2, stageIcon(a, R.id.iv_stage_2))
        assertEquals(R.mipmap.pic_thesis_defense_stage_3_un, stageIcon(a, R.id.iv_stage_3))
    }

    @Test
    fun aReservedTeacherLeadsTheEarlyStages() {
        server.store().find("thesisStudents", "studentId", 1).addProperty("isUserReservationTeacher", true)
        val stages = stages()
        stages.findViewById<View>(R.id.iv_stage_1).performClick()
        // A reserved teacher makes the stage 1 tap show the teacher message dialog instead of
        // starting a screen.
        assertEquals(stages.getString(R.string.thesis_defense_teacher_msg), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text)
    }
}
