package com.yz.videocache.util;

public class Constant {
    /** Charset of the request heads and URLs that the video cache servers write. */
    public static final String CUR_CHARSET = "UTF-8";
}
