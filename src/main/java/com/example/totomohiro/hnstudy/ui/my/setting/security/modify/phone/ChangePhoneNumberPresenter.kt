/*
 * Sends the phone-change flow's four requests as JSON POSTs, each built from a small map of named
 * fields. Every response, success or error, is shown as a toast carrying the server's message.
 * Only verifyCode and upDateMobile also notify the view on success, which moves the screen to
 * stage two or away from it. No state is kept between calls, so the view must pass the saved old
 * number in again for the final update.
 */
package com.example.totomohiro.hnstudy.ui.my.setting.security.modify.phone

import com.yz.base.mvp.BasePresenterImpl
import com.yz.base.util.ToastUtil
import com.yz.net.HttpRequest
import com.yz.net.bean.Result
import com.yz.net.callback.HttpCallback
import org.json.JSONObject

class ChangePhoneNumberPresenter : BasePresenterImpl<ChangePhoneNumberContract.View>(), ChangePhoneNumberContract.Presenter {
    override fun senCodeOld(mobile: String?) {
        val params = mutableMapOf<String, Any?>()
        params["mobile"] = mobile
        // The send result only produces a toast, because the activity's countdown is already
        // running either way.
        HttpRequest.request.postJson("https://service.company.example/haip-auth-server/sms/send-mmobile-code", JSONObject(params),object : HttpCallback<String>(){
            override fun onSuccess(result: Result<String>) {
                ToastUtil.showToast(result.message)
            }

            override fun onError(result: Result<String>) {
                ToastUtil.showToast(result.message)
            }
        })
    }

    override fun verifyCode(mobile: String?, mobileCode: String?) {
        val params = mutableMapOf<String, Any?>()
        params["mobile"] = mobile
        params["mobileCode"] = mobileCode
        HttpRequest.request.postJson("https://service.company.example/haip-auth-server/sms/verify-code", JSONObject(params),object : HttpCallback<String>(){
            override fun onSuccess(result: Result<String>) {
                ToastUtil.showToast(result.message)
                // If no view is attached, the toast still appears but the screen does not change
                // stage.
                mView?.verifyCodeSuccess()
            }

            override fun onError(result: Result<String>) {
                ToastUtil.showToast(result.message)
            }
        })
    }

    override fun sendCodeNew(mobile: String?) {
        val params = mutableMapOf<String, Any?>()
        params["mobile"] = mobile
        // This request has the same body as senCodeOld but goes to a different endpoint. It is
        // used for the new number in stage two.
        HttpRequest.request.postJson("https://service.company.example/haip-auth-server/sms/send-identity-code", JSONObject(params),object : HttpCallback<String>(){
            override fun onSuccess(result: Result<String>) {
                ToastUtil.showToast(result.message)
            }

            override fun onError(result: Result<String>) {
                ToastUtil.showToast(result.message)
            }
        })
    }


    override fun upDateMobile(mobile: String?, mobileCode: String?, oldPhone: String?) {
        val params = mutableMapOf<String, Any?>()
        params["mobile"] = mobile
        params["mobileCode"] = mobileCode
        // account carries the old number, mobile carries the new one, and mobileCode is the code
        // that was sent to the new number.
        params["account"] = oldPhone
        HttpRequest.request.postJson("https://service.company.example/haip-auth-server/oapi/update-mobile", JSONObject(params),object : HttpCallback<String>(){
            override fun onSuccess(result: Result<String>) {
                ToastUtil.showToast(result.message)
                mView?.updateMobileSuccess()
            }

            override fun onError(result: Result<String>) {
                ToastUtil.showToast(result.message)
            }
        })
    }
}
