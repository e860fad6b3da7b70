/*
 * Checked exception that marks a failed decryption; its four constructors pass an optional message
 * and cause straight to Exception and add no state.
 */
package com.quasatec.gametimelibrary.util.cipher;

public class FailedToDecryptException extends Exception {
  private static final long serialVersionUID = 1L;

  public FailedToDecryptException() {
  }

  public FailedToDecryptException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }

  public FailedToDecryptException(String detailMessage) {
    super(detailMessage);
  }

  public FailedToDecryptException(Throwable throwable) {
    super(throwable);
  }

}
