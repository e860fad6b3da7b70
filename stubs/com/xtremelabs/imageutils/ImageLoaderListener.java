// Stands in for the xtremelabs imageutils library (ImageLoaderListener), not served by the registry.
package com.xtremelabs.imageutils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Told on the main thread how a load ended.
 */
public interface ImageLoaderListener {
    void onImageAvailable(ImageView imageView, Bitmap bitmap);

    void onImageLoadError(String error);
}
