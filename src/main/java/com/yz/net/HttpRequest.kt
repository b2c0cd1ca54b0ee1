/*
 * Sends HTTP calls through one shared OkHttpClient: GET with a query string, form POST, JSON POST,
 * a POST signed with fixed Basic credentials, single and multi-file multipart uploads, and a file
 * download that then opens the file. Every request method except download first checks
 * connectivity, and when offline it posts a network error to the callback through the main-looper
 * handler. get, postMap and postJson add an Authorization header when a token is stored, then
 * enqueue the call. Replies go to dealResponse, which reads the body on the OkHttp thread, then on
 * the main thread parses the JSON envelope, decides success from the HTTP and envelope codes and
 * converts "data" to the callback's type argument. Transport failures go through dealException,
 * and the instance and client are lazy singletons kept in the companion object.
 */
package com.yz.net

import android.accounts.NetworkErrorException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.webkit.MimeTypeMap
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import com.yz.base.Constant
import com.yz.base.dialog.ProgressLoadingDialog
import com.yz.base.util.BaseUtil
import com.yz.base.util.GsonUtil
import com.yz.base.util.KLog
import com.yz.base.util.SpUtil
import com.yz.net.bean.Result
import com.yz.net.bean.event.EventBean
import com.yz.net.callback.DownloadCallback
import com.yz.net.callback.HttpCallback
import com.yz.net.config.OkHttpInterceptor
import com.yz.net.config.ServerRedirectInterceptor
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.ParameterizedType
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit
import kotlin.io.use
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Credentials
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Only one instance is built, through getRequest, because the constructor is private; all of its
 * request methods share the companion's client.
 */
class HttpRequest private constructor() {

    /**
     * Bound to the main looper, so every HttpCallback result is delivered on the UI thread.
     * DownloadCallback methods are called directly instead, on OkHttp's thread.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Both messages are resolved once, when the singleton is built, and are reused as the error
     * text for every later failure.
     */
    private val networkError: String = BaseUtil.getResString(com.yz.base.R.string.network_error)
    private val systemError: String = BaseUtil.getResString(com.yz.base.R.string.system_error)

    /**
     * Builds the client on first use and stores it in the companion field, so every request shares
     * one connection pool and one interceptor chain. All four timeouts use Constant.TIMEOUT
     * seconds, and callTimeout also caps the whole call, including redirects and retries.
     */
    fun getOkHttpClient(): OkHttpClient {
        if (mOkHttpClient == null) {
            val builder: OkHttpClient.Builder =
                OkHttpClient.Builder().connectTimeout(Constant.TIMEOUT, TimeUnit.SECONDS)
                    .callTimeout(Constant.TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(Constant.TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(Constant.TIMEOUT, TimeUnit.SECONDS)
                    .pingInterval(60L, TimeUnit.SECONDS)
            // Application interceptors run in the order they are added, so the redirect
            // interceptor sees each request before the logging one.
            builder.addInterceptor(ServerRedirectInterceptor())
            // Request and response logging is added only in debug builds.
            if (KLog.DEBUG) {
                builder.addInterceptor(OkHttpInterceptor(StandardCharsets.UTF_8))
            }
            mOkHttpClient = builder.build()
        }
        // After the assignment above the field is no longer null, so the fallback only satisfies
        // the nullable type.
        return mOkHttpClient ?: OkHttpClient()
    }
    /**
     * The JvmName keeps this getter from clashing on the JVM with getOkHttpClient(), which has the
     * same signature.
     */
    val okHttpClient: OkHttpClient
        @JvmName("okHttpClient") get() = getOkHttpClient()

    fun <T> get(
        url: String,
        params: Map<String, String?>?,
        callback: HttpCallback<T>?
    ) {
        // If the device is offline the call is never sent. With a null callback the request is
        // dropped silently.
        if (BaseUtil.networkIsNotConnected()) {
            if (callback != null) {
                mHandler.post(Runnable { callback.onError(Result(networkError)) })
            }
            return
        }
        var fullUrl: String = url
        // Keys are appended as given and values URL-encoded; a null value is written as the text
        // null. For example, {a=1, b=x y} gives url?a=1&b=x%20y once the trailing '&' is removed.
        if (!params.isNullOrEmpty()) {
            // A '?' is always added, so url is expected to carry no query string of its own.
            val stringBuilder: StringBuilder = StringBuilder(url)
            stringBuilder.append("?")
            for (key: String in params.keys) {
                stringBuilder.append(key)
                stringBuilder.append("=")
                stringBuilder.append(Uri.encode(params[key]))
                stringBuilder.append("&")
            }
            fullUrl = stringBuilder.deleteCharAt(stringBuilder.length - 1).toString()
        }
        val requestBuilder: Request.Builder = Request.Builder()
        // The header value is the stored type joined directly to the token, with nothing between
        // them, so any separating space must be part of the stored type.
        val token: String? = SpUtil.getToken()
        // hasToken is passed on so that a 401 reply triggers logout only when a token was actually
        // sent.
        val hasToken: Boolean = !token.isNullOrBlank()
        if (hasToken) {
            requestBuilder.addHeader("Authorization", SpUtil.getToken_type() + token)
        }
        getOkHttpClient()
            .newCall(requestBuilder.url(fullUrl).build())
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    dealException(e, callback)
                }

                override fun onResponse(call: Call, response: Response) {
                    // ignore2000 is false here, so any non-success code in the reply becomes an
                    // error.
                    dealResponse(response, hasToken, false, callback)
                }
            })
    }

    /**
     * Sends params as an application/x-www-form-urlencoded body, with the same connectivity check
     * and token header as get.
     */
    fun <T> postMap(
        url: String,
        params: Map<String, String?>?,
        callback: HttpCallback<T>?
    ) {
        if (BaseUtil.networkIsNotConnected()) {
            if (callback != null) {
                mHandler.post(Runnable { callback.onError(Result(networkError)) })
            }
            return
        }
        val bodyBuilder: FormBody.Builder = FormBody.Builder()
        if (params != null) {
            for (key in params.keys) {
                // Unlike get, a null value is sent as an empty string rather than the text null.
                bodyBuilder.add(key, params[key] ?: "")
            }
        }
        val requestBuilder: Request.Builder = Request.Builder()
        val token: String? = SpUtil.getToken()
        val hasToken: Boolean = !token.isNullOrBlank()
        if (hasToken) {
            requestBuilder.addHeader("Authorization", SpUtil.getToken_type() + token)
        }
        getOkHttpClient()
            .newCall(
                requestBuilder
                    .url(url)
                    .post(bodyBuilder.build())
                    .build()
            )
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    dealException(e, callback)
                }

                override fun onResponse(call: Call, response: Response) {
                    // check-info responses are passed on whatever their code
                    dealResponse(response, hasToken, url.startsWith("https://service.example/haip-biz/student/checkInfo?studentId=", true), callback)
                }
            })
    }

    /**
     * Posts the JSONObject's text as a UTF-8 JSON body. Offline handling and the token header work
     * as in get.
     */
    fun <T> postJson(url: String, json: JSONObject, callback: HttpCallback<T>?) {
        if (BaseUtil.networkIsNotConnected()) {
            if (callback != null) {
                mHandler.post(Runnable { callback.onError(Result(networkError)) })
            }
            return
        }
        val requestBuilder: Request.Builder = Request.Builder()
        val token: String? = SpUtil.getToken()
        val hasToken: Boolean = !token.isNullOrBlank()
        if (hasToken) {
            requestBuilder.addHeader("Authorization", SpUtil.getToken_type() + token)
        }
        getOkHttpClient()
            .newCall(
                requestBuilder
                    .url(url)
                    .post(json
                        .toString()
                        .toRequestBody(MEDIA_TYPE_JSON)
                    )
                    .build()
            )
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    dealException(e, callback)
                }

                override fun onResponse(call: Call, response: Response) {
                    // the check-info exemption of postMap, for the check-info call, which is sent as JSON
                    dealResponse(response, hasToken, url.contains("/haip-biz/student/checkInfo?studentId="), callback)
                }
            })
    }

    /**
     * Used for calls that must not carry the user's token. The Authorization header is built from
     * fixed client credentials in HTTP Basic form, and callback is required here.
     */
    fun <T> postAuth(
        url: String,
        params: Map<String, String?>?,
        callback: HttpCallback<T>
    ) {
        if (BaseUtil.networkIsNotConnected()) {
            mHandler.post(Runnable { callback.onError(Result(networkError)) })
            return
        }
        val bodyBuilder: FormBody.Builder = FormBody.Builder()
        if (params != null) {
            for (key in params.keys) {
                bodyBuilder.add(key, params[key] ?: "")
            }
        }
        getOkHttpClient()
            .newCall(
                Request.Builder().url(url)
                    .post(bodyBuilder.build())
                    .header(
                        "Authorization",
                        Credentials.basic("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET")
                    )
                    .build()
            )
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    dealException(e, callback)
                }

                override fun onResponse(call: Call, response: Response) {
                    // hasToken is false, so a 401 with code 3000 is reported as an ordinary error
                    // and never logs the user out.
                    dealResponse(response, false, false, callback)
                }
            })
    }

    /**
     * Uploads one file as a multipart part named "file" with an octet-stream type, and sends no
     * Authorization header.
     */
    fun upload(file: File, callback: HttpCallback<out String?>) {
        if (BaseUtil.networkIsNotConnected()) {
            mHandler.post(Runnable { callback.onError(Result(networkError)) })
            return
        }
        // asRequestBody reads the file while the request is written, so the file must still exist
        // when the call runs.
        getOkHttpClient()
            .newCall(
                Request.Builder()
                    .url("https://service.example/haip-file/upload")
                    .post(
                        MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart(
                                "file",
                                file.name,
                                file.asRequestBody(MEDIA_TYPE_OCTET)
                            )
                            .build()
                    )
                    .build()
            )
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    dealException(e, callback)
                }

                override fun onResponse(call: Call, response: Response) {
                    dealResponse(response, false, false, callback)
                }
            })
    }

    /**
     * Each file becomes one multipart part named "files". Every part is labelled image/png
     * whatever the file actually holds.
     */
    fun uploadMany(files: List<File>, callback: HttpCallback<out List<String>>) {
        if (BaseUtil.networkIsNotConnected()) {
            mHandler.post(Runnable { callback.onError(Result(networkError)) })
            return
        }
        // OkHttp's build() throws when a multipart body has no parts, so an empty files list fails
        // before the call is enqueued.
        val builder: MultipartBody.Builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        for (file in files) {
            builder.addFormDataPart(
                "files",
                file.name,
                file.asRequestBody(MEDIA_TYPE_PNG)
            )
        }
        getOkHttpClient()
            .newCall(
                Request.Builder()
                    .url("https://service.example/haip-file/upload-many")
                    .post(builder.build())
                    .build()
            )
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    dealException(e, callback)
                }

                override fun onResponse(call: Call, response: Response) {
                    dealResponse(response, false, false, callback)
                }
            })
    }

    /**
     * Downloads url into the activity's external cache directory and then either hands the file to
     * callback or opens it with a viewer app. A null or empty url returns at once, with no
     * callback and no dialog.
     */
    fun download(
        url: String?,
        activity: AppCompatActivity,
        callback: DownloadCallback?
    ) {
        if (url.isNullOrEmpty()) {
            return
        }
        var mUrl: String = url
        // The permission request is only started here; the download goes ahead without waiting for
        // the user's answer.
        BaseUtil.requestStoragePermissions(activity)
        // Any url that does not start with http (which also covers https) is treated as a path
        // under a fixed base address.
        if (!mUrl.startsWith("http")) {
            mUrl = "https://cdn.example/" + mUrl
        }
        val finalUrl: String = mUrl
        // The dialog is shown before the call is enqueued. Both the failure path and openFile
        // dismiss it through mHandler, because they run on OkHttp's thread.
        val dialog: ProgressLoadingDialog = ProgressLoadingDialog(activity, "正在下载…请稍后")
        dialog.show()
        getOkHttpClient()
            .newCall(Request.Builder().url(mUrl).build())
            .enqueue(object : Callback {
                // Also reached from onResponse's catch block, so non-2xx replies and stream errors
                // take the same route. With a callback, only onDownloadFailed is called, on the
                // background thread. Without one, the URL is opened in an external viewer, or
                // EventBean(4) carrying the URL is posted when the activity is gone.
                override fun onFailure(call: Call, e: IOException) {
                    mHandler.post(
                        Runnable { dialog.dismiss() })
                    KLog.eLog(e)
                    if (callback != null) {
                        callback.onDownloadFailed(e)
                        return
                    }

                    if (BaseUtil.activityIsNotDestroy(activity)) {
                        activity.startActivity(Intent(Intent.ACTION_VIEW, mUrl.toUri()))
                    } else {
                        val bean = EventBean(4)
                        bean.data = mUrl
                        EventBus.getDefault().post(bean)
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    var currentLength: Long = 0
                    // externalCacheDir is null when external storage is not available. File(null,
                    // name) then resolves name on its own.
                    val cacheDir: File? = activity.externalCacheDir
                    if (cacheDir != null && cacheDir.exists()) {
                        cacheDir.mkdirs()
                    }
                    // The file name is everything after the last '/'. For example,
                    // ".../docs/report.pdf" gives "report.pdf", and any query text stays in the
                    // name.
                    val fileName: String = finalUrl.substring(finalUrl.lastIndexOf("/") + 1)
                    var inputStream: InputStream?
                    var fileOutputStream: FileOutputStream? = null
                    val responseBody: ResponseBody? = response.body
                    // OkHttp reports -1 when the length is unknown, and a missing body counts as
                    // 0.
                    val totalLength: Long = responseBody?.contentLength() ?: 0

                    val file: File = File(cacheDir, fileName)
                    // A file already in the cache is reused without reading the body when its size
                    // equals the announced length. Only the size is compared.
                    if (file.isFile && file.length() == totalLength) {
                        response.close()
                        openFile(call, file)
                        return
                    }
                    inputStream = responseBody?.byteStream()
                    try {
                        // The check comes after the cache test, so a cached file of the same size
                        // is opened even for an error reply.
                        if (!response.isSuccessful) {
                            throw IOException("HTTP " + response.code)
                        }
                        fileOutputStream = FileOutputStream(file)
                        val bytes: ByteArray = ByteArray(2048)
                        var length: Int = 0
                        // Copies the body in 2048-byte chunks until read returns -1. length holds
                        // the byte count of the last chunk.
                        while (inputStream?.read(bytes).also { it?.also { length = it } } != -1) {
                            length.let { currentLength += it }
                            fileOutputStream.write(bytes, 0, length)
                            // Progress is a whole percentage: 512 of 2048 bytes gives 512*100/2048
                            // = 25. It stays 0 when the length is unknown.
                            val curr: Long = if (totalLength > 0) currentLength * 100 / totalLength else 0
                            KLog.dLog("onResponse: $curr")
                            // Once every byte has arrived, the file is opened. Before that,
                            // progress is reported on the OkHttp thread.
                            if (totalLength == currentLength) {
                                openFile(call, file)
                            } else {
                                callback?.onDownloading(curr.toInt())
                            }
                        }
                        // With an unknown length (-1), totalLength never equals currentLength
                        // inside the loop, so the file is opened once the stream ends.
                        if (totalLength < 0) {
                            openFile(call, file)
                        }
                    } catch (ignored: IOException) {
                        onFailure(call, ignored)
                    } finally {
                        // Both streams are closed here whichever path was taken. A failure while
                        // closing is only logged.
                        try {
                            inputStream?.close()
                            fileOutputStream?.close()
                        } catch (e: IOException) {
                            KLog.eLog(e)
                        }
                    }
                }

                // Cancels the call so no more of the body is read, and dismisses the dialog. With
                // a callback, the file is handed over on the calling thread. Otherwise a viewer is
                // launched on the main thread.
                fun openFile(call: Call, file: File) {
                    call.cancel()
                    mHandler.post(Runnable { dialog.dismiss() })
                    if (callback != null) {
                        callback.onDownloadSuccess(file)
                        return
                    }

                    mHandler.post(Runnable {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW)
                            val uri: Uri?
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                                uri = FileProvider.getUriForFile(
                                    activity,
                                    activity.packageName + ".fileprovider",
                                    file
                                )
                            } else {
                                uri = Uri.fromFile(file)
                            }
                            // The MIME type is guessed from the URI's extension. An unknown
                            // extension gives a null type.
                            intent.setDataAndType(
                                uri,
                                MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                                    MimeTypeMap.getFileExtensionFromUrl(uri.toString())
                                )
                            )
                            activity.startActivity(intent)
                        } catch (e: Exception) {
                            KLog.eLog(e)
                            if (BaseUtil.activityIsNotDestroy(activity)) {
                                activity.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW, mUrl.toUri()
                                    )
                                )
                            } else {
                                val bean = EventBean(4)
                                bean.data = mUrl
                                EventBus.getDefault().post(bean)
                            }
                        }
                    })
                }
            })
    }

    /**
     * Turns a reply into onSuccess or onError on the main thread. ignore2000 skips the code check
     * entirely, and hasToken enables the logout rule for expired tokens.
     */
    private fun <T> dealResponse(
        response: Response,
        hasToken: Boolean,
        ignore2000: Boolean,
        callback: HttpCallback<T>?
    ) {
        // use closes the response once the body has been read. That is why the body is read into a
        // string here, before posting, and not inside the Runnable.
        response.use {
            callback?.let { httpCallback ->
                response.body?.let { body ->
                    val jsonResponse: String = body.string()
                    val responseCode: Int = response.code
                    mHandler.post(Runnable {
                        val resultJson: JSONObject
                        val result: Result<T>
                        try {
                            resultJson = JSONObject(jsonResponse)
                            // A missing "code" defaults to 1000, which counts as success below.
                            val code: Int = resultJson.optInt("code", 1000)
                            // The message comes from "message", then "error_description", then the
                            // HTTP reason phrase.
                            result = Result(
                                resultJson.optString(
                                    "message",
                                    resultJson.optString("error_description", response.message)
                                ), code
                            )
                            // Error when the HTTP status is not 200 or the envelope code is
                            // neither 200 nor 1000. For example, HTTP 200 with code 2000 is an
                            // error, and so is HTTP 201 with code 200. With ignore2000 set, both
                            // go on to data parsing.
                            if ((responseCode != 200 || (result.code != 200 && result.code != 1000)) && !ignore2000) {
                                // Treated as an expired token only when a token was sent, the
                                // status is 401 and the envelope code is 3000. The code is
                                // rewritten to 401, the callback runs first and then the stored
                                // session is cleared.
                                if (hasToken && responseCode == 401 && result.code == 3000) {
                                    result.code = 401
                                    httpCallback.onError(result)
                                    SpUtil.logout()
                                    return@Runnable
                                }

                                httpCallback.onError(result)
                                return@Runnable
                            }
                        } catch (e: Exception) {
                            // A body that is not a JSON object ends here, reported as systemError
                            // with the HTTP status as its code.
                            KLog.eLog(e)
                            httpCallback.onError(Result(systemError, responseCode))
                            return@Runnable
                        }

                        try {
                            // Android's optString gives "null" both when "data" is absent and when
                            // it is JSON null, so both cases take the branch below.
                            val dataString: String = resultJson.optString("data", "null")
                            result.data = when {
                                dataString.isBlank() -> {
                                    // The cast is unchecked because T is erased, so the blank
                                    // string is passed through whatever T is.
                                    dataString as T
                                }

                                // no "data" field: parse the whole response
                                dataString == "null" -> {
                                    try {
                                        // The target type is read from the generic superclass of
                                        // the callback's class. This needs a class that directly
                                        // extends HttpCallback<Concrete>, such as an anonymous
                                        // object. Any failure here becomes "" as T.
                                        GsonUtil.jsonToBean<T>(
                                            jsonResponse,
                                            (httpCallback::class.java.genericSuperclass as ParameterizedType).actualTypeArguments[0]
                                        )
                                    } catch (igone: Exception) {
                                        "" as T
                                    }
                                }

                                // A JSON object or array is parsed into the callback's type
                                // argument. For example, an anonymous HttpCallback<List<Foo>>
                                // yields List<Foo>.
                                dataString.startsWith("{") || dataString.startsWith("[") -> {
                                    GsonUtil.jsonToBean<T>(
                                        dataString,
                                        (httpCallback::class.java.genericSuperclass as ParameterizedType).actualTypeArguments[0]
                                    )
                                }

                                else -> {
                                    // Plain values such as 42, true or text are handed over as
                                    // their string form.
                                    dataString as T
                                }
                            }
                            httpCallback.onSuccess(result)
                        } catch (e: Exception) {
                            // A conversion failure becomes error code 5000 and keeps the server
                            // message unless it is blank.
                            try {
                                KLog.eLog(e)
                                result.code = 5000
                                if (result.message.isNullOrBlank()) {
                                    result.message = systemError
                                }
                                httpCallback.onError(result)
                            } catch (e1: Exception) {
                                KLog.eLog(e1)
                                httpCallback.onError(Result(systemError, responseCode))
                            }
                        }
                    })
                } ?: run {
                    // A reply with no body is reported as systemError, still on the main thread.
                    mHandler.post(Runnable { httpCallback.onError(Result(systemError)) })
                }
            }
        }
    }

    /**
     * Maps a transport failure to a user message and posts onError. When the device is offline at
     * failure time, the network message is used whatever the exception.
     */
    private fun <T> dealException(throwable: Throwable, callback: HttpCallback<T>?) {
        KLog.eLog(throwable)
        callback?.let { httpCallback ->
            val result: Result<T> = Result()
            if (BaseUtil.networkIsNotConnected()) {
                result.message = networkError
            } else {
                // Both the exception and its cause are inspected. Network-type exceptions map
                // to networkError.
                val error: Throwable? = throwable.cause
                if (listOf(throwable, error).any {
                        it is ConnectException || it is SocketTimeoutException
                            || it is NetworkErrorException || it is SocketException
                            || it is UnknownHostException
                    }
                ) {
                    result.message = networkError
                } else {
                    // For other exceptions the top stack frame decides the message. An empty
                    // string means no match.
                    result.message = logAndCheckStackTrace(throwable)
                }
            }

            // An empty result from the stack check, or any other blank message, falls back to
            // systemError.
            if (result.message.isNullOrBlank()) {
                result.message = systemError
            }
            mHandler.post(Runnable { httpCallback.onError(result) })
        }
    }

    /**
     * Looks only at the first frame of the stack trace. A throw from inside Inet4Address or
     * Inet6Address counts as a network error, and anything else, including an empty trace, returns
     * "".
     */
    private fun logAndCheckStackTrace(throwable: Throwable): String {
        val call: String = throwable.stackTrace.run {
            if (isNotEmpty()) {
                get(0).toString()
            } else ""
        }
        if (call.contains("Inet6Address")
            || call.contains("Inet4Address")
        ) {
            return networkError
        }

        return ""
    }

    companion object {

        /**
         * Volatile so that the double-checked locking in getRequest publishes a fully built
         * instance to other threads.
         */
        @Volatile
        private var mInstance: HttpRequest? = null

        @Volatile
        private var mOkHttpClient: OkHttpClient? = null
        /**
         * The media types are parsed once and shared by the JSON, upload and multi-upload bodies.
         */
        private val MEDIA_TYPE_JSON: MediaType = "application/json; charset=utf-8".toMediaType()
        private val MEDIA_TYPE_OCTET: MediaType = "application/octet-stream".toMediaType()
        private val MEDIA_TYPE_PNG: MediaType = "image/png".toMediaType()

        /**
         * A property form of getRequest for callers.
         */
        val request: HttpRequest
            @JvmName("request") get() = getRequest()

        @JvmStatic
        fun getRequest(): HttpRequest {
            // Double-checked locking: the lock is taken only while no instance exists, and the
            // second check stops two threads from each building one.
            return mInstance ?: synchronized(HttpRequest::class.java) {
                mInstance ?: HttpRequest().also { mInstance = it }
            }
        }
    }
}
