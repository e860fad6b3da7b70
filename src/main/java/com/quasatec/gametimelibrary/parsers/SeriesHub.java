/*
 * Read-only holder for a series hub's title, sponsor attribute and custom hero attributes, exposed
 * through final getters with no setters.
 */
package com.quasatec.gametimelibrary.parsers;

public class SeriesHub {
    private String title;
    private AdConfig.Attribute sponsor;
    private AdConfig.Attribute[] customHeros;

    public final String getTitle() {
        return title;
    }

    public final AdConfig.Attribute getSponsor() {
        return sponsor;
    }

    public final AdConfig.Attribute[] getCustomHeros() {
        return customHeros;
    }
}
