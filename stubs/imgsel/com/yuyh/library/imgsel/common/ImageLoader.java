// Stand-in for ImageSelector (com.yuyh.imgsel:library is not served here): the app's image loader, which the list
// screen uses to show each image (ISNav.init).
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
