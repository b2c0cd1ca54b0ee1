/*
 * Checks a remote endpoint for a newer app version and, when one is found, hands the details to
 * UpdateVersionService; it also posts update events and stops that service. inspectUpDate sends
 * the current version, OS and resType, returns early when isForce is empty or "0", compares
 * versions as integers with the dots removed, and fills a DownloadApkBuilder with the URL, texts
 * and button labels. It attaches a finishing listener when extend2 is "2".
 */
package com.yz.update

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.yz.base.ContextHolder
import com.yz.base.util.KLog
import com.yz.base.util.ToastUtil
import com.yz.net.HttpRequest
import com.yz.net.bean.Result
import com.yz.net.bean.UpDateBean
import com.yz.net.callback.HttpCallback
import com.yz.update.ui.UpdateVersionService
import org.greenrobot.eventbus.EventBus

object UpDateUtils {

    /**
     * Posts an UpdateEvent with null data, so subscribers can act only on the type code.
     */
    fun sendEventBus(updateEventType: Int) {
        EventBus.getDefault().post(UpdateEvent(null, updateEventType))
    }

    /**
     * Stops UpdateVersionService through the application context, so no live activity is needed.
     */
    fun cancelAllMission() {
        ContextHolder.getApplicationContext()
            .stopService(Intent(ContextHolder.getApplicationContext(), UpdateVersionService::class.java))
    }


    /**
     * 检查更新
     */
    fun inspectUpDate(resType: String = "1", context: AppCompatActivity?, type: Int, versionName: String?) {
        HttpRequest.request.get("https://api.update-service.example/haip-biz/app/versionverify",
            mutableMapOf("version" to versionName, "appOs" to "android", "resType" to resType),
            object : HttpCallback<UpDateBean>() {
                override fun onError(result: Result<UpDateBean>) {
                    ToastUtil.showToast(result.message)
                }

                override fun onSuccess(result: Result<UpDateBean>) {
                    result.data?.apply {
                        // This is positional destructuring: each name takes UpDateBean's component
                        // at that position, so reordering that class's fields would silently swap
                        // these values.
                        val (fileUrl, content, _, extend1, extend2, extend3, isForce, resRemark, version) = this
                        if ("" == isForce || ("0" == isForce)) { //条件为空，进行正常业务
                            return
                        }
                        if (!version.isNullOrBlank() && version.isNotEmpty()) { //假如检查更新是跟新状态
                            var upVer = 0
                            var curVer = 0
                            try {
                                // Versions compare as digits with the dots removed, e.g. "1.2.3"
                                // becomes 123 against "1.2.2" as 122, so an update is offered. A
                                // parse failure leaves the value at 0, and a null versionName
                                // leaves curVer at 0.
                                upVer =
                                    version.replace("\\.".toRegex(), "").toInt()
                                versionName?.replace("\\.".toRegex(), "")?.toInt()
                                    ?.let {
                                        curVer = it
                                    }
                            } catch (e: Exception) {
                                KLog.eLog(e)
                            }
                            KLog.eLog("upVer= $upVer,curVer= $curVer")

                            if (upVer > curVer) { //判断新版本大于当前版本
                                // Only type 2 shows a toast, in both outcomes; other types stay
                                // silent.
                                if (type == 2) ToastUtil.showToast("当前不是最新版本")
                                val mUpdateBuilder = DownloadApkBuilder()
                                mUpdateBuilder.downloadUrl = fileUrl
                                mUpdateBuilder.title = resRemark
                                mUpdateBuilder.content = content
                                // When extend1 is the "以后再说" label it moves to the second button
                                // and extend3 takes the first; otherwise extend1 stays first.
                                if (extend1.isNotEmpty() && extend1 == "以后再说") {
                                    mUpdateBuilder.button1 = extend3
                                    mUpdateBuilder.button2 = extend1
                                } else {
                                    mUpdateBuilder.button1 = extend1
                                    mUpdateBuilder.button2 = extend3
                                }
                                // The listener's presence is what checkForceUpdate and the
                                // downloading dialog's cancelable flag test.
                                if ("2" == extend2) { //强制更新
                                    mUpdateBuilder.forceUpdateListener =
                                        object : ForceUpdateListener {
                                            override fun onShouldForceUpdate() {
                                                context?.finish()
                                            }

                                        }
                                }
                                // The update screens later read this builder back through
                                // UpdateVersionService.builder.
                                UpdateVersionService.enqueueWork(mUpdateBuilder)
                            } else {
                                if (type == 2) ToastUtil.showToast("当前是最新版本")
                            }
                        }
                    }

                }
            })
    }
}
