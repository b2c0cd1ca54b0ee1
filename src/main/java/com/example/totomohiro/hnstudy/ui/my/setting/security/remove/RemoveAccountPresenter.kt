/*
 * Posts the two account removal requests as JSON to the auth server and maps each reply onto the
 * view. Success calls the matching view method, and either failure passes the server message to
 * onError.
 */
package com.example.totomohiro.hnstudy.ui.my.setting.security.remove

import com.yz.base.mvp.BasePresenterImpl
import com.yz.net.HttpRequest
import com.yz.net.bean.Result
import com.yz.net.callback.HttpCallback

import org.json.JSONObject

class RemoveAccountPresenter: BasePresenterImpl<RemoveAccountContract.View>(),
    RemoveAccountContract.Presenter {
    override fun sendCode(phoneNumber: String) {
        HttpRequest.request
            .postJson("https://service.example/haip-auth-server/sms/send-removeaccount-code", JSONObject(mapOf("mobile" to phoneNumber)), object: HttpCallback<String>(){
                override fun onSuccess(result: Result<String>) {
                    mView?.onSendCodeSuccess()
                }

                override fun onError(result: Result<String>) {
                    mView?.onError(result.message)
                }
            })
    }

    /**
     * The account value is the phone number the screen read from its field, sent together with the
     * SMS code; the view is called only while mView is set.
     */
    override fun removeAccount(account: String, mobileCode: String) {
        HttpRequest.request
            .postJson("https://service.example/haip-auth-server/oapi/remove-account", JSONObject(mapOf("account" to account, "mobileCode" to mobileCode)), object: HttpCallback<String>(){
                override fun onSuccess(result: Result<String>) {
                    mView?.onRemoveSuccess()
                }

                override fun onError(result: Result<String>) {
                    mView?.onError(result.message)
                }
            })
    }
}
