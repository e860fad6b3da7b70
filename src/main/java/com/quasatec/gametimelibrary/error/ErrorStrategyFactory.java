/*
 * Returns the default error strategy: a new LoggingErrorStrategy on each call, so errors are
 * logged rather than thrown.
 */
package com.quasatec.gametimelibrary.error;

public class ErrorStrategyFactory {
    
    public static ErrorStrategy getMainErrorStrategy() {
        return new LoggingErrorStrategy();
    }
}
