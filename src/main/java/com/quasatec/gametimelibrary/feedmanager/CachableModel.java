/*
 * Wraps parsed feed data with the time it was stored, in milliseconds, so its freshness can be
 * checked against an expiry given in seconds.
 */
package com.quasatec.gametimelibrary.feedmanager;

public class CachableModel< T > {

    /**
     * Stays at -1 until setTimeStamp runs. With a positive expiry, such an unstamped model counts
     * as expired.
     */
    private long   timestamp  = -1;
    private T cachedData;

    public CachableModel(T dataToCache) {
        cachedData = dataToCache;
    }

    public T getCachedData() {
        return cachedData;
    }

    public void setTimeStamp() {
        timestamp = System.currentTimeMillis();
    }

    public long getTimesStamp() {
        return timestamp;
    }

    /**
     * A negative expiry never expires and zero always expires. Otherwise the model is expired once
     * timestamp plus expiry in milliseconds is before now. Stamped at 10,000 ms with expiry 5, it
     * is still fresh at 15,000 and expired at 15,001.
     */
    public boolean isExpired(int expiryTime) {
        boolean expired = true;

        if (expiryTime < 0) {
            expired = false;
        }
        else if (expiryTime == 0) {
            expired = true;
        }
        else if (timestamp + expiryTime * 1000 < System.currentTimeMillis()) {
            expired = true;
        }
        else {
            expired = false;
        }
        
        return expired;
    }
}
