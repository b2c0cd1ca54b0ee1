/*
 * Drives the student-application screens under Robolectric against the in-process test server and
 * checks what each form reads from, and writes to, the stored student record. Each test signs in,
 * builds the screen, and waits with waitFor for the asynchronous load. It then taps through
 * pickers and popups with the inherited helpers and asserts both the toast and the values read
 * back from the store with s(). The hub test edits student 1's idCard directly in the store and
 * then builds a new hub, so the hub reads the changed value.
 */
package com.example.totomohiro.hnstudy.apply

import android.view.View
import android.widget.ListView
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.ui.my.apply.ApplyStudentActivity
import com.example.totomohiro.hnstudy.ui.my.apply.InputImageInfoActivity
import com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel.InputPersonalInfoActivity
import com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel.InputPersonalOtherInfoActivity
import hnstudy.server.Store
import hnstudy.server.Store.s
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ApplyStudentTest : ApplyScreens() {

    /**
     * Each call builds and sets up a new hub activity. That is how the second half of the hub test
     * sees an idCard written to the store after the first hub was built.
     */
    private fun hub() = Robolectric.buildActivity(ApplyStudentActivity::class.java).setup().get()

    /** Picks province, city and county in the area popup by position and confirms. */
    private fun pickArea(vararg positions: Int) {
        // The caller must already have tapped the field that opens the area popup, because
        // latestPopup returns whichever popup was shown last.
        val popup = latestPopup().contentView
        // The three lists are filled in order, and positions[i] indexes the vararg, so passing
        // fewer than three positions throws ArrayIndexOutOfBoundsException.
        for ((i, list) in listOf(R.id.listProvince, R.id.listCity, R.id.listCounty).withIndex()) {
            val view = popup.findViewById<ListView>(list)
            // Each level's rows load after the click on the level above. The wait ends once the
            // list has more rows than the wanted position: position 1 needs a count of at least 2,
            // and a list with no adapter yet counts as 0.
            waitFor("areas") { (view.adapter?.count ?: 0) > positions[i] }
            // Only the position drives the click; the null view and id 0 are ignored by the
            // assertions that follow.
            view.performItemClick(null, positions[i], 0)
        }
        popup.findViewById<View>(R.id.determine).performClick()
    }

    @Test
    fun hubKeepsSectionsLockedUntilTheStudentHasAnIdCard() {
        signIn()
        // An empty idCard is treated by the hub as having none, which keeps the optional sections
        // locked.
        student(1).addProperty("idCard", "")
        var hub = hub()
        settle()
        hub.tap(R.id.tv_graphic_data_optional)
        assertEquals("请先填写基本信息", toast())
        // A locked section only shows the toast and starts no screen.
        assertNull(shadowOf(hub).nextStartedActivity)
        hub.tap(R.id.tv_personal_information)
        // The basic personal-info section stays open without an idCard.
        next<InputPersonalInfoActivity>(hub)

        student(1).addProperty("idCard", "110101199805061234")
        hub = hub()
        settle()
        hub.tap(R.id.tv_other_information_optional)
        next<InputPersonalOtherInfoActivity>(hub)
    }

    @Test
    fun personalInfoLoadsTheRecordAndSavesPickedValues() {
        signIn()
        val form = Robolectric.buildActivity(InputPersonalInfoActivity::class.java).setup().get()
        // The form is ready once the student number from student 1's record appears.
        waitFor("record") { form.text(R.id.studentNoText) == "HN2023001" }
        assertEquals("中国", form.text(R.id.spinnerCountry))
        assertEquals("本科", form.text(R.id.spinnerEducation))
        form.tap(R.id.spinnerSex)
        // Picking position 0 in the sex picker is stored as "0" in studentSex.
        pick(form.window.decorView, 0)
        form.tap(R.id.selectBornCity)
        // Picks the second province, then the first city and the first county; the label then
        // shows the joined names.
        pickArea(1, 0, 0)
        assertEquals("广东省广州市天河区", form.text(R.id.selectBornCity))
        form.tap(R.id.bt_save)
        waitFor("saved") { form.isFinishing }
        assertEquals("保存成功", toast())
        assertEquals("0", s(student(1), "studentSex"))
        assertEquals("[\"440000\",\"440100\",\"440106\"]", s(student(1), "bornCity"))
        // One area pick is saved to both bornCity and liveCity as the same three-code array.
        assertEquals("[\"440000\",\"440100\",\"440106\"]", s(student(1), "liveCity"))
    }

    /** Opens the personal-info form as a new account that has no student yet. */
    private fun newAccount(phone: String, userId: Int): InputPersonalInfoActivity {
        // A user row with this userId lets sign-in succeed while no student record points at the
        // account.
        server.store().table("users").add(Store.obj("userId", userId, "username", phone, "mobile", phone, "password", "x"))
        signIn(phone)
        return Robolectric.buildActivity(InputPersonalInfoActivity::class.java).setup().get().also { settle() }
    }

    /**
     * Fills every required field except the student number and name. Country position 1 is later
     * stored as "US", and area (0, 0, 1) takes the first province, the first city and the second
     * county.
     */
    private fun fillRequired(form: InputPersonalInfoActivity) {
        form.tap(R.id.birthText)
        pickDate(form.window.decorView)
        form.type(R.id.mobileText, "13700137000")
        form.tap(R.id.spinnerCountry)
        pick(form.window.decorView, 1)
        form.tap(R.id.selectBornCity)
        pickArea(0, 0, 1)
    }

    @Test
    fun personalInfoForANewAccountFindsTheStudentByNumberOrCreatesOneAndBinds() {
        var form = newAccount("13300133000", 10009)
        // the first empty required field is named
        form.tap(R.id.bt_save)
        // With the whole form empty, the student number is the first field named.
        assertEquals("请填写学员编号", toast())
        // typing the student number looks the record up and fills the form
        form.type(R.id.studentNoText, "HN2023002")
        waitFor("lookup") { form.text(R.id.studentName) == "李华" }
        assertEquals("110101199907083456", form.text(R.id.studentIdCard))
        form.tap(R.id.bt_save)
        // After the lookup has filled name and ID, the birthday is the next missing field.
        assertEquals("请填写生日", toast())
        fillRequired(form)
        form.tap(R.id.bt_save)
        // The existing student 2 is updated with the form's values and bound to the new account's
        // userId.
        waitFor("update and bind") { s(student(2), "userId") == "10009" && s(student(2), "country") == "US" }
        assertEquals("[\"110000\",\"110100\",\"110105\"]", s(student(2), "bornCity"))
        assertEquals("13700137000", s(student(2), "mobile"))

        // a number no record has: a new student is inserted for the account
        form = newAccount("13600136000", 10010)
        form.type(R.id.studentNoText, "HN2099001")
        form.type(R.id.studentName, "赵六")
        fillRequired(form)
        form.tap(R.id.bt_save)
        waitFor("insert") { form.isFinishing }
        assertEquals("保存成功", toast())
        // The inserted record is found by its student number and carries the second account's
        // userId.
        val created = server.store().find("students", "studentNo", "HN2099001")
        assertEquals("10010", s(created, "userId"))
        assertEquals("赵六", s(created, "studentName"))
    }

    @Test
    fun otherInfoChecksItsRequiredFieldsThenSaves() {
        signIn()
        val form = Robolectric.buildActivity(InputPersonalOtherInfoActivity::class.java).setup().get()
        waitFor("record") { form.text(R.id.emailText) == "zhangxm@example.com" }
        // Clearing the English position makes save stop on that field.
        form.type(R.id.positionEnText, "")
        form.tap(R.id.bt_save)
        assertEquals("请输入职位（英文）", toast())
        form.type(R.id.positionEnText, "Designer")
        form.tap(R.id.spinnerWorkingLife)
        // Picked position 3 is stored as "4" in workingLife.
        pick(form.window.decorView, 3)
        form.tap(R.id.bt_save)
        waitFor("saved") { form.isFinishing }
        assertEquals("Designer", s(student(1), "positionEn"))
        assertEquals("4", s(student(1), "workingLife"))
    }

    @Test
    fun imagesArePickedUploadedAndSavedOnTheRecord() {
        signIn()
        // Removing idCardOther leaves that slot empty, so its re-upload label starts hidden.
        student(1).remove("idCardOther")
        val form = Robolectric.buildActivity(InputImageInfoActivity::class.java).setup().get()
        // The front-side label showing marks the record's images as loaded.
        waitFor("record") { form.findViewById<View>(R.id.tv_imgIdCardFront_re_upload).isShown }
        val reUpload = form.findViewById<View>(R.id.tv_imgIdCardOther_re_upload)
        assertFalse(reUpload.isShown)
        pickImage(form, R.id.imgIdCardOther)
        // The re-upload label appears only after the picked image has been uploaded.
        waitFor("upload") { reUpload.isShown }
        form.tap(R.id.bt_save)
        waitFor("saved") { form.isFinishing }
        val path = s(student(1), "idCardOther")
        // The record stores a path relative to the server, and the store holds a file under that
        // path.
        assertTrue(path, path.startsWith("files/upload/"))
        assertNotNull(server.store().file(path))
    }
}
