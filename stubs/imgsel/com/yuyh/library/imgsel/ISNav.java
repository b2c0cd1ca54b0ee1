// Stand-in for ImageSelector (com.yuyh.imgsel:library is not served here): the entry point: keeps the app's image
// loader and opens the image list screen, whose chosen paths come back to the caller's onActivityResult as the
// String list extra "result".
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISListActivity;

import java.io.File;

public class ISNav {
    private static ISNav instance;
    private ImageLoader imageLoader;

    public static synchronized ISNav getInstance() {
        if (instance == null) instance = new ISNav();
        return instance;
    }

    public void init(ImageLoader loader) {
        imageLoader = loader;
    }

    public void displayImage(Context context, String path, ImageView imageView) {
        if (imageLoader != null) imageLoader.displayImage(context, path, imageView);
        else imageView.setImageURI(Uri.fromFile(new File(path)));
    }

    public void toListActivity(Activity activity, ISListConfig config, int requestCode) {
        if (activity != null) ISListActivity.startForResult(activity, config, requestCode);
    }
}
