/*
 * Parses an HTTP response head and leaves the body unread in the same buffered stream, so the
 * caller can look at the status and headers first and read the body afterward. The line and header
 * readers here are also used by VideoCacheRequest.parse for the request head. readBody must come
 * after parse. It closes the socket given to setSocket, so a response's body can be read only
 * once.
 */
package com.yz.videocache;

import com.yz.videocache.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Map;
import java.util.TreeMap;

/** An HTTP response read from a socket: status, headers (any case) and the body that follows them. */
public class VideoCacheResponse {
    private int statusCode;
    private final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private InputStream body;
    private Socket socket;

    public static VideoCacheResponse parse(InputStream in) throws IOException {
        VideoCacheResponse response = new VideoCacheResponse();
        // One buffered stream serves both the head and the body, so bytes already buffered past
        // the head are still there for readBody; wrapping `in` a second time would lose them.
        response.body = new BufferedInputStream(in);
        String[] status = StringUtil.trimLR(readLine(response.body)).split(" ");
        if (status.length < 2) {
            throw new IOException("Bad status line");
        }
        // The code is the second word: "HTTP/1.1 404 Not Found" gives 404. A non-numeric code
        // throws NumberFormatException, not IOException.
        response.statusCode = Integer.parseInt(status[1]);
        readHeaders(response.body, response.headers);
        return response;
    }

    public void setSocket(Socket socket) {
        this.socket = socket;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /** Reads the whole body (by Content-Length, in chunks, or up to the end of the stream), then closes the socket. */
    public byte[] readBody() throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            String length = headers.get("Content-Length");
            if ("chunked".equalsIgnoreCase(headers.get("Transfer-Encoding"))) {
                // Each size line is hexadecimal, and any extension after ';' is dropped: "1a;x=y"
                // gives 26 bytes. The readLine in the loop's update step consumes the line end
                // after the chunk data. Size 0 ends the loop, and trailers are left unread.
                for (int n; (n = Integer.parseInt(StringUtil.trimLR(readLine(body).split(";")[0]), 16)) > 0; readLine(body)) {
                    copy(n, out);
                }
            } else {
                // Without Content-Length, the body runs to the end of the stream.
                copy(length == null ? Long.MAX_VALUE : Long.parseLong(StringUtil.trimLR(length)), out);
            }
            return out.toByteArray();
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    private void copy(long count, ByteArrayOutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Takes at most `count` bytes, at most 8192 at a time, and stops early at the end of the
        // stream without an error. The int cast cannot overflow because the minimum is never above
        // 8192.
        for (int n; count > 0 && (n = body.read(buffer, 0, (int) Math.min(buffer.length, count))) != -1; count -= n) {
            out.write(buffer, 0, n);
        }
    }

    /** One line of a message head, without its line end. */
    static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        // Each byte becomes one char. Dropping '\r' accepts both CRLF and bare LF endings, and the
        // end of the stream also ends a line.
        for (int c; (c = in.read()) != -1 && c != '\n'; ) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    static void readHeaders(InputStream in, Map<String, String> headers) throws IOException {
        // An empty line ends the head; so does the end of the stream, because readLine then
        // returns "". Lines with no colon or a leading colon are skipped, and a repeated header
        // keeps its last value.
        for (String line; !(line = readLine(in)).isEmpty(); ) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(StringUtil.trimLR(line.substring(0, colon)), StringUtil.trimLR(line.substring(colon + 1)));
            }
        }
    }
}
