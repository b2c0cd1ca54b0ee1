/*
 * Drives the app update flow as a started, unbound service that coordinates its screens through
 * EventBus. enqueueWork stores the shared DownloadApkBuilder in the companion and starts the
 * service 100 ms later, and onCreate then opens the prompt activity. Event 146 opens the
 * permission screen. Event 147 with true downloads the APK with OkHttp into the external cache
 * directory and posts progress as event 148, then sends 149 and opens the package installer on the
 * main thread. Failures send 150 and open the failure screen, and onDestroy clears builder,
 * cancels OkHttp calls and unregisters.
 */
package com.yz.update.ui

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.content.FileProvider
import com.yz.base.ContextHolder
import com.yz.base.util.BaseUtil
import com.yz.base.util.DateTimeUtils
import com.yz.base.util.KLog
import com.yz.base.util.ThreadPool
import com.yz.net.HttpRequest
import com.yz.update.DownloadApkBuilder
import com.yz.update.R
import com.yz.update.UpDateUtils
import com.yz.update.UpdateEvent
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Date
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 版本升级service
 */
class UpdateVersionService : Service() {
    /**
     * This is the application context, so every activity started through it needs
     * FLAG_ACTIVITY_NEW_TASK, which each Intent here adds.
     */
    private val context: Context = ContextHolder.getApplicationContext()
    /**
     * Set in onCreate and cleared in onDestroy. Main-thread runnables posted after destruction
     * check it and return without doing anything.
     */
    private var isServiceAlive: Boolean = false
    /**
     * Moves only when progress jumps by more than one point while the service is alive and neither
     * flag below is set.
     */
    private var currentProgress = 0
    /**
     * Both flags are reset before each download starts. One is set by the success runnable and the
     * other by the failure runnable.
     */
    private var isDownloadSuccess: Boolean = false
    private var isFailed: Boolean = false

    /**
     * builder is shared by this service and the UI activities, which read its texts, buttons and
     * URL. It stays null until the delayed runnable in enqueueWork runs, and onDestroy clears it.
     */
    companion object {
        //升级配置信息
        var builder: DownloadApkBuilder? = null
        /**
         * Main-looper handler used to move work from OkHttp callback threads back to the UI
         * thread.
         */
        private val handler: Handler = Handler(Looper.getMainLooper())
        fun enqueueWork(downloadApkBuilder: DownloadApkBuilder) {
            UpDateUtils.cancelAllMission()
            // The builder is assigned inside the delayed runnable, so until it runs the service
            // and the dialogs still see the previous value.
            handler.postDelayed({
                builder = downloadApkBuilder
                val startService =
                    Intent(ContextHolder.getCurrentActivity(), UpdateVersionService::class.java)
                ContextHolder.getCurrentActivity().startService(startService)
            }, 100)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The guard avoids a double registration; registration also happens when builder is null.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // With no builder the method returns after registering, so isServiceAlive stays false and
        // no prompt opens.
        if (builder == null) {
            //实体和参数出现异常，不进行升级
            return
        }
        isServiceAlive = true
        ThreadPool.execute {
            builder?.versionBundle
            val startDialog =
                Intent(context, UpdateUIActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(startDialog)
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        //服务被销毁时，清空builder对象，防止一直占用
        builder = null
        isServiceAlive = false
        // Cancels every call on the shared OkHttp dispatcher, including a running APK download.
        // Its failure callback then finds isServiceAlive false and does nothing.
        HttpRequest.getRequest().okHttpClient.dispatcher.cancelAll()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * May be called from OkHttp threads. Posting to the main handler orders it with the success
     * runnable and lets it stop once the service is gone.
     */
    private fun onDownloadFailed() {
        handler.post(
            Runnable {
                if (!isServiceAlive) {
                    return@Runnable
                }
                // 下载失败
                UpDateUtils.sendEventBus(150)
                val startFailed = Intent(
                    context,
                    UpdateDownloadFailedActivity::class.java
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(startFailed)
                isDownloadSuccess = false
                isFailed = true
            }
        )
    }

    /**
     * Runs on the main thread for every UpdateEvent posted, including this service's own progress
     * events of type 148, which match neither branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(updateEvent: UpdateEvent<Any?>) {
        //接受器，接受用户动作
        if (updateEvent.updateEventType == 146) {
            //点击确定按钮，尝试下载文件
            val startPermissionDialog = Intent(
                context,
                UpdatePermissionDialogActivity::class.java
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(startPermissionDialog)
            return
        } else if (updateEvent.updateEventType == 147) {
            // For type 147, data is cast to Boolean. False, the denial answer of the permission
            // screen, stops the service.
            if (updateEvent.data != null && (updateEvent.data as Boolean)) {
                var packageName: File? = null
                packageName = context.externalCacheDir
                if (packageName != null && packageName.exists()) {
                    packageName.mkdirs()
                }
                // Without an external cache directory the base falls back to the empty string, so
                // downloadPath becomes "/" followed by fileName.
                val packageName1 = if ((packageName == null)) "" else packageName.absolutePath
                // fileName embeds the current time to the minute. Two downloads in the same minute
                // therefore share one name, and the later one overwrites the earlier file.
                val fileName: String = BaseUtil.getResString(
                    R.string.lib_update_download_apkname,
                    DateTimeUtils.dateToTime("yyyyMMddHHmm", Date())
                )
                val downloadPath = "$packageName1/$fileName"
                KLog.dLog(
                    "downloadPath=$downloadPath"
                )
                // The first delete targets downloadPath itself, which is the same path as apkFile
                // below. The second targets a path nested one level deeper under it. Failures here
                // are only logged.
                try {
                    val file = File(downloadPath)
                    file.delete()
                } catch (e: Exception) {
                    KLog.eLog(e)
                }
                try {
                    val file = File(downloadPath, fileName)
                    file.delete()
                } catch (e: Exception) {
                    KLog.eLog(e)
                }
                //用户同意下载请求，开始下载apk
                builder?.versionBundle
                val downloadUrl = builder?.downloadUrl
                // With a null or empty URL nothing is downloaded and no screen opens.
                if (!downloadUrl.isNullOrEmpty()) {
                    // The downloading screen opens on the main thread and the status flags are
                    // reset, while the request is queued right away from this thread.
                    handler.post(Runnable {
                        KLog.dLog(
                            "start download apk downloadUrl=$downloadUrl"
                        )
                        isDownloadSuccess = false
                        isFailed = false
                        val startDownloading = Intent(
                            context,
                            UpdateDownloadingActivity::class.java
                        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(startDownloading)
                    })
                    val file =
                        File(packageName1)
                    if (!file.exists()) {
                        file.mkdirs()
                    }
                    // apkFile resolves to the same path as downloadPath and is created empty
                    // before the request, so the stream has a target.
                    val apkFile = File(packageName1, fileName)
                    if (!apkFile.exists()) {
                        apkFile.createNewFile()
                    }
                    HttpRequest.getRequest().okHttpClient.newCall(
                        Request.Builder()
                            .url(downloadUrl)
                            .build()
                    ).enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            onDownloadFailed()
                        }

                        override fun onResponse(
                            call: Call,
                            response: Response
                        ) {
                            // The body is copied in 2048-byte chunks on the OkHttp callback
                            // thread.
                            val buf = ByteArray(2048)
                            var len: Int
                            var fosCover: FileOutputStream? = null
                            // A non-2xx response closes the body and takes the failure path.
                            if (!response.isSuccessful) {
                                response.close()
                                onDownloadFailed()
                                return
                            }
                            val bodyN =
                                response.body ?: //返回结果为空
                                return
                            var `is`: InputStream? = null
                            try {
                                `is` = bodyN.byteStream()
                                fosCover = FileOutputStream(apkFile)
                                // contentLength is -1 when the server sends no length. In that
                                // case every progress event reports 0.
                                val fileSizeAll = bodyN.contentLength()
                                var hasDownloadSize: Long = 0
                                while ((`is`.read(buf).also { len = it }) != -1) {
                                    fosCover.write(buf, 0, len)
                                    hasDownloadSize += len.toLong()
                                    // Example: 512000 of 2048000 bytes gives 0.25 * 100 = 25.
                                    val progress = if (fileSizeAll > 0)
                                        (hasDownloadSize.toDouble() / fileSizeAll.toDouble() * 100).toInt() else 0
                                    // 下载进度
                                    EventBus.getDefault()
                                        .post(UpdateEvent<Any?>(progress, 148))
                                    // Example: with currentProgress at 10, a progress of 11 leaves
                                    // it at 10, while 12 raises it to 12.
                                    if (isServiceAlive && (progress - currentProgress) > 1 && !isDownloadSuccess && !isFailed) {
                                        currentProgress = progress
                                    }
                                    KLog.dLog(
                                        "progress=$progress"
                                    )
                                }
                                // The data is flushed here and the stream is closed in finally,
                                // normally before the posted runnable runs on the main thread.
                                fosCover.flush()

                                handler.post(Runnable {
                                    if (!isServiceAlive) {
                                        return@Runnable
                                    }

                                    // Marks success and sends event 149 before deciding whether a
                                    // forced update applies and before opening the installer.
                                    isDownloadSuccess = true
                                    // 下载成功
                                    UpDateUtils.sendEventBus(149)
                                    //详细判断强制升级相关信息
                                    if (null != builder?.forceUpdateListener) {
                                        // When a force-update listener is set, it is notified and
                                        // missions are cancelled before the installer opens.
                                        builder?.forceUpdateListener?.onShouldForceUpdate()
                                        UpDateUtils.cancelAllMission()
                                    }

                                    //运行apk进行安装操作
                                    val intent = Intent()
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    intent.setAction(Intent.ACTION_VIEW)
                                    var data: Uri
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                        //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
                                        data = FileProvider.getUriForFile(
                                            context,
                                            context.packageName + ".versionProvider", apkFile
                                        )
                                    } else {
                                        data = Uri.fromFile(apkFile)
                                    }
                                    intent.setDataAndType(
                                        data,
                                        "application/vnd.android.package-archive"
                                    )
                                    // Started from the application context, which the NEW_TASK
                                    // flag added above allows.
                                    context.startActivity(intent)
                                    UpDateUtils.cancelAllMission()
                                })
                            } catch (e: Exception) {
                                // Any exception while streaming, such as a cancelled call or a
                                // write error, goes to onDownloadFailed, and the partial file
                                // stays on disk.
                                onDownloadFailed()
                            } finally {
                                // Close errors are ignored so that both streams still get a close
                                // attempt.
                                try {
                                    `is`?.close()
                                } catch (e: IOException) {
                                }
                                try {
                                    fosCover?.close()
                                } catch (e: IOException) {
                                }
                            }
                        }
                    })
                }
            } else {
                //未获得存储权限，直接关闭服务
                stopSelf()
            }
        }
    }
}
