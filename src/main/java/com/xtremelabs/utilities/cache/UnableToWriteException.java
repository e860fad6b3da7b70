/*
 * A checked exception that carries an IOException as its cause, for failed writes.
 */
package com.xtremelabs.utilities.cache;

import java.io.IOException;

public class UnableToWriteException extends Exception {

	private static final long serialVersionUID = 4714450456760572509L;

	public UnableToWriteException(IOException e) {
		super(e);
	}

}
