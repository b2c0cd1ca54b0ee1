/*
 * Fetches an HTTP response over a raw socket for a proxied request, following 301, 302 and 303
 * redirects, and pulls the real upstream host and port out of a request URL. The port travels in
 * the RealHostPort header: it is read to open each socket and rewritten for each redirect. A
 * returned response keeps its socket open.
 */
package com.yz.videocache.util;

import com.yz.base.util.KLog;
import com.yz.videocache.VideoCacheRequest;
import com.yz.videocache.VideoCacheResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RequestUtil {

    public static VideoCacheResponse getHttpResponseFromNet(VideoCacheRequest request) {
        boolean redirect = false;
        Socket socket = null;
        InputStream socketInputStream = null;
        VideoCacheResponse videoCacheResponse = null;
        // Each Location that is followed is recorded here, and one seen before is not followed
        // again, so a redirect cycle ends with that 3xx response returned.
        Set<String> visitedLocations = new HashSet<String>();
        try {
            do {
                redirect = false;
                // Port stays 80 when RealHostPort is absent or not a number.
                int port = 80;
                try {
                    String realPort = request.getHeaders().get("RealHostPort");
                    if (realPort != null) {
                        port = Integer.parseInt(realPort);
                    }
                } catch (Exception e) {
                    // fall back to the default port
                }
                socket = new Socket(request.getHost(), port);
                socketInputStream = socket.getInputStream();
                OutputStream outputStream = socket.getOutputStream();
                outputStream.write(request.getHeadText().getBytes(Constant.CUR_CHARSET));
                outputStream.flush();

                //进行响应报文的解析
                final InputStream finalInputstream = socketInputStream;
                videoCacheResponse = VideoCacheResponse.parse(finalInputstream);
                // The socket goes with the response and is closed here only when a redirect
                // replaces it.
                videoCacheResponse.setSocket(socket);
                if (videoCacheResponse.getStatusCode() == 301 || videoCacheResponse.getStatusCode() == 302 || videoCacheResponse.getStatusCode() == 303) {
                    //处理重定向
                    String location = videoCacheResponse.getHeaders().get("Location");
                    if (!StringUtil.isEmpty(location) && visitedLocations.add(location)) {
                        redirect = true;
                        URL localtionUrl = new URL(location);
                        request = new VideoCacheRequest();
                        request.setMethod("GET");
                        request.setProtocol("HTTP/1.1");
                        // getFile keeps path and query, and getPort is -1 without an explicit
                        // port: host h, port 8080, path /v.mp4?x=1 gives url /v.mp4?x=1, host h
                        // and RealHostPort 8080.
                        request.setUrl(localtionUrl.getFile());
                        request.setHost(localtionUrl.getHost());
                        int temPort = localtionUrl.getPort();
                        if (temPort == -1) {
                            temPort = 80;
                        }
                        request.getHeaders().put("RealHostPort", String.valueOf(temPort));
                        // The old socket is closed before the loop opens one to the new host.
                        socket.close();
                    }
                }
            } while (redirect == true);
        } catch (IOException e) {
            KLog.eLog(e);
            // Any IOException, including one during a redirect, yields null and closes the current
            // socket.
            videoCacheResponse = null;
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException closeException) {
                    KLog.eLog(closeException);
                }
            }
        }
        return videoCacheResponse;
    }

    //解析请求地址中携带的真实代理服务器地址(RealHostParam)
    public static String getRealHostNameWithPort(VideoCacheRequest savedRequest) {
        //取出真实代理服务器地址
        String url = savedRequest.getUrl();
        // Only the first match counts, and the value ends at the next & or the end:
        // RealHostParam=h:8080&a=1 gives h:8080, RealHostParam=h gives h:80, and no parameter
        // gives null.
        String patternTem = "RealHostParam=([^&]*)";
        Pattern pattern = Pattern.compile(patternTem);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            String ret = matcher.group(1);
            int port = 80;//默认端口80
            if (ret != null && ret.contains(":")) {
                String retTem[] = ret.split(":");
                ret = retTem[0];
                port = Integer.parseInt(retTem[1]);
            }
            return ret + ":" + port;
        }
        return null;
    }

}
