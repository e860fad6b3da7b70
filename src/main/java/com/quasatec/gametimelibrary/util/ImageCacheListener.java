/*
 * Loads a bitmap through ImageCache and sets it on an ImageView. The view's tag holds the
 * requested URL, so a view reused for another URL is not overwritten. init requests the bitmap and
 * passes this listener; a bitmap returned at once goes straight to onSuccess, which posts the
 * assignment to the handler's thread. cancel stops any later assignment.
 */
package com.quasatec.gametimelibrary.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.cache.ImageCache;
import com.xtremelabs.utilities.network.ApiException;
import com.xtremelabs.utilities.network.ApiListener;
import com.xtremelabs.utilities.network.RequestException;

public class ImageCacheListener implements ApiListener<Bitmap> {

    private ImageView imageView;
    private boolean isCancelled = false;
    private String url;
    /**
     * Bound to the constructing thread's Looper, so constructing on the main thread lets onSuccess
     * touch the view there.
     */
    private Handler handler = new Handler();
    private boolean cachedOnFileSystem;
    
    public ImageCacheListener(String url, ImageView view, int inSampleSize) {
        init(url, view, inSampleSize, false);
    }
    
    public ImageCacheListener(String url, ImageView view, boolean cacheOnFileSystem) {
      init(url, view, 1, cacheOnFileSystem);
    }

    public void init(String url, ImageView view, int inSampleSize, boolean cacheOnFileSystem) {
        this.url = url;
        this.cachedOnFileSystem = cacheOnFileSystem;
        this.imageView = view;
        Context context = null;
        if (imageView != null) {
            // The tag written here is checked in onSuccess; a later request on the same view
            // replaces it, so this listener's result is then ignored.
            imageView.setTag(url);
            context = imageView.getContext().getApplicationContext();
        } else {
           // Without a view, the bitmap is still requested using the library's application
           // context, and onSuccess then sets nothing.
           context = LibraryUtilities.getApplicationContext();
        }
        
        Bitmap bitmap = ImageCache.getBitmap(context, url, inSampleSize, this);
        
        // A non-null result means the cache answered immediately; calling onSuccess here makes
        // that case behave like a delivered result.
        if(bitmap != null) {
            onSuccess(bitmap);
        }
    }
    
    public ImageCacheListener(String url, ImageView view) {
      this(url, view, false);
    }

  /**
   * Clearing the view also drops this listener's reference to it.
   */
  public void cancel() {
    imageView = null;
    isCancelled = true;
  }
    
    @Override
    public void onSuccess(final Bitmap result) {    
        handler.post(new Runnable() {
            @Override
            public void run() {
                //Making sure the view is still valid and not if it is recycled
                if (!isCancelled && imageView != null && imageView.getTag().equals(url)) {
                    imageView.setImageBitmap(result);
                }
            }
        });
        
        Logger.i("ImageCache - Image Cache Listener onSuccess, URL %s", url);
    }
    
    @Override
    public void onFailure(RequestException requestException) {
        Logger.i("ImageCacheListener request exception: " + requestException.getDebugMessage());
    }

    @Override
    public void onFailure(ApiException apiException) {
        Logger.i("ImageCacheListener api exception: " + apiException.getDebugMessage());
    }

    @Override
    public boolean isCancelled() {
        return isCancelled;
    }

  @Override
  public boolean isCachedOnFileSystem() {
    return cachedOnFileSystem;
  }

}
