/*
 * Pairs a decoded Bitmap with a byte size; readInputStream treats a size of -1 as unknown and
 * skips recording it.
 */
package com.xtremelabs.utilities.cache;

import android.graphics.Bitmap;

public class ImageHolder {
	private Bitmap bitmap;
	private long size;
	
	public ImageHolder(Bitmap bitmap, long size) {
		this.bitmap = bitmap;
		this.size = size;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	public long getSize() {
		return size;
	}
}
