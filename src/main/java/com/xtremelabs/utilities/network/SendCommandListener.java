/*
 * A callback for a command with no result payload: success, the two kinds of failure, and a
 * cancellation query.
 */
package com.xtremelabs.utilities.network;

public interface SendCommandListener {
	public void onSuccess();
	public void onFailure(ApiException exception);
	public void onFailure(RequestException exception);
	public boolean isCancelled();
}
