/*
 * Pairs the password screen with its presenter: the presenter sends the change and drops the
 * stored token, and the view is told of success.
 */
package com.example.totomohiro.hnstudy.ui.my.setting.security.modify.pwd

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView

class PasswordModifyContract {
    interface View: BaseView{
        fun onSuccess();
    }
    interface Presenter: BasePresenter<PasswordModifyContract.View>{
        fun modifyPwd(oldPassword: String, password: String, password1: String);
        fun delToken()
    }
}
