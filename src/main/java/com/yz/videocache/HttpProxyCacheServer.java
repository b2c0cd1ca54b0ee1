/*
 * Serves videos to a player through a local HTTP proxy while downloading each one once into a
 * cache directory. getProxy creates the shared instance, which binds a loopback server socket and
 * hands each connection to serve on a cached thread pool. serve finds or creates a Source per
 * decoded URL, and Source.open starts at most one download thread per Source and blocks until that
 * download has a response. copy then streams bytes from the growing file as they arrive, while
 * pipe fetches a distant range straight from the origin. The download thread wakes readers through
 * the Source's monitor after each chunk and reports percentages to the listeners registered for
 * that URL.
 */
package com.yz.videocache;

import android.net.Uri;

import com.yz.base.ContextHolder;
import com.yz.base.util.KLog;
import com.yz.net.config.ServerRedirectInterceptor;
import com.yz.videocache.sourcestorage.NoSourceInfoStorage;
import com.yz.videocache.sourcestorage.SourceInfoStorage;
import com.yz.videocache.util.Constant;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Local proxy on the loopback address for progressive videos (mp4): a player reads the video through
 * {@link #getProxyUrl(String)} while the proxy downloads it once into the app's cache directory, answers Range
 * requests from what is there and tells {@link CacheListener}s the progress (on the download's thread).
 */
public class HttpProxyCacheServer {
    /**
     * Matches a Range header such as "bytes=500-" or "bytes=500-999". Only the first range in the
     * header is used, and an empty end means up to the end of the video.
     */
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static HttpProxyCacheServer proxy;
    private final File cacheDir;
    private final ServerSocket serverSocket;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    /**
     * Download state per original URL, shared by every connection for that URL so each video has a
     * single download. Access is guarded by the map's own lock.
     */
    private final Map<String, Source> sources = new HashMap<>();
    /**
     * Listeners per original URL. The lists are copy-on-write so notifyListeners can iterate them
     * outside the map's lock.
     */
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();
    private final SourceInfoStorage sourceInfoStorage = new NoSourceInfoStorage();

    /**
     * Synchronized on the class so concurrent callers get one server; shutdown clears the instance
     * under the same lock.
     */
    public static synchronized HttpProxyCacheServer getProxy() {
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(new File(ContextHolder.INSTANCE.getApplicationContext().getCacheDir(), "video-cache"));
        }
        return proxy;
    }

    private HttpProxyCacheServer(File cacheDir) {
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
        serverSocket = listen(pool, this::serve);
    }

    /** A server socket on the loopback address; the pool hands each connection to serve until the socket is closed. */
    static ServerSocket listen(ExecutorService pool, Consumer<Socket> serve) {
        ServerSocket serverSocket;
        try {
            // Port 0 lets the system pick a free port, and up to 8 connections may wait to be
            // accepted. The socket is bound to the loopback address, so only clients on this
            // device connect.
            serverSocket = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IllegalStateException("The video cache cannot listen", e);
        }
        // The accept loop occupies one pool thread, and each accepted socket is served on another
        // pool thread, so a slow player connection does not hold up new ones. accept throws once
        // the socket is closed, which ends the loop.
        pool.execute(() -> {
            try {
                while (true) {
                    Socket socket = serverSocket.accept();
                    pool.execute(() -> serve.accept(socket));
                }
            } catch (Exception e) {
                // the socket is closed: the server stopped
            }
        });
        return serverSocket;
    }

    public String getProxyUrl(String url) {
        return address(serverSocket) + "/" + Uri.encode(url);
    }

    /** "http://host:port" of a local server (the loopback address may be IPv6). */
    static String address(ServerSocket serverSocket) {
        String host = serverSocket.getInetAddress().getHostAddress();
        return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + serverSocket.getLocalPort();
    }

    /** Listens to the caching of url, given as the original or as the proxy url. */
    public void registerCacheListener(CacheListener listener, String url) {
        // The prefix is the server address with a trailing slash. A proxy URL is stripped of it
        // and decoded, giving the original URL, which is the key used by serve and
        // notifyListeners.
        String prefix = getProxyUrl("");
        String key = url.startsWith(prefix) ? Uri.decode(url.substring(prefix.length())) : url;
        synchronized (listeners) {
            listeners.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(listener);
        }
        // A complete cache file means the video was fully downloaded before, so the listener hears
        // 100 at once, on the caller's thread.
        File file = new File(cacheDir, md5(key));
        if (file.exists()) {
            listener.onCacheAvailable(file, key, 100);
        }
    }

    public void shutdown() {
        synchronized (HttpProxyCacheServer.class) {
            // Clears the singleton only when it is this instance, so the next getProxy builds a
            // fresh server.
            if (proxy == this) {
                proxy = null;
            }
        }
        stop(serverSocket, pool);
        sourceInfoStorage.release();
    }

    /** Closes a server made by listen() and stops its connections. */
    static void stop(ServerSocket serverSocket, ExecutorService pool) {
        try {
            serverSocket.close();
        } catch (IOException e) {
            KLog.eLog(e);
        }
        // shutdownNow interrupts pool tasks, so open and copy calls waiting on a Source end with
        // InterruptedIOException.
        pool.shutdownNow();
    }

    private void serve(Socket socket) {
        // The connection is closed after one response; since the header says Connection: close,
        // the player opens a new connection per request.
        try (Socket client = socket) {
            VideoCacheRequest request = VideoCacheRequest.parse(client.getInputStream());
            // The path is "/" followed by the encoded original URL. Dropping the slash and
            // decoding gives the key into sources.
            String url = Uri.decode(request.getUrl().substring(1));
            Source source;
            synchronized (sources) {
                source = sources.get(url);
                // The first request for a URL creates its Source; later requests reuse it, even
                // after its download has finished.
                if (source == null) {
                    sources.put(url, source = new Source(url));
                }
            }
            // Blocks until length and type are known. If the download fails, this throws and the
            // connection closes without a response.
            source.open();
            // Without a Range header, String.valueOf gives "null", which does not match, so the
            // whole video is sent with 200.
            Matcher range = RANGE.matcher(String.valueOf(request.getHeaders().get("Range")));
            boolean partial = range.find() && source.length >= 0;
            long start = partial ? Long.parseLong(range.group(1)) : 0;
            // With an unknown length (-1), end becomes -2, and copy reads any negative end as
            // "until the download ends". For "bytes=1000-" of a 5000-byte video, start is 1000,
            // end is 4999 and Content-Length is 4000.
            long end = partial && !range.group(2).isEmpty() ? Long.parseLong(range.group(2)) : source.length - 1;
            StringBuilder head = new StringBuilder(partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
            head.append("Accept-Ranges: bytes\r\nConnection: close\r\n");
            if (source.mime != null) {
                head.append("Content-Type: ").append(source.mime).append("\r\n");
            }
            if (source.length >= 0) {
                head.append("Content-Length: ").append(end - start + 1).append("\r\n");
            }
            if (partial) {
                head.append("Content-Range: bytes ").append(start).append('-').append(end).append('/').append(source.length).append("\r\n");
            }
            OutputStream out = client.getOutputStream();
            out.write(head.append("\r\n").toString().getBytes(Constant.CUR_CHARSET));
            // A request starting more than a fifth of the video beyond the downloaded bytes is
            // fetched from the origin instead of waiting. With a length of 100 MB and 10 MB
            // downloaded, a seek to 40 MB is past 30 MB and is piped, while a seek to 25 MB waits
            // in copy.
            if (partial && start > source.available() + source.length / 5) {
                source.pipe(start, end, out); // far ahead of the download: straight from the source, not cached
            } else {
                source.copy(start, end, out);
            }
            out.flush();
        } catch (IOException e) {
            KLog.eLog(e);
        }
    }

    private void notifyListeners(File file, String url, int percents) {
        List<CacheListener> list;
        synchronized (listeners) {
            // The list is fetched under the lock and iterated outside it. Being copy-on-write, it
            // can take new listeners meanwhile.
            list = listeners.containsKey(url) ? listeners.get(url) : new ArrayList<>();
        }
        for (CacheListener listener : list) {
            listener.onCacheAvailable(file, url, percents);
        }
    }

    /** Where url is fetched: with the setting hnstudy.server (as for the app's HTTP client) the same path on that server. */
    static URL origin(String url) throws IOException {
        // Both the background download and pipe fetch through here, so the server redirection
        // applies to each.
        return new URL(ServerRedirectInterceptor.redirect(url));
    }

    static String md5(String text) {
        try {
            // %032x restores the leading zeros that BigInteger drops, so every cache name is 32
            // hex digits, and the same URL always maps to the same file.
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One video: its cache file (".download" while incomplete) and the download that fills it. */
    private final class Source implements Runnable {
        final String url;
        final File file;
        final File temp;
        /**
         * length -1 means unknown (no Content-Length), and available counts the bytes written so
         * far. These fields and the flags below are read and written under this Source's monitor,
         * which also serves for wait and notifyAll.
         */
        long length = -1;
        long available;
        String mime;
        /**
         * running means a download thread is active, and connected means it got a 200 or 206 and
         * set length and mime. error holds why the last download failed and is rethrown to waiting
         * readers.
         */
        boolean running;
        boolean connected;
        IOException error;

        Source(String url) {
            this.url = url;
            file = new File(cacheDir, md5(url));
            // The partial download has its own name, so an existing file always holds a finished
            // download.
            temp = new File(file.getPath() + ".download");
        }

        synchronized long available() {
            return available;
        }

        /** Learns length and type, from the complete cache file or from the source once its download has started. */
        synchronized void open() throws IOException {
            if (file.exists()) {
                // With a complete file, its size is both the length and the available count, so no
                // download starts. The type comes from sourceInfoStorage and stays unchanged when
                // that has no entry.
                length = available = file.length();
                SourceInfo info = sourceInfoStorage.get(url);
                mime = info != null ? info.mime : mime;
                return;
            }
            // Only one download runs per Source, and a second request made while it runs just
            // waits. The flags are reset so that a retry after a failed download starts clean.
            if (!running) {
                running = true;
                connected = false;
                error = null;
                pool.execute(this);
            }
            try {
                // Wakes when run sets connected or ends. An interruption becomes an IOException
                // for serve.
                while (!connected && running) {
                    wait();
                }
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
            // run ended without connecting, so its stored error, or a generic one, is thrown.
            if (!connected) {
                throw error != null ? error : new IOException("No source for " + url);
            }
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                // Bytes left in the .download file by an earlier attempt are resumed with an
                // open-ended Range; with 3000 bytes present, the request asks for bytes=3000-.
                long offset = temp.length();
                connection = (HttpURLConnection) origin(url).openConnection();
                if (offset > 0) {
                    connection.setRequestProperty("Range", "bytes=" + offset + "-");
                }
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                // A 200 means the server ignored the Range and is sending everything, so writing
                // restarts at 0.
                offset = code == HttpURLConnection.HTTP_OK ? 0 : offset;
                String size = connection.getHeaderField("Content-Length");
                try (InputStream in = connection.getInputStream(); RandomAccessFile out = new RandomAccessFile(temp, "rw")) {
                    // Truncates the temp file to the resume point, which drops the kept bytes when
                    // restarting at 0.
                    out.setLength(offset);
                    out.seek(offset);
                    synchronized (this) {
                        // For a 206, Content-Length covers only the rest, so length is offset plus
                        // it: 3000 kept and 7000 sent give 10000. Setting connected and notifying
                        // releases open.
                        length = size == null ? -1 : offset + Long.parseLong(size);
                        available = offset;
                        mime = connection.getContentType();
                        connected = true;
                        notifyAll();
                    }
                    sourceInfoStorage.put(url, new SourceInfo(url, length, mime));
                    byte[] buffer = new byte[8192];
                    long percents = -1;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        synchronized (this) {
                            // available grows only after the bytes are written, so readers never
                            // read past written data.
                            available += n;
                            notifyAll();
                        }
                        // While the file is incomplete, listeners hear each change of whole
                        // percent. With a length of 10000, reaching 150 bytes reports 1, 199 makes
                        // no call, and 200 reports 2. 100 is sent only after the rename.
                        if (length > 0 && available * 100 / length != percents && available < length) {
                            notifyListeners(temp, url, (int) (percents = available * 100 / length));
                        }
                    }
                }
                synchronized (this) {
                    // Fails when a known length was not reached or the rename fails; with an
                    // unknown length, any end of stream counts as complete. length then records
                    // the real size.
                    if (length >= 0 && available != length || !temp.renameTo(file)) {
                        throw new IOException("Incomplete download of " + url);
                    }
                    length = available;
                }
                notifyListeners(file, url, 100);
            } catch (IOException | RuntimeException e) {
                KLog.eLog(e);
                synchronized (this) {
                    // Stored for readers. RuntimeExceptions, such as an unparsable Content-Length,
                    // are wrapped as IOException.
                    error = e instanceof IOException ? (IOException) e : new IOException(e);
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                synchronized (this) {
                    // Always clears running and wakes waiters, so open and copy stop waiting and
                    // check connected, available and error.
                    running = false;
                    notifyAll();
                }
            }
        }

        /** Writes bytes start..end (end < 0: up to the end of the source) from the cache file as they arrive. */
        void copy(long start, long end, OutputStream out) throws IOException {
            RandomAccessFile in;
            // Picked under the lock, so the rename in run cannot fall between the exists check and
            // the open.
            synchronized (this) {
                in = new RandomAccessFile(file.exists() ? file : temp, "r");
            }
            try (RandomAccessFile cache = in) {
                byte[] buffer = new byte[8192];
                for (long position = start; end < 0 || position <= end; ) {
                    long ready;
                    synchronized (this) {
                        try {
                            // Waits while the byte at position is not yet written and the download
                            // is still running.
                            while (available <= position && running) {
                                wait();
                            }
                        } catch (InterruptedException e) {
                            throw new InterruptedIOException();
                        }
                        // The download is over without this byte: its error is rethrown, or after
                        // a successful end (for example, with an unknown length) the response
                        // simply ends.
                        if (available <= position) {
                            if (error != null) {
                                throw error;
                            }
                            break;
                        }
                        // One past the last byte that may be sent now, capped at end+1 for a
                        // bounded range.
                        ready = end < 0 ? available : Math.min(available, end + 1);
                    }
                    cache.seek(position);
                    // Reads at most one buffer and never beyond ready, so no byte outside the
                    // range or not yet written is sent.
                    int n = cache.read(buffer, 0, (int) Math.min(buffer.length, ready - position));
                    out.write(buffer, 0, n);
                    position += n;
                }
            }
        }

        /** Writes bytes start..end read from the source itself. */
        void pipe(long start, long end, OutputStream out) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) origin(url).openConnection();
            // Asks the origin for exactly the range. If it answers 200 with the whole video, the
            // loop below skips the first start bytes instead.
            connection.setRequestProperty("Range", "bytes=" + start + "-" + end);
            try (InputStream in = connection.getInputStream()) {
                for (long skip = connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL ? 0 : start; skip > 0; ) {
                    long skipped = in.skip(skip);
                    if (skipped <= 0) {
                        throw new EOFException();
                    }
                    skip -= skipped;
                }
                byte[] buffer = new byte[8192];
                // Copies end-start+1 bytes (1000..1999 sends 1000), stopping early if the stream
                // ends.
                for (long left = end - start + 1, n; left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1; left -= n) {
                    out.write(buffer, 0, (int) n);
                }
            } finally {
                connection.disconnect();
            }
        }
    }
}
