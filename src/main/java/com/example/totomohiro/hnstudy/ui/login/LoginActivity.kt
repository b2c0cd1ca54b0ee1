/*
 * Runs the login screen, which switches between password login (loginType 1) and verification-code
 * login (loginType 2) by showing and hiding fields. It forwards sign-in and code requests to
 * LoginPresenter and reacts to its success and error callbacks. initView looks up the views and
 * wires every click to onClick. initData may prefill a saved phone number, and the phone field's
 * text drives the clear icon through the TextWatcher methods. One progress dialog covers the login
 * request, and a lazily created countdown timer covers code requests until the activity is
 * destroyed.
 */
package com.example.totomohiro.hnstudy.ui.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.ui.register.RegisterActivity
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity
import com.example.totomohiro.hnstudy.utils.CountDownTimerUtils
import com.tencent.vasdolly.helper.ChannelReaderUtil
import com.yz.base.dialog.ProgressLoadingDialog
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.BaseUtil
import com.yz.base.util.KLog
import com.yz.base.util.SpUtil
import com.yz.base.util.ToastUtil

/**
 * The layout id is a constructor argument with a default, and the activity acts as its own click
 * listener and phone-field text watcher.
 */
class LoginActivity constructor(private val layoutResId: Int = R.layout.activity_login) : BaseMVPActivity<LoginContract.View, LoginPresenter>(), LoginContract.View, View.OnClickListener , TextWatcher{

    /**
     * False means the password is masked. Only the show-password icon flips it.
     */
    private var showPassword = false
    /**
     * Shown just before a login request is sent, and dismissed in both onLoginSuccess and
     * onLoginError.
     */
    private var mDialog: ProgressLoadingDialog? = null
    override fun getLayoutRes(): Int {
        return layoutResId
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Built here rather than at field initialisation because it needs the activity context.
        mDialog = ProgressLoadingDialog(activity, getString(R.string.signing_in))
        mTvLoginTitle = findViewById(R.id.tv_login_title)
        mEtLoginPhone = findViewById(R.id.et_login_phone)
        mIvClearPhone = findViewById(R.id.iv_clear_phone)
        mEtLoginPassword = findViewById(R.id.et_login_password)
        mIvShowPassword = findViewById(R.id.iv_show_password)
        mEtLoginVerificationCode = findViewById(R.id.et_login_verification_code)
        mTvGetVerificationCode = findViewById(R.id.tv_get_verification_code)
        mCbProtocol = findViewById(R.id.cb_protocol)
        mTvSmsQuickLogin = findViewById(R.id.tv_sms_quick_login)
        mTvForgotPassword = findViewById(R.id.tv_forgot_password)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        mIvClearPhone?.setOnClickListener(this)
        mIvShowPassword?.setOnClickListener(this)
        mTvGetVerificationCode?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_service_agreement).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_privacy_policy).setOnClickListener(this)
        mTvSmsQuickLogin?.setOnClickListener(this)
        findViewById<Button>(R.id.bt_login).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_new_user_registration).setOnClickListener(this)
        mTvForgotPassword?.setOnClickListener(this)

        // Only the phone field is watched, so afterTextChanged always refers to it.
        mEtLoginPhone?.addTextChangedListener(this)
    }

    override fun initData() {
        // The saved phone is restored unless the install channel equals one specific channel
        // value, in which case the field starts empty.
        if ("huawei_market" != ChannelReaderUtil.getChannel(activity)) {
            var phone = SpUtil.getSp("phone").getString("phone", "")
            if (!phone.isNullOrEmpty()) {
                // Spaces stored with the number are stripped before it is shown, for example "12
                // 34 56" becomes "123456".
                if (phone!!.contains(" ")) {
                    phone = phone.replace(" ", "")
                }
                mEtLoginPhone?.setText(phone)
            }
        }
    }

    override fun setTitle(): Void? = null

    private var mTvLoginTitle: TextView? = null
    private var mEtLoginPhone: EditText? = null
    private var mIvClearPhone: ImageView? = null
    private var mEtLoginPassword: EditText? = null
    private var mIvShowPassword: ImageView? = null
    private var mEtLoginVerificationCode: EditText? = null
    private var mTvGetVerificationCode: TextView? = null
    private var mCbProtocol: AppCompatCheckBox? = null
    private var mTvSmsQuickLogin: TextView? = null
    private var mTvForgotPassword: TextView? = null

    /**
     * Every branch of onClick that depends on the mode reads this field, and only the back and
     * quick-login handlers change it.
     */
    private var loginType: Int = 1//1密码登录 ，2验证码登录

    /**
     * Created on the first code request and then reused, so repeated requests restart one timer
     * instead of stacking several.
     */
    private var countDownTimerUtils: CountDownTimerUtils? = null

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                // In code mode, back returns to password mode and restores the same view state as
                // the quick-login branch's mode 1, instead of closing the screen.
                if (loginType == 1) {
                    finish()
                } else {
                    loginType = 1
                    mTvLoginTitle?.setText(R.string.password_login)
                    mEtLoginPassword?.visibility = View.VISIBLE
                    mIvShowPassword?.visibility = View.VISIBLE
                    mEtLoginVerificationCode?.visibility = View.GONE
                    mTvGetVerificationCode?.visibility = View.GONE
                    mTvForgotPassword?.visibility = View.VISIBLE
                    mTvSmsQuickLogin?.visibility = View.VISIBLE
                    mEtLoginPhone?.inputType = InputType.TYPE_CLASS_TEXT
                    mEtLoginPhone?.setHint(R.string.please_enter_your_account)
                }
            }
            R.id.tv_new_user_registration -> {
                val bundle = Bundle()
                // The same register screen opens with type 1 here and with type 2 for forgot
                // password.
                bundle.putInt("type", 1)
                startActivity(bundle, RegisterActivity::class.java)
            }
            R.id.tv_forgot_password -> {
                val bundle = Bundle()
                bundle.putInt("type", 2)
                startActivity(bundle, RegisterActivity::class.java)
            }
            R.id.tv_sms_quick_login -> {
                // The mode is flipped first and the view is then set for the new value. The button
                // is hidden in mode 2, so in practice a tap goes 1 to 2, and leaving mode 2
                // happens through back.
                when (loginType) {
                    1 -> loginType = 2
                    2 -> loginType = 1
                }

                when (loginType) {
                    1 -> {
                        mTvLoginTitle?.text = getString(R.string.password_login)
                        mEtLoginPassword?.visibility = View.VISIBLE
                        mIvShowPassword?.visibility = View.VISIBLE
                        mEtLoginVerificationCode?.visibility = View.GONE
                        mTvGetVerificationCode?.visibility = View.GONE
                        mTvForgotPassword?.visibility = View.VISIBLE
                        mTvSmsQuickLogin?.visibility = View.VISIBLE
                        mEtLoginPhone?.inputType = InputType.TYPE_CLASS_TEXT
                        mEtLoginPhone?.setHint(R.string.please_enter_your_account)
                    }
                    2 -> {
                        mTvLoginTitle?.setText(R.string.authentication_code_login)
                        mEtLoginPassword?.visibility = View.GONE
                        mIvShowPassword?.visibility = View.GONE
                        mEtLoginVerificationCode?.visibility = View.VISIBLE
                        mTvGetVerificationCode?.visibility = View.VISIBLE
                        mTvForgotPassword?.visibility = View.GONE
                        mTvSmsQuickLogin?.visibility = View.GONE
                        // Code login only takes a phone number, so the field switches to a phone
                        // keypad, while password mode accepts any text account.
                        mEtLoginPhone?.setInputType(InputType.TYPE_CLASS_PHONE)
                        mEtLoginPhone?.setHint(R.string.please_enter_your_mobile_number)
                    }
                }
            }
            R.id.iv_show_password -> {
                // The mask is swapped together with the icon, and the flag records the new state.
                if (showPassword) {
                    mEtLoginPassword?.transformationMethod = PasswordTransformationMethod.getInstance()
                    mIvShowPassword?.setImageResource(R.mipmap.ic_login_hide_password)
                    showPassword = false
                } else {
                    mEtLoginPassword?.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    mIvShowPassword?.setImageResource(R.mipmap.ic_login_show_password)
                    showPassword = true
                }
                // Puts the cursor back at the end of the typed text after the transformation
                // changes.
                mEtLoginPassword?.setSelection(BaseUtil.getTvText(mEtLoginPassword).length)
            }
            R.id.iv_clear_phone -> mEtLoginPhone?.setText("")
            R.id.tv_get_verification_code -> {
                val phone = BaseUtil.getTvText(mEtLoginPhone)
                // Three checks run in order: empty phone, no network, agreement not checked. Each
                // shows a toast and returns before the timer starts, so the countdown runs only
                // when a request is actually sent.
                if (phone.isEmpty()) {
                    ToastUtil.showToast(getString(R.string.phonenull))
                    return
                }
                if (BaseUtil.networkIsNotConnected()) {
                    ToastUtil.showToast(BaseUtil.getResString(R.string.network_error))
                    return
                }
                if (mCbProtocol?.isChecked == false) {
                    ToastUtil.showToast(getString(R.string.please_read_and_agree_to_the_service_agreement_and_privacy_policy))
                    return
                }

                if (countDownTimerUtils == null) {
                    countDownTimerUtils = CountDownTimerUtils(mTvGetVerificationCode, 60_000)
                }
                // The countdown starts before the request goes out. A failed send does not stop it
                // here.
                countDownTimerUtils?.start()
                mPresenter?.sendVerificationCode(phone)
            }
            R.id.tv_service_agreement -> {
                val bundle = Bundle()
                bundle.putString("url", "https://user.learning.example/privacyPolicy")
                startActivity(bundle, WebViewActivity::class.java)
            }
            R.id.tv_privacy_policy -> {
                val bundle = Bundle()
                bundle.putString("url", "https://user.learning.example/agreement")
                startActivity(bundle, WebViewActivity::class.java)
            }
            R.id.bt_login -> {
                if (BaseUtil.networkIsNotConnected()) {
                    ToastUtil.showToast(BaseUtil.getResString(R.string.network_error))
                    return
                }
                // Login continues only when the checkbox exists and is checked. The dialog appears
                // before the presenter call so it covers the whole request.
                if (mCbProtocol?.isChecked == true) {
                    mDialog?.show()
                } else {
                    ToastUtil.showToast(getString(R.string.please_read_and_agree_to_the_service_agreement_and_privacy_policy))
                    return
                }
                // The mode number is passed straight to the presenter. Mode 1 sends the phone
                // field with the password, and mode 2 sends it with the verification code.
                when (loginType) {
                    1 -> {
                        mPresenter?.login(1, BaseUtil.getTvText(mEtLoginPhone), BaseUtil.getTvText(mEtLoginPassword))
                    }
                    2 -> {
                        mPresenter?.login(2, BaseUtil.getTvText(mEtLoginPhone), BaseUtil.getTvText(mEtLoginVerificationCode))
                    }
                }
            }
        }
    }

    /**
     * A successful login closes this screen.
     */
    override fun onLoginSuccess() {
        mDialog?.dismiss()
        finish()
    }

    /**
     * The error is logged and shown, and the screen stays open with its inputs intact so the user
     * can retry.
     */
    override fun onLoginError(message: String) {
        mDialog?.dismiss()
        KLog.eLog(message)
        ToastUtil.showToast(message)
    }

    /**
     * This screen reads nothing from its intent.
     */
    override fun getBundle(intent: Intent) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        // The clear icon is visible only while the phone field holds text. For example, deleting
        // the last digit hides it.
        mIvClearPhone?.visibility = if( BaseUtil.getTvText(mEtLoginPhone).isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun onDestroy() {
        // Stops any running countdown before the activity is torn down.
        countDownTimerUtils?.cancel()
        super.onDestroy()
    }
}
