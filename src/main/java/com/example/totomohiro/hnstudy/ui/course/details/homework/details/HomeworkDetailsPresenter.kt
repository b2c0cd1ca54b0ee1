/*
 * Implements the homework answer presenter by sending each request through HttpRequest.request and
 * forwarding the result to the view. Every callback uses mView?., so a result that arrives while
 * mView is null is dropped. A failed image upload is also recorded through UserUtils.errorSave
 * before the view is told.
 */
package com.example.totomohiro.hnstudy.ui.course.details.homework.details

import com.example.totomohiro.hnstudy.utils.UserUtils
import com.yz.base.mvp.BasePresenterImpl
import com.yz.net.HttpRequest
import com.yz.net.bean.Result
import com.yz.net.bean.homework.AnswerDetailBean
import com.yz.net.callback.HttpCallback
import java.io.File
import org.json.JSONObject

class HomeworkDetailsPresenter : BasePresenterImpl<HomeworkDetailsContract.View>(), HomeworkDetailsContract.Presenter {
    override fun getAnswer(homeworkAnswerId: Int) {
        HttpRequest.request.get(
            "https://service.example/haip-biz/homeworkanswer/info",
            mutableMapOf("homeworkAnswerId" to "$homeworkAnswerId"),
            object : HttpCallback<AnswerDetailBean>() {
                override fun onSuccess(result: Result<AnswerDetailBean>) {
                    mView?.getAnswerSuccess(result)
                }

                override fun onError(result: Result<AnswerDetailBean>) {
                    mView?.onError(result.message)
                }
            })
    }

    override fun insertOrUpdateHomework(
        isUpdate: Boolean,
        homeworkId: Int,
        answerDetail: JSONObject?,
        answerUrl: String?,
        answerId: Int
    ) {
        // answerDetail goes in through a string template, so the server gets its JSON text as a
        // string field rather than as a nested object. A null answerDetail becomes the text
        // "null".
        val jsonObject = JSONObject(
            mapOf(
                "homeworkId" to homeworkId,
                "answerDetail" to "$answerDetail",
                "answerUrl" to answerUrl
            )
        )
        // An answerId of 0 counts as absent and is left out. For example, a first submission with
        // answerId 0 sends only homeworkId, answerDetail and answerUrl.
        if (answerId != 0) jsonObject.put("answerId", answerId)
        HttpRequest.request.postJson(
            if (isUpdate) "https://service.example/haip-biz/homeworkanswer/update"
            else "https://service.example/haip-biz/homeworkanswer/insert",
            jsonObject,
            object : HttpCallback<String>() {
                override fun onSuccess(result: Result<String>) {
                    mView?.insertOrUpdateHomeworkSuccess(result.message)
                }

                override fun onError(result: Result<String>) {
                    mView?.onError(result.message)
                }
            })
    }

    override fun upImgList(listFile: MutableList<File>) {
        HttpRequest.request.uploadMany(listFile, object : HttpCallback<MutableList<String>>() {
            override fun onSuccess(result: Result<MutableList<String>>) {
                // result.data is passed on as it stands, so the view gets the list of strings from
                // the response, which may be null.
                mView?.upImgSuccess(result.data)
            }

            override fun onError(result: Result<MutableList<String>>) {
                val message = result.message
                UserUtils.errorSave(2, "https://service.example/haip-file/upload-many" + message)
                mView?.onError(message)
            }
        })
    }


}
