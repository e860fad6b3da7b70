/*
 * Times bitmap reads from a HardDriveImageCacher at a given sample size and feeds each duration
 * and byte size into a Statistics record named after the cache, logging every entry. The base
 * CacheStatisticsWrapper receives the same cache.
 */
package com.xtremelabs.utilities.cache;

import com.xtremelabs.utilities.Logger;

public class ImageCacheStatisticsWrapper extends CacheStatisticsWrapper {
	private Statistics inputStreamReadStatistics;
	private HardDriveImageCacher mHardDriveImageCacher;
	
	public ImageCacheStatisticsWrapper(HardDriveImageCacher cache) {
		super(cache);
		String cacheName = cache.getName();
		// The statistics name ends with the cache's name, so log lines from different caches can
		// be told apart.
		inputStreamReadStatistics = new Statistics("INPUT STREAM + SAMPLE SIZE READ " + cacheName);
		
		mHardDriveImageCacher = cache;
	}
	 
	public ImageHolder readInputStream(String key, int sampleSize) {
		try {
			// The measured time covers only the read call itself.
			long startTime = System.currentTimeMillis();
			ImageHolder holder =  mHardDriveImageCacher.read(key, sampleSize);
			if(holder == null){
				// nothing was read, so no statistics are recorded
			} else {
				long size = holder.getSize();
				long stopTime = System.currentTimeMillis();
				long timeToLoad = stopTime - startTime;
				// A size of -1 still returns the holder but records nothing.
				if(size != -1) {
					String data = inputStreamReadStatistics.update(timeToLoad, size);
					Logger.v(data + "\t key: " + key);
				}
			}
			return holder;
		} catch(OutOfMemoryError e) {
			String data = inputStreamReadStatistics.outOfMemory();
			Logger.w(data + "\t key: " + key);
			throw e;
		}
	}
}
