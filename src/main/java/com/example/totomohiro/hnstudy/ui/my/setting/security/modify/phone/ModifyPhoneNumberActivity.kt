/*
 * Shows the saved phone number in masked form, with a button that opens ChangePhoneNumberActivity.
 * This screen then closes, so going back from the change flow does not return here.
 */
package com.example.totomohiro.hnstudy.ui.my.setting.security.modify.phone

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.example.totomohiro.hnstudy.R
import com.yz.base.BaseActivity
import com.yz.base.util.SpUtil

class ModifyPhoneNumberActivity(@LayoutRes private val layoutRes: Int = R.layout.activity_modify_phone_number) : BaseActivity() {

    override fun getLayoutRes(): Int {
        return layoutRes
    }

    override fun setTitle(): String {
        return getString(R.string.modify_mobile_number)
    }

    private var mTvPhone: TextView? = null

    override fun initView(savedInstanceState: Bundle?) {
        setTopBarBackgroundWhite()
        // finish() runs right after startActivity, so this page is removed from the back stack
        // whether the change completes or is abandoned.
        findViewById<View>(R.id.bt_change_phone_number).setOnClickListener { startActivity(ChangePhoneNumberActivity::class.java);finish() }
        mTvPhone = findViewById(R.id.tv_phone)


    }
    override fun initData() {
        val mSp = SpUtil.getSp("phone")
        var phone = mSp.getString("phone","")
        if (!phone.isNullOrEmpty()) {
            if (phone.contains(" ")) {
                phone = phone.replace(" ", "")
            }
            // Uses the same masking as the change screen but without the +86 prefix, so
            // 13812345678 is displayed as 138****5678.
            val builder = StringBuilder(phone)
            builder.replace( 3, 7, "****")
            mTvPhone?.text = builder.toString()
        }
    }


}
