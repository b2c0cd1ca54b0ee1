/*
 * Logs each HTTP exchange when debug logging is on. The request is sent down the chain first. Then
 * the method, status, round-trip time, address, request body and response body are written through
 * KLog. The same response object is returned unchanged. Bodies are decoded with the charset given
 * to the constructor whenever the content type names none.
 */
package com.yz.net.config

import com.yz.base.util.BaseUtil
import com.yz.base.util.KLog
import com.yz.net.R
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import java.nio.charset.Charset

class OkHttpInterceptor(private val charset: Charset) : Interceptor {

    /**
     * 链式调用
     * 1.打印请求日志
     * 2.返回请求结果
     * */
    override fun intercept(chain: Interceptor.Chain): Response {
        //上游请求
        val request = chain.request()
        //调用请求
        val response = chain.proceed(request)
        // The address is read from the response's request, which OkHttp sets to the final request
        // when there were redirects.
        val url = response.request.url.toString()
        // Nothing is logged unless KLog.DEBUG is true. The skip test below is a plain substring
        // match on the whole address, so Urls.UPLOAD_SINGLE, Urls.UPLOAD_MANY and
        // Urls.DOWNLOAD_FILE_URL are never logged.
        if (KLog.DEBUG){
            //文件上传、下载等请求不打印
            if (url.contains("group1") || url.contains("upload") || url.contains("download"))return response
            //上游请求体
            val contentLength = request.body
            //输出流
            val buffer = Buffer()
            //将请求体写入到输出流
            contentLength?.writeTo(buffer)
            // Uses the request body's declared charset, falling back to the constructor's. A
            // request with no body leaves the buffer empty and logs empty text.
            val requestCharset = contentLength?.contentType()?.charset(charset) ?: charset
            //builder流的读写
            val requestText = buffer.readString(requestCharset)
            // request(Long.MAX_VALUE) pulls the whole response body into the source's buffer.
            // Reading a clone of that buffer leaves the original bytes unread for the caller.
            val responseSource = response.body?.source()
            //缓存
            responseSource?.request(Long.MAX_VALUE)
            //接口日志
            KLog.dLog(
                BaseUtil.getResString(
                    R.string.http_interceptor_print,
                    response.request.method,
                    response.code,
                    response.message,
                    response.receivedResponseAtMillis - response.sentRequestAtMillis,
                    response.request.url,
                    requestText
                ), "response"
            )
            // A decoding failure is logged and replaced with empty text, and a null source also
            // yields empty text, so this log call gets a non-null string.
            KLog.jsonLog(try {
                responseSource?.buffer?.clone()?.readString(
                    response.body?.contentType()?.charset(charset) ?: charset
                )
            }catch (e:Exception){KLog.eLog(e);""}?:"","response")
        }
        //返回请求结果
        return response
    }

}
