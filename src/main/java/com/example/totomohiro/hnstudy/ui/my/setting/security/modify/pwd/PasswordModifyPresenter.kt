/*
 * Sends the password change to the auth server. Once it succeeds, the presenter asks the server to
 * drop the token for the stored phone number and then tells the view.
 */
package com.example.totomohiro.hnstudy.ui.my.setting.security.modify.pwd

import com.yz.base.mvp.BasePresenterImpl
import com.yz.base.util.SpUtil
import com.yz.base.util.ToastUtil
import com.yz.net.HttpRequest
import com.yz.net.bean.Result
import com.yz.net.callback.HttpCallback

import org.json.JSONObject

class PasswordModifyPresenter: BasePresenterImpl<PasswordModifyContract.View>(),
    PasswordModifyContract.Presenter {
    override fun modifyPwd(oldPassword: String, password: String, password1: String) {
        // New passwords have every space removed before sending, so "ab cd" goes out as "abcd";
        // the old password is sent as typed. On error, only the server message is toasted and the
        // view is not called.
        HttpRequest.request
            .postJson("https://service.example/haip-auth-server/oapi/update-password", JSONObject(mapOf("oldPassword" to oldPassword, "password" to password.replace(" ", ""), "password1" to password1.replace(" ", ""))), object :HttpCallback<String>() {
                override fun onSuccess(result: Result<String>) {
                    ToastUtil.showToast("修改成功")
                    delToken()
                    mView?.onSuccess();
                }

                override fun onError(result: Result<String>) {
                    ToastUtil.showToast(result.message)
                }
            })
    }

    override fun delToken() {
        val phone = SpUtil.getSp("phone")
            .getString("phone", "")

        // 检查 phone 是否为空或为 null，并去掉其中的空格
        val newAccountName = if (!phone.isNullOrEmpty() && phone.contains(" ")) {
            phone.replace(" ", "")
        } else {
            phone
        }
        // Fired with no callback, so its result is never checked; the mobile value has spaces
        // stripped, so "12 34" becomes "1234".
        HttpRequest.request
            .postJson<Any>("https://service.example/haip-auth-server/oapi/delToken", JSONObject(mapOf("clientId" to "frontend-client2","mobile" to newAccountName)), null)
    }

}
