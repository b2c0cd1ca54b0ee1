/*
 * Covers the signing steps of the application: the declaration dialog the hub shows an unsigned
 * student, the declaration screen, the final submit check and the electronic contract. signTwice
 * runs the signature pad that a screen started for a result through an empty save and two strokes,
 * then feeds the pad's result back to that screen. Each test then reads the student's record from
 * the in-process server to check the stored signature paths, the date and the flags.
 */
package com.example.totomohiro.hnstudy.apply

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.apply.AgreementAdapter
import com.example.totomohiro.hnstudy.ui.my.apply.ApplyStudentActivity
import com.example.totomohiro.hnstudy.ui.my.apply.autograph.AutographActivity
import com.example.totomohiro.hnstudy.ui.my.apply.declare.IDeclareActivity
import com.example.totomohiro.hnstudy.ui.my.contract.ElectronicContractActivity
import com.yz.base.util.SpUtil
import hnstudy.server.Store.n
import hnstudy.server.Store.s
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.LocalDate
import java.time.ZoneId

class ApplySignTest : ApplyScreens() {

    private fun grantStorage() =
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** Runs the pad [from] started for a result through both signatures and hands its result back. */
    private fun signTwice(from: Activity) {
        val request = shadowOf(from).nextStartedActivityForResult
        val pad = Robolectric.buildActivity(AutographActivity::class.java, request.intent).setup().get()
        pad.tap(R.id.btn_save)
        // An empty pad refuses to save and shows a toast.
        assertEquals("不能提交空的签名", toast())
        sign(pad)
        // The first saved stroke makes the pad switch its title to the second board; only the
        // second save finishes the pad.
        waitFor("first signature") { pad.text(R.id.title) == "拼音签字板" }
        sign(pad)
        waitFor("second signature") { pad.isFinishing }
        // Delivers the pad's own result code and intent to the screen that started it.
        shadowOf(from).receiveResult(request.intent, shadowOf(pad).resultCode, shadowOf(pad).resultIntent)
    }

    /**
     * Local midnight of today in epoch ms. This is the value expected once a date picker is
     * confirmed on its opening day.
     */
    private val today get() = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()

    @Test
    fun hubAsksAnUnsignedStudentToSignTheDeclaration() {
        // This phone number signs in as student 3, whose declaration is still unsigned.
        signIn("13900139000")
        grantStorage()
        val hub = Robolectric.buildActivity(ApplyStudentActivity::class.java).setup().get()
        settle()
        // The hub opens the declaration dialog by itself once its requests settle.
        val agreement = ShadowDialog.getLatestDialog()
        assertTrue(agreement.isShowing)
        // the English field starts the pad with request code 300; the pad returns both signatures
        agreement.findViewById<View>(R.id.nameEnEdit).performClick()
        // The dialog is hidden while the pad runs and shown again when the result comes back.
        assertFalse(agreement.isShowing)
        signTwice(hub)
        assertTrue(agreement.isShowing)
        assertTrue(agreement.findViewById<View>(R.id.nameEnImg).isShown)
        agreement.findViewById<View>(R.id.dateEdit).performClick()
        pickDate(dialogRoot())
        agreement.findViewById<View>(R.id.submitBtn).performClick()
        waitFor("declaration saved") { !agreement.isShowing }
        // Both signatures are stored as uploaded file paths.
        assertTrue(s(student(3), "declarant").startsWith("files/upload/"))
        assertTrue(s(student(3), "declarantEn").startsWith("files/upload/"))
        assertEquals(today, n(student(3), "statementDate"))
    }

    @Test
    fun declarationScreenSignsDatesAndSaves() {
        signIn()
        val declare = Robolectric.buildActivity(IDeclareActivity::class.java, Intent().putExtra("studentId", "1")).setup().get()
        settle()
        // Student 1 already has a signature, so this button offers to sign again.
        assertEquals("重新签字", declare.text(R.id.reSign))
        declare.tap(R.id.reSign)
        signTwice(declare)
        declare.tap(R.id.dateEdit)
        pickDate(declare.window.decorView)
        declare.tap(R.id.bt_save)
        waitFor("saved") { declare.isFinishing }
        assertEquals("保存成功", toast())
        assertTrue(s(student(1), "declarant").startsWith("files/upload/"))
        assertEquals(today, n(student(1), "statementDate"))
    }

    @Test
    fun finalCheckSubmitsACompleteApplicationAndListsWhatAnIncompleteOneLacks() {
        signIn()
        var declare = Robolectric.buildActivity(IDeclareActivity::class.java, Intent().putExtra("studentId", "1")).setup().get()
        settle()
        declare.tap(R.id.submitStudentBtn)
        settle()
        // A complete application is accepted: the success dialog shows, confirming it closes the
        // screen, and isApply becomes 1.
        assertTrue(texts(dialogRoot()).contains("提交成功，请等待审核"))
        dialogRoot().findViewById<View>(R.id.tv_sure).performClick()
        assertTrue(declare.isFinishing)
        assertEquals(1L, n(student(1), "isApply"))

        signIn("13900139000")
        declare = Robolectric.buildActivity(IDeclareActivity::class.java, Intent().putExtra("studentId", "3")).setup().get()
        settle()
        declare.tap(R.id.bt_save)
        // Saving without a signer and a date is refused with a toast.
        assertEquals("请填写申明人和日期", toast())
        declare.tap(R.id.submitStudentBtn)
        settle()
        val problems = (dialogRoot().findViewById<RecyclerView>(R.id.listAgreement).adapter as AgreementAdapter).data
        // The incomplete application is not submitted. The dialog lists the missing fields, the
        // local isSubmit flag is still set, and isApply stays 0.
        assertTrue(problems.map { it.field }.containsAll(listOf("出生日期", "邮箱", "证件照正面", "申明人签名", "教育经历")))
        assertTrue(SpUtil.getSp("apply").getBoolean("isSubmit", false))
        assertEquals(0L, n(student(3), "isApply"))
    }

    @Test
    fun contractIsDownloadedSignedAndTheSignedOneShown() {
        signIn()
        grantStorage()
        val contract = Robolectric.buildActivity(ElectronicContractActivity::class.java,
            Intent().putExtra("contractPdf", s(student(1), "contractPdf")).putExtra("isSign", 0)).setup().get()
        // The screen downloads the contract into its external cache under the file's own name, and
        // the bytes must match the server's copy.
        val pdf = File(contract.externalCacheDir, "HN2023001.pdf")
        waitFor("download") { pdf.isFile && pdf.length() > 0 }
        assertArrayEquals(server.store().file("files/contract/HN2023001.pdf").bytes, pdf.readBytes())
        contract.tap(R.id.tv_top_bar_right)
        val pad = next<AutographActivity>(contract)
        sign(pad)
        waitFor("signed") { pad.isFinishing }
        // After signing, the pad starts a new contract screen with the signed file's path, which
        // is the student's updated contractPdf.
        val signed = next<ElectronicContractActivity>(pad)
        assertEquals(1L, n(student(1), "isSign"))
        val path = s(student(1), "contractPdf")
        assertEquals(path, signed.intent.getStringExtra("contractPdf"))
        // A signed contract hides the sign button.
        assertFalse(signed.findViewById<View>(R.id.tv_top_bar_right).isShown)
        val signedPdf = File(signed.externalCacheDir, path.substringAfterLast('/'))
        waitFor("signed download") { signedPdf.isFile && signedPdf.length() > 0 }
        // The signed file must contain the path of the student's stored signature picture.
        assertTrue(String(signedPdf.readBytes()).contains("signed by " + s(student(1), "signPic")))
    }
}
