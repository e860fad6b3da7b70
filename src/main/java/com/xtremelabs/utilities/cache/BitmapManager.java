/*
 * Static helpers that decode a Bitmap from a byte array or an InputStream, optionally downsampled
 * through inSampleSize. An OutOfMemoryError is counted in a per-source static counter and
 * rethrown, while any other exception is logged and null is returned. getStats reads the counters
 * and reset clears them, all under the class lock.
 */
package com.xtremelabs.utilities.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.xtremelabs.utilities.Logger;

import java.io.InputStream;

public class BitmapManager {
	private static int byteArrayCrashes;
	private static int inputStreamCrashes;
	
	/**
	 * Synchronized on the class, like getStats and reset, so concurrent decode failures don't lose
	 * increments.
	 */
	private static synchronized void streamCrash() {
		inputStreamCrashes++;
	}
	
	private static synchronized void byteArrayCrash() {
		byteArrayCrashes++;
	}
	
	public static Bitmap getImage(byte [] byteArray) throws OutOfMemoryError {
		Bitmap bitmap = null;
		try {
			// A null array throws NullPointerException here, which the Exception branch logs
			// before null is returned.
			bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
		} catch (OutOfMemoryError e) {
			byteArrayCrash();
			throw e;
		} catch (Exception e) {
			Logger.ex("Got exception trying to get image from persistent cache:", e);
		}
		
		return bitmap;
	}
	
	public static Bitmap getImage(InputStream inputStream, int sampleSize) throws OutOfMemoryError {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// BitmapFactory keeps one pixel in sampleSize per dimension, so 4 gives a quarter of
			// the width and height and a sixteenth of the memory.
			o.inSampleSize = sampleSize;
			bitmap = BitmapFactory.decodeStream(inputStream, null, o);
		} catch (OutOfMemoryError e) {
			streamCrash();
			throw e;
		} catch (Exception e) {
			Logger.ex("Got exception trying to get image from persistent cache:", e);
		}
		
		return bitmap;
	}
	
	public static Bitmap getImage(InputStream inputStream) throws OutOfMemoryError {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(inputStream);
		} catch (OutOfMemoryError e) {
			streamCrash();
			throw e;
		} catch (Exception e) {
			Logger.ex("Got exception trying to get image from persistent cache:", e);
		}
		
		return bitmap;
	}
	
	public static synchronized String getStats() {
		return "Byte Array Crashes: " + byteArrayCrashes + "\tInput Stream Crashes: " + inputStreamCrashes;
	}

	public static synchronized void reset() {
		byteArrayCrashes = 0;
		inputStreamCrashes = 0;
	}
	
	public static Bitmap getImage(byte[] byteArray, int sampleSize) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inSampleSize = sampleSize;
			bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, o);
		} catch (OutOfMemoryError e) {
			byteArrayCrash();
			throw e;
		} catch (Exception e) {
			Logger.ex("Got exception trying to get image from persistent cache:", e);
		}
		
		return bitmap;
	}
}
