/*
 * Checked exception that marks a failed encryption; its four constructors pass an optional message
 * and cause straight to Exception and add no state.
 */
package com.quasatec.gametimelibrary.util.cipher;

public class FailedToEncryptException extends Exception {
  private static final long serialVersionUID = 1L;

  public FailedToEncryptException() {
  }

  public FailedToEncryptException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }

  public FailedToEncryptException(String detailMessage) {
    super(detailMessage);
  }

  public FailedToEncryptException(Throwable throwable) {
    super(throwable);
  }

}
