/*
 * An argument check that throws IllegalArgumentException with the given message when the value is
 * null.
 */
package com.quasatec.gametimelibrary.error;

public class Validate {
    
    public static void notNull(Object val, String message) {
        if (val == null) {
            throw new IllegalArgumentException(message);
        }
    }

}
