/*
 * Drives the settings area end to end under Robolectric, against the fake server from MineJobTest,
 * by clicking views from screen to screen. Each test then checks toasts, the next started
 * activity, SpUtil's login state and the rows in server.store(). The helpers set the route:
 * settings() signs in, stores the phone and opens the settings screen, and security() goes on
 * through SecurityActivity to one entry. type() fills fields without submitting, click() taps and
 * settles, and logIn() replays the login screen. Tests that change the account (password, phone,
 * removal) read the store back afterwards, so the result rests on what the server kept and not
 * only on what the screen showed.
 */
package com.example.totomohiro.hnstudy.setting

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import cn.jzvd.JZMediaExo
import cn.jzvd.Jzvd
import cn.jzvd.MyJzvdStd
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.campus.MineJobTest
import com.example.totomohiro.hnstudy.ui.login.LoginActivity
import com.example.totomohiro.hnstudy.ui.main.MainActivity
import com.example.totomohiro.hnstudy.ui.my.school.MySchoolActivity
import com.example.totomohiro.hnstudy.ui.my.setting.SettingActivity
import com.example.totomohiro.hnstudy.ui.my.setting.about.AboutUsActivity
import com.example.totomohiro.hnstudy.ui.my.setting.about.OfficialWeChatActivity
import com.example.totomohiro.hnstudy.ui.my.setting.security.SecurityActivity
import com.example.totomohiro.hnstudy.ui.my.setting.security.modify.phone.ChangePhoneNumberActivity
import com.example.totomohiro.hnstudy.ui.my.setting.security.modify.phone.ModifyPhoneNumberActivity
import com.example.totomohiro.hnstudy.ui.my.setting.security.modify.pwd.PasswordModifyActivity
import com.example.totomohiro.hnstudy.ui.my.setting.security.remove.RemoveAccountActivity
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity
import com.yuyh.library.imgsel.utils.FileUtils
import com.yz.base.util.SpUtil
import com.yz.update.ui.UpdateVersionService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class SettingJobsTest : MineJobTest() {

    /**
     * The signed-in account's number: users rows in the store are looked up by it, and the masked
     * forms checked later keep its first three and last four digits.
     */
    private val phone = "13800138000"

    /** Signed in as the login screen leaves it (the phone is kept apart too), on the settings screen. */
    private fun settings(): SettingActivity {
        signIn()
        // Kept in its own "phone" preferences file, as the login screen leaves it, and written
        // before the settings screen is built so the screens opened from it can show the number.
        SpUtil.getEditor("phone").putString("phone", phone).apply()
        // setup() takes the activity through create, start and resume, so its views exist and
        // respond to clicks.
        return Robolectric.buildActivity(SettingActivity::class.java).setup().get()
    }

    /** Opens the account-and-security entry [id] from the settings screen. */
    private inline fun <reified T : AppCompatActivity> security(id: Int): T {
        val settings = settings()
        settings.findViewById<View>(R.id.tv_account_and_security).performClick()
        // next<T>() is given the screen that did the starting, so each step takes the activity
        // that the previous click launched.
        val security = next<SecurityActivity>(settings)
        security.findViewById<View>(id).performClick()
        return next<T>(security)
    }

    /**
     * Only sets text and taps nothing, so a later click() is what submits. Fields not named keep
     * what they held, which the password-mismatch test relies on.
     */
    private fun type(screen: AppCompatActivity, vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> screen.findViewById<EditText>(id).setText(text) }

    private fun click(screen: AppCompatActivity, id: Int) {
        screen.findViewById<View>(id).performClick()
        // Lets posted work and server replies run, so callers can read toasts and finishing state
        // straight after the tap.
        settle()
    }

    private fun logIn(mobile: String, password: String): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        type(login, R.id.et_login_phone to mobile, R.id.et_login_password to password)
        // Ticked before every login tap, so the outcome turns only on the phone and password
        // given.
        login.findViewById<CheckBox>(R.id.cb_protocol).isChecked = true
        click(login, R.id.bt_login)
        // Returned so callers can read isFinishing: true after an accepted login, false when the
        // screen stays open on a refusal.
        return login
    }

    @Test
    fun settingsClearTheCacheSwitchCachingWhilePlayingAndLogOut() {
        val (main, mine) = openMine()
        // A 4096-byte file in the cache directory makes the reported size non-zero. Clearing can
        // then be seen both as the label changing to "0 B" and as the file being gone.
        File(main.cacheDir, "video.part").writeBytes(ByteArray(4096))
        mine.findViewById<View>(R.id.iv_setting).performClick()
        val settings = next<SettingActivity>(main)
        val cache = settings.findViewById<TextView>(R.id.tv_cache)
        assertNotEquals("0 B", cache.text)
        cache.performClick()
        // The clear completes asynchronously; idling lets it finish before the toast, the label
        // and the file are checked.
        idle()
        assertEquals("缓存已清除", toasts().last())
        assertEquals("0 B", cache.text)
        assertFalse(File(main.cacheDir, "video.part").exists())

        settings.findViewById<SwitchCompat>(R.id.switch_store_while_broadcasting).performClick()
        val player = MyJzvdStd(settings)
        player.setUp("https://cdn.example/files/video/lesson-1.wav", "lesson", Jzvd.SCREEN_NORMAL, JZMediaExo::class.java)
        assertTrue(player.jzDataSource.currentUrl.toString().startsWith("http://127.0.0.1"))
        // A fresh settings screen shows the switch as checked, so the choice was stored rather
        // than kept only in the first screen's view.
        val again = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertTrue(again.findViewById<SwitchCompat>(R.id.switch_store_while_broadcasting).isChecked)

        settings.findViewById<View>(R.id.tv_safe_exit).performClick()
        // Logging out goes through a dialog; tv_sure comes from the base library's resources, not
        // the app's.
        ShadowDialog.getLatestDialog().findViewById<View>(com.yz.base.R.id.tv_sure).performClick()
        idle()
        assertFalse(SpUtil.isLogin())
        assertTrue(settings.isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component?.className)
        // The Mine page opened at the start shows the logged-out label again, so logging out also
        // updates screens already on the stack.
        assertEquals("登录/注册", mine.findViewById<TextView>(R.id.tv_name).text)
    }

    @Test
    fun changingThePasswordEndsTheSessionAndTheNewOneLogsIn() {
        // Settings → security → password screen. "hn123456" is the seeded account's password, as
        // the last assertion of the next test shows.
        val screen = security<PasswordModifyActivity>(R.id.tv_change_password)
        type(screen, R.id.et_old_password to "hn123456", R.id.et_new_password to "newpass1", R.id.et_new_password_2 to "newpass1")
        click(screen, R.id.bt_confirm)
        assertEquals("修改成功", toasts().last())
        assertTrue(screen.isFinishing)
        // The store now holds the new password in this phone's users row.
        assertEquals("newpass1", server.store().find("users", "mobile", phone).get("password").asString)

        // the old session is gone: the next request logs the app out to the login screen
        Robolectric.buildActivity(MySchoolActivity::class.java).setup()
        // settle() lets that screen's request and its response handling run; until then the login
        // flag is still set.
        settle()
        assertFalse(SpUtil.isLogin())
        assertEquals(LoginActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component?.className)
        // The new password logs in again: the login screen finishes and the login flag is set.
        assertTrue(logIn(phone, "newpass1").isFinishing)
        assertTrue(SpUtil.isLogin())
    }

    @Test
    fun passwordEntriesAreCheckedForBlanksHereAndForMatchAndTheOldOneByTheServer() {
        val screen = security<PasswordModifyActivity>(R.id.tv_change_password)
        // The confirmation field is left blank, so the screen's own completeness check answers.
        type(screen, R.id.et_old_password to "hn123456", R.id.et_new_password to "newpass1")
        click(screen, R.id.bt_confirm)
        assertEquals("请填写完整信息", toasts().last())
        // Only the confirmation is filled; old and new keep their earlier text, so new and
        // confirmation now differ (newpass1 vs newpass2).
        type(screen, R.id.et_new_password_2 to "newpass2")
        click(screen, R.id.bt_confirm)
        assertEquals("两次输入的密码不一致", toasts().last())
        // New and confirmation now match but the old password is wrong. The test name says this
        // refusal comes from the server, so click() settles before the toast is read.
        type(screen, R.id.et_old_password to "wrong1", R.id.et_new_password_2 to "newpass1")
        click(screen, R.id.bt_confirm)
        assertEquals("原密码错误", toasts().last())
        assertFalse(screen.isFinishing)
        // After all three refusals the screen stays open and the stored password is unchanged.
        assertEquals("hn123456", server.store().find("users", "mobile", phone).get("password").asString)
    }

    @Test
    fun changingThePhoneVerifiesTheOldNumberThenTheNewOne() {
        val modify = security<ModifyPhoneNumberActivity>(R.id.tv_modify_mobile_number)
        // Masking keeps the first three and last four digits: 13800138000 shows as 138****8000.
        assertEquals("138****8000", modify.findViewById<TextView>(R.id.tv_phone).text)
        modify.findViewById<View>(R.id.bt_change_phone_number).performClick()
        val screen = next<ChangePhoneNumberActivity>(modify)
        assertEquals("+86 138****8000", screen.findViewById<TextView>(R.id.tv_phone).text)
        // The first code goes to the current number. Submitting it with no new number only moves
        // to the second step, which the tips line then asks for.
        click(screen, R.id.tv_get_verification_code)
        type(screen, R.id.et_verification_code to server.lastSmsCode(phone))
        click(screen, R.id.bt_change_phone)
        assertEquals("请填写新的手机号码", screen.findViewById<TextView>(R.id.tv_tips).text)

        type(screen, R.id.et_new_phone to "13500135000")
        // The second round sends a code to the new number, and server.lastSmsCode reads it back by
        // that number.
        click(screen, R.id.tv_get_verification_code)
        type(screen, R.id.et_verification_code to server.lastSmsCode("13500135000"))
        click(screen, R.id.bt_change_phone)
        assertEquals("手机号修改成功", toasts().last())
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        // The users row is now found under the new number and carries userId 10001.
        assertEquals(10001, server.store().find("users", "mobile", "13500135000").get("userId").asInt)
    }

    @Test
    fun phoneChangeStopsOnAMissingOrWrongCodeAndAMissingNewNumber() {
        val screen = security<ModifyPhoneNumberActivity>(R.id.tv_modify_mobile_number).let {
            it.findViewById<View>(R.id.bt_change_phone_number).performClick()
            next<ChangePhoneNumberActivity>(it)
        }
        // An empty code field is refused first.
        click(screen, R.id.bt_change_phone)
        assertEquals("请输入验证码", toasts().last())
        // A code the server never sent is refused, and the new-number field stays hidden, so the
        // second step is not reached.
        type(screen, R.id.et_verification_code to "000000")
        click(screen, R.id.bt_change_phone)
        assertEquals("验证码错误或已过期", toasts().last())
        assertFalse(screen.findViewById<View>(R.id.et_new_phone).isShown)

        click(screen, R.id.tv_get_verification_code)
        type(screen, R.id.et_verification_code to server.lastSmsCode(phone))
        // With the real code the first step passes. Asking for another code while the new-number
        // field is still empty is then refused with a prompt for a number.
        click(screen, R.id.bt_change_phone)
        click(screen, R.id.tv_get_verification_code)
        assertEquals("请输入手机号", toasts().last())
    }

    @Test
    fun removingTheAccountLogsOutForGood() {
        val screen = security<RemoveAccountActivity>(R.id.tv_account_cancellation)
        type(screen, R.id.et_phone to phone)
        click(screen, R.id.tv_get_verification_code)
        assertEquals("发送成功", toasts().last())
        type(screen, R.id.et_verification_code to server.lastSmsCode(phone))
        // Tapping removal first shows a confirmation dialog. Its warning text is found among all
        // the texts in the dialog's window.
        screen.findViewById<View>(R.id.bt_cancellation).performClick()
        val confirm = ShadowDialog.getLatestDialog()
        assertTrue(texts(confirm.window!!.decorView).contains("确定注销当前账号吗？注销后数据将无法恢复"))
        confirm.findViewById<View>(com.yz.base.R.id.tv_sure).performClick()
        settle()
        assertEquals("注销成功", toasts().last())
        assertFalse(SpUtil.isLogin())
        // After removal the app is logged out and returns to MainActivity, not the login screen.
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)

        // The old credentials no longer work: the login screen stays open and shows the
        // wrong-credentials toast.
        assertFalse(logIn(phone, "hn123456").isFinishing)
        assertEquals("用户名或密码错误", toasts().last())
    }

    @Test
    fun removingTheAccountNeedsTheRightCode() {
        val screen = security<RemoveAccountActivity>(R.id.tv_account_cancellation)
        type(screen, R.id.et_phone to phone)
        // With no code the screen refuses on its own, before any confirmation dialog.
        click(screen, R.id.bt_cancellation)
        assertEquals("请输入验证码", toasts().last())
        forgetTaps() // the screen ignores a second tap on the same button within 1.5 s
        type(screen, R.id.et_verification_code to "000000")
        // A wrong code passes the screen's own check and reaches the confirmation dialog; the
        // refusal only comes after the request settles.
        click(screen, R.id.bt_cancellation)
        ShadowDialog.getLatestDialog().findViewById<View>(com.yz.base.R.id.tv_sure).performClick()
        settle()
        assertEquals("验证码错误或已过期", toasts().last())
        assertTrue(SpUtil.isLogin())
        // The session survives, and the users row never gains a "removed" field.
        assertTrue(server.store().find("users", "mobile", phone).get("removed") == null)
    }

    @Test
    fun aboutShowsTheVersionChecksForUpdatesAndOpensItsLinks() {
        val settings = settings()
        settings.findViewById<View>(R.id.tv_about_us).performClick()
        val about = next<AboutUsActivity>(settings)
        assertEquals("V2.2.5", about.findViewById<TextView>(R.id.tv_app_ver).text)
        // The update check compares against the version in the server's config; with the seeded
        // config it reports up to date.
        click(about, R.id.ll_version_update)
        assertEquals("当前是最新版本", toasts().last())
        // Raising upGradeVersion in the served config to 2.3.0 makes the same tap report that the
        // app is not the latest.
        server.store().config().getAsJsonObject("version").addProperty("upGradeVersion", "2.3.0")
        click(about, R.id.ll_version_update)
        assertEquals("当前不是最新版本", toasts().last())
        // The update service is started a little after the toast, hence the extra idle before the
        // started service is read.
        idle(200)
        assertEquals(UpdateVersionService::class.java.name, shadowOf(about).nextStartedService.component?.className)

        about.findViewById<View>(R.id.tv_privacy_policy).performClick()
        // The privacy policy opens in the app's own WebViewActivity, with the page address passed
        // as the "url" extra.
        assertEquals("https://user.example/agreement", next<WebViewActivity>(about).intent.getStringExtra("url"))
        about.findViewById<View>(R.id.tv_official_microblog).performClick()
        val weibo = shadowOf(about).nextStartedActivity
        // The microblog entry leaves the app through an ACTION_VIEW intent for the account page.
        assertEquals(Intent.ACTION_VIEW, weibo.action)
        assertTrue(weibo.dataString!!.startsWith("https://weibo.com/u/0000000000"))

        about.findViewById<View>(R.id.tv_official_we_chat).performClick()
        val wechat = next<OfficialWeChatActivity>(about)
        // Write permission is granted first, so the long press saves the image instead of waiting
        // on a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        wechat.findViewById<View>(R.id.tv_official_wechat).performLongClick()
        idle()
        assertEquals("保存成功", toasts().last())
        // Exactly one PNG is expected in the image library's root folder. Bytes 1 to 3 of any PNG
        // file spell "PNG", so an actual image was written.
        val png = File(FileUtils.createRootPath()).listFiles()!!.single { it.name.endsWith(".png") }
        assertEquals("PNG", String(png.readBytes(), 1, 3))
    }
}
