/*
 * A checked exception with the four usual Exception constructors and no extra state;
 * serialVersionUID fixes its serialized form.
 */
package com.quasatec.gametimelibrary.util;

public class PlayerNotFoundException extends Exception {

	private static final long	serialVersionUID	= -1111827655464225758L;

	public PlayerNotFoundException() {
	}

	public PlayerNotFoundException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public PlayerNotFoundException(String detailMessage) {
		super(detailMessage);
	}

	public PlayerNotFoundException(Throwable throwable) {
		super(throwable);
	}

}
