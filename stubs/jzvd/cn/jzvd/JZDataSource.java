// Stand-in for the JiaoZiVideoPlayer fork the app's cn.jzvd files extend (its API is not in any served
// cn.jzvd:jiaozivideoplayer): what a player plays, the url (possibly a local cache proxy's), its title, the original
// url and whether it loops.
package cn.jzvd;

public class JZDataSource {
    public String url;
    public String title;
    public String originalUrl;
    public boolean looping;

    public JZDataSource(String url, String title, String originalUrl) {
        this.url = url;
        this.title = title;
        this.originalUrl = originalUrl;
    }

    public String getCurrentUrl() {
        return url;
    }
}
