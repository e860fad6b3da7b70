package com.quasatec.gametimelibrary.error;

/**
 * The generic "throws T" lets an implementation either rethrow the exact type or swallow it.
 * Callers must still declare or handle T.
 */
public interface ErrorStrategy {
    <T extends Throwable> void suppressError(T t) throws T ;
    
    /**
     * Validate that the given criteria exists and return whether it does or not. If not, the
     * behavior of this function depends on the error strategy implementation. 
     * @param criteria The criteria that should exist.
     * @param errorMessage The error message to log if this fails.
     * @return Whether the criteria passed validation.
     */
    boolean validate(boolean criteria, String errorMessage);
}
