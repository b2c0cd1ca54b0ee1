/*
 * Pairs the account removal screen with its presenter. It has two requests, sending a code and
 * removing the account, each answered through its own success callback or a shared onError.
 */
package com.example.totomohiro.hnstudy.ui.my.setting.security.remove

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView

class RemoveAccountContract {
    interface View: BaseView {
        fun onSendCodeSuccess()
        fun onRemoveSuccess();
        fun onError(message: String?);
    }
    interface Presenter: BasePresenter<RemoveAccountContract.View>{
        fun sendCode(phoneNumber: String)
        fun removeAccount(account: String, mobileCode:String);
    }
}
