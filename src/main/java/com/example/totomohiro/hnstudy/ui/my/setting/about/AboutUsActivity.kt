/*
 * Shows the about page. It puts the app version, prefixed with "V", into two text views. Taps on
 * four rows lead to an update check, an in-app web page, a Weibo profile or the official WeChat
 * page.
 */
package com.example.totomohiro.hnstudy.ui.my.setting.about

import android.os.Bundle
import android.view.View
import android.widget.TextView


import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity
import com.example.totomohiro.hnstudy.utils.TheThirdPartyUtils
import com.example.totomohiro.hnstudy.utils.Utils
import com.yz.base.BaseActivity
import com.yz.update.UpDateUtils

/**
 * @ClassName: AboutUsActivity
 * @Description: 关于我们页面
 */
class AboutUsActivity(private val layoutRes: Int = R.layout.activity_about_us) : BaseActivity(), View.OnClickListener {
    /**
     * Every constructor parameter has a default, so Kotlin also generates a no-argument
     * constructor, which the platform needs to create the activity.
     */
    override fun getLayoutRes() = layoutRes

    override fun setTitle() = "关于示例大学"

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.tv_official_microblog).setOnClickListener(this)//官方微博
        findViewById<View>(R.id.tv_privacy_policy).setOnClickListener(this)//隐私政策
        findViewById<View>(R.id.tv_official_we_chat).setOnClickListener(this)//官方微信
        findViewById<View>(R.id.ll_version_update).setOnClickListener(this)//检查更新
        // The string is built once and used for both labels, so they always match; for a version
        // name of 2.1.0 the second label reads "当前 V2.1.0".
        val versionName = "V" + Utils.versionName
        findViewById<TextView>(R.id.tv_app_ver).text = versionName
        findViewById<TextView>(R.id.tv_version).text = "当前 $versionName"
    }

    /**
     * All four listeners set in initView share this one handler, which chooses a branch by the
     * clicked view's id; any other id does nothing.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.ll_version_update -> {
          //版本更新
                UpDateUtils.inspectUpDate("1", activity, 2, Utils.versionName)
            }
            R.id.tv_privacy_policy -> {
          //隐私政策
                val paramsBundle = Bundle()
                // The address goes to the started activity in the bundle under the "url" key.
                paramsBundle.putString("url", "https://user.example/agreement")
                startActivity(paramsBundle, WebViewActivity::class.java)
            }
            R.id.tv_official_microblog -> TheThirdPartyUtils.getInstance().startWeibo(activity, "0000000000", "https://weibo.com/u/0000000000?topnav=1&wvr=6&topsug=1")// 官方微博主页
            R.id.tv_official_we_chat -> {
          //官方微信
                startActivity(OfficialWeChatActivity::class.java)
            }
        }
    }
}
