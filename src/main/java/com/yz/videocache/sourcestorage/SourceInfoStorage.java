package com.yz.videocache.sourcestorage;

import com.yz.videocache.SourceInfo;

/**
 * URL data info for caching.
 */
public interface SourceInfoStorage {

    /**
     * Returns {@link SourceInfo} for {@code url} or {@code null} if {@link SourceInfo} is absent in cache.
     *
     * @param url url to get info for cache
     * @return null if info is absent
     */
    SourceInfo get(String url);

    /**
     * Puts info to the cache.
     *
     * @param url url of the source is used as a key
     * @param sourceInfo {@linkplain SourceInfo } to cache
     */
    void put(String url, SourceInfo sourceInfo);

    void release();
}
