/*
 * Runs HttpRequest against a local JDK HttpServer to check URL rewriting, the response envelope,
 * logout on an expired session and the offline path. setUp points the client at the server through
 * the hnstudy.server system property and stores a Bearer token. The handler records each request
 * and answers with the status and body the test set last. answer() sets those, fires the request
 * with a Recorder callback and pumps the main looper until the callback sees a success or an
 * error, failing after ten seconds.
 */
package com.yz.net

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import com.yz.base.ContextHolder
import com.yz.base.util.SpUtil
import com.yz.net.bean.Result
import com.yz.net.callback.HttpCallback
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class HttpRequestTest {

    /**
     * Target of JSON parsing; the default value gives the class a no-argument constructor on the
     * JVM.
     */
    class Bean(var name: String = "")

    /** Keeps what the request ended with; an anonymous subclass fixes T for HttpRequest's parsing. */
    open class Recorder<T> : HttpCallback<T>() {
        var success: Result<T>? = null
        var error: Result<T>? = null
        override fun onSuccess(result: Result<T>) { success = result }
        override fun onError(result: Result<T>) { error = result }
        /**
         * A request counts as finished once either callback has run.
         */
        fun done() = success != null || error != null
    }

    private lateinit var app: Application
    private lateinit var server: HttpServer
    /** Each request the server saw: "METHOD uri Authorization". */
    private val seen = CopyOnWriteArrayList<String>()
    /**
     * Volatile because the server thread reads these fields while the test thread writes them
     * before each request.
     */
    @Volatile private var status = 200
    @Volatile private var body = ""

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        ContextHolder.applicationContext = app
        // Port 0 lets the system pick a free port, which is read back from server.address when the
        // property is set.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                seen.add("${exchange.requestMethod} ${exchange.requestURI} ${exchange.requestHeaders.getFirst("Authorization")}")
                val bytes = body.toByteArray()
                exchange.sendResponseHeaders(status, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            start()
        }
        System.setProperty("hnstudy.server", "http://127.0.0.1:${server.address.port}")
        // commit() writes synchronously, so the token is stored before the first request; the type
        // keeps its trailing space, which gives the header value "Bearer abc".
        SpUtil.getEditor("user").putString("token", "abc").putString("token_type", "Bearer ").commit()
    }

    @After
    fun tearDown() {
        server.stop(0)
        // Clearing the property keeps later tests from inheriting this server's address.
        System.clearProperty("hnstudy.server")
    }

    private fun <T> answer(status: Int, body: String, callback: Recorder<T>, request: (Recorder<T>) -> Unit): Recorder<T> {
        this.status = status
        this.body = body
        request(callback)
        // The loop idles the main looper so that callbacks posted to it can run, and sleeps
        // briefly between rounds until a result arrives or the deadline passes.
        val end = System.currentTimeMillis() + 10_000
        while (!callback.done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("no answer", callback.done())
        return callback
    }

    @Test
    fun everyPlaceholderHostGoesToTheConfiguredServerWithPathQueryAndToken() {
        answer(200, """{"code":1000}""", object : Recorder<String>() {}) {
            // The query values are percent-encoded: a space becomes %20, & becomes %26 and #
            // becomes %23, as the recorded URI shows.
            HttpRequest.request.get("https://service.campus.example/haip-biz/sign/info", mapOf("id" to "7", "q" to "Tom & Jerry #1"), it)
        }
        answer(200, """{"code":1000}""", object : Recorder<String>() {}) {
            // A query already in the URL is kept as it stands.
            HttpRequest.request.postJson("https://service.vendor.example/haip-biz/festivalInfo/now?x=1", JSONObject(), it)
        }
        // The two hosts differ, yet both requests reach the local server with only the path and
        // query kept, and each carries the stored token.
        assertEquals(
            listOf("GET /haip-biz/sign/info?id=7&q=Tom%20%26%20Jerry%20%231 Bearer abc", "POST /haip-biz/festivalInfo/now?x=1 Bearer abc"),
            seen
        )
    }

    @Test
    fun envelopeCodes200And1000SucceedAndOtherCodesFailWithTheServerMessage() {
        val url = "https://service.example/haip-biz/x"
        val ok1000 = answer(200, """{"code":1000,"message":"ok","data":{"name":"张三"}}""", object : Recorder<Bean>() {}) {
            HttpRequest.request.get(url, null, it)
        }
        assertEquals("张三", ok1000.success?.data?.name)
        val ok200 = answer(200, """{"code":200,"data":{"name":"李四"}}""", object : Recorder<Bean>() {}) {
            HttpRequest.request.postMap(url, mapOf("a" to "1"), it)
        }
        assertEquals("李四", ok200.success?.data?.name)

        // A 200 reply whose envelope code is neither 200 nor 1000 fails with the server's message
        // and that code.
        val refused = answer(200, """{"code":500,"message":"手机号已注册"}""", object : Recorder<Bean>() {}) {
            HttpRequest.request.get(url, null, it)
        }
        assertEquals(Result<Bean>("手机号已注册", 500), refused.error)
        // On an HTTP error status the message comes from error_description, even though the
        // envelope code would count as success.
        val httpError = answer(400, """{"code":1000,"error_description":"Bad credentials"}""", object : Recorder<Bean>() {}) {
            HttpRequest.request.postAuth(url, null, it)
        }
        assertEquals("Bad credentials", httpError.error?.message)
        // data of the wrong shape keeps the server message with code 5000; a body that is no JSON
        // gives the system error with the HTTP code
        val badData = answer(200, """{"code":1000,"message":"ok","data":[1]}""", object : Recorder<Bean>() {}) {
            HttpRequest.request.get(url, null, it)
        }
        assertEquals(Result<Bean>("ok", 5000), badData.error)
        val notJson = answer(502, "<html>", object : Recorder<Bean>() {}) { HttpRequest.request.get(url, null, it) }
        assertEquals(Result<Bean>(app.getString(com.yz.base.R.string.system_error), 502), notJson.error)
    }

    @Test
    fun unauthorizedWithCode3000LogsOutButOnlyWhenATokenWasSent() {
        val url = "https://service.example/haip-biz/x"
        // A 401 with code 3000 after the user token was sent clears the token, and the error keeps
        // the HTTP status 401 rather than the envelope code.
        val expired = answer(401, """{"code":3000,"message":"登录已过期"}""", object : Recorder<Bean>() {}) {
            HttpRequest.request.get(url, null, it)
        }
        assertEquals(Result<Bean>("登录已过期", 401), expired.error)
        assertEquals("", SpUtil.getToken())
        // SpUtil.logout opens the login screen by reflection, once the app's classes are compiled
        val login = "com.example.totomohiro.hnstudy.ui.login.LoginActivity"
        if (runCatching { Class.forName(login) }.isSuccess) {
            assertEquals(login, shadowOf(app).nextStartedActivity.component?.className)
        }

        // postAuth sends client credentials, not the user token: a 401 there keeps the login
        SpUtil.getEditor("user").putString("token", "abc").commit()
        val wrongPassword = answer(401, """{"code":3000,"message":"密码错误"}""", object : Recorder<Bean>() {}) {
            HttpRequest.request.postAuth(url, mapOf("password" to "x"), it)
        }
        // Here the error carries the envelope code 3000, unlike the 401 in the logout case.
        assertEquals(Result<Bean>("密码错误", 3000), wrongPassword.error)
        assertEquals("abc", SpUtil.getToken())
    }

    @Test
    fun offlineRequestsFailWithTheNetworkErrorAndReachNoServer() {
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With a null active network the client treats the device as offline.
        shadowOf(manager).setActiveNetworkInfo(null)
        val offline = answer(200, """{"code":1000}""", object : Recorder<Bean>() {}) {
            HttpRequest.request.postJson("https://service.example/haip-biz/x", JSONObject(), it)
        }
        assertEquals(app.getString(com.yz.base.R.string.network_error), offline.error?.message)
        assertNull(offline.success)
        // An empty seen list shows that the request never reached the server.
        assertEquals(emptyList<String>(), seen)
    }
}
