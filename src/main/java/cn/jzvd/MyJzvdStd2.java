/*
 * Plays a video chosen through the same stored "isSave" setting as MyJzvdStd: either a caching
 * proxy URL or a redirected URL. It forwards start, playing, pause and completion events to an
 * OnVideoListener. Unlike MyJzvdStd it keeps no state for retries or seek limits. The listener
 * must be set before playback starts, because each override calls it without a null check.
 */
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;

import com.yz.base.util.KLog;
import com.yz.base.util.SpUtil;
import com.yz.net.config.ServerRedirectInterceptor;
import com.yz.videocache.HttpProxyCacheServer;
import com.yz.videocache.VideoCacheServer;

public class MyJzvdStd2 extends JzvdStd {
    private OnVideoListener onVideoListener;

    public MyJzvdStd2(Context context) {
        super(context);
    }

    public MyJzvdStd2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike MyJzvdStd, this does not store its arguments, so nothing here can rebuild the source
     * after an error.
     */
    public void setUp(String url, String title, int screen, Class mediaInterfaceClass) {
        KLog.eLog("videoUrl=" + url);
        String finalUrl;
        boolean isSave = SpUtil.getSp("setting").getBoolean("isSave", false);
        if (isSave) {
            finalUrl = getVideoUrl(url);
        } else {
            finalUrl = ServerRedirectInterceptor.redirect(url);
        }
        KLog.eLog("finalUrl=" + finalUrl);
        JZDataSource dataSource = new JZDataSource(finalUrl, title, url);
        setUp(dataSource, screen, mediaInterfaceClass);
    }

    /* 视频播放地址 */
    private String getVideoUrl(String url) {
        // URLs containing "m3u8" go to VideoCacheServer; others go to HttpProxyCacheServer, with a
        // listener that only logs the cached percentage.
        String proxyUrl;
        if (url.contains("m3u8")) {
            proxyUrl = VideoCacheServer.getInstance().getLocalProxyUrl(url);
        } else {
            HttpProxyCacheServer proxy = HttpProxyCacheServer.getProxy();
            proxyUrl = proxy.getProxyUrl(url);
            proxy.registerCacheListener((cacheFile, url1, percentsAvailable) -> KLog.eLog("getVideoUrl", "registerCacheListener" + percentsAvailable), proxyUrl);
        }
        return proxyUrl;
    }

    public void setOnVideoListener(OnVideoListener onVideoListener) {
        this.onVideoListener = onVideoListener;
    }

    /**
     * Calls the base startVideo first, then notifies the listener.
     */
    @Override
    public void startVideo() {
        super.startVideo();
        onVideoListener.startVideo();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        onVideoListener.onStateAutoComplete();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        onVideoListener.onStatePlaying();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        onVideoListener.onStatePause();
    }

    public interface OnVideoListener {
        void startVideo();

        void onStatePlaying();

        void onStatePause();

        void onStateAutoComplete();
    }
}
