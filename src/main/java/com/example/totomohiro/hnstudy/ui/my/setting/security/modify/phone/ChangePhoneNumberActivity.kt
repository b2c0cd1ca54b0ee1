/*
 * Runs a two-stage phone-number change screen. First the user proves ownership of the saved number
 * with an SMS code, then enters a new number and a code sent to it. The isFirst flag selects the
 * stage, and onClick reads it to decide which presenter request to make. verifyCodeSuccess, called
 * back by the presenter, sets the flag to false and reshapes the form. The saved number loaded in
 * initData is used for the stage-one code and again as the account in the final update, and a
 * successful update goes to the home screen.
 */
package com.example.totomohiro.hnstudy.ui.my.setting.security.modify.phone

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.utils.CountDownTimerUtils
import com.example.totomohiro.hnstudy.utils.Utils
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.BaseUtil
import com.yz.base.util.SpUtil
import com.yz.base.util.ToastUtil

/**
 * The activity is its own click listener and text watcher, and it takes its layout from a
 * constructor default.
 */
class ChangePhoneNumberActivity(@LayoutRes private val layoutRes: Int = R.layout.activity_change_phone_number)
    : BaseMVPActivity<ChangePhoneNumberContract.View, ChangePhoneNumberPresenter>(),
        ChangePhoneNumberContract.View, View.OnClickListener, TextWatcher {



    private var mTvTips: TextView? = null

    private var mTvPhone: TextView? = null

    private var mEtNewPhone: EditText? = null

    private var mIvClearPhone: ImageView? = null

    private var mEtVerificationCode: EditText? = null

    private var mTvGetVerificationCode: TextView? = null

    private var mBtChangePhone: Button? = null

    /**
     * Created on the first code request and set back to null after stage one, so stage two gets a
     * fresh 60-second countdown.
     */
    private var mCountDownTimerUtils: CountDownTimerUtils?=null

    /**
     * The saved number with its spaces removed. It stays empty if none was saved, and both
     * stage-one requests then send it as it is.
     */
    private var phone:String?=null

    /**
     * True while the old number is being verified. Only verifyCodeSuccess sets it to false, and
     * nothing sets it back to true.
     */
    private var isFirst:Boolean = true


    override fun getBundle(intent: Intent) {

    }

    override fun getLayoutRes(): Int {
        return layoutRes
    }

    override fun setTitle(): String {
        return ""
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTopBarBackgroundWhite()
        mTvTips =findViewById(R.id.tv_tips)
        mTvPhone =findViewById(R.id.tv_phone)
        mEtNewPhone =findViewById(R.id.et_new_phone)
        mIvClearPhone =findViewById(R.id.iv_clear_phone)
        mEtVerificationCode =findViewById(R.id.et_verification_code)
        mTvGetVerificationCode =findViewById(R.id.tv_get_verification_code)
        mBtChangePhone =findViewById(R.id.bt_change_phone)

        mIvClearPhone?.setOnClickListener(this)
        mTvGetVerificationCode?.setOnClickListener(this)
        mBtChangePhone?.setOnClickListener(this)
        mEtNewPhone?.addTextChangedListener(this)
    }

    override fun initData() {
        val mSp = SpUtil.getSp("phone")
        phone = mSp.getString("phone","")
        // Spaces are removed before masking so that the fixed positions 3 to 6 land on digits. For
        // example, 138 1234 5678 becomes 13812345678, which is shown as +86 138****5678.
        if (!phone.isNullOrEmpty()){
            if (phone!!.contains(" ")) {
                phone = phone?.replace(" ", "")
            }
            // Mask the middle digits of the number
            val builder = StringBuilder(phone)
            builder.replace( 3, 7, "****")
            mTvPhone?.text = "+86 $builder"
        }
    }

    override fun onClick(view: View) {
        when(view.id) {
            R.id.iv_clear_phone -> {
                mEtNewPhone?.setText("")
            }
            R.id.tv_get_verification_code -> {
                // The network check runs before the timer is created or started, so tapping while
                // offline leaves the button usable.
                if (BaseUtil.networkIsNotConnected()) {
                    ToastUtil.showToast(BaseUtil.getResString(2131820960))
                    return
                }

                if (mCountDownTimerUtils == null) {
                    mCountDownTimerUtils = CountDownTimerUtils(mTvGetVerificationCode, 60000L)
                }
                // Stage one sends the code to the saved number without reading the input field.
                // Stage two first requires a non-empty new number.
                if (isFirst){
                    mPresenter?.senCodeOld(phone)
                    // The countdown starts as soon as the request is issued, without waiting for
                    // its result, so it runs even if sending fails.
                    mCountDownTimerUtils?.start()
                }else {
                    val newPhone = BaseUtil.getTvText(mEtNewPhone)
                    if (newPhone.isEmpty()){
                        ToastUtil.showToast(getString(R.string.phonenull))
                        return
                    }
                    mPresenter?.sendCodeNew(newPhone)
                    mCountDownTimerUtils?.start()
                }

            }
            R.id.bt_change_phone -> {
                val verificationCode = BaseUtil.getTvText(mEtVerificationCode)
                // In stage one only the code is checked here. The presenter calls
                // verifyCodeSuccess only after the server accepts the code.
                if (isFirst){
                    if (verificationCode.isEmpty()) {
                        ToastUtil.showToast(getString(R.string.please_enter_the_verification_code))
                        return
                    }
                    mPresenter?.verifyCode(phone, verificationCode)
                }else {
                    val newphone = BaseUtil.getTvText(mEtNewPhone)
                    if (newphone.isEmpty()) {
                        ToastUtil.showToast(getString(R.string.phonenull))
                        return
                    }
                    if (verificationCode.isEmpty()) {
                        ToastUtil.showToast(getString(R.string.please_enter_the_verification_code))
                        return
                    }
                    // The saved old number is sent as the account, so the request names which
                    // account's number is being replaced.
                    mPresenter?.upDateMobile(newphone,verificationCode,phone)
                }
            }
            else -> {

            }
        }
    }

    override fun afterTextChanged(s: Editable) {
        // The clear icon is visible only while the new-number field holds text.
        if (BaseUtil.getTvText(mEtNewPhone).length > 0) {
            mIvClearPhone?.visibility = View.VISIBLE
        } else {
            mIvClearPhone?.visibility = View.GONE
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit


    /**
     * Switches to stage two. It hides the masked old number, shows the new-number input, clears
     * the code that was just used, cancels the countdown, and restores the code button's initial
     * text, colour and enabled state.
     */
    override fun verifyCodeSuccess() {
        isFirst = false
        mTvTips?.setText(R.string.fill_in_the_new_mobile_number)
        mTvPhone?.visibility = View.GONE
        mEtNewPhone?.visibility = View.VISIBLE
        mEtVerificationCode?.setText("")
        mBtChangePhone?.setText(com.yz.base.R.string.confirm)
        mCountDownTimerUtils?.cancel()
        mTvGetVerificationCode?.setTextColor(BaseUtil.getResColor(R.color.ff4791ff))
        mTvGetVerificationCode?.setText(R.string.get_verification_code)
        mTvGetVerificationCode?.isEnabled = true
        mTvGetVerificationCode?.isClickable = true
        // Setting the timer to null makes the next code request build a new one on the same
        // button.
        mCountDownTimerUtils = null
    }

    override fun updateMobileSuccess() {
        Utils.goHome(this)
    }

    override fun onDestroy() {
        // Cancels the countdown so it stops updating the button after the screen is destroyed.
        mCountDownTimerUtils?.cancel()
        mCountDownTimerUtils = null
        super.onDestroy()
    }


}
