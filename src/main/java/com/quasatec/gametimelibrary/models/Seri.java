/*
 * A GamesList variant that only switches its attribute keys to the series set.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

public class Seri extends GamesList {
    private static final long serialVersionUID = 126697205173598542L;

    public Seri() {
        setAttributeKeys(AttributeKeys.SERIES);
    }
}
