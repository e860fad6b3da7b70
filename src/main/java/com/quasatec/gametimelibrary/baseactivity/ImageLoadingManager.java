/*
 * Wraps one image loader per activity and offers preset option sets for common cases. The
 * constructor creates the loader, caps its memory cache and registers a destroy listener, so the
 * loader is released together with the activity.
 */
package com.quasatec.gametimelibrary.baseactivity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.xtremelabs.imageutils.ImageLoader;
import com.xtremelabs.imageutils.ImageLoaderListener;

public class ImageLoadingManager {

    private ImageLoader imageLoader;

    public ImageLoadingManager(final CommonActivity activity) {
        imageLoader = new ImageLoader(activity);

        // Limits the memory cache to 4 MiB.
        ImageLoader.setMaximumMemCacheSize(activity, 4194304L);

        activity.addOnDestroyListener(new Runnable() {
            @Override
            public void run() {
                imageLoader.destroy();
            }
        });
    }

    public void loadImage(ImageView imageView, String url) {
        // Null options leave every loading setting to the image library's defaults.
        loadImageWithOptions(imageView, url, null);
    }

    public void loadImageHighQuality(ImageView imageView, String url) {
        ImageLoader.Options options = new ImageLoader.Options();
        // ARGB_8888 stores four bytes per pixel, trading memory for full color depth; a 100 by 100
        // image takes 40,000 bytes.
        options.preferedConfig = Bitmap.Config.ARGB_8888;
        loadImageWithOptions(imageView, url, options);
    }

    public void loadImage(ImageView imageView, String url, int placeHolderId) {
        ImageLoader.Options options = new ImageLoader.Options();
        options.placeholderImageResourceId = placeHolderId;
        loadImageWithOptions(imageView, url, options);
    }

    public void loadImageWithFallback(final ImageView imageView, String url, int fallbackImageId) {
        ImageLoader.Options options = new ImageLoader.Options();
        options.unsuccessfulLoadResourceId = fallbackImageId;
        imageLoader.loadImage(imageView, url, options);
    }

    public void loadImageOverOldImage(final ImageView imageView, String url) {
        ImageLoader.Options options = new ImageLoader.Options();
        // Keeps the image already in the view instead of clearing it when the new load starts.
        options.wipeOldImageOnPreload = false;

        loadImageWithOptions(imageView, url, options);
    }

    private void loadImageWithOptions(final ImageView imageView,
                                      String url,
                                      ImageLoader.Options options) {
        imageLoader.loadImage(imageView, url, options);
    }

    public void loadImage(ImageView imageView, String url, ImageLoaderListener imageLoadingListener) {
        // Passes no options, only the listener that the loader notifies about this load.
        imageLoader.loadImage(imageView, url, null, imageLoadingListener);
    }

    public void stopImageLoad(ImageView imageView) {
        imageLoader.stopLoadingImage(imageView);
    }
}
