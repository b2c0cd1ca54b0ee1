/*
 * Tests the two video proxies against a local origin server that serves byte arrays from files and
 * counts hits per path. HttpProxyCacheServer must answer a ranged request while it caches the
 * whole file, then serve the file again from disk. VideoCacheServer must rewrite playlist URIs so
 * that segments come through it. stop() shuts down both proxy singletons and the origin after each
 * test.
 */
package com.yz.videocache

import com.sun.net.httpserver.HttpServer
import com.yz.base.ContextHolder
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class VideoCacheTest {
    private val files = ConcurrentHashMap<String, ByteArray>()
    private val hits = ConcurrentHashMap<String, Int>()
    private val origin = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    /**
     * The origin is addressed as localhost with its chosen port, and the playlist rewriting uses
     * this same string as the real host.
     */
    private val host get() = "localhost:${origin.address.port}"

    @Before
    fun startOrigin() {
        ContextHolder.applicationContext = RuntimeEnvironment.getApplication()
        origin.createContext("/") { exchange ->
            val body = files[exchange.requestURI.path]
            // Hits are counted before the reply, so a count of 1 after two reads shows that the
            // second read came from the cache.
            hits.merge(exchange.requestURI.path, 1, Int::plus)
            // A length of -1 tells HttpServer to send no body for the 404.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            exchange.responseBody.use { if (body != null) it.write(body) }
        }
        origin.start()
    }

    @After
    fun stop() {
        HttpProxyCacheServer.getProxy().shutdown()
        VideoCacheServer.getInstance().stopRunning()
        origin.stop(0)
    }

    @Test
    fun proxyAnswersARangeWhileItCachesTheWholeVideoThenServesItFromDisk() {
        // 64 KiB, so the full range ends at byte 65535 of 65536.
        val video = ByteArray(64 * 1024) { (it * 31).toByte() }
        files["/v/lesson.mp4"] = video
        val proxy = HttpProxyCacheServer.getProxy()
        val proxyUrl = proxy.getProxyUrl("http://$host/v/lesson.mp4")
        assertTrue(InetAddress.getByName(URL(proxyUrl).host).isLoopbackAddress)
        val cached = CountDownLatch(1)
        var cacheFile: File? = null
        // The listener reports a progress percentage; only 100 marks the cache file as complete
        // and releases the latch.
        proxy.registerCacheListener({ file, _, percents -> if (percents == 100) { cacheFile = file; cached.countDown() } }, proxyUrl)

        val partial = URL(proxyUrl).openConnection() as HttpURLConnection
        // The range starts at byte 1000 and has no end, so the reply is a 206 covering bytes 1000
        // to 65535.
        partial.setRequestProperty("Range", "bytes=1000-")
        assertEquals(206, partial.responseCode)
        assertEquals("bytes 1000-65535/65536", partial.getHeaderField("Content-Range"))
        assertArrayEquals(video.copyOfRange(1000, video.size), partial.inputStream.use { it.readBytes() })
        assertTrue(cached.await(10, TimeUnit.SECONDS))
        assertArrayEquals(video, cacheFile!!.readBytes())

        val whole = URL(proxyUrl).openConnection() as HttpURLConnection
        assertEquals(200, whole.responseCode)
        assertArrayEquals(video, whole.inputStream.use { it.readBytes() })
        assertEquals(1, hits["/v/lesson.mp4"])
    }

    @Test
    fun playlistUrisAreRewrittenToTheLocalServerAndSegmentsAreCached() {
        // The playlist mixes a relative key URI, a relative segment and an absolute segment on the
        // origin, so both rewrite styles get checked.
        files["/hls/index.m3u8"] = ("#EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\"\n#EXTINF:10,\nseg0.ts\n" +
                "#EXTINF:10,\nhttp://$host/hls/seg1.ts\n#EXT-X-ENDLIST\n").toByteArray()
        val segment = ByteArray(5000) { it.toByte() }
        files["/hls/seg0.ts"] = segment
        val server = VideoCacheServer.getInstance()
        val local = server.getLocalProxyUrl("http://$host/hls/index.m3u8")

        val playlist = String(URL(local).readBytes()).lines()
        // Relative URIs keep their path and gain a RealHostParam naming the origin host, while
        // absolute ones become full local proxy URLs.
        assertEquals("#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin?RealHostParam=$host\"", playlist[1])
        assertEquals("seg0.ts?RealHostParam=$host", playlist[3])
        assertEquals(server.getLocalProxyUrl("http://$host/hls/seg1.ts"), playlist[5])
        // Resolving the relative line against the local playlist URL sends it to the local server;
        // reading it twice must hit the origin only once.
        repeat(2) { assertArrayEquals(segment, URL(URL(local), playlist[3]).readBytes()) }
        assertEquals(1, hits["/hls/seg0.ts"])
    }
}
