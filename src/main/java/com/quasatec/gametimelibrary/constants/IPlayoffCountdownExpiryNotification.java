package com.quasatec.gametimelibrary.constants;

/**
 *
 * This interface provides the listener declaration for when the clock countdown expires.
 */
public interface IPlayoffCountdownExpiryNotification {
    /**
     * Takes no arguments, so implementers must keep any state they need themselves.
     */
    void clockExpired();
}
