/*
 * An error strategy that fails fast: suppressError rethrows the given throwable unchanged, and
 * validate throws IllegalStateException with the message when the criteria is false and returns
 * true otherwise.
 */
package com.quasatec.gametimelibrary.error;

public class CrashingErrorStrategy implements ErrorStrategy {
    
    public CrashingErrorStrategy() {
        
    }

    @Override
    public <T extends Throwable> void suppressError(T t) throws T {
        throw t; 
    }

    @Override
    public boolean validate(boolean criteria, String errorMessage) {
        if (!criteria) {
            throw new IllegalStateException(errorMessage);
        }
        
        return true;
    }

}
