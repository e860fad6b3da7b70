/*
 * Pairs a display title with the click handler to run when a video screen entry is tapped; both
 * are set once and only read afterward.
 */
package com.quasatec.gametimelibrary.models;

import android.view.View;

public class VideoScreenItem {

    private String title;
    private View.OnClickListener clickListener;

    public VideoScreenItem(String title, View.OnClickListener clickListener) {
        this.title = title;
        this.clickListener = clickListener;
    }

    public String getTitle() {
        return title;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
