/*
 * Accepts requests for sending; RequestSession implements it and can be swapped out through
 * setInstance.
 */
package com.xtremelabs.utilities.network;

public interface IRequestSession {
	public void send(Request<?> request);
}
