/*
 * Runs the registration, password-reset and login network flows and reports their results to the
 * attached view. Registration and password reset each make two requests in a chain: a
 * verification-code request whose success starts the second request. A successful registration
 * then calls login with the same mobile and password. Login saves the returned tokens and mobile
 * in shared preferences, posts an EventBus event, tells the view it succeeded, and separately asks
 * the server whether the student is bound. Failures reach the view through mView?.onError, which
 * does nothing when no view is attached.
 */
package com.example.totomohiro.hnstudy.ui.register

import android.content.Intent
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.ui.my.bindingclass.BinDingClassActivity
import com.example.totomohiro.hnstudy.utils.UserUtils
import com.yz.base.ContextHolder
import com.yz.base.mvp.BasePresenterImpl
import com.yz.base.util.BaseUtil
import com.yz.base.util.SpUtil
import com.yz.base.util.ToastUtil
import com.yz.net.HttpRequest
import com.yz.net.bean.LoginBean
import com.yz.net.bean.Result
import com.yz.net.bean.event.EventBean
import com.yz.net.callback.HttpCallback
import org.greenrobot.eventbus.EventBus

class RegisterPresenter :BasePresenterImpl<RegisterContract.View>() ,RegisterContract.Presenter{
    /**
     * The register request is sent only after the code check succeeds. Spaces are stripped from
     * mobile and password, and the mobile is sent as both username and mobile.
     */
    override fun register(userName:String,mobile: String, password: String, code: String) {
        val url="https://service.example/haip-auth-server/sms/verify-code"
        val param= mapOf("mobile" to mobile,"mobileCode" to code)
        HttpRequest.request.postJson(url,org.json.JSONObject(param),object :HttpCallback<String>(){
            override fun onSuccess(result: Result<String>) {
                val url="https://service.example/haip-auth-server/register"
                val param= mapOf("username" to mobile.replace(" ", ""),"password" to password.replace(" ", ""),"mobile" to mobile.replace(" ", ""),"platform" to "android")
                HttpRequest.request.postJson(url,org.json.JSONObject(param),object :HttpCallback<String>(){
                    override fun onSuccess(result: Result<String>) {
                        ToastUtil.showToast(BaseUtil.getResString(R.string.registerSuccess))
                        // Receives the unstripped mobile and password; login strips spaces itself.
                        login(mobile,password)
                    }

                    override fun onError(result: Result<String>) {
                        mView?.onError(result.message)
                    }

                })

            }

            override fun onError(result: Result<String>) {
                mView?.onError(result.message)
            }

        })
    }

    override fun sendCode(phone: String,type:Int) {
        // Type 1 selects the register-code endpoint and 2 the find-password-code endpoint.
        val url= when(type){
            1->"https://service.example/haip-auth-server/sms/send-register-code"
            2->"https://service.example/haip-auth-server/sms/send-find-password-code"
            else->""
        }
        val param= mapOf("mobile" to phone)
        HttpRequest.request.postJson(url,org.json.JSONObject(param),object :HttpCallback<String>(){
            override fun onSuccess(result: Result<String>) {
                // Both outcomes only show the server message as a toast; the view is not notified.
                ToastUtil.showToast(result.message)
            }

            override fun onError(result: Result<String>) {
                ToastUtil.showToast(result.message)
            }

        })
    }

    override fun retrievePwd(phone: String, code: String, password: String) {
        val url="https://service.example/haip-auth-server/boss/forgetPwd"

        val param= mapOf("mobile" to phone,"mobileCode" to code)
        // The code is checked against forgetPwd first. updatePwd runs only on success and sends
        // the stripped password as both password and password1.
        HttpRequest.request.postJson(url,org.json.JSONObject(param),object :HttpCallback<String>(){
            override fun onSuccess(result: Result<String>) {

                val url="https://service.example/haip-auth-server/boss/updatePwd"

                val param= mapOf("mobile" to phone,"password" to password.replace(" ", ""),"password1" to password.replace(" ", ""))
                HttpRequest.request.postJson(url,org.json.JSONObject(param),object :HttpCallback<String>(){
                    override fun onSuccess(result: Result<String>) {
                        ToastUtil.showToast(result.message)
                        mView?.onUpdatePasswordSuccess()
                    }

                    override fun onError(result: Result<String>) {
                        mView?.onError(result.message)
                    }

                })
            }

            override fun onError(result: Result<String>) {
                mView?.onError(result.message)
            }

        })
    }

    override fun login(phone: String, code: String) {
        val param = HashMap<String, String>()
        var mobile = phone
        // Removes every space, so "138 0000 0000" becomes "13800000000".
        if (mobile.contains(" ")) {
            mobile = mobile.replace(" ".toRegex(), "")
        }
        param["scope"] = "read"
        param["grant_type"] = "password"
        param["username"] = mobile
        // The parameter named code is sent as the OAuth password, with spaces removed.
        param["password"] = if (code.contains(" ")) code.replace(" ".toRegex(), "") else code

        val url = "https://service.example/haip-auth-server/oauth/token"
        // The form fields follow the OAuth password grant with scope "read".
        HttpRequest.request.postAuth(url, param, object : com.yz.net.callback.HttpCallback<LoginBean>() {

            override fun onSuccess(result: com.yz.net.bean.Result<LoginBean>) {
                val loginBean = result.data
                // Missing data or an empty access token counts as failure, even though the request
                // itself succeeded.
                if (null == loginBean || loginBean.access_token.isEmpty()) {
                    mView?.onError(result.message)
                } else {
                    val edit = SpUtil.user.edit()
                    //正确
                    edit.putString("token", loginBean.access_token)
                            .putString("refresh_token", loginBean.refresh_token)
                            .putString("token_type", loginBean.token_type + " ")
                            .apply {
                                // The cleaned mobile is stored under both the "mobile" and "phone"
                                // keys in the user preferences.
                                putString("mobile", mobile)
                                putString("phone", mobile)
                            }.apply()
                    // Also writes the mobile under "phone" in the editor that SpUtil returns for
                    // "phone".
                    val phone = SpUtil.getEditor("phone")
                    phone.putString("phone", mobile).apply()
                    UserUtils.userInfo
                    ToastUtil.showToast("登录成功")
                    // This check runs asynchronously, so the event and onLoginSuccess below fire
                    // without waiting for its answer.
                    HttpRequest.request.postJson("https://service.example/haip-biz/user-student/is-bind",org.json.JSONObject(),object :HttpCallback<String>(){
                        override fun onSuccess(result: Result<String>) {
                            // Any data other than exactly "1", including null, opens the binding
                            // screen from the current activity. The error branch ignores failures.
                            if (result?.data==null || result.data!="1"){
                                ContextHolder.currentActivity.startActivity(Intent(ContextHolder.currentActivity,BinDingClassActivity::class.java))
                            }
                        }

                        override fun onError(result: Result<String>) {

                        }

                    })
                    // Posted only after the tokens have been saved, so subscribers can read them.
                    EventBus.getDefault().post(EventBean(1))
                    mView?.onLoginSuccess()
                }
            }

            override fun onError(result: com.yz.net.bean.Result<LoginBean>) {
                mView?.onError(result.message)
            }
        })
    }



}
