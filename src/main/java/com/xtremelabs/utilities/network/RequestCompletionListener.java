package com.xtremelabs.utilities.network;

/**
 * Object used to notify the request queue that a request has finished
 */
public interface RequestCompletionListener {
	/**
	 * Each call frees one running slot in RequestSession. Calling it once per executed request
	 * keeps the count correct.
	 */
	public void onComplete();
}
