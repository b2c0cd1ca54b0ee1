/*
 * Defines the contract between the phone-change screen and its presenter. The presenter exposes
 * the four server requests of the two-stage flow, and the view receives the two success callbacks
 * that move the flow forward.
 */
package com.example.totomohiro.hnstudy.ui.my.setting.security.modify.phone

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView

class ChangePhoneNumberContract {
    interface View : BaseView{
        /**
         * 验证成功
         */
        fun verifyCodeSuccess()

        /**
         * 更新成功
         */
        fun updateMobileSuccess()
    }

    interface Presenter : BasePresenter<View> {

        /**
         * 给旧手机号码发送验证码
         */
        fun senCodeOld(mobile: String?)

        /**
         * 给新手机号码发送验证码
         */
        fun sendCodeNew(mobile: String?)
        /**
         * 验证手机号和验证码
         */
        fun verifyCode(mobile:String?,mobileCode: String?)

        /**
         * 修改手机号
         */
        fun upDateMobile(mobile:String?,mobileCode: String?,oldPhone: String?)
    }
}
