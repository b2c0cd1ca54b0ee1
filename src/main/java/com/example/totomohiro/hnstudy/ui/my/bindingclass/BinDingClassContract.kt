/*
 * MVP contract for class binding: the presenter loads majors and performs the bind, and reports
 * back to the view through getMajorList and bindSuccess.
 */
package com.example.totomohiro.hnstudy.ui.my.bindingclass

import androidx.appcompat.app.AppCompatActivity
import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView
import com.yz.net.bean.Dict

class BinDingClassContract {
    interface View : BaseView {
        fun getMajorList(majorList: MutableList<Dict>?)
        fun bindSuccess()
    }
    interface Presenter : BasePresenter<BinDingClassContract.View> {
        fun getMajorList(): Unit?
        fun bindClass(activity: AppCompatActivity,studentName:String,idCard:String,tempMajor:String)
    }
}
