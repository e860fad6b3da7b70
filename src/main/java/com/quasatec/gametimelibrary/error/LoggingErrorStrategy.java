/*
 * An error strategy that keeps the app running. suppressError logs the throwable and returns
 * without rethrowing. validate logs the message when the criteria is false and returns the
 * criteria, so callers can branch on it.
 */
package com.quasatec.gametimelibrary.error;

import com.xtremelabs.utilities.Logger;

public class LoggingErrorStrategy implements ErrorStrategy {
    
    public LoggingErrorStrategy() {
        
    }

    @Override
    public <T extends Throwable> void suppressError(T t) throws T {
        Logger.ex(t);
    }

    @Override
    public boolean validate(boolean criteria, String errorMessage) {
        if (!criteria) {
            Logger.e(errorMessage);
        }
        return criteria;
    }

}
