/*
 * Runs each record list of the application form through one add, one edit and one delete against
 * the in-process server, for student 1. The generic records helper drives the list screen L and
 * its form A. Each test's fill lambda fills the form with values that differ between the add pass
 * (n 0) and the edit pass (n 1). Counts in the server's table and in the list's adapter are
 * compared before and after, and the new row's title is checked after each save.
 */
package com.example.totomohiro.hnstudy.apply

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.ui.my.apply.educationModel.AddEducationActivity
import com.example.totomohiro.hnstudy.ui.my.apply.educationModel.InputEducationInfoActivity
import com.example.totomohiro.hnstudy.ui.my.apply.honorInfoModel.AddHonorActivity
import com.example.totomohiro.hnstudy.ui.my.apply.honorInfoModel.InputHonorInfoActivity
import com.example.totomohiro.hnstudy.ui.my.apply.lanInfoModel.AddLanguageActivity
import com.example.totomohiro.hnstudy.ui.my.apply.lanInfoModel.InputLanguageInfoActivity
import com.example.totomohiro.hnstudy.ui.my.apply.trainingCertModel.AddTrainingCertActivity
import com.example.totomohiro.hnstudy.ui.my.apply.trainingCertModel.InputTrainingCertInfoActivity
import com.example.totomohiro.hnstudy.ui.my.apply.workInfoModel.AddWorkActivity
import com.example.totomohiro.hnstudy.ui.my.apply.workInfoModel.InputWorkInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** Each record list of the application: add (every field required), edit and delete, as the hub opens it for student 1. */
class ApplyRecordsTest : ApplyScreens() {

    /**
     * Every listed field gets the same text ending in n, so the first field's text is what the
     * list shows as the title in each pass.
     */
    private fun Activity.typeIn(n: Int, vararg ids: Int) = ids.forEach { type(it, "值$n") }

    /**
     * Opens the field's options picker and confirms wheel item n, so the edit pass picks a
     * different option than the add pass.
     */
    private fun Activity.option(id: Int, n: Int) {
        tap(id)
        pick(window.decorView, n)
    }

    /**
     * Each date field is confirmed on the picker's opening day.
     */
    private fun Activity.date(vararg ids: Int) = ids.forEach {
        tap(it)
        pickDate(window.decorView)
    }

    /**
     * Opens the list, adds a record through the form (a first save with nothing filled names the first field), edits
     * it and deletes it (the list reloads); the list shows [titles] for the added and the edited record.
     */
    private inline fun <reified L : Activity, reified A : Activity> records(
        recycler: Int, table: String, firstHint: String, titles: Pair<String, String>, fill: (A, Int) -> Unit
    ) {
        signIn()
        val screen = Robolectric.buildActivity(L::class.java, Intent().putExtra("studentId", "1")).setup()
        val rows = screen.get().findViewById<RecyclerView>(recycler)
        settle()
        // The seed data may already hold records, so the new record is expected at list position
        // before, after all of them.
        val before = server.store().table(table).size
        assertEquals(before, rows.adapter!!.itemCount)
        for (n in 0..1) {
            // The first pass adds through the add button; the second opens the row just added to
            // edit it.
            if (n == 0) screen.get().tap(R.id.addNewEducation) else row(rows, before).performClick()
            val form = next<A>(screen.get())
            settle()
            if (n == 0) {
                form.tap(R.id.bt_save)
                // Saving the empty form is refused with a toast that names the first required
                // field.
                assertEquals(firstHint, toast())
            }
            fill(form, n)
            form.tap(R.id.bt_save)
            waitFor("saved") { form.isFinishing }
            // Pausing and resuming the list screen makes it reload, as when the form closes.
            screen.pause().resume()
            settle()
            // The edit pass must leave the count at before + 1, so the record is replaced rather
            // than added again.
            assertEquals(before + 1, server.store().table(table).size)
            assertEquals(if (n == 0) titles.first else titles.second, row(rows, before).findViewById<TextView>(R.id.title).text)
        }
        // A long press opens the delete confirmation, and its confirm button removes the record on
        // the server.
        row(rows, before).performLongClick()
        dialogRoot().findViewById<View>(R.id.tv_sure).performClick()
        settle()
        assertEquals("删除成功", toast())
        assertEquals(before, server.store().table(table).size)
        assertEquals(before, rows.adapter!!.itemCount)
    }

    @Test
    fun educationRecords() = records<InputEducationInfoActivity, AddEducationActivity>(
        R.id.recyclerEducation, "educations", "请输入学校名称", "值0" to "值1"
    ) { form, n ->
        form.typeIn(n, R.id.schoolName, R.id.schoolNameEn, R.id.major, R.id.majorEn)
        form.option(R.id.education, n)
        // Both certificate images are picked only when adding. Each upload counts as done once its
        // delete icon shows, and the edit pass keeps the images.
        if (n == 0) for ((image, delete) in listOf(R.id.certificateImg1 to R.id.iv_delete_certificateImg1, R.id.certificateImg2 to R.id.iv_delete_certificateImg2)) {
            pickImage(form, image)
            waitFor("upload") { form.findViewById<View>(delete).isShown }
        }
        form.date(R.id.startTime, R.id.endTime)
        // With everything filled except the recruit option, saving is refused with a toast that
        // names that option.
        if (n == 0) {
            form.tap(R.id.bt_save)
            assertEquals("请选择是否统招", toast())
        }
        form.option(R.id.spinnerRecruit, n)
    }

    @Test
    fun workRecords() = records<InputWorkInfoActivity, AddWorkActivity>(
        R.id.recyclerWork, "works", "请输入公司名称", "值0" to "值1"
    ) { form, n ->
        form.typeIn(n, R.id.companyName, R.id.companyNameEn, R.id.departmentName, R.id.industryTypeEn, R.id.positionName,
            R.id.positionNameEn, R.id.workDescribe, R.id.workDescribeEn)
        form.option(R.id.industryType, n)
        form.date(R.id.startTime, R.id.endTime)
    }

    @Test
    fun languageRecords() = records<InputLanguageInfoActivity, AddLanguageActivity>(
        R.id.recyclerLanguage, "languages", "请选择外语语种", "英语" to "日语"
    ) { form, n ->
        form.option(R.id.languageType, n)
        form.option(R.id.examinationSubjects, n)
        form.option(R.id.level, n)
        form.typeIn(n, R.id.schoolNameEn)
        form.date(R.id.time)
    }

    @Test
    fun honourRecords() = records<InputHonorInfoActivity, AddHonorActivity>(
        R.id.recyclerHonor, "honours", "请输入荣誉名称", "值0" to "值1"
    ) { form, n ->
        form.typeIn(n, R.id.honorName, R.id.honorNameEn, R.id.authorityName, R.id.authorityNameEn, R.id.HonorDescribe, R.id.HonorDescribeEn)
        form.date(R.id.time)
    }

    @Test
    fun trainingCertificateRecords() = records<InputTrainingCertInfoActivity, AddTrainingCertActivity>(
        R.id.recyclerTrainingCert, "trainingCerts", "请输入证书名称", "值0" to "值1"
    ) { form, n ->
        form.typeIn(n, R.id.certificationNameText, R.id.certificationNameEnText, R.id.issuingAgencyText, R.id.issuingAgencyEnText,
            R.id.introductionText, R.id.introductionEnText)
        form.date(R.id.getTimeText)
    }
}
