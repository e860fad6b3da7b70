package com.xtremelabs.utilities;

/**
 * A class which defines all of the constants that are used by the Utility classes within this
 * package.
 */
public class UtilitiesConstants {

    /**
     * Size of the device cache in bytes (100 MB).
     */
    public static final int DEVICE_CACHE_SIZE_IN_BYTES = 100 << 20;

}
