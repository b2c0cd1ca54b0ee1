/*
 * Runs a loopback HTTP server that caches HLS playlists and segments on disk. serve is given to
 * HttpProxyCacheServer.listen as the handler for each connection. For a request it reads the real
 * host from RealHostParam and removes that parameter. It then answers from a cache file if one
 * exists, or else fetches the url through RequestUtil and stores a 200 answer. Before replying it
 * rewrites playlists so that their uris point back to this server. The single instance is held
 * statically, and stopRunning clears it so that the next getInstance starts a fresh server.
 */
package com.yz.videocache;

import com.yz.base.ContextHolder;
import com.yz.base.util.KLog;
import com.yz.videocache.util.Constant;
import com.yz.videocache.util.CustomURLEncode;
import com.yz.videocache.util.RequestUtil;
import com.yz.videocache.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Local server on the loopback address for HLS videos (m3u8). A local url keeps the path of the real one and names
 * the real host in its parameter RealHostParam; playlists are rewritten so that their segments also come through
 * here, and each answer is cached on disk under the app's cache directory.
 */
public class VideoCacheServer {
    /**
     * Captures the quoted value, e.g. #EXT-X-KEY:METHOD=AES-128,URI="key.bin" gives key.bin.
     */
    private static final Pattern URI_ATTRIBUTE = Pattern.compile("URI=\"([^\"]*)\"");
    private static VideoCacheServer instance;
    private final File cacheDir;
    private final ServerSocket serverSocket;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    /**
     * Synchronized on the class, like the reset in stopRunning, so concurrent callers cannot
     * create two servers.
     */
    public static synchronized VideoCacheServer getInstance() {
        if (instance == null) {
            instance = new VideoCacheServer(new File(ContextHolder.INSTANCE.getApplicationContext().getCacheDir(), "video-cache-m3u8"));
        }
        return instance;
    }

    private VideoCacheServer(File cacheDir) {
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
        serverSocket = HttpProxyCacheServer.listen(pool, this::serve);
    }

    /** The local url of an http url; other schemes are returned as they are, the socket helpers speak plain HTTP. */
    public String getLocalProxyUrl(String url) {
        try {
            URL real = new URL(url);
            if (!"http".equals(real.getProtocol())) {
                return url;
            }
            return HttpProxyCacheServer.address(serverSocket) + CustomURLEncode.urlEncode(real.getFile()) + (real.getQuery() == null ? "?" : "&")
                    + "RealHostParam=" + real.getHost() + ":" + (real.getPort() == -1 ? 80 : real.getPort());
        } catch (MalformedURLException e) {
            KLog.eLog(e);
            return url;
        }
    }

    public void stopRunning() {
        synchronized (VideoCacheServer.class) {
            // Clears the field only if it still holds this server, so stopping an older instance
            // does not drop a newer one.
            if (instance == this) {
                instance = null;
            }
        }
        HttpProxyCacheServer.stop(serverSocket, pool);
    }

    private void serve(Socket socket) {
        try (Socket client = socket) {
            VideoCacheRequest request = VideoCacheRequest.parse(client.getInputStream());
            String realHost = RequestUtil.getRealHostNameWithPort(request);
            if (realHost == null) {
                // A request with no resolvable real host gets an empty 404.
                respond(client, "404 Not Found", "text/plain", new byte[0]);
                return;
            }
            // Removes the parameter along with its leading '?' or '&', so the real host sees its
            // own path, e.g. "/s.ts?RealHostParam=h:80" becomes "/s.ts".
            request.setUrl(request.getUrl().replaceFirst("[?&]RealHostParam=[^&]*", ""));
            request.setHost(realHost.substring(0, realHost.lastIndexOf(':')));
            // Split at the last colon: "h:8080" gives host "h" and port "8080". The port travels
            // in this header, which getHeadText uses for the Host line and does not forward.
            request.getHeaders().put("RealHostPort", realHost.substring(realHost.lastIndexOf(':') + 1));
            // The key hashes host:port together with the stripped url, so the same path on two
            // hosts gets two separate files.
            File file = new File(cacheDir, HttpProxyCacheServer.md5(realHost + request.getUrl()));
            byte[] body;
            if (file.exists()) {
                body = new byte[(int) file.length()];
                try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                    in.readFully(body);
                }
            } else {
                VideoCacheResponse response = RequestUtil.getHttpResponseFromNet(request);
                if (response == null) {
                    throw new IOException("No answer from " + realHost);
                }
                body = response.readBody();
                // Other statuses pass their body on to the player and are not cached.
                if (response.getStatusCode() != 200) {
                    respond(client, response.getStatusCode() + " Error", "text/plain", body);
                    return;
                }
                if (body.length > 0) {
                    // Writing to a side file and renaming it means exists() never finds a
                    // half-written body as a cache hit. Empty bodies are not stored.
                    File temp = new File(file.getPath() + ".download");
                    try (FileOutputStream out = new FileOutputStream(temp)) {
                        out.write(body);
                    }
                    temp.renameTo(file);
                }
            }
            // Playlists are cached as the real host sent them and are rewritten each time they are
            // served. Any url containing ".m3u8" is a playlist, and everything else is labelled
            // video/mp2t.
            boolean playlist = request.getUrl().contains(".m3u8");
            if (playlist) {
                body = rewrite(new String(body, Constant.CUR_CHARSET), realHost).getBytes(Constant.CUR_CHARSET);
            }
            respond(client, "200 OK", playlist ? "application/vnd.apple.mpegurl" : "video/mp2t", body);
        } catch (IOException e) {
            KLog.eLog(e);
        }
    }

    /** Points every uri of a playlist (its lines and URI="..." attributes) at this server. */
    private String rewrite(String playlist, String realHost) {
        StringBuilder out = new StringBuilder();
        // Splits on LF or CRLF, and the output uses LF only. In tag lines only URI attributes
        // change; every other non-empty line is a uri.
        for (String line : playlist.split("\r?\n")) {
            line = StringUtil.trimLR(line);
            if (line.startsWith("#")) {
                Matcher matcher = URI_ATTRIBUTE.matcher(line);
                StringBuffer tag = new StringBuffer();
                while (matcher.find()) {
                    // quoteReplacement keeps any '$' or '\' in a url from being read as a group
                    // reference.
                    matcher.appendReplacement(tag, Matcher.quoteReplacement("URI=\"" + proxied(matcher.group(1), realHost) + "\""));
                }
                line = matcher.appendTail(tag).toString();
            } else if (!line.isEmpty()) {
                line = proxied(line, realHost);
            }
            out.append(line).append('\n');
        }
        return out.toString();
    }

    /** An absolute http uri becomes a local url; a relative one stays relative to the local playlist, with its real host. */
    private String proxied(String uri, String realHost) {
        if (uri.startsWith("http://")) {
            return getLocalProxyUrl(uri);
        }
        // https and other schemes stay as they are. A relative uri is resolved by the player
        // against the local playlist url, which drops that url's query, so the real host is
        // appended again: "seg1.ts" becomes "seg1.ts?RealHostParam=h:80".
        return uri.contains("://") ? uri : uri + (uri.contains("?") ? "&" : "?") + "RealHostParam=" + realHost;
    }

    private static void respond(Socket client, String status, String type, byte[] body) throws IOException {
        OutputStream out = client.getOutputStream();
        // The Content-Length matches the body exactly, and the connection closes when serve's try
        // block ends.
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(Constant.CUR_CHARSET));
        out.write(body);
        out.flush();
    }
}
