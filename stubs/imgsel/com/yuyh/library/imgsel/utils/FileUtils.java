// Stand-in for ImageSelector (com.yuyh.imgsel:library is not served here): the directory images are saved in (the
// shared Pictures directory), made when missing.
package com.yuyh.library.imgsel.utils;

import android.os.Environment;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    public static String createRootPath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
