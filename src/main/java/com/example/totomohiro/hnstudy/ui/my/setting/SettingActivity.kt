/*
 * Settings screen that routes clicks by view id. Account security and about open their own
 * screens, the cache row clears the cache and shows its size again, and the exit row asks for
 * confirmation before logging out. The account and exit rows are visible only while SpUtil reports
 * a login. A switch mirrors the boolean isSave in the setting preferences; initView reads it and
 * each change writes it.
 */
package com.example.totomohiro.hnstudy.ui.my.setting

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.ui.my.setting.about.AboutUsActivity
import com.example.totomohiro.hnstudy.ui.my.setting.security.SecurityActivity
import com.yz.base.BaseActivity
import com.yz.base.dialog.WarnDialog
import com.yz.base.util.CacheUtil
import com.yz.base.util.SpUtil
import com.yz.base.util.ToastUtil
import com.yz.net.bean.event.EventBean

import org.greenrobot.eventbus.EventBus

class SettingActivity(private val layoutRes: Int = R.layout.activity_setting) : BaseActivity(),
    View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private var mTvCache: TextView? = null

    override fun getLayoutRes(): Int {
        return layoutRes
    }

    override fun setTitle(): String {
        return getString(R.string.setting)
    }

    override fun initView(savedInstanceState: Bundle?) {
        val tvAccountAndSecurity = findViewById<TextView>(R.id.tv_account_and_security)
        tvAccountAndSecurity.setOnClickListener(this)
        val tvAboutUs = findViewById<View>(R.id.tv_about_us)
        tvAboutUs.setOnClickListener(this)
        val switchStoreWhileBroadcasting = findViewById<SwitchCompat>(R.id.switch_store_while_broadcasting)
        val tvSafeExit = findViewById<TextView>(R.id.tv_safe_exit)
        tvSafeExit.setOnClickListener(this)
        if (SpUtil.isLogin()) {
            tvAccountAndSecurity.visibility = View.VISIBLE
            tvSafeExit.visibility = View.VISIBLE
        } else {
            tvAccountAndSecurity.visibility = View.GONE
            tvSafeExit.visibility = View.GONE
        }
        // The saved state is restored before the listener is attached, so setting isChecked here
        // does not write the value back.
        switchStoreWhileBroadcasting.isChecked = SpUtil.getSp("setting").getBoolean("isSave", false)
        switchStoreWhileBroadcasting.setOnCheckedChangeListener(this)
        mTvCache = findViewById(R.id.tv_cache)
        mTvCache?.setOnClickListener(this)
    }

    override fun initData() {
        // Shows the size once on start; the cache click reads it again after clearing.
        mTvCache?.text = CacheUtil.totalCacheSize
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_account_and_security -> {
                startActivity(SecurityActivity::class.java)
            }
            R.id.tv_about_us -> {
                startActivity(AboutUsActivity::class.java)
            }
            R.id.tv_cache -> {
                CacheUtil.clearAllCache()
                ToastUtil.showToast(getString(R.string.cache_cleared))
                // Re-reads the size after clearAllCache so the row reflects what remains.
                mTvCache?.text = CacheUtil.totalCacheSize
            }
            R.id.tv_safe_exit -> {
                WarnDialog(activity,getString(R.string.confirm_exit)). rightListener(object :
                    WarnDialog.OnDialogSureClickListener {
                    override fun onDialogRightClick() {
                        SpUtil.logout()
                        // After logout, posts EventBean(2) on the default EventBus for any
                        // subscribers, then closes this screen.
                        EventBus.getDefault().post(EventBean(2))
                        finish()
                    }
                }).show()
            }
            else -> {
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Each toggle overwrites the single isSave key, and apply() stores it without blocking the
        // click.
        SpUtil.getEditor("setting").putBoolean("isSave", isChecked).apply()
    }
}
