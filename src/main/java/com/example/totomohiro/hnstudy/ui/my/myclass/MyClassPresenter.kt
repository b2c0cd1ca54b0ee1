/*
 * Sends the class-list screen's two network requests and routes their results to the view.
 * getMyClass posts a JSON body with the page number and passes the returned page, or the error
 * code and message, to the view. setDefaultClass posts a form map; on success it notifies the view
 * and then toasts the server message, and on failure it only toasts. Each callback checks mView
 * first, so a reply that arrives with no view attached is dropped.
 */
package com.example.totomohiro.hnstudy.ui.my.myclass

import com.yz.base.mvp.BasePresenterImpl
import com.yz.base.util.ToastUtil
import com.yz.net.HttpRequest
import com.yz.net.bean.ClassBean
import com.yz.net.bean.PageInfo
import com.yz.net.bean.Result
import com.yz.net.callback.HttpCallback
import org.json.JSONObject

class MyClassPresenter: BasePresenterImpl<MyClassContract.View?>(),
    MyClassContract.Presenter{
    override fun getMyClass(pageNum: Int) {
        val map: MutableMap<String, Any?> = mutableMapOf()
        map["pageNum"] = pageNum
        // The page size is fixed here. The activity decides whether more pages exist from
        // totalCount or totalPages in the reply, not from this number.
        map["pageSize"] = 10

        val jsonObject = JSONObject(map)
        HttpRequest.request
            .postJson("https://service.school.example/haip-biz/classes/list", jsonObject, object : HttpCallback<PageInfo<ClassBean>?>() {
                override fun onSuccess(result: Result<PageInfo<ClassBean>?>) {
                    if (mView != null) mView!!.getMyClassListSuccess(result.data)
                }

                override fun onError(result: Result<PageInfo<ClassBean>?>) {
                    if (mView != null) mView!!.error(result.code, result.message)
                }
            })
    }

    override fun setDefaultClass(classId: String?, studentId: String?) {
        val map: MutableMap<String, String?> = mutableMapOf()
        map["classId"] = classId
        map["studentId"] = studentId
        HttpRequest.request.postMap("https://service.school.example/haip-biz/class-student/setDefault", map, object : HttpCallback<String>(){
            override fun onSuccess(result: Result<String>) {
                if (mView != null) mView!!.setDefaultClassSuccess()
                ToastUtil.showToast(result.message);
            }

            // A failure here never reaches the view's error handler, so pageNum and the refresh
            // layout are left as they are.
            override fun onError(result: Result<String>) {
                ToastUtil.showToast(result.message);
            }

        })

    }
}
