/*
 * Pairs the certificate-list presenter, whose certList property sends the request when read, with
 * view callbacks for a course page or an error.
 */
package com.example.totomohiro.hnstudy.ui.my.certificate.list

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView
import com.yz.net.bean.PageInfo
import com.yz.net.bean.course.Course

class MyCertificateListContract {
     interface Presenter: BasePresenter<View> {
        val certList: Unit
    }

     interface View:BaseView {
        fun onCertListSuccess(data: PageInfo<Course>?)
        fun onCertListError(message: String)
    }
}
