package com.xtremelabs.utilities.cache;

import com.xtremelabs.utilities.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This is meant to wrap around any cacher instances we have, collect their statistical info, and deposit
 * them to the Logger. The main methods routed to are Read and Write.
 */
public class CacheStatisticsWrapper {
	
	private Cacher<ImageHolder> imageCacher;
	
	private Statistics inputStreamReadStatistics;
	private Statistics inputStreamWriteStatistics;
	/**
	 * Each Statistics label carries the cacher's name, so log lines from different cachers can be
	 * told apart.
	 */
	private Statistics byteArrayWriteStatistics;
	private Statistics byteArrayReadStatistics;
	private Statistics deleteStatistics;
	
	public Cacher<ImageHolder> getImageCacher() {
		return imageCacher;
	}
	
	/**
	 * The cacher must not be null, because its name is read straight away.
	 */
	public CacheStatisticsWrapper(Cacher<ImageHolder> imageCacher) {
		this.imageCacher = imageCacher;
		
		String name = imageCacher.getName();
		
		inputStreamReadStatistics = new Statistics("INPUT STREAM READ " + name);
		inputStreamWriteStatistics = new Statistics("INPUT STREAM WRITE " + name);
		byteArrayWriteStatistics = new Statistics("BYTE ARRAY WRITE " + name);
		byteArrayReadStatistics = new Statistics("BYTE ARRAY READ " + name);
		
		deleteStatistics = new Statistics("LRU EXECUTION " + name);
	}
	

	/**
	 * Return true if the item exists in our cacher
	 * @param key
	 * @return
	 */
	public boolean exists(String key) {
		return imageCacher.exists(key);
	}

	/**
	 * Write the data from the InputStream to the cacher with the given key.
	 * @param key
	 * @param is
	 * @throws IOException
	 */
	public void writeInputStream(String key, InputStream is) throws IOException {
		try {
			long startTime = System.currentTimeMillis();
			// A returned size of -1 means nothing is recorded. The write is still treated as done.
			long size = imageCacher.write(key, is);
			// Log statistics
			long endTime = System.currentTimeMillis();
			long totalTime = endTime - startTime;
			if (size != -1) {
				String output = inputStreamWriteStatistics.update(totalTime,size);
				Logger.v(output + "\t key: " + key);
			}
		} catch (OutOfMemoryError e) {
			String output = inputStreamWriteStatistics.outOfMemory();
			Logger.w(output + "\t key: " + key);
		}
	}

	/**
	 * Write the bytes for an image so decoding does not have to happen
	 * @param key
	 * @param inputStream
	 * @throws UnableToWriteException
	 * @throws IOException
	 */
	public void writeBytes(final String key, final InputStream inputStream) throws UnableToWriteException, IOException {
		try {
			long startTime = System.currentTimeMillis();
			// The argument is evaluated after startTime is taken, so the timing includes reading
			// the whole stream into memory.
			long size = imageCacher.write(key, getByteArray(inputStream));
			// Log statistics
			long endTime = System.currentTimeMillis();
			long totalTime = endTime - startTime;
			if (size != -1) {
				String output = byteArrayWriteStatistics.update(totalTime, size);
				Logger.v(output + "\t key: " + key);
			}
		} catch (OutOfMemoryError e) {
			String output = byteArrayWriteStatistics.outOfMemory();
			Logger.w(output + "\t key: " + key);
		}
	}

	/**
	 * Get item from cacher based off inputstream and return Data object with
	 * length and data.
	 * 
	 * @param key
	 * @return
	 */
	public ImageHolder readInputStream(final String key) {
	    try {
	        long startTime = System.currentTimeMillis();
	        ImageHolder imageHolder = imageCacher.read(key);
	        // A cache miss returns before timing, so misses never appear in the read statistics.
	        if (imageHolder == null) {
	            return null;
	        }
	        long size = imageHolder.getSize();
	        // Log statistics
	        long endTime = System.currentTimeMillis();
	        long totalTime = endTime - startTime;
	        if (size != -1) {
	            String output = inputStreamReadStatistics.update(totalTime, size);
	            Logger.v(output + "\t key: " + key);
	        }
	        return imageHolder;
	    } catch (OutOfMemoryError e) {
	        String output = inputStreamReadStatistics.outOfMemory();
	        Logger.w(output + "\t key: " + key);
	        // The error is rethrown after being logged, so the caller still has to handle out of
	        // memory.
	        throw e;
	    }
	}

	 /**
     * Get item from cacher based off faster bytes that are written for an image
     * @param key
     * @return
     */
    public ImageHolder readBytes(final String key) {
        try {
            long startTime = System.currentTimeMillis();
            // Size -1 here also skips the statistics, but the holder is still returned.
            ImageHolder imageHolder = imageCacher.readBytes(key);
            if (imageHolder == null) {
                return null;
            }
            long size = imageHolder.getSize();
            // Log statistics
            long endTime = System.currentTimeMillis();
            long totalTime = endTime - startTime;
            if (size != -1) {
                String output = byteArrayReadStatistics.update(totalTime, size);
                Logger.v(output + "\t key: " + key);
            }
            return imageHolder;
        } catch (OutOfMemoryError e) {
            String output = byteArrayReadStatistics.outOfMemory();
            Logger.w(output + "\t key: " + key);
            throw e;
        }
    }
    
    /**
	 * Returns the current statistics of this cacher
	 * @return
	 */
	public String getStats() {
		return " " + inputStreamReadStatistics.getStats() + " " + 
		byteArrayReadStatistics.getStats() + " " +
		inputStreamWriteStatistics.getStats() + " " + 
		byteArrayWriteStatistics.getStats() + " " + 
		deleteStatistics.getStats();
	}


	/**
	 * Helper function to get a byte array from an input stream
	 * 
	 * @param inputStream
	 * @return
	 */
	public static byte[] getByteArray(final InputStream inputStream) throws IOException {
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];
	
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			byteBuffer.write(buffer, 0, len);
		}
		return byteBuffer.toByteArray();
	}

	/**
	 * Runs the LRU eviction on the cacher and logs its statistics
	 * @param cacheSize
	 */
	public void executeLRU(long cacheSize) {
		// Not guarded against out of memory, unlike reads and writes. A size of -1 from the cacher
		// is not recorded.
		long startTime = System.currentTimeMillis();
		long size = imageCacher.executeLRU(cacheSize);
		// Log statistics
		long endTime = System.currentTimeMillis();
		long totalTime = endTime - startTime;
		if (size != -1) {
			String output = deleteStatistics.update(totalTime,size);
			Logger.v(output);
		}
	}
	
	/**
     * Removes all files from the cacher
     */
    public void removeAll() {
        imageCacher.removeAll();
    }
}
