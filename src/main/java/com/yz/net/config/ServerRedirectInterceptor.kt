package com.yz.net.config

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * When the system property hnstudy.server names a server (e.g. http://127.0.0.1:8080), every
 * request goes to its scheme, host and port, keeping path and query, whatever host the URL names.
 * Unset, requests go where their URL says.
 */
class ServerRedirectInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return chain.proceed(request.newBuilder().url(redirect(request.url)).build())
    }

    companion object {
        /** [url] on the server the setting names; [url] itself when unset. */
        @JvmStatic
        fun redirect(url: HttpUrl): HttpUrl {
            val server = System.getProperty("hnstudy.server")?.toHttpUrlOrNull() ?: return url
            return url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
        }

        /** The string form of [redirect]: [url] itself when unset or not an http(s) URL. */
        @JvmStatic
        fun redirect(url: String): String {
            val parsed = url.toHttpUrlOrNull() ?: return url
            val to = redirect(parsed)
            return if (to === parsed) url else to.toString()
        }
    }
}
