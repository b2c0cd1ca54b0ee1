/*
 * Runs one screen for both new-user registration and password reset, switching on the type value
 * read from the intent extras, so type must be set before initView picks the title, button text
 * and password hint. Every click goes through one onClick dispatcher: the code request checks the
 * phone, network and agreement box, starts a countdown on the code label and asks the presenter
 * for a code, while the main button sends either register or retrievePwd. Presenter results come
 * back through the three contract callbacks, each of which closes the loading dialog. A text
 * watcher on the phone field toggles the clear icon, and onDestroy cancels the countdown.
 */
package com.example.totomohiro.hnstudy.ui.register

import android.content.Intent
import android.os.Bundle
import android.text.Editable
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
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity
import com.example.totomohiro.hnstudy.utils.CountDownTimerUtils
import com.example.totomohiro.hnstudy.utils.Utils
import com.yz.base.dialog.ProgressLoadingDialog
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.BaseUtil
import com.yz.base.util.ToastUtil

/**
 * 注册与找回密码activity
 */
class RegisterActivity(private val layoutRes:Int = R.layout.activity_register) : BaseMVPActivity<RegisterContract.View, RegisterPresenter>(),
    RegisterContract.View, View.OnClickListener, TextWatcher {

    // 1 ： 注册    2：忘记密码
    private var type: Int = 1
    private var mIvShowPassword: ImageView? = null
    /**
     * True while the password is shown as plain text; starts false to match the masked field.
     */
    private var showPassword:Boolean = false
    private var mCbProtocol: AppCompatCheckBox? = null
    private var mIvClearPhone: ImageView? = null
    private var mEtRegisterPhone: EditText? = null
    private var mEtRegisterPassword: EditText? = null
    private var mEtRegisterVerificationCode: EditText? = null
    private var mTvGetVerificationCode: TextView? = null
    /**
     * Created on the first code request and reused after that, so later requests restart the same
     * timer.
     */
    private var countDownTimerUtils : CountDownTimerUtils ? = null
    private var mDialog : ProgressLoadingDialog ?= null

    /**
     * Returns the constructor argument, which defaults to the activity_register layout.
     */
    override fun getLayoutRes(): Int {
        return layoutRes
    }

    override fun setTitle(): Void? {
        return null
    }

    override fun getBundle(intent: Intent) {
        val bundle = intent.extras
        // A missing extras bundle or missing key both fall back to 1, which means registration.
        type = bundle?.getInt("type", 1) ?: 1
    }

    override fun initView(savedInstanceState: Bundle?) {
        mDialog = ProgressLoadingDialog(getActivity())
        val title: TextView = findViewById(R.id.tv_register_title)
        mEtRegisterPhone = findViewById(R.id.et_register_phone)
        mIvClearPhone = findViewById(R.id.iv_clear_phone)
        mEtRegisterVerificationCode = findViewById(R.id.et_register_verification_code)
        mTvGetVerificationCode = findViewById(R.id.tv_get_verification_code)
        mEtRegisterPassword = findViewById(R.id.et_register_password)
        mIvShowPassword = findViewById(R.id.iv_show_password)
        mCbProtocol = findViewById(R.id.cb_protocol)
        val mBtRegister: Button = findViewById(R.id.bt_register)
        // Any type other than 1 or 2 leaves the layout's own texts in place.
        when (type) {
            1 -> {
                title.setText(R.string.new_user_registration)
                mBtRegister.setText(R.string.register)
                mEtRegisterPassword?.setHint(R.string.please_input_a_password)
            }
            2 -> {
                title.setText(R.string.forgot_password)
                mBtRegister.setText(R.string.reset_password)
                mEtRegisterPassword?.setHint(R.string.please_enter_the_new_password)
            }
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        mIvClearPhone?.setOnClickListener(this)
        mTvGetVerificationCode?.setOnClickListener(this)
        mIvShowPassword?.setOnClickListener(this)
        findViewById<TextView> (R.id.tv_service_agreement).setOnClickListener(this)
        findViewById<TextView> (R.id.tv_privacy_policy).setOnClickListener(this)
        mBtRegister.setOnClickListener(this)

        // Only the phone field is watched, so the TextWatcher callbacks below always refer to it.
        mEtRegisterPhone?.addTextChangedListener(this)
    }

    override fun initData() {

    }

    override fun onClick(view: View) {

        when (view.id) {
            R.id.iv_back// 退出
                -> finish()
            R.id.iv_clear_phone// 清除号码
                -> mEtRegisterPhone?.setText("")
            R.id.iv_show_password// 是否显示密码
                -> {
                    // Each tap flips between the masked and plain transformation and swaps the eye
                    // icon to match.
                    if (showPassword) {
                        mEtRegisterPassword?.transformationMethod = PasswordTransformationMethod.getInstance()
                        mIvShowPassword?.setImageResource(R.mipmap.ic_login_hide_password)
                        showPassword = false
                    } else {
                        mEtRegisterPassword?.transformationMethod = HideReturnsTransformationMethod.getInstance()
                        mIvShowPassword?.setImageResource(R.mipmap.ic_login_show_password)
                        showPassword = true
                    }
                    // Puts the cursor back at the end of the text after the transformation change.
                    mEtRegisterPassword?.setSelection(BaseUtil.getTvText(mEtRegisterPassword).length)
                }
            R.id.tv_get_verification_code// 获取验证码
                -> {
                    val phone = BaseUtil.getTvText(mEtRegisterPhone)
                    // Only emptiness is checked here; the phone format is not validated.
                    if (phone.isEmpty()) {
                        ToastUtil.showToast(getString(R.string.phonenull))
                        return
                    }
                    if (BaseUtil.networkIsNotConnected()) {
                        ToastUtil.showToast(BaseUtil.getResString(R.string.network_is_not_connected))
                        return
                    }
                    // The code request goes ahead when the box is checked or the checkbox view is
                    // null.
                    if (mCbProtocol?.isChecked != false) {
                        if (null==countDownTimerUtils){
                            // Passes 60000 as the duration; the !! throws if the code label was
                            // not found.
                            countDownTimerUtils = CountDownTimerUtils(mTvGetVerificationCode!!,60000)
                        }
                        // The countdown starts before the presenter call, and onError does not
                        // cancel it, so the label keeps counting even if sending fails.
                        countDownTimerUtils?.start()
                        // Forwards type so the presenter can tell a registration code from a reset
                        // code.
                        mPresenter?.sendCode(phone, type)
                    } else {
                        ToastUtil.showToast(getString(R.string.please_read_and_agree_to_the_service_agreement_and_privacy_policy))
                    }
                }
            // Both agreement links open WebViewActivity, passing the page address under the "url"
            // key.
            R.id.tv_service_agreement// 服务协议
                -> startActivity(Bundle().apply { putString("url", "https://user.company.example/privacyPolicy") },
                WebViewActivity::class.java)
            R.id.tv_privacy_policy// 隐私政策
                -> startActivity(Bundle().apply { putString("url", "https://user.company.example/agreement") },
                WebViewActivity::class.java)
            R.id.bt_register// 注册
                -> {
                    if (BaseUtil.networkIsNotConnected()) {
                        ToastUtil.showToast(BaseUtil.getResString(R.string.network_is_not_connected))
                        return
                    }
                    // Here a null checkbox counts as not agreed, which differs from the code
                    // request above.
                    if (mCbProtocol?.isChecked == true) {
                        // The loading dialog is shown before the request, and the result callbacks
                        // in this class dismiss it.
                        mDialog?.show()
                        val phone = BaseUtil.getTvText(mEtRegisterPhone)
                        when (type) {
                            // The phone number is passed as both userName and mobile.
                            1
                                -> mPresenter?.register(
                                phone, phone,
                                BaseUtil.getTvText(mEtRegisterPassword),
                                BaseUtil.getTvText(mEtRegisterVerificationCode)
                            )
                            // Arguments go in the order phone, code, password, unlike register,
                            // which takes password before code.
                            2
                                -> mPresenter?.retrievePwd(
                                phone,
                                BaseUtil.getTvText(mEtRegisterVerificationCode),
                                BaseUtil.getTvText(mEtRegisterPassword)
                            )
                        }
                        // Returning here skips the agreement toast below.
                        return
                    }
                    ToastUtil.showToast(getString(R.string.please_read_and_agree_to_the_service_agreement_and_privacy_policy))
                }
            else -> {
            }
        }

    }

    /**
     * Closes the loading dialog and then shows the presenter's message as a toast.
     */
    override fun onError(msg: String) {
        mDialog?.dismiss()
        ToastUtil.showToast(msg)
    }

    /**
     * Registration success lands here, and Utils.goHome takes over navigation.
     */
    override fun onLoginSuccess() {
        mDialog?.dismiss()
        Utils.goHome(this)
    }

    /**
     * A successful reset closes this screen and returns to the previous one.
     */
    override fun onUpdatePasswordSuccess() {
        mDialog?.dismiss()
        finish()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    /**
     * Shows the clear icon only while the phone field has text.
     */
    override fun afterTextChanged(s: Editable) {
        mIvClearPhone?.visibility =
            if (BaseUtil.getTvText(mEtRegisterPhone).isNotEmpty()) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        // Cancels the countdown before super.onDestroy so it stops updating the label of a
        // destroyed screen.
        countDownTimerUtils?.cancel()
        super.onDestroy()
    }
}
