/*
 * Gathers the signed-in user's profile and device details and sends them to remote services.
 * Reading userInfo sends two separate requests. One stores the user's mobile, id, avatar and name
 * in the "user" preferences; the other stores a numeric xyUserId. insertLoginLog and both
 * errorSave overloads build JSON payloads from the same kinds of name/value entries: cached build
 * fields, external-storage figures from one shared StatFs, and the current network type. Failures
 * are only logged or ignored and never reach the caller.
 */
package com.example.totomohiro.hnstudy.utils

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.text.format.Formatter
import com.yz.base.ContextHolder
import com.yz.base.util.BaseUtil
import com.yz.base.util.DateTimeUtils
import com.yz.base.util.KLog
import com.yz.base.util.SpUtil
import com.yz.net.HttpRequest
import com.yz.net.bean.Result
import com.yz.net.bean.user.GetUserInfoBean
import com.yz.net.bean.user.Users
import com.yz.net.callback.HttpCallback
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object UserUtils {
    private const val DETAIL_NAME = "detailName"
    private const val DETAIL_VALUE = "detailValue"

    /**
     * Each read of this Unit-typed property sends both requests again. The fetched values are
     * written only from the callbacks, so nothing is stored when the getter returns.
     */
    val userInfo: Unit
        get() {
            val userMobile = "https://service.campus.example/haip-auth-server/oapi/user-detail"
            HttpRequest.getRequest().get(userMobile, null, object : HttpCallback<GetUserInfoBean>() {
                override fun onSuccess(result: Result<GetUserInfoBean>) {
                    val data = result.data
                    if (data != null) {
                        val user = SpUtil.getUser()
                        val editor = user.edit()
                        // The previous id is read before any put on the editor, so it still
                        // belongs to the last stored user.
                        val lastUserId = user.getString("userId", null)
                        val userId = data.userId
                        // A different or unknown user starts with fresh counters
                        if (lastUserId.isNullOrEmpty() || userId.isEmpty() || lastUserId != userId) {
                            // If the stored id is "A" and the new one is "B", or either id is
                            // empty, lastDay and frequency are removed and applied first. The same
                            // editor then writes the new profile and is applied again.
                            editor.remove("lastDay").remove("frequency").apply()
                        }
                        editor.putString("mobile", data.mobile)
                                .putString("userId", userId)
                                .putString("headPic", data.headPic)
                                .putString("userName", data.username).apply()
                    }
                }

                // On failure the previously stored profile stays unchanged.
                override fun onError(result: Result<GetUserInfoBean>) {}
            })
            // This is called from the getter, not from the detail callback, so it does not wait
            // for or depend on the user-detail response.
            selectUsersByMobile()
        }

    private fun selectUsersByMobile() {
        val selectUsersByMobile = "https://service.campus.example/haip-activity/users/selectUsersByMobile"
        // The request body is an empty JSON object.
        HttpRequest.getRequest().postJson(selectUsersByMobile, JSONObject(), object : HttpCallback<Users>() {
            override fun onSuccess(result: Result<Users>) {
                val data = result.data
                if (data != null) {
                    val xyUserId = data.xyUserId
                    if (xyUserId != null) {
                        // A numeric string such as "123" is stored as 123L, and a non-numeric one
                        // is stored as 0. A null xyUserId leaves any earlier value untouched.
                        try {
                            SpUtil.getEditor("user").putLong("xyUserId", xyUserId.toLong()).apply()
                        } catch (e: NumberFormatException) {
                            SpUtil.getEditor("user").putLong("xyUserId", 0.toLong()).apply()
                        }
                    }
                }
            }

            override fun onError(result: Result<Users>) {}
        })
    }

    fun insertLoginLog() {
        try {
            // Today's date as a yyyy-MM-dd string, compared by string equality with the stored
            // login_date.
            val time = DateTimeUtils.dateToTime("yyyy-MM-dd")
            val loginDate = SpUtil.getUser().getString("login_date", null)
            // Log in only once per day
            if (loginDate != null && loginDate == time) {
                return
            }
            // The date is saved before the post. If sending fails, later calls on the same day
            // still return early, so there is no retry until the next day.
            SpUtil.getEditor("user").putString("login_date", time).apply()
            // The payload holds terminalType plus a remark array of five name/value objects:
            // brand, model, total storage, free storage and platform.
            val payload = JSONObject()
            payload.put("terminalType", "Android")
            val brand = JSONObject()
            brand.put(DETAIL_NAME, "手机品牌")
            brand.put(DETAIL_VALUE, deviceProduct)
            val phoneType = JSONObject()
            phoneType.put(DETAIL_NAME, "手机型号")
            phoneType.put(DETAIL_VALUE, deviceModel)
            val totalRAM = JSONObject()
            totalRAM.put(DETAIL_NAME, "最大内存")
            // Despite the key names, these two values are external-storage sizes from statFs, not
            // RAM.
            totalRAM.put(DETAIL_VALUE, maxMemory)
            val freeRAM = JSONObject()
            freeRAM.put(DETAIL_NAME, "可用内存")
            freeRAM.put(DETAIL_VALUE, remainingMemory)
            val os = JSONObject()
            os.put(DETAIL_NAME, "操作平台")
            os.put(DETAIL_VALUE, "安卓")
            val remark = JSONArray()
            remark.put(brand)
            remark.put(phoneType)
            remark.put(totalRAM)
            remark.put(freeRAM)
            remark.put(os)
            payload.put("remark", remark)
            val insert = "https://service.campus.example/haip-biz/userLoginLog/insert"
            // The null callback means the response is never examined.
            HttpRequest.getRequest().postJson<Any>(insert, payload, null)
        } catch (e: Exception) {
            KLog.eLog(e)
        }
    }

    @JvmStatic
    fun errorSave(exceptionType: Int, exceptionInfo: String?) {
        // Passing no course, no video and -9999 leaves those three optional entries out of
        // detailInfo.
        errorSave(exceptionType, null, null, exceptionInfo, -9999.toLong())
    }

    // currentPositionWhenPlaying of -9999 means there is no playback position to report
    fun errorSave(exceptionType: Int, courseName: String?, videoName: String?, exceptionInfo: String?, currentPositionWhenPlaying: Long) {
        try {
            val sp = SpUtil.getUser()
            val payload = JSONObject()
            // A JSONException here stops building midway, but the partly filled payload is still
            // posted below.
            try {
                payload.put("exceptionType", exceptionType)
                // Missing preference values are sent as empty strings; "name" and "className" are
                // read here but not written anywhere in this object.
                payload.put("userId", sp.getString("userId", ""))
                payload.put("appId", 1)
                payload.put("studentName", sp.getString("name", ""))
                payload.put("phoneNum", sp.getString("mobile", ""))
                payload.put("className", sp.getString("className", ""))
                val curVersion = JSONObject()
                curVersion.put(DETAIL_NAME, "当前版本")
                curVersion.put(DETAIL_VALUE, Utils.versionName)
                val brand = JSONObject()
                brand.put(DETAIL_NAME, "手机品牌")
                brand.put(DETAIL_VALUE, deviceProduct)
                val phoneType = JSONObject()
                phoneType.put(DETAIL_NAME, "手机型号")
                phoneType.put(DETAIL_VALUE, deviceModel)
                val totalRAM = JSONObject()
                totalRAM.put(DETAIL_NAME, "最大内存")
                totalRAM.put(DETAIL_VALUE, maxMemory)
                val freeRAM = JSONObject()
                freeRAM.put(DETAIL_NAME, "可用内存")
                freeRAM.put(DETAIL_VALUE, remainingMemory)
                val os = JSONObject()
                os.put(DETAIL_NAME, "操作平台")
                os.put(DETAIL_VALUE, "安卓")
                val source = JSONObject()
                source.put(DETAIL_NAME, "异常来源")
                source.put(DETAIL_VALUE, "前台")
                val type = JSONObject()
                type.put(DETAIL_NAME, "异常信息")
                type.put(DETAIL_VALUE, exceptionInfo)
                val net = JSONObject()
                net.put(DETAIL_NAME, "网络环境")
                net.put(DETAIL_VALUE, netType)
                // Optional entries come first, then the nine fixed ones. For example, course "X",
                // video null and position 1200 gives course, progress, version, brand and so on.
                val array = JSONArray()
                if (courseName != null) {
                    val course = JSONObject()
                    course.put(DETAIL_NAME, "课程名字")
                    course.put(DETAIL_VALUE, courseName)
                    array.put(course)
                }
                if (videoName != null) {
                    val video = JSONObject()
                    video.put(DETAIL_NAME, "视频名字")
                    video.put(DETAIL_VALUE, videoName)
                    array.put(video)
                }
                // Only the exact value -9999 is skipped; 0 or any other negative position is still
                // reported.
                if (currentPositionWhenPlaying != (-9999).toLong()) {
                    val progress = JSONObject()
                    progress.put(DETAIL_NAME, "当前播放时间")
                    progress.put(DETAIL_VALUE, currentPositionWhenPlaying)
                    array.put(progress)
                }
                array.put(curVersion)
                array.put(brand)
                array.put(phoneType)
                array.put(totalRAM)
                array.put(freeRAM)
                array.put(os)
                array.put(source)
                array.put(type)
                array.put(net)
                payload.put("detailInfo", array)
            } catch (e: JSONException) {
                KLog.eLog(e)
            }
            // An error from the request itself is caught below and only logged.
            HttpRequest.getRequest().postJson<Any>("https://exc.campus.example/platform/exceptionInfo/save", payload, null)
        } catch (e: Exception) {
            KLog.eLog("errorSave", "错误$e")
        }
    }

    /**
     * Created once for the external storage path and then reused. Its figures are taken at
     * construction, so later reads return that snapshot.
     */
    private var statFs: StatFs? = null
        get() {
            if (field == null) {
                field = StatFs(Environment.getExternalStorageDirectory().path)
            }
            return field
        }

    private var manufacturer: String? = null

    /**
     * Despite its name, this returns Build.MANUFACTURER, cached in manufacturer on first read.
     */
    private val deviceProduct: String?
        get() {
            if (manufacturer == null) {
                manufacturer = Build.MANUFACTURER
            }
            return manufacturer
        }

    private var model: String? = null

    /**
     * Build.MODEL is cached in model on first read.
     */
    private val deviceModel: String?
        get() {
            if (model == null) {
                model = Build.MODEL
            }
            return model
        }

    /**
     * Block size is widened to Long before multiplying, so large volumes such as 4096 × 15,000,000
     * bytes do not overflow Int. A null statFs yields 0, which is formatted as a size string.
     */
    private val maxMemory: String
        get() = Formatter.formatFileSize(ContextHolder.getApplicationContext(),
                (statFs?.blockSize?.toLong() ?: 0L) * (statFs?.blockCount ?: 0))

    private val remainingMemory: String
        get() = Formatter.formatFileSize(ContextHolder.getApplicationContext(),
                (statFs?.blockSize?.toLong() ?: 0L) * (statFs?.availableBlocks ?: 0))

    private val netType: String
        get() {
            val state = "网络异常"
            // If not connected, the error label is returned. Otherwise Wi-Fi gives "wifi", any
            // other active type gives the mobile label, and a null active network gives the error
            // label again.
            if (BaseUtil.networkIsNotConnected()) {
                return state
            }
            val connectivityManager = ContextHolder.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            return if (networkInfo != null) {
                if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                    "wifi"
                } else "移动网络"
            } else state
        }
}
