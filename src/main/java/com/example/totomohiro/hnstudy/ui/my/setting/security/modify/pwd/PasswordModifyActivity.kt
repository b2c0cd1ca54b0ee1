/*
 * Lets the user change their password using three input fields, each with a clear icon, plus a
 * confirm button. initView binds the views and listeners. The text watchers show each clear icon
 * only while its field holds text. onClick either clears a field or, on confirm, hands the three
 * values to the presenter. The presenter reports back through onSuccess, which closes the screen;
 * failures are toasted by the presenter and leave the screen open for another try.
 */
package com.example.totomohiro.hnstudy.ui.my.setting.security.modify.pwd

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import com.example.totomohiro.hnstudy.R
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.BaseUtil
import com.yz.base.util.ToastUtil

/**
 * Every constructor parameter has a default, so Kotlin also emits the no-argument constructor the
 * platform needs to create the Activity; getLayoutRes returns this value.
 */
class PasswordModifyActivity(private val layoutRes: Int = R.layout.activity_password_modify) :
    BaseMVPActivity<PasswordModifyContract.View, PasswordModifyPresenter>(), PasswordModifyContract.View,
    View.OnClickListener {

    private var mEtOldPassword: EditText? = null
    private var mIvClearOld: ImageView? = null
    private var mEtNewPassword: EditText? = null
    private var mIvClearNew: ImageView? = null
    private var mEtNewPassword2: EditText? = null
    private var mIvClearNew2: ImageView? = null
    override fun getLayoutRes(): Int = layoutRes

    override fun setTitle(): String = getString(R.string.change_password)

    override fun getBundle(intent: Intent) {}

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.bt_confirm).setOnClickListener(this)
        mEtOldPassword = findViewById(R.id.et_old_password)
        mIvClearOld = findViewById(R.id.iv_clear_old)
        mEtNewPassword = findViewById(R.id.et_new_password)
        mIvClearNew = findViewById(R.id.iv_clear_new)
        mEtNewPassword2 = findViewById(R.id.et_new_password_2)
        mIvClearNew2 = findViewById(R.id.iv_clear_new_2)
        // All three watchers follow one pattern: after each edit, the matching clear icon is shown
        // when the field has text and hidden when it is empty. Until the first edit, the icon
        // keeps the visibility it started with.
        mEtOldPassword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                mIvClearOld?.visibility =
                    if (BaseUtil.getTvText(mEtOldPassword).isEmpty()) View.GONE else View.VISIBLE
            }
        })
        mEtNewPassword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                mIvClearNew?.visibility =
                    if (BaseUtil.getTvText(mEtNewPassword).isEmpty()) View.GONE else View.VISIBLE
            }
        })
        mEtNewPassword2?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                mIvClearNew2?.visibility =
                    if (BaseUtil.getTvText(mEtNewPassword2).isEmpty()) View.GONE else View.VISIBLE
            }
        })
        // The clear icons share onClick with the confirm button; clearing a field with setText("")
        // fires its watcher, which then hides the icon.
        mIvClearOld?.setOnClickListener(this)
        mIvClearNew?.setOnClickListener(this)
        mIvClearNew2?.setOnClickListener(this)
    }

    override fun initData() {}

    override fun onClick(v: View) {
        when (v.id) {
            R.id.bt_confirm -> {
                val oldPwd = BaseUtil.getTvText(mEtOldPassword)
                val newPwd = BaseUtil.getTvText(mEtNewPassword)
                val newPwd2 = BaseUtil.getTvText(mEtNewPassword2)
                // Only emptiness is checked here; if any of the three fields is empty, the user
                // gets a toast and no request is made.
                if (oldPwd.isNotEmpty() && newPwd.isNotEmpty() && newPwd2.isNotEmpty()) {
                    mPresenter?.modifyPwd(oldPwd, newPwd, newPwd2)
                } else {
                    ToastUtil.showToast(getString(R.string.infornull))
                }
            }
            R.id.iv_clear_old -> mEtOldPassword?.setText("")
            R.id.iv_clear_new -> mEtNewPassword?.setText("")
            R.id.iv_clear_new_2 -> mEtNewPassword2?.setText("")
        }
    }

    /**
     * Called by the presenter after a successful change, so the screen closes only once the server
     * has accepted it.
     */
    override fun onSuccess() {
        finish()
    }
}
