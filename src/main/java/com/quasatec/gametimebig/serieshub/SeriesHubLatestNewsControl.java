/*
 * Adapts the latest news control to a series hub: it keeps the series id and hands out a more-text
 * click listener whose onClick body is empty, so tapping the more text does nothing.
 */
package com.quasatec.gametimebig.serieshub;

import android.view.View;

import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.dashcontrols.LatestNewsControl;

class SeriesHubLatestNewsControl extends LatestNewsControl {

    private String seriesId;

    public SeriesHubLatestNewsControl(BaseImageLoadingActivity activity, String seriesId) {
        super(activity);

        this.seriesId = seriesId;
    }

    @Override
    public View.OnClickListener getMoreTextOnClickListener() {
        return moreTextOnClickListener;
    }

    private View.OnClickListener moreTextOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {

        }
    };
}
