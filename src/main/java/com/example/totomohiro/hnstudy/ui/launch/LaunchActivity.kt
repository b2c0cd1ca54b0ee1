/*
 * Decides on startup whether to show the agreement dialog or go straight home. After a short delay
 * it reads the "FIRST" flag from the "setting" preferences. If the flag is set, it shows
 * AgreementDialog; otherwise it calls Utils.goHome. The dialog's two link actions open
 * WebViewActivity with a "url" extra. Confirming clears the flag and opens FirstOpenActivity, and
 * cancelling keeps the flag and closes the app screen.
 */
package com.example.totomohiro.hnstudy.ui.launch

import android.os.Bundle
import android.os.Handler
import android.os.Looper


import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.dialog.AgreementDialog
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity
import com.example.totomohiro.hnstudy.utils.Utils
import com.yz.base.BaseActivity
import com.yz.base.util.SpUtil

/**
 * 类描述：开屏页
 **/
class LaunchActivity  @JvmOverloads constructor(
    private val layoutRes: Int = R.layout.activity_launch
) : BaseActivity() {
    override fun getLayoutRes() = layoutRes
    /**
     * Bound to the main looper, so the delayed block runs on the UI thread and can show a dialog
     * and start activities.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    override fun setTitle(): Void? = null

    override fun initData() {}

    override fun initView(savedInstanceState: Bundle?) {
        // The check runs 100 ms after initView rather than during it.
        mHandler.postDelayed({
            val sp = SpUtil.getSp("setting")
            // The default is true, so a missing key, as on a fresh install, counts as a first
            // launch.
            if (sp.getBoolean("FIRST", true)) {
                val agreementDialog = AgreementDialog(
                    activity,
                    object : AgreementDialog.Listener {
                        override fun goPrivacyPolicy() {
                            val bundle = Bundle()
                            bundle.putString("url", "https://user.company.example/agreement")
                            startActivity(bundle, WebViewActivity::class.java)
                        }

                        override fun goAgreement() {
                            val bundle = Bundle()
                            bundle.putString("url", "https://user.company.example/privacyPolicy")
                            startActivity(bundle, WebViewActivity::class.java)
                        }

                        override fun confirm() {
                            // apply writes asynchronously. The flag is already false in memory, so
                            // the next read in this process sees it at once.
                            sp.edit().putBoolean("FIRST", false).apply()
                            startActivity(FirstOpenActivity::class.java)
                            finish()
                        }

                        override fun cancel() {
                            // Writing true keeps the first-launch state, so the agreement dialog
                            // appears again on the next launch.
                            sp.edit().putBoolean("FIRST", true).apply()
                            finish()
                        }
                    })
                agreementDialog.show()
            } else {
                Utils.goHome(this)
            }
        }, 100.toLong())
    }
}
