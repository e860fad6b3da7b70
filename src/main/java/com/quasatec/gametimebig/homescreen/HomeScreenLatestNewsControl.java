/*
 * Latest-news control for the home screen whose "more" link only writes a debug log instead of
 * opening a league news screen.
 */
package com.quasatec.gametimebig.homescreen;

import android.view.View;

import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.dashcontrols.LatestNewsControl;
import com.xtremelabs.utilities.Logger;

public class HomeScreenLatestNewsControl extends LatestNewsControl {

    public HomeScreenLatestNewsControl(BaseImageLoadingActivity activity) {
        super(activity);
    }

    @Override
    public View.OnClickListener getMoreTextOnClickListener() {
        return moreTextOnClickListener;
    }

    /**
     * Held in a field so getMoreTextOnClickListener returns the same listener instance on every
     * call.
     */
    private View.OnClickListener moreTextOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.d("League News not on Tablet");
        }
    };
}
