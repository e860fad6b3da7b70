package com.xtremelabs.utilities.network;

import com.xtremelabs.utilities.Logger;

import java.security.KeyStore;

/**
 * Requests are ordered by priority for RequestSession's PriorityQueue, which takes the lowest
 * value first.
 */
public abstract class Request<T> implements Comparable<Request<T>> {
	
	protected static long apiRequestTime = 0;
	protected static int apiRequests = 0;
	protected static int currentRequest = 0;
	
	/**
	 * Timeouts in milliseconds
	 */
	protected int connectionTimeout = 10000;
	protected int readTimeout = 30000;
	protected KeyStore trusted;

	protected int priority;
	protected Long enqueueTime = System.currentTimeMillis();

	public Request(KeyStore trusted) {
		this.trusted = trusted;
	}

	/**
	 * Set the request priority
	 */
	public void setPriority(int priority){
		this.priority = priority;
	}

	/**
	 * The current request priority
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * Whether this request has been cancelled
	 */
	public abstract boolean isCancelled();

	/**
	 * Runs the network calls for the request
	 * @param requestFinisher notified when the request has finished
	 */
	public abstract void executeRequest(RequestCompletionListener requestFinisher);

	public abstract String getUrl();

	protected void debug(String message){
		Logger.d(message);
	}
	
	protected void removeTimeOuts() {
		connectionTimeout = -1;
		readTimeout = -1;
	}

	public int compareTo(Request<T> other) {
		// Only priority is compared; enqueueTime is ignored, so requests with equal priority leave
		// the queue in no fixed order.
		return new Integer(priority).compareTo(other.getPriority());
	}
}
