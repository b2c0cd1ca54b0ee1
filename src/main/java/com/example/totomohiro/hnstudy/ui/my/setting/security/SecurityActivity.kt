/*
 * Shows the account and security menu, whose three rows open separate screens for rebinding the
 * phone number, changing the password and removing the account.
 */
package com.example.totomohiro.hnstudy.ui.my.setting.security

import android.os.Bundle
import android.view.View

import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.ui.my.setting.security.modify.phone.ModifyPhoneNumberActivity
import com.example.totomohiro.hnstudy.ui.my.setting.security.modify.pwd.PasswordModifyActivity
import com.example.totomohiro.hnstudy.ui.my.setting.security.remove.RemoveAccountActivity
import com.yz.base.BaseActivity

/**
 * @ClassName SecurityActivity
 * @Description 安全页面
 */
class SecurityActivity(private val layoutRes:Int = R.layout.activity_security) : BaseActivity(), View.OnClickListener {
    /**
     * The layout comes from the constructor parameter, which defaults to activity_security.
     */
    override fun getLayoutRes() = layoutRes

    override fun setTitle() = getString(R.string.account_and_security)

    override fun initData() {
    }

    /**
     * Each row registers this activity as its click listener, so every tap on these rows reaches
     * onClick below.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.tv_modify_mobile_number).setOnClickListener(this)//换绑手机号
        findViewById<View>(R.id.tv_change_password).setOnClickListener(this)//修改密码
        findViewById<View>(R.id.tv_account_cancellation).setOnClickListener(this)//注销账户
    }

    /**
     * The branch is chosen by view id. Each branch starts its target activity without extras, and
     * taps on any other view are ignored.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_modify_mobile_number -> {
          //换绑手机号
                startActivity(ModifyPhoneNumberActivity::class.java)
            }
            R.id.tv_change_password -> {
          //修改密码
                startActivity(PasswordModifyActivity::class.java)
            }
            R.id.tv_account_cancellation -> {
          //注销账户页面
                startActivity(RemoveAccountActivity::class.java)
            }
        }
    }
}
