// Stands in for the xtremelabs imageutils library (ImageLoader), not served by the registry: a small
// loader that fetches an image over HTTP on a background thread, decodes it and shows it on the main thread.
package com.xtremelabs.imageutils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    public static class Options {
        public Integer placeholderImageResourceId = null;
        public Integer unsuccessfulLoadResourceId = null;
        /** When true, the view is cleared (or shows the placeholder) while the new image loads. */
        public boolean wipeOldImageOnPreload = true;
        /** Null decodes with BitmapFactory's default. */
        public Bitmap.Config preferedConfig = null;
    }

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static long maxMemCacheSize = 4 * 1024 * 1024;
    private static volatile LruCache<String, Bitmap> memCache = newCache(maxMemCacheSize);

    /** The URL each view waits for; a view asked for another URL, or stopped, drops the old result. */
    private final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean destroyed = false;

    public ImageLoader(Activity activity) {
    }

    public static ImageLoader buildImageLoaderForActivity(Activity activity) {
        return new ImageLoader(activity);
    }

    public static synchronized void setMaximumMemCacheSize(Context context, long size) {
        if (size != maxMemCacheSize) {
            maxMemCacheSize = size;
            memCache = newCache(size);
        }
    }

    public void loadImage(ImageView imageView, String url) {
        loadImage(imageView, url, null, null);
    }

    public void loadImage(ImageView imageView, String url, Options options) {
        loadImage(imageView, url, options, null);
    }

    public void loadImage(final ImageView imageView, final String url, Options options, final ImageLoaderListener listener) {
        final Options opts = options != null ? options : new Options();
        requests.put(imageView, url);
        Bitmap cached = url != null ? memCache.get(url) : null;
        if (cached != null) {
            show(imageView, cached, listener);
            return;
        }
        if (opts.wipeOldImageOnPreload) {
            if (opts.placeholderImageResourceId != null) {
                imageView.setImageResource(opts.placeholderImageResourceId);
            } else {
                imageView.setImageDrawable(null);
            }
        }
        EXECUTOR.execute(new Runnable() {
            public void run() {
                final Bitmap bitmap = fetch(url, opts);
                main.post(new Runnable() {
                    public void run() {
                        if (destroyed || !requests.containsKey(imageView) || !TextUtils.equals(url, requests.get(imageView))) {
                            return;
                        }
                        requests.remove(imageView);
                        if (bitmap != null) {
                            show(imageView, bitmap, listener);
                        } else {
                            if (opts.unsuccessfulLoadResourceId != null) {
                                imageView.setImageResource(opts.unsuccessfulLoadResourceId);
                            }
                            if (listener != null) {
                                listener.onImageLoadError("Unable to load image: " + url);
                            }
                        }
                    }
                });
            }
        });
    }

    public void precacheImageToDisk(String url) {
        precacheImageToDiskAndMemory(new PrecacheRequest(url, null));
    }

    /**
     * Nothing is written to disk in this stub: the fetched image only enters the memory cache, so
     * it is lost when the LRU evicts it or the process ends. The imageutils library keeps
     * precached images in its disk cache.
     */
    public void precacheImageToDiskAndMemory(final PrecacheRequest request) {
        if (request.url == null || memCache.get(request.url) != null) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            public void run() {
                fetch(request.url, request.options != null ? request.options : new Options());
            }
        });
    }

    public void stopLoadingImage(ImageView imageView) {
        requests.remove(imageView);
    }

    public void destroy() {
        destroyed = true;
        requests.clear();
    }

    private static void show(ImageView imageView, Bitmap bitmap, ImageLoaderListener listener) {
        imageView.setImageBitmap(bitmap);
        if (listener != null) {
            listener.onImageAvailable(imageView, bitmap);
        }
    }

    /** Downloads and decodes the image, keeping it in the memory cache; null on any failure. */
    private static Bitmap fetch(String url, Options options) {
        if (url == null) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
            } finally {
                in.close();
                connection.disconnect();
            }
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            if (options.preferedConfig != null) {
                decodeOptions.inPreferredConfig = options.preferedConfig;
            }
            byte[] data = bytes.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
            if (bitmap != null) {
                memCache.put(url, bitmap);
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    private static LruCache<String, Bitmap> newCache(long size) {
        return new LruCache<String, Bitmap>((int) Math.min(size, Integer.MAX_VALUE)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }
}
