/*
 * Defines the view callbacks and presenter call through which ApplyStudentActivity asks for the
 * student record and receives success or error.
 */
package com.example.totomohiro.hnstudy.ui.my.apply

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView
import com.yz.net.bean.user.Student

class ApplyStudentContract {
    interface View : BaseView {
        fun getStudentInfoSuccess(data: Student?)
        fun getStudentInfoError(message: String)
    }

    interface Presenter : BasePresenter<View> {
        fun getStudentInfo(): Unit?
    }
}
