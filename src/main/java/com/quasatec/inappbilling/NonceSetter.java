package com.quasatec.inappbilling;

public interface NonceSetter {

	/**
	 * Sets the nonce.
	 */
	public  void setNonce(long nonce);

}
