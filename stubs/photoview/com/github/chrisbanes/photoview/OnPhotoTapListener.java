// Stand-in for PhotoView's tap listener (com.github.chrisbanes:PhotoView is not served here): told where the photo was
// tapped, x and y as fractions (0..1) of the shown image.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
