/*
 * Implements source-info storage that stores nothing: get always returns null, and put and release
 * do nothing.
 */
package com.yz.videocache.sourcestorage;

import com.yz.videocache.SourceInfo;

/**
 * {@link SourceInfoStorage} implementation which does nothing.
 *
 */
public class NoSourceInfoStorage implements SourceInfoStorage {

    @Override
    public SourceInfo get(String url) {
        return null;
    }

    @Override
    public void put(String url, SourceInfo sourceInfo) {

    }

    @Override
    public void release() {
    }
}
