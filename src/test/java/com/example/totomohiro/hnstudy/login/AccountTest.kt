/*
 * Tests password login, SMS login, registration, password reset, class binding and token rejection
 * through the login, register and bind screens. Input goes in through the type and tap helpers on
 * each activity. Outcomes are read from toasts, the SpUtil user preferences, the server's store
 * and SMS record, and the list of started screens. started() drains Robolectric's queue of started
 * intents into a field, so a screen name stays found across calls within one test.
 */
package com.example.totomohiro.hnstudy.login

import android.app.Activity
import android.text.InputType
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.example.totomohiro.hnstudy.AppTest
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.ui.login.LoginActivity
import com.example.totomohiro.hnstudy.ui.main.MainActivity
import com.example.totomohiro.hnstudy.ui.my.apply.ApplyStudentActivity
import com.example.totomohiro.hnstudy.ui.my.bindingclass.BinDingClassActivity
import com.example.totomohiro.hnstudy.ui.register.RegisterActivity
import com.yz.base.util.SpUtil
import hnstudy.server.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class AccountTest : AppTest() {

    private fun login() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    private fun bindScreen() = Robolectric.buildActivity(BinDingClassActivity::class.java).setup().get()

    /**
     * The protocol box must be ticked, or login and register refuse with a toast, as the first
     * entry in the list asserted at the end shows.
     */
    private fun Activity.agree() {
        findViewById<CheckBox>(R.id.cb_protocol).isChecked = true
    }

    /** The class names of the screens started so far. */
    private val started = mutableListOf<String>()

    /**
     * Each nextStartedActivity call removes an intent from the queue, so names are kept in
     * started, and the loop returns once the queue is empty; an intent without a component makes
     * the !! throw.
     */
    private fun started(): List<String> {
        while (true) started += (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return started).component!!.className
    }

    /** Types the code the server just sent to [phone] into the code box [id]. */
    private fun Activity.typeSentCode(phone: String, id: Int) {
        tap(R.id.tv_get_verification_code)
        waitFor("SMS code") { server.lastSmsCode(phone) != null }
        type(id, server.lastSmsCode(phone))
    }

    private fun user(key: String) = SpUtil.getUser().getString(key, "")

    @Test
    fun passwordLoginShowsTheServersMessageForAWrongPasswordThenSignsInAndStoresTheProfile() {
        val login = login()
        // Spaces typed in the phone are dropped before it is stored, as the saved phone below
        // shows.
        login.type(R.id.et_login_phone, "138 0013 8000")
        login.type(R.id.et_login_password, "hn000000")
        login.agree()
        login.tap(R.id.bt_login)
        waitFor("refusal") { toasts().contains("用户名或密码错误") }
        // A refused login keeps the screen open.
        assertFalse(login.isFinishing)

        login.type(R.id.et_login_password, "hn123456")
        login.tap(R.id.bt_login)
        // Success stores the user id both as a string and as the long xyUserId.
        waitFor("profile") { user("userId") == "10001" && SpUtil.getUser().getLong("xyUserId", 0) == 10001L }
        assertTrue(login.isFinishing)
        assertTrue(toasts().contains("登录成功"))
        assertEquals("13800138000", SpUtil.getSp("phone").getString("phone", ""))
        assertEquals("bearer ", user("token_type"))
    }

    @Test
    fun smsLoginOfAnAccountWithoutAStudentRecordOpensTheBindScreen() {
        val login = login()
        login.tap(R.id.tv_sms_quick_login)
        assertTrue(login.findViewById<View>(R.id.et_login_verification_code).isShown)
        login.type(R.id.et_login_phone, "13700137000")
        login.agree()
        login.typeSentCode("13700137000", R.id.et_login_verification_code)
        login.tap(R.id.bt_login)
        // An account without a student record goes to binding, not home.
        waitFor("bind screen") { started().contains(BinDingClassActivity::class.java.name) }
        assertTrue(login.isFinishing)
        assertEquals("13700137000", user("mobile"))
    }

    @Test
    fun registeringANewPhoneSignsInGoesHomeAndAsksToBind() {
        val login = login()
        login.tap(R.id.tv_new_user_registration)
        val register = next<RegisterActivity>(login)
        // Register and reset share RegisterActivity; the title tells which mode was opened.
        assertEquals("新用户注册", register.findViewById<TextView>(R.id.tv_register_title).text)
        register.type(R.id.et_register_phone, "13500135000")
        register.agree()
        register.typeSentCode("13500135000", R.id.et_register_verification_code)
        register.type(R.id.et_register_password, "abc12345")
        register.tap(R.id.bt_register)
        // Registering starts both home and the bind screen; started() keeps names already drained,
        // so the next check still finds home.
        waitFor("home and bind screen") { started().contains(BinDingClassActivity::class.java.name) }
        assertTrue(started().contains(MainActivity::class.java.name))
        assertTrue(register.isFinishing)
        assertTrue(toasts().contains("注册成功"))
        // The users table keeps the password exactly as typed.
        assertEquals("abc12345", server.store().table("users").single { it["mobile"].asString == "13500135000" }["password"].asString)
        assertTrue(SpUtil.isLogin())
    }

    @Test
    fun aForgottenPasswordIsResetByCodeAndTheNewOneLogsIn() {
        val login = login()
        login.tap(R.id.tv_forgot_password)
        val reset = next<RegisterActivity>(login)
        assertEquals("忘记密码", reset.findViewById<TextView>(R.id.tv_register_title).text)
        reset.type(R.id.et_register_phone, "13800138000")
        reset.agree()
        reset.typeSentCode("13800138000", R.id.et_register_verification_code)
        reset.type(R.id.et_register_password, "newpass88")
        reset.tap(R.id.bt_register)
        // A successful reset closes the reset screen and leaves the login screen open for the new
        // password.
        waitFor("reset") { reset.isFinishing }
        assertTrue(toasts().contains("密码重置成功，请重新登录"))

        login.type(R.id.et_login_phone, "13800138000")
        login.type(R.id.et_login_password, "newpass88")
        login.agree()
        login.tap(R.id.bt_login)
        waitFor("login") { login.isFinishing }
        assertTrue(SpUtil.isLogin())
    }

    /** Types the name and code, picks the first major and taps bind. */
    private fun BinDingClassActivity.bind(name: String, idCard: String) {
        type(R.id.nameText, name)
        type(R.id.bindCode, idCard)
        // a tap on the major while the list is still empty asks for it again
        waitFor("majors") { tap(R.id.majorText); findViewById<View>(R.id.tv_confirm) != null }
        tap(R.id.tv_confirm)
        assertEquals("工商管理", findViewById<TextView>(R.id.majorText).text)
        tap(R.id.bindBtn)
    }

    @Test
    fun bindingFindsTheStudentRecordOrConfirmsAndCreatesOneThenOpensTheApplication() {
        // This account becomes user 10003, which is bound to student 2 below.
        signIn("13700137000")
        val bind = bindScreen()
        bind.bind("李华", "110101199907083456")
        waitFor("bound") { bind.isFinishing }
        assertTrue(toasts().contains("绑定成功"))
        // The student found by name and id card is linked to the signed-in account with the chosen
        // major.
        val lihua = server.store().find("students", "studentId", 2)
        assertEquals(10003L, lihua["userId"].asLong)
        assertEquals("工商管理", lihua["tempMajor"].asString)

        // an account whose student the server doesn't know confirms the data, which creates the record
        server.store().add("users", "userId", Store.obj("username", "13600136000", "mobile", "13600136000", "password", "x"))
        signIn("13600136000")
        val fresh = bindScreen()
        fresh.bind("赵新", "110101200001011111")
        // A student the server doesn't know makes binding ask for confirmation in a dialog naming
        // the student.
        waitFor("confirmation") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.findViewById<TextView>(R.id.tv_content).text.contains("赵新"))
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        waitFor("application screen") { started().contains(ApplyStudentActivity::class.java.name) }
        assertTrue(fresh.isFinishing)
        val created = server.store().find("students", "idCard", "110101200001011111")
        assertEquals("赵新", created["studentName"].asString)
        // The created record belongs to the new account.
        assertEquals(server.store().find("users", "mobile", "13600136000")["userId"].asLong, created["userId"].asLong)
    }

    @Test
    fun aTokenTheServerNoLongerAcceptsLogsTheUserOut() {
        signIn()
        // The server rejects this token, and the bind screen's request then triggers the logout.
        SpUtil.getEditor("user").putString("token", "revoked").apply()
        bindScreen()
        waitFor("logout") { !SpUtil.isLogin() && started().contains(LoginActivity::class.java.name) }
        // Logging out clears every stored user preference.
        assertTrue(SpUtil.getUser().all.isEmpty())
    }

    @Test
    fun harmlessMistakesAreToldAndSendNothing() {
        val login = login()
        // Eight mistaken taps follow, each expected to raise one toast, in the order asserted at
        // the end.
        login.tap(R.id.bt_login)
        login.agree()
        login.tap(R.id.bt_login)
        login.type(R.id.et_login_phone, "13800138000")
        login.tap(R.id.bt_login)
        login.tap(R.id.tv_sms_quick_login)
        login.type(R.id.et_login_phone, "")
        // Asking for a code with the phone box cleared is refused, so no code is recorded for the
        // number typed earlier.
        login.tap(R.id.tv_get_verification_code)
        login.tap(R.id.bt_login)
        login.type(R.id.et_login_phone, "13800138000")
        login.tap(R.id.bt_login)

        // Back returns to password login, where the phone box accepts plain text.
        login.tap(R.id.iv_back)
        assertTrue(login.findViewById<View>(R.id.et_login_password).isShown)
        assertEquals(InputType.TYPE_CLASS_TEXT, login.findViewById<TextView>(R.id.et_login_phone).inputType)
        login.tap(R.id.tv_new_user_registration)
        next<RegisterActivity>(login).tap(R.id.bt_register)

        signIn("13700137000")
        // Binding with empty fields gives the last toast.
        bindScreen().tap(R.id.bindBtn)
        // Lets the last toasts post before the list is read.
        idle()
        assertEquals(listOf("请阅读并同意服务协议和隐私政策", "请输入账号", "请输入密码", "请输入手机号", "请输入手机号码", "请输入验证码",
            "请阅读并同意服务协议和隐私政策", "请填写完整信息"), toasts())
        assertEquals(null, server.lastSmsCode("13800138000"))
    }
}
