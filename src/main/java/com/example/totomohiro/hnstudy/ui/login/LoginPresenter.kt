/*
 * Logs a user in by account and password or by phone and SMS code, and requests login SMS codes.
 * login checks the inputs and strips spaces, then builds form parameters and a URL for the chosen
 * mode and posts them. A reply with a non-empty access token leads to the tokens and phone being
 * saved, a class-binding check, an event and a view callback. Empty inputs and failures go back to
 * the view as error messages, and view calls are skipped while mView is null.
 */
package com.example.totomohiro.hnstudy.ui.login

import android.content.Intent
import com.example.totomohiro.hnstudy.ui.my.bindingclass.BinDingClassActivity
import com.example.totomohiro.hnstudy.utils.UserUtils
import com.yz.base.ContextHolder
import com.yz.base.mvp.BasePresenterImpl
import com.yz.base.util.KLog
import com.yz.base.util.SpUtil
import com.yz.base.util.ToastUtil
import com.yz.net.HttpRequest
import com.yz.net.bean.LoginBean
import com.yz.net.bean.Result
import com.yz.net.bean.event.EventBean
import com.yz.net.callback.HttpCallback
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class LoginPresenter : BasePresenterImpl<LoginContract.View>(), LoginContract.Presenter {

    /**
     * type 1 means account and password, and type 2 means phone and SMS code; code carries
     * whichever secret the mode uses.
     */
    override fun login(type: Int, phone: String, code: String) {
        var mPhone = phone
        var mPassword = code
        if (type == 1) {
            if (mPhone.isEmpty()) {
                mView?.onLoginError("请输入账号")
                return
            }
        } else if (type == 2) {
            if (mPhone.isEmpty()) {
                mView?.onLoginError("请输入手机号码")
                return
            }
        }

        val params = HashMap<String, String>()
        params["scope"] = "read"
        var url = ""
        // Every space is removed, so "138 0000 0000" is sent and stored as "13800000000".
        if (mPhone.contains(" ")) {
            mPhone = mPhone.replace(Regex(" "), "")
        }
        when (type) {
            1 -> {
                // Each branch checks its own secret and returns with a message for its mode before
                // any request is made.
                if (mPassword.isEmpty()) {
                    mView?.onLoginError("请输入密码")
                    return
                }
                params["grant_type"] = "password"
                params["username"] = mPhone
                if (mPassword.contains(" ")) {
                    mPassword = mPassword.replace(Regex(" "), "")
                }
                params["password"] = mPassword
                url = "https://service.study-portal.example/haip-auth-server/oauth/token"
            }
            2 -> {
                if (mPassword.isEmpty()) {
                    mView?.onLoginError("请输入验证码")
                    return
                }
                // The SMS mode uses its own endpoint and the field names mobile and mobileCode in
                // place of username and password.
                params["grant_type"] = "mobile"
                params["mobile"] = mPhone
                if (mPassword.contains(" ")) {
                    mPassword = mPassword.replace(Regex(" "), "")
                }
                params["mobileCode"] = mPassword
                url = "https://service.study-portal.example/haip-auth-server/sms-login"

            }
        }




        HttpRequest.request.postAuth(url, params, object : HttpCallback<LoginBean>() {
            override fun onError(result: Result<LoginBean>) {
                mView?.onLoginError(result.message)
            }

            override fun onSuccess(result: Result<LoginBean>) {
                val loginBean = result.data
                // Success requires both data and a non-empty access_token; null data or an empty
                // token is reported through onLoginError with the reply's message.
                if (loginBean?.access_token?.isNotEmpty() == true) {
                    // The cleaned number is saved under both mobile and phone in the user
                    // preferences, and again in a separate phone store.
                    SpUtil.getUser().edit()
                            .putString("token", loginBean.access_token)
                            .putString("refresh_token", loginBean.refresh_token)
                            .putString("token_type", loginBean.token_type + " ")
                            .putString("mobile", mPhone)
                            .putString("phone", mPhone).apply()
                    SpUtil.getEditor("phone").putString("phone", mPhone).apply()

                    //获取用户信息
                    UserUtils.userInfo
                    ToastUtil.showToast("登录成功")

                    //判断班级是否绑定
                    HttpRequest.request.postJson("https://service.study-portal.example/haip-biz/user-student/is-bind",JSONObject(),object: HttpCallback<String>(){
                        override fun onError(result: Result<String>) {

                        }

                        override fun onSuccess(result: Result<String>) {
                            if (result.data==null||result.data                                                     !="1"){
                                val intent = Intent(ContextHolder.currentActivity,BinDingClassActivity::class.java)
                                ContextHolder.currentActivity.startActivity(intent)
                            }
                        }
                    })
                    EventBus.getDefault().post(EventBean(1))
                    mView?.onLoginSuccess()
                } else {
                    mView?.onLoginError(result.message)
                }
            }
        })
    }

    /**
     * The phone goes as mobile in a JSON body and may be null. Both outcomes are only toasted with
     * the server message, and errors are also logged; nothing reaches the view.
     */
    override fun sendVerificationCode(phone:String?){

        HttpRequest.request.postJson("https://service.study-portal.example/haip-auth-server/sms/send-login-code",JSONObject(mapOf("mobile" to phone)),object :HttpCallback<String>(){
            override fun onError(result: Result<String>) {
                val message = result.message
                KLog.eLog(message)
                ToastUtil.showToast(message)
            }

            override fun onSuccess(result: Result<String>) {
                ToastUtil.showToast(result.message)
            }
        })
    }
}
