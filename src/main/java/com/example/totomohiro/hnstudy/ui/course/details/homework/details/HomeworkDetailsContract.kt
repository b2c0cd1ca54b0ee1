/*
 * Declares the presenter and view pair for a homework answer screen. The view asks for an answer's
 * details, submits an insert or update, and uploads image files. Each request reports back through
 * its matching success callback or through the shared onError.
 */
package com.example.totomohiro.hnstudy.ui.course.details.homework.details

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView
import com.yz.net.bean.Result
import com.yz.net.bean.homework.AnswerDetailBean
import java.io.File
import org.json.JSONObject

class HomeworkDetailsContract {
    interface Presenter : BasePresenter<View> {
        fun getAnswer(homeworkAnswerId: Int)

        fun insertOrUpdateHomework(
            isUpdate: Boolean,
            homeworkId: Int,
            answerDetail: JSONObject?,
            answerUrl: String?,
            answerId: Int
        )

        fun upImgList(listFile: MutableList<File>)

    }

    interface View : BaseView {
        fun getAnswerSuccess(result: Result<AnswerDetailBean>)//查看答案

        fun insertOrUpdateHomeworkSuccess(message: String?)//提交答案

        fun upImgSuccess(list: MutableList<String>?) //上传图片成功

        fun onError(message: String?)
    }
}
