package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;

/**
 * Abstract subclass of ApiModel that represents API models that contain the "next" URL.
 */
public abstract class NextUrlApiModel extends ApiModel {
    private static final long serialVersionUID = 9035781084330523659L;

    /**
     * The URL comes straight from the "next" attribute.
     */
    public final String getNextUrl() {
        return getString("next");
    }

    /**
     * Returns 0 when "mid" is missing or not a number, since parseLong throws
     * NumberFormatException for both.
     */
    public final long getMid() {
        long mid = 0;
        try {
            mid = Long.parseLong(getString("mid"));
        } catch (NumberFormatException ignored) {
        }
        return mid;
    }
}
