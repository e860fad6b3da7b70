/*
 * A single-method callback that lets a precache operation ask whether it should stop.
 */
package com.xtremelabs.utilities.cache;

public interface PrecacheCancelListener {
	public boolean isCancelled();
}
