/*
 * A callback for an API call that produces a T, with separate failure paths for server-data and
 * connection errors, plus queries for cancellation and file-system caching.
 */
package com.xtremelabs.utilities.network;

public interface ApiListener<T> {
	public void onSuccess(T data);
	public void onFailure(ApiException exception);
	public void onFailure(RequestException exception);
	public boolean isCancelled();
	public boolean isCachedOnFileSystem();
}
