package com.yz.videocache;

import java.io.File;

/** Told how much of a video {@link HttpProxyCacheServer} holds on disk, in percent of its length. */
public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
