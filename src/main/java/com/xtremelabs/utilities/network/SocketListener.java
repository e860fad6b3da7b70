/*
 * Receives each command line from a socket and a disconnect notice, and answers whether listening
 * should stop.
 */
package com.xtremelabs.utilities.network;

public interface SocketListener {
	public void onCommand(String line);
	public void onDisconnect();
	public boolean isCancelled();
}
