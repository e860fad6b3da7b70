/*
 * Pairs an app title with its link; the class only has getters.
 */
package com.quasatec.gametimelibrary.models;

public class BlackoutAppModel {

    private String title;
    private String androidLink;

    public String getTitle() {
        return title;
    }

    public String getAppLink() {
        return androidLink;
    }
}
