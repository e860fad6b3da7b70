package com.quasatec.gametimebig;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.xtremelabs.imageutils.ImageLoader;
import com.xtremelabs.imageutils.ImageLoader.Options;
import com.xtremelabs.imageutils.ImageLoaderListener;
import com.xtremelabs.imageutils.PrecacheRequest;

/**
 * A Base Activity that abstracts away the ImageLoader class for loading images.
 */
public class BaseImageLoadingActivity extends BaseSherlockActivity {

    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new ImageLoader(this);
        // 1024*1024*4 is 4,194,304 bytes, set again each time a subclass is created.
        ImageLoader.setMaximumMemCacheSize(this, 1024*1024*4);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; the loader must not be used once the activity is destroyed.
        imageLoader.destroy();
    }

    /**
     * @return the ImageLoader object that anyone can use to load an image.
     */
    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Loads an image into an ImageView.
     * @param imageView The ImageView you wish to load into.
     * @param url The URL to the image.
     */
    public void loadImage(ImageView imageView, String url) {
        // Null options leave every setting at the loader's defaults.
        loadImage(imageView, url, (Options)null);
    }

    /**
     * Preloads an image either to disk and memory or to disk only.
     * @param url     The URL to the image.
     * @param toMemory true = disk and memory, false = disk only
     */
    public void preloadImage(String url, boolean toMemory){
        if (toMemory){
            Options options = new Options();
            // Precaching to memory sets wipeOldImageOnPreload to true; disk-only precaching takes
            // no options.
            options.wipeOldImageOnPreload = true;
            imageLoader.precacheImageToDiskAndMemory(new PrecacheRequest(url, options));
        }else{
            imageLoader.precacheImageToDisk(url);
        }
    }

    /**
     * Loads an image into an ImageView with a quality of ARGB_8888.
     * @param imageView A imageView to load into.
     * @param url the URL to load.
     */
    public void loadImageHighQuality(ImageView imageView, String url) {
        Options options = new Options();
        // ARGB_8888 uses 4 bytes per pixel, so these images cost more of the 4 MB memory cache.
        options.preferedConfig = Bitmap.Config.ARGB_8888;
        loadImage(imageView, url, options);
    }

    /**
     * Loads an image.
     * @param imageView Aa ImageView to load into.
     * @param url The URL to load.
     * @param placeholderImageResourceId Placeholder image to display while loading.
     */
    public void loadImage(ImageView imageView, String url, int placeholderImageResourceId) {
        Options options = new Options();
        options.placeholderImageResourceId = placeholderImageResourceId;
        loadImage(imageView, url, options);
    }

    /**
     * Loads an image, showing the given resource if the load fails.
     */
    public void loadImageWithFallback(ImageView imageView, String url, int fallbackResourceId) {
        ImageLoader.Options options = new ImageLoader.Options();
        options.unsuccessfulLoadResourceId = fallbackResourceId;
        // Calls the loader directly; this is the same as going through the private overload.
        imageLoader.loadImage(imageView, url, options);
    }

    /**
     * Loads an image into the view without wiping the old one first.
     * @param imageView The ImageView to load into.
     * @param url The URL to load.
     */
    public void loadImageOverOldImage(ImageView imageView, String url) {
        Options options = new Options();
        options.wipeOldImageOnPreload = false;
        loadImage(imageView, url, options);
    }

    /**
     * Loads an image with specified Options.
     * @param imageView The ImageView to load into.
     * @param url the URL to load.
     * @param options the Options to use.
     */
    private void loadImage(ImageView imageView, String url, Options options) {
        imageLoader.loadImage(imageView, url, options);
    }

    /**
     * Loads an image and reports to the given listener.
     * @param imageView The ImageView to load into.
     * @param url The url to the image.
     * @param imageLoaderListener The listener notified about the load.
     */
    public void loadImage(ImageView imageView, String url, ImageLoaderListener imageLoaderListener) {
        // Passes no options, so only the listener differs from the default load.
        imageLoader.loadImage(imageView, url, null, imageLoaderListener);
    }

    /**
     * Stops loading in the image.
     * @param imageView The ImageView that stops loading.
     */
    public void stopImageLoad(ImageView imageView) {
        imageLoader.stopLoadingImage(imageView);
    }
}
