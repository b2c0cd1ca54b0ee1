// Stand-in for the JiaoZiVideoPlayer fork the app's cn.jzvd files extend (its API is not in any served
// cn.jzvd:jiaozivideoplayer): what a player plays, the url (possibly a local cache proxy's), its title and whether it
// loops. The original url the app passes as the third argument is not kept (the engine reads Jzvd.originalUrl).
package cn.jzvd;

public class JZDataSource {
    public String url;
    public String title;
    public boolean looping;

    public JZDataSource(String url, String title, String originalUrl) {
        this.url = url;
        this.title = title;
    }

    public String getCurrentUrl() {
        return url;
    }
}
