/*
 * Drives the "mine" screen: each public method sends one HTTP request through HttpRequest and
 * passes the outcome to mView. Each callback checks mView for null first, because the response can
 * arrive after the view is gone. Some calls chain: a successful getInfoBind triggers
 * getThesisDefenseStudentInfo, isBind also fetches the contact teacher into user prefs, and a
 * successful uploadImg feeds modifyUserInfo. getMineEntityList builds the menu synchronously,
 * reusing entries cached in the fields below. SpUtil.isLogin gates getUnReadNumber and isBind.
 */
package com.example.totomohiro.hnstudy.ui.main.mine

import com.example.totomohiro.hnstudy.R
import com.yz.base.mvp.BasePresenterImpl
import com.yz.base.util.SpUtil
import com.yz.base.util.ToastUtil
import com.yz.net.HttpRequest
import com.yz.net.bean.Dict
import com.yz.net.bean.MineEntity
import com.yz.net.bean.PageInfo
import com.yz.net.bean.Result
import com.yz.net.bean.study.AchievementInfoBean
import com.yz.net.bean.study.signin.GetSignInStatusBean
import com.yz.net.bean.thesisDefense.ThesisDefenseStudentInfo
import com.yz.net.bean.user.GetUserInfoBean
import com.yz.net.bean.user.Student
import com.yz.net.callback.HttpCallback

import java.io.File

import org.json.JSONObject

class MinePresenter : BasePresenterImpl<MineContract.View?>(), MineContract.Presenter {
    /**
     * These menu entries are created the first time getMineEntityList needs them, then reused on
     * later calls, so the list holds the same objects each time.
     */
    private var universityMineEntity: MineEntity? = null
    private var majorMineEntity: MineEntity? = null
    private var classMineEntity: MineEntity? = null
    private var studentInformationMineEntity: MineEntity? = null
    private var electronicContractMineEntity: MineEntity? = null
    private var thesisDefenseMineEntity: MineEntity? = null
    private var mailingAddressMineEntity: MineEntity? = null
    private var signInMineEntity: MineEntity? = null
    override fun getInfo(): Unit? {
        val url = "https://service.campus.example/haip-auth-server/oapi/user-detail"
        HttpRequest.getRequest().get(url, null, object : HttpCallback<GetUserInfoBean?>() {
            override fun onSuccess(result: Result<GetUserInfoBean?>) {
                if (mView != null) {
                    mView!!.getInfoSuccess(result.`data`)
                }
            }

            override fun onError(result: Result<GetUserInfoBean?>) {
                if (mView != null) {
                    mView!!.getInfoError(result.message)
                }
            }
        })
        return Unit
    }

    /**
     * The view always receives a count: "0" when logged out, on error, or when the server sends
     * nothing.
     */
    override fun getUnReadNumber(): Unit? {
        if (!SpUtil.isLogin()) {
            if (mView != null) {
                mView!!.getUnReadMsgNumber("0")
            }
            return Unit
        }
        val url = "https://service.campus.example/haip-biz//notice/getUnReadNumber"
        HttpRequest.getRequest().get(url, null, object : HttpCallback<String?>() {
            override fun onSuccess(result: Result<String?>) {
                var num = result.data
                // A null or empty body becomes "0". For example, data "" reaches the view as "0"
                // and data "5" passes through unchanged.
                if (num == null || num.isEmpty()) num = "0"
                if (mView != null) {
                    mView!!.getUnReadMsgNumber(num)
                }
            }

            override fun onError(result: Result<String?>) {
                if (mView != null) {
                    mView!!.getUnReadMsgNumber("0")
                }
            }
        })
        return Unit
    }

    override fun isBind(): Unit? {
        // When logged out, nothing is sent and the view receives no isBind callback at all.
        if (SpUtil.isLogin()) {
            val jsonObject = JSONObject()
            val url = "https://service.campus.example/haip-biz/user-student/is-bind"
            HttpRequest.getRequest().postJson(url, jsonObject, object : HttpCallback<String?>() {
                // Success and error both forward the whole Result, so the view must inspect it to
                // tell the two outcomes apart.
                override fun onSuccess(result: Result<String?>) {
                    if (mView != null) {
                        mView!!.isBind(result)
                    }
                }

                override fun onError(result: Result<String?>) {
                    if (mView != null) {
                        mView!!.isBind(result)
                    }
                }
            })
            // This starts right after the is-bind request is queued, without waiting for its
            // response.
            getTeacherInfo()
        }
        return Unit
    }

    /**
     * Asks for page 1 with page size 1 of the contact_teacher dictionary and stores the first
     * entry's value under "teacher" in user prefs. An empty page or an error leaves any previously
     * stored value as it is.
     */
    private fun getTeacherInfo() {
        val body: MutableMap<String, Any> = HashMap()
        body["pageNum"] = 1
        body["pageSize"] = 1
        body["dictType"] = "contact_teacher"
        val url = "https://service.campus.example/haip-biz/dict/list"
        HttpRequest.getRequest().postJson(url, JSONObject(body), object : HttpCallback<PageInfo<Dict?>?>() {
            override fun onSuccess(result: Result<PageInfo<Dict?>?>) {
                val dicts = result.`data`?.content
                if (dicts != null && !dicts.isEmpty()) {
                    SpUtil.user.edit().putString("teacher", dicts[0]!!.value).apply()
                }
            }

            override fun onError(result: Result<PageInfo<Dict?>?>) {
            }
        })
    }

    override fun getInfoBind(): Unit? {
        val url = "https://service.campus.example/haip-biz/student/info"
        HttpRequest.getRequest().get(url, null, object : HttpCallback<Student?>() {
            override fun onSuccess(result: Result<Student?>) {
                if (mView != null) {
                    mView!!.getInfoBindSuccess(result.data)
                }
                // The thesis defense lookup starts only after the student info succeeds, and it
                // runs even when no view is attached. Its result reaches the view through separate
                // callbacks.
                getThesisDefenseStudentInfo()
            }

            override fun onError(result: Result<Student?>) {
                if (mView != null) {
                    mView!!.getInfoBindError(result.message)
                }
            }
        })
        return Unit
    }

    override fun getAchievementInfo(): Unit? {
        val jsonObject = JSONObject()
        val url = "https://service.campus.example/haip-biz/app/achievement/info"
        HttpRequest.getRequest().postJson(
            url,
            jsonObject,
            object : HttpCallback<AchievementInfoBean?>() {
                override fun onSuccess(result: Result<AchievementInfoBean?>) {
                    if (mView != null) {
                        mView!!.getAchievementInfoSuccess(result.`data`)
                    }
                }

                override fun onError(result: Result<AchievementInfoBean?>) {
                    if (mView != null) {
                        mView!!.getAchievementInfoError(result.message)
                    }
                }
            })
        return Unit
    }

    /**
     * Only success reaches the view, carrying the status data.
     */
    override fun getSignInStatus(): Unit? {
        val url = "https://service.campus.example/haip-biz/sign/info"
        HttpRequest.getRequest().get(url, null, object : HttpCallback<GetSignInStatusBean?>() {
            override fun onSuccess(result: Result<GetSignInStatusBean?>) {
                if (mView != null) {
                    mView!!.getSignStatusSuccess(result.data)
                }
            }

            // A failure is dropped silently, so the view gets no sign-in status callback.
            override fun onError(result: Result<GetSignInStatusBean?>) {
            }
        }
        )
        return Unit
    }

    /**
     * The upload response's data is taken as the new head picture. It is sent on to modifyUserInfo
     * together with the stored mobile, which fills both mobile and account and is "" when none is
     * stored.
     */
    override fun uploadImg(filePath: String) {
        val file = File(filePath)
        HttpRequest.getRequest()
            .upload(file, object : HttpCallback<String?>() {
                override fun onSuccess(result: Result<String?>) {
                    val mobile = SpUtil.user.getString("mobile", "")
                    val head = result.data
                    val map = HashMap<String?, Any?>()
                    map["headPic"] = head
                    map["mobile"] = mobile
                    map["account"] = mobile
                    modifyUserInfo(JSONObject(map), head)
                }

                override fun onError(result: Result<String?>) {
                    // Upload failure shows a toast with the server message appended. The view gets
                    // no callback.
                    ToastUtil.showToast("上传失败 " + result.message)
                }
            })
    }

    override fun signIn() {
        val jsonObject = JSONObject()
        val url = "https://service.campus.example/haip-biz/sign/signin"
        HttpRequest.getRequest().postJson(
            url,
            jsonObject,
            object : HttpCallback<String?>() {
                override fun onSuccess(result: Result<String?>) {
                    if (mView != null) {
                        mView!!.signInSuccess()
                    }
                }

                override fun onError(result: Result<String?>) {
                    if (mView != null) {
                        mView!!.signInError()
                    }
                }
            })
    }

    override fun getThesisDefenseStudentInfo(): Unit? {
        val jsonObject = JSONObject()
        val url =
            "https://service.campus.example/haip-activity/thesisDefense/getStudentInfoByXyUserId"
        HttpRequest.getRequest()
            .postJson(url, jsonObject, object : HttpCallback<ThesisDefenseStudentInfo?>() {
                override fun onSuccess(result: Result<ThesisDefenseStudentInfo?>) {
                    // A successful response with null data is reported the same way as a request
                    // error.
                    if (result.data == null) {
                        if (mView != null) {
                            mView!!.getThesisDefenseStudentInfoError()
                        }
                        return
                    }
                    if (mView != null) {
                        mView!!.getThesisDefenseStudentInfoSuccess(result.data)
                    }
                }

                override fun onError(result: Result<ThesisDefenseStudentInfo?>) {
                    if (mView != null) {
                        mView!!.getThesisDefenseStudentInfoError()
                    }
                }
            })
        return Unit
    }

    /**
     * Clears the caller's list and refills it in a fixed order. The order is university, major,
     * class, student information, sign-in, the contract entry only if contractPdf is non-empty,
     * mailing address, share, and the thesis defense entry only if thesisDefenseStage is non-null.
     * With both optional entries absent the list has 7 items, with contractPdf "a.pdf" and stage 2
     * it has 9, and with only the stage set it has 8.
     */
    override fun getMineEntityList(
        list: MutableList<MineEntity>,
        contractPdf: String?,
        thesisDefenseStage: Int?
    ) {
        list.clear()
        if (universityMineEntity == null) {
            universityMineEntity =
                MineEntity(R.string.my_university, R.mipmap.ic_mine_my_school)
        }
        list.add(universityMineEntity!!)
        if (majorMineEntity == null) {
            majorMineEntity = MineEntity(R.string.my_major, R.mipmap.ic_mine_my_major)
        }
        list.add(majorMineEntity!!)
        if (classMineEntity == null) {
            classMineEntity = MineEntity(R.string.my_class, R.mipmap.ic_mine_my_class)
        }
        list.add(classMineEntity!!)
        if (studentInformationMineEntity == null) {
            studentInformationMineEntity = MineEntity(
                R.string.student_information,
                R.mipmap.ic_mine_student_application
            )
        }
        list.add(studentInformationMineEntity!!)
        if (signInMineEntity == null) {
            signInMineEntity = MineEntity(R.string.sign_in_information, R.mipmap.ic_mine_sign_in)
        }
        list.add(signInMineEntity!!)
        // A null contractPdf and an empty one both leave out the electronic contract entry.
        if (!contractPdf.isNullOrEmpty()) {
            if (electronicContractMineEntity == null) {
                electronicContractMineEntity = MineEntity(
                    R.string.electronic_contract,
                    R.mipmap.ic_mine_electronic_contract
                )
            }
            list.add(electronicContractMineEntity!!)
        }
        if (mailingAddressMineEntity == null) {
            mailingAddressMineEntity = MineEntity(
                R.string.mailing_address,
                R.mipmap.ic_mine_mailing_address
            )
        }
        list.add(mailingAddressMineEntity!!)
        // The share entry is built fresh on every call, unlike the cached ones.
        list.add(MineEntity(R.string.my_share, R.mipmap.ic_mine_my_share))
        // Any non-null stage, including 0, adds the thesis defense entry.
        if (thesisDefenseStage != null) {
            if (thesisDefenseMineEntity == null) {
                thesisDefenseMineEntity = MineEntity(
                    R.string.thesis_defense, R.mipmap.ic_mine_thesis_defense
                )
            }
            list.add(thesisDefenseMineEntity!!)
        }
        // The list handed to the view is the same list the caller passed in, now changed in place.
        if (mView != null) {
            mView!!.getMineEntityList(list)
        }
    }

    /**
     * Sends the profile update. On success it notifies the view, saves head as "headPic" in the
     * "user" prefs, and shows a toast.
     */
    private fun modifyUserInfo(jsonObject: JSONObject, head: String?) {
        val url = "https://service.campus.example/haip-auth-server/oapi/modify-user"
        HttpRequest.getRequest()
            .postJson(url, jsonObject, object : HttpCallback<String?>() {
                override fun onSuccess(result: Result<String?>) {
                    if (mView != null) {
                        mView!!.modifyUserInfoSuccess(result, head)
                    }
                    val editor = SpUtil.getEditor("user")
                    editor.putString("headPic", head).apply()
                    ToastUtil.showToast("修改成功")
                }

                override fun onError(result: Result<String?>) {
                    // On failure only a toast is shown: the view is not notified and the stored
                    // headPic keeps its old value.
                    ToastUtil.showToast("修改失败")
                }
            })
    }
}
