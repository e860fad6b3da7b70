/*
 * Wraps one of two ApiListeners, for Bitmap or for String results, together with the URL it was
 * requested for, and relays success, failure and cancellation checks to whichever listener is set.
 * Instances come only from the two factory methods, each of which fills one listener field and the
 * URL. The private constructor stamps each instance with a sequential id from a static counter
 * shared by all instances. The id and URL appear only in toString, for logging.
 */
package com.xtremelabs.utilities.cache;

import android.graphics.Bitmap;

import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.network.ApiException;
import com.xtremelabs.utilities.network.ApiListener;
import com.xtremelabs.utilities.network.RequestException;

public class ImageCacheResultListener {
	public ApiListener<Bitmap> bitmapListener;
	public ApiListener<String> stringListener;
	private int id = 0;
	private static int nextId = 0;
	private String url;
	
	private ImageCacheResultListener() {
		// id takes the counter's value before the increment, so the first instance gets 0, the
		// next 1, and so on.
		this.id = nextId;
		nextId++;
	}
	
	public static ImageCacheResultListener getBitmapListener(ApiListener<Bitmap> listener, String url) {
		ImageCacheResultListener cacheResultListener = new ImageCacheResultListener();
		cacheResultListener.bitmapListener = listener;
		cacheResultListener.url = url;
		Logger.v("created " + cacheResultListener);
		return cacheResultListener;
	}
	
	public static ImageCacheResultListener getStringListener(ApiListener<String> listener, String url) {
		ImageCacheResultListener cacheResultListener = new ImageCacheResultListener();
		cacheResultListener.stringListener = listener;
		cacheResultListener.url = url;
		Logger.v("created " + cacheResultListener);
		return cacheResultListener;
	}
	
	public boolean isBitmapListener() {
		return bitmapListener != null;
	}
	
	/**
	 * A success of the type that has no listener set is dropped silently.
	 */
	public void onSuccess(Bitmap result) {
		if(bitmapListener != null) {
			bitmapListener.onSuccess(result);
		}
	}
	
	public void onSuccess(String result) {
		if(stringListener != null) {
			stringListener.onSuccess(result);
		}
	}
	
	/**
	 * A failure goes to whichever listener is set, and to both if both public fields have been
	 * assigned.
	 */
	public void onFailure(RequestException exception) {
		if(bitmapListener != null) {
			bitmapListener.onFailure(exception);
		}
		if(stringListener != null) {
			stringListener.onFailure(exception);
		}
	}
	
	public void onFailure(ApiException exception) {
		if(bitmapListener != null) {
			bitmapListener.onFailure(exception); 
		}
		if(stringListener != null) {
			stringListener.onFailure(exception); 
		}
	}
	
	/**
	 * The bitmap listener's answer takes precedence; with no listener at all the wrapper reports
	 * itself cancelled, so no work is done for it.
	 */
	public boolean isCancelled() {
		if(bitmapListener != null) {
			return bitmapListener.isCancelled();
		}
		if(stringListener != null) {
			return stringListener.isCancelled();
		}
		return true;
	}

	@Override
	public String toString() {
		// The label reads "stringListener" whenever bitmapListener is null, and output looks like
		// "[bitmapListener id:3 url:...]".
		return String.format("[%s id:%d url:%s]", (this.bitmapListener != null ? "bitmapListener" : "stringListener"), id, url);
	}
}
