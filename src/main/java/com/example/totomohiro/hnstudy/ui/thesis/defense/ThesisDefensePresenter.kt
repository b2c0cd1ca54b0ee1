/*
 * Runs the thesis-defense network requests and converts stage and review-status values between
 * text and numbers. Each request method builds its parameters as a query map or a JSON body and
 * sends them through HttpRequest.request. Its callback passes non-null data to the matching
 * success method on mView. A success response with null data is passed on to onError, which
 * reports to the view and in most methods also toasts the server message. Every view call uses a
 * safe call on mView, so nothing is delivered while it is null. The conversion helpers are pure
 * functions that work in pairs, text to number and number to text.
 */
package com.example.totomohiro.hnstudy.ui.thesis.defense

import com.yz.base.mvp.BasePresenterImpl
import com.yz.base.util.GsonUtil
import com.yz.base.util.ToastUtil
import com.yz.net.HttpRequest
import com.yz.net.bean.BusinessPics
import com.yz.net.bean.Result
import com.yz.net.bean.thesisDefense.CommitInformation
import com.yz.net.bean.thesisDefense.ThesisDefense
import com.yz.net.bean.thesisDefense.ThesisDefenseStudentInfo
import com.yz.net.bean.user.Student
import com.yz.net.callback.HttpCallback
import java.io.File
import org.json.JSONObject

/**
 * 毕业论文答辩
 */
class ThesisDefensePresenter : BasePresenterImpl<ThesisDefenseContract.View>(), ThesisDefenseContract.Presenter {

    /**
     * 学生参与论文答辩个人信息
     */
    override fun getThesisDefenseStudentInfo() {
        // The body is an empty JSON object, so this request sends no parameters of its own.
        HttpRequest.request
            .postJson("https://api.example/haip-activity/thesisDefense/getStudentInfoByXyUserId",
            JSONObject(),
            object : HttpCallback<ThesisDefenseStudentInfo>() {
                override fun onSuccess(result: Result<ThesisDefenseStudentInfo>) {
                    // A success response without data is sent through onError, so the view gets a
                    // single outcome, either success or error, for each response.
                    result.data?.let {
                        mView?.getThesisDefenseStudentInfoSuccess(data = it)
                        return
                    }
                    onError(result=result)
                }

                override fun onError(result: Result<ThesisDefenseStudentInfo>) {
                    mView?.getThesisDefenseStudentInfoError()
                    ToastUtil.showToast(result.message)
                }
            })
    }

    /**
     * 获取我的论文答辩专业文件信息
     */
    override fun myThesisDefenseStage(stage:Int) {
        // The stage goes as a string query parameter and is passed back in both callbacks, so the
        // view can match each response to the stage it asked for.
        val map = mutableMapOf<String,String>()
        map["stage"] = stage.toString()
        HttpRequest.request.get("https://api.example/haip-activity/thesisDefense/myThesis",  map,
            object : HttpCallback<ThesisDefense>() {
                override fun onSuccess(result: Result<ThesisDefense>) {
                    result.data?.let {
                        mView?.myThesisDefenseStageSuccess(data = it, stage = stage)
                        return
                    }
                    onError(result)
                }

                override fun onError(result: Result<ThesisDefense>) {
                    val message = result.message
                    mView?.myThesisDefenseStageError(message, stage=stage)
                    ToastUtil.showToast(message)
                }
            })
    }


    /**
     * 获取学生信息
     */
    override fun getStudent() {
        // Passing null sends the request with no query parameters.
        HttpRequest.request
            .get(
                "https://api.example/haip-biz/student/info",
                null,
                object : HttpCallback<Student>() {

                    override fun onSuccess(result: Result<Student>) {
                        result.data?.let {
                            mView?.getStudentInfoSuccess(data = it)
                            return
                        }
                        onError(result)
                    }

                    override fun onError(result: Result<Student>) {
                        val message = result.message
                        mView?.getStudentInfoError(message)
                        ToastUtil.showToast(message)
                    }
                })
    }

    /**
     *提交论文题目状态信息
     */
    override fun commitInformation(params: CommitInformation?) {
        // postJson takes a JSONObject, so the CommitInformation is turned into a JSON string with
        // the GsonUtil extension and then parsed again.
        val jsonObject = with(GsonUtil) { JSONObject(params.toJsonString()) }
        HttpRequest.request
            .postJson("https://api.example/haip-activity/thesisDefense/commitInformation",
                jsonObject,
                object : HttpCallback<Any>() {
                    // No payload is expected here, so any success response counts as success,
                    // whatever its data.
                    override fun onSuccess(result: Result<Any>) {
                        mView?.commitInformationSuccess()
                    }

                    override fun onError(result: Result<Any>) {
                        val message = result.message
                        mView?.commitInformationError(message)
                        ToastUtil.showToast(message)
                    }
                })
    }

    /**
     *上传文件
     */
    override fun upLoadFile(file: File, isReport:Boolean) {
        // isReport is passed back in both callbacks, so the view can tell which kind of upload
        // finished.
        HttpRequest.request.upload(file, object : HttpCallback<String>() {
            override fun onSuccess(result: Result<String>) {
                result.data?.let {
                    mView?.upLoadFileSuccess(it, isReport)
                    return
                }
                onError(result)
            }

            override fun onError(result: Result<String>) {
                val message = result.message
                mView?.upLoadFileError(message,isReport)
                ToastUtil.showToast(message)
            }
        })
    }

    /**
     * 拟定论文方案
     */
    override fun insertThesisDefense(thesisDefense: ThesisDefense) {
        // The body is built by hand from six ThesisDefense fields rather than from the whole
        // object, so no other field is sent.
        val infoMap = mapOf(
            "thesisUrl" to thesisDefense.thesisUrl,
            "thesisFileName" to thesisDefense.thesisFileName,
            "stage" to thesisDefense.stage,
            "skip" to thesisDefense.skip,
            "thesisReport" to thesisDefense.thesisReport,
            "thesisReportFileName" to thesisDefense.thesisReportFileName
        )
        val jsonObject = JSONObject(infoMap)
        HttpRequest.request
            .postJson("https://api.example/haip-activity/thesisDefense/insert",
                jsonObject,
                object : HttpCallback<Any>() {
                    // Unlike the other success paths, this one also shows a fixed confirmation
                    // toast.
                    override fun onSuccess(result: Result<Any>) {
                        mView?.insertThesisDefenseSuccess()
                        ToastUtil.showToast("提交成功！")
                    }

                    override fun onError(result: Result<Any>) {
                        val message = result.message
                        mView?.insertThesisDefenseError(message)
                        ToastUtil.showToast(message)
                    }
                })
    }

    /**
     * 获取论文答辩信息（一个阶段论文指导）
     */
    override fun getThesisDefenseInfo(thesisDefenseId:Int) {
        val map = mutableMapOf<String, String>()
        map["id"] = thesisDefenseId.toString()
        HttpRequest.request.get("https://api.example/haip-activity/thesisDefense/info",
            map, object : HttpCallback<ThesisDefense>() {
                override fun onSuccess(result: Result<ThesisDefense>) {
                    result.data?.let {
                        mView?.getThesisDefenseInfoSuccess(it)
                        return
                    }
                    onError(result)
                }

                override fun onError(result: Result<ThesisDefense>) {
                    val message = result.message
                    ToastUtil.showToast(message)
                    mView?.getThesisDefenseInfoError(message)
                }
            })
    }

    /**
     *  学生查看 论文管理 论文指导信息
     */
    override fun getBusinessPicsInfo(stage: Int?) {
        // Maps the stage index to the businessPics record id. For example, 0 gives "42" and 4
        // gives "46", while null or any other value, such as 5, gives "41".
        val stageId = when(stage){
            0 -> {
                "42"
            }
            1 -> {
                "43"
            }
            2 -> {
                "44"
            }
            3 -> {
                "45"
            }
            4 -> {
                "46"
            }
            else -> "41"
        }

        val map = mutableMapOf<String, String>()
        map["id"] = stageId
        HttpRequest.request.get("https://api.example/haip-activity/businessPics/info",
            map,
            object : HttpCallback<BusinessPics>() {
                override fun onSuccess(result: Result<BusinessPics>) {
                    result.data?.let {
                        // Only a status of exactly 1 counts as success. Any other status, a null
                        // status or null data goes to onError, which in this method reports to the
                        // view without a toast.
                        if (it.status != null && it.status == 1) {
                            mView?.getBusinessPicsInfoSuccess(it)
                            return
                        }
                    }
                    onError(result)
                }

                override fun onError(result: Result<BusinessPics>) {
                    mView?.getBusinessPicsInfoError(result.message)
                }
            })

    }

    /**
     * Maps "提纲" to 1, "初稿" to 2, "终稿" to 3 and "查重报告" to 4. Null, empty or unknown text, including
     * "选题", gives 0. This makes it the inverse of convertStage2String for 0 through 4.
     */
    override fun convertStage2Int(stageStr: String?): Int {
        var statusInt = 0
        if (!stageStr.isNullOrEmpty()) {
            statusInt = when (stageStr) {
                "提纲" -> {
                    1
                }
                "初稿" -> {
                    2
                }
                "终稿" -> {
                    3
                }
                "查重报告" -> {
                    4

                }
                else -> 0
            }
        }
        return statusInt
    }

    override fun convertStage2String(stage: Int?): String {
        // Maps 1 to 4 to their stage names. 0, null or any other number gives "选题", which
        // convertStage2Int turns back into 0.
        val stageStr = when (stage) {
            1 -> {
                "提纲"
            }
            2 -> {
                "初稿"

            }
            3 -> {
                "终稿"

            }
            4 -> {
                "查重报告"

            }
            else -> "选题"
        }
        return stageStr
    }


    /**
     * 论文审核状态转数字
     */
    override fun convertRatingStatus2Int(ratingStatus: String?): Int {
        // Null or empty status text maps to 0, the same value as unknown text.
        if (ratingStatus.isNullOrEmpty()) {
            return 0
        }

        // Several wordings share one code. "通过" and "审核通过" both give 2. "未通过", "不通过", "审核不通过" and
        // "审核未通过" all give 3. So "审核通过" gives 2, which convertRatingStatus2String turns back into
        // "通过".
        val statusInt = when (ratingStatus) {
            "待审核" -> {
                1
            }

            "未通过" -> {
                3
            }
            "不通过" -> {
                3
            }
            "通过" -> {
                2
            }
            "审核通过" -> {
                2
            }
            "审核不通过" -> {
                3
            }
            "审核未通过" -> {
                3
            }
            else -> 0
        }
        return statusInt
    }

    /**
     * 论文审核状态转文字
     */
    override fun convertRatingStatus2String(ratingStatus: Int?): String {
        // Only 1, 2 and 3 have labels. 0, null or any other number shows "待上传", which has no
        // matching text in convertRatingStatus2Int, so it converts back to 0 through the else
        // branch.
        val stageStr = when (ratingStatus) {
            1 -> {
                "待审核"
            }
            2 -> {
                "通过"
            }
            3 -> {
                "未通过"
            }

            else -> "待上传"
        }
        return stageStr
    }



    /**
     * 获取毕业论文的题目
     */
    override fun getPaperTitle(data: ThesisDefense): String {
        // Picks the title in order of priority: thesisTitleEn first, then thesisTitle, then
        // thesisFileName. An empty string counts as missing, and if all three are missing the
        // result is "". For example, an empty thesisTitleEn with thesisTitle set returns
        // thesisTitle.
        val findTitleEn = data.thesisTitleEn
        val findTitleZn = data.thesisTitle
        val findTitleFileName = data.thesisFileName
        var findTitle = ""
        if (!findTitleEn.isNullOrEmpty()) {
            findTitle = findTitleEn
        } else {
            if (!findTitleZn.isNullOrEmpty()) {
                findTitle = findTitleZn
            } else {
                if (!findTitleFileName.isNullOrEmpty()) {
                    findTitle = findTitleFileName
                }
            }
        }
        return findTitle
    }

}
