/*
 * Defines the login view–presenter pair: the view requests login or a code, and the presenter
 * answers through success or error callbacks.
 */
package com.example.totomohiro.hnstudy.ui.login

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView

class LoginContract {

    interface Presenter : BasePresenter<View> {

        fun login( type: Int, phone: String, code: String)
        fun sendVerificationCode(phone: String?)
    }

    interface View : BaseView {

        fun onLoginSuccess()

        fun onLoginError(message: String)
    }

}
