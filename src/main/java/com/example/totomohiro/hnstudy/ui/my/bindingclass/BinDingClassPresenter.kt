/*
 * Loads the temp_major_type dictionary for the view and binds a student to a class through
 * HttpRequest JSON posts. bindClass tries the bind request first. If that fails, it shows a dialog
 * repeating the entered values. Confirming it posts the same JSON object to student/insert and,
 * when that succeeds, posts the bind request again. Results go to the view through mView, which is
 * null-checked before each call.
 */
package com.example.totomohiro.hnstudy.ui.my.bindingclass

import androidx.appcompat.app.AppCompatActivity
import com.yz.base.dialog.WarnDialog
import com.yz.base.mvp.BasePresenterImpl
import com.yz.base.util.KLog
import com.yz.base.util.ToastUtil
import com.yz.net.HttpRequest
import com.yz.net.bean.Dict
import com.yz.net.bean.PageInfo
import com.yz.net.bean.Result
import com.yz.net.callback.HttpCallback
import org.json.JSONObject

class BinDingClassPresenter : BasePresenterImpl<BinDingClassContract.View>(),
    BinDingClassContract.Presenter {

    /**
     * 获取专业
     */
    override fun getMajorList() {
        val params = mutableMapOf<String, Any>().apply {
            put("pageNum",1)
            put("pageSize",0)
            put("dictType","temp_major_type")
        }
        // The dictionary list is read from result.data?.content, so a response without data hands
        // null to the view's getMajorList.
        HttpRequest.request.postJson("https://service.example/haip-biz/dict/list", JSONObject(params), object : HttpCallback<PageInfo<Dict>>() {
            override fun onSuccess(result: Result<PageInfo<Dict>>) {
            mView?.getMajorList(result.data?.content)

            }

            override fun onError(result: Result<PageInfo<Dict>>) {
                ToastUtil.showToast(result.message)
            }

        })

    }


    /*** 绑定班级**/
    override fun bindClass(
        activity: AppCompatActivity,
        studentName: String,
        idCard: String,
        tempMajor: String
    ) {
        // studentNo and mobile are always sent as empty strings. This one object is reused by the
        // first bind, the insert and the retried bind, so all three carry the values the dialog
        // shows.
        val jsonObject = JSONObject().apply {
            put("studentNo","")
            put("mobile","")
            put("idCard",idCard)
            put("studentName",studentName)
            put("tempMajor",tempMajor)
        }

        HttpRequest.request.postJson("https://service.example/haip-biz/user-student/bind", jsonObject, object : HttpCallback<String>() {
            override fun onSuccess(result: Result<String>) {
                ToastUtil.showToast(result.message)
                // A bind that succeeds on the first try shows the server message and finishes the
                // activity, without calling bindSuccess on the view.
                activity.finish()
            }

            override fun onError(result: Result<String>) {
                // A failed first bind asks the user to confirm the entered name, ID number and
                // major. The "重填" button has a null listener, so choosing it sends no further
                // request.
                WarnDialog(activity,
                    "请确认输入的信息:\n姓名：$studentName\n身份证号：$idCard\n专业：$tempMajor")
                    .rightText("确认", object : WarnDialog.OnDialogSureClickListener{
                        override fun onDialogRightClick() {
                            // Confirming inserts a student record from the same JSON, and only an
                            // insert that succeeds goes on to retry the bind.
                            HttpRequest.request.postJson("https://service.example/haip-biz/student/insert", jsonObject, object : HttpCallback<String>() {
                                override fun onSuccess(result: Result<String>) {
                                    //执行绑定
                                    HttpRequest.request.postJson("https://service.example/haip-biz/user-student/bind", jsonObject, object : HttpCallback<String>() {
                                        override fun onSuccess(result: Result<String>) {
                                            // Only a bind that follows a successful insert reports
                                            // to the view through bindSuccess.
                                            mView?.bindSuccess()
                                        }


                                        override fun onError(result: Result<String>) {
                                            val message = result.message
                                            KLog.eLog("绑定失败$message")
                                            ToastUtil.showToast(message)
                                        }

                                    })
                                }

                                // When the insert fails, the chain stops and the bind is not
                                // retried.
                                override fun onError(result: Result<String>) {

                                    ToastUtil.showToast(result.message)
                                }

                            })
                        }


                    })
                    .leftText("重填", null)
                    .show()
            }

        })


    }

}
