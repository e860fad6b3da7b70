package com.quasatec.gametimelibrary.util.cipher;

/**
 * Standard Base64 (RFC 2045 alphabet, no line breaks) for GeoCipher's keys and cipher text.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * Throws IllegalArgumentException on bad input.
     */
    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
