/*
 * Queues requests in a priority queue and runs at most six at once on the shared ThreadPool. send
 * enqueues a request and calls runQueue, which launches requests until the running count reaches
 * the cap. Each launched request frees its slot and calls runQueue again when it finishes or is
 * found cancelled. All changes to the queue and count happen while holding the session's lock.
 */
package com.xtremelabs.utilities.network;

import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.cache.ThreadPool;

import java.util.PriorityQueue;

public class RequestSession implements IRequestSession {
	private static IRequestSession instance = null;
	private static int requestCount = 0;
	/**
	 * requestCount counts requests that have been launched but not yet completed; it is static, so
	 * any instances share it.
	 */
	private static final int MAX_REQUEST_COUNT = 6;
	private PriorityQueue<Request<?>> requests;
	
	public static IRequestSession getInstance() {
		if(instance == null) {
			instance = new RequestSession();
		}
		return instance;
	}
	
	private RequestSession(){
		requests = new PriorityQueue<Request<?>>();
	}
	
	public synchronized void send(Request<?> request){
		requests.add(request);
		//launch queued requests
		runQueue();
	}
	
	private synchronized void runQueue() {
		Logger.v("Requests running: %d  Requests queued: %d", requestCount, requests.size());
		// Request.compareTo orders by priority value, so the request with the smallest priority
		// number is taken first.
		while(requestCount < MAX_REQUEST_COUNT && !requests.isEmpty()) {
			Request<?> request = requests.remove();
			launchRequest(request);
		}
	}
	
	private synchronized void launchRequest(Request<?> request) {
		// The slot is taken before the task is handed to the pool, so the count also covers tasks
		// that are waiting in the pool and have not started.
		requestCount++;
		ThreadPool.getInstance().getThreadPool().execute(new Runnable(){
			public void run(){
				// Cancellation is checked when the task starts, not when it is queued; a cancelled
				// request gives back its slot without executing.
				if(request.isCancelled()) {
					synchronized(RequestSession.this) {
						requestCount--;
						runQueue();
					}
				}else {
					// The slot is freed only when the request calls onComplete; a request that
					// never calls it keeps its slot.
					request.executeRequest(new RequestCompletionListener() { //After request is finished, free its slot and run the queue
						public void onComplete() {
							synchronized(RequestSession.this) {
								requestCount--;
								runQueue();
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * From this point on, getInstance returns whatever is set here.
	 */
	public static void setInstance(IRequestSession requestSession) {
		instance = requestSession;
	}
}
