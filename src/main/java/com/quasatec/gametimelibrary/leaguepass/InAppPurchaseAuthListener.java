/*
 * Callbacks reporting whether in-app purchase authentication passed, or why it failed.
 */
package com.quasatec.gametimelibrary.leaguepass;

public interface InAppPurchaseAuthListener {
  public void onAuthenticationPassed();
  public void onAuthenticationFailed(String errorString);
}
