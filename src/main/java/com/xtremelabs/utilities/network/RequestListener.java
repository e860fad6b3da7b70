package com.xtremelabs.utilities.network;

import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * Receives the raw result with its cookies. Failure and cancellation go through the wrapped
 * ApiListener, which may be null.
 */
public abstract class RequestListener<T> {
	private ApiListener<?> apiListener;
	public RequestListener(ApiListener<?> apiListener) {
		this.apiListener = apiListener;
	}
	
	/**
	 * Called with the result of a successful request
	 */
	public abstract void onSuccess(T object, List<Cookie> cookies);
	
	/**
	 * Passes the failure on to the ApiListener, if there is one
	 */
	public void onFailure(RequestException exception){
		if(apiListener != null) {
			apiListener.onFailure(exception);
		}
	}
	
	/**
	 * Cancelled if the ApiListener is cancelled; never cancelled without one
	 */
	public boolean isCancelled(){
		return (apiListener == null ? false : apiListener.isCancelled());
	}
}
