package com.google.xlgson.internal;

/**
 * Generates and returns instances of a particular type.
 */
public interface ObjectConstructor<T> {

	/**
	 * Takes no arguments, so any type details must be captured beforehand.
	 */
	public T construct();
}
