/*
 * Accumulates, under one name, counts of loaded images, their total bytes and load time, and
 * out-of-memory events, then formats log lines and averages from them. Every method except getName
 * is synchronized on the instance.
 */
package com.xtremelabs.utilities.cache;

public class Statistics {
	private String name;
	private int imageCounter;
	
	private long byteCounter;
	private long timeCounter;
	private int outOfMemoryCounter;
	
	public Statistics(String name) {
		this.name = name;
	}
	
	/**
	 * Returns a log line for this one load, not the running totals.
	 */
	public synchronized String update(long timeToLoad, long sizeOfByteDrawable) {
		imageCounter++;
		byteCounter += sizeOfByteDrawable;
		timeCounter += timeToLoad;
		
		return name + ":\tsize: " + sizeOfByteDrawable + " bytes\ttime: " + timeToLoad;
	}
	
	public synchronized String outOfMemory() {
		outOfMemoryCounter++;
		return name + ":\tRan out of Memory";
	}
	
	public synchronized String getStats() {
		String stats = null;
		// Guards the division below; out-of-memory counts alone still produce "No Statistics".
		if(imageCounter == 0) {
			stats = name +": No Statistics";
		} else {
			// Integer division truncates: 601 bytes over 3 images averages to 200.
			long avgTime = timeCounter / imageCounter;
			long avgByteDrawableSize = byteCounter / imageCounter;
			stats =  name + ":\t" + imageCounter + "\tAverages:\tbyte size: " + avgByteDrawableSize + " bytes\tTime: " + avgTime + "ms\tRan out of Memory: " + outOfMemoryCounter + " times";
		}
		return stats;
	}
	
	public String getName() {
		return this.name;
	}
}
