package com.yz.videocache;

import com.yz.videocache.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

/**
 * An HTTP request: as a player sends it to a local server, and as {@link com.yz.videocache.util.RequestUtil}
 * sends it on to the real host (header "RealHostPort" holds that host's port).
 */
public class VideoCacheRequest {
    private String method;
    private String url;
    private String protocol;
    private String host;
    private final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public static VideoCacheRequest parse(InputStream in) throws IOException {
        String[] line = StringUtil.trimLR(VideoCacheResponse.readLine(in)).split(" ");
        if (line.length < 3) {
            throw new IOException("Bad request line");
        }
        VideoCacheRequest request = new VideoCacheRequest();
        request.setMethod(line[0]);
        request.setUrl(line[1]);
        request.setProtocol(line[2]);
        VideoCacheResponse.readHeaders(in, request.headers);
        return request;
    }

    /** The head sent to the real host: its own Host header, the whole body asked for and one response a connection. */
    public String getHeadText() {
        String port = headers.get("RealHostPort");
        StringBuilder head = new StringBuilder(method + " " + url + " " + protocol + "\r\nHost: " + host
                + (port == null || "80".equals(port) ? "" : ":" + port) + "\r\n");
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (!header.getKey().matches("(?i)Host|RealHostPort|Range|If-Range|Connection|Accept-Encoding")) {
                head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
            }
        }
        return head.append("Connection: close\r\n\r\n").toString();
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getHost() {
        return host;
    }

    public String getUrl() {
        return url;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
