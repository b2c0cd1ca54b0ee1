/*
 * Declares the View callbacks and Presenter requests shared by RegisterActivity and its presenter.
 */
package com.example.totomohiro.hnstudy.ui.register

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView

class RegisterContract {

    interface View : BaseView {
        fun onError(msg:String)
        fun onLoginSuccess()
        fun onUpdatePasswordSuccess()
    }

    interface Presenter : BasePresenter<View>{
        fun sendCode(phone: String, type: Int)
        fun register(userName: String, mobile: String, password: String, code: String)
        /**
         * RegisterActivity never calls login.
         */
        fun login(phone: String, code: String)
        fun retrievePwd(phone: String, code: String, password: String)
    }

}
