/*
 * Callback for listeners of CustomIntentReceiver; it receives the broadcast action.
 */
package com.quasatec.gametimelibrary.util;

public interface CustomIntentFilterReceiver {
    public void eventNotify(String action);
}
