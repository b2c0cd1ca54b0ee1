/*
 * Lets the user delete their account with a phone number and an SMS code. onClick either requests
 * a code or, after a confirm dialog, asks the presenter to remove the account. A shared progress
 * dialog is shown for either request and dismissed by whichever callback arrives. On success, the
 * local login, stored account and cache are wiped before going home; onError only dismisses the
 * dialog and toasts the message.
 */
package com.example.totomohiro.hnstudy.ui.my.setting.security.remove

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.utils.CountDownTimerUtils
import com.example.totomohiro.hnstudy.utils.Utils
import com.yz.base.dialog.ProgressLoadingDialog
import com.yz.base.dialog.WarnDialog
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.BaseUtil
import com.yz.base.util.CacheUtil
import com.yz.base.util.SpUtil
import com.yz.base.util.ToastUtil
import com.yz.base.util.click.AntiShake

/**
 * All constructor parameters have defaults, so a no-argument constructor also exists for the
 * platform to instantiate the Activity.
 */
class RemoveAccountActivity(private val layoutRes: Int = R.layout.activity_remove_account) :
    BaseMVPActivity<RemoveAccountContract.View, RemoveAccountPresenter>(), RemoveAccountContract.View,
    View.OnClickListener {

    private var mDialog: ProgressLoadingDialog? = null
    private var mEtPhone: EditText? = null
    private var mEtVerificationCode: EditText? = null
    private var mTvGetVerificationCode: TextView? = null
    private var mCountDownTimerUtils: CountDownTimerUtils? = null
    override fun getLayoutRes(): Int = layoutRes

    override fun setTitle(): String = ""

    override fun getBundle(intent: Intent) {}

    override fun initView(savedInstanceState: Bundle?) {
        setTopBarBackgroundWhite()
        findViewById<View>(R.id.bt_cancellation).setOnClickListener(this)
        mEtPhone = findViewById(R.id.et_phone)
        mEtVerificationCode = findViewById(R.id.et_verification_code)
        mTvGetVerificationCode = findViewById(R.id.tv_get_verification_code)
        mTvGetVerificationCode?.setOnClickListener(this)
        mDialog = ProgressLoadingDialog(getActivity())
    }

    override fun initData() {}

    override fun onClick(v: View) {
        // When AntiShake.clickCheck reports true for this view id, the click is dropped before any
        // field is checked.
        if (AntiShake.clickCheck(v.id)) {
            return
        }
        when (v.id) {
            R.id.bt_cancellation -> {
                val phone = BaseUtil.getTvText(mEtPhone)
                if (phone.isEmpty()) {
                    ToastUtil.showToast(getString(R.string.phonenull))
                    return
                }
                val verificationCode = BaseUtil.getTvText(mEtVerificationCode)
                if (verificationCode.isEmpty()) {
                    ToastUtil.showToast(getString(R.string.please_enter_the_verification_code))
                    return
                }
                // Nothing is sent until the user confirms in the warning dialog; the progress
                // dialog then stays up until onRemoveSuccess or onError.
                WarnDialog(getActivity(), getString(R.string.confirm_to_cancel_the_current_account))
                    .rightListener(object : com.yz.base.dialog.WarnDialog.OnDialogSureClickListener {
                        override fun onDialogRightClick() {
                            mPresenter?.removeAccount(phone, verificationCode)
                            mDialog?.show()
                        }
                    })
                    .show()
            }
            R.id.tv_get_verification_code -> {
                val phone = BaseUtil.getTvText(mEtPhone)
                if (phone.isEmpty()) {
                    ToastUtil.showToast(getString(R.string.phonenull))
                    return
                }
                if (BaseUtil.networkIsNotConnected()) {
                    ToastUtil.showToast(BaseUtil.getResString(2131820960))
                    return
                }
                // The timer is built once, on the first tap, and reused; it gets the code TextView
                // and a length of 60000 ms, i.e. 60 seconds.
                if (mCountDownTimerUtils == null) {
                    //60秒倒计时
                    mCountDownTimerUtils = CountDownTimerUtils(mTvGetVerificationCode, 60000)
                }
                // The countdown starts right away, without waiting for the server's reply to the
                // code request.
                mPresenter?.sendCode(phone)
                mDialog?.show()
                mCountDownTimerUtils?.start()
            }
        }
    }

    override fun onSendCodeSuccess() {
        mDialog?.dismiss()
        ToastUtil.showToast(getString(R.string.sending_succeeded))
    }

    /**
     * Local state is cleared in order (login, stored account, then cache), and only after that
     * does goHome leave the screen.
     */
    override fun onRemoveSuccess() {
        mDialog?.dismiss()
        ToastUtil.showToast(getString(R.string.logout_succeeded))
        SpUtil.logout()
        SpUtil.removeAccount()
        CacheUtil.clearAllCache()
        Utils.goHome(this)
    }

    override fun onError(message: String?) {
        mDialog?.dismiss()
        ToastUtil.showToast(message)
    }

    /**
     * The countdown is cancelled before the base teardown so it does not keep running after this
     * screen is destroyed.
     */
    override fun onDestroy() {
        mCountDownTimerUtils?.cancel()
        super.onDestroy()
    }
}
