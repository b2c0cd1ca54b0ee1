/*
 * Defines the class-list screen's two sides: the presenter fetches pages and sets a default class,
 * and it reports back through the view's three callbacks.
 */
package com.example.totomohiro.hnstudy.ui.my.myclass

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView
import com.yz.net.bean.ClassBean
import com.yz.net.bean.PageInfo

class MyClassContract {
    interface View: BaseView {
        fun getMyClassListSuccess(data: PageInfo<ClassBean>?)

        fun error(code: Int, message: String)

        fun setDefaultClassSuccess()
    }

    interface Presenter: BasePresenter<View?> {
        fun getMyClass(pageNum: Int);

        fun setDefaultClass(classId: String?, studentId: String?)
    }
}
