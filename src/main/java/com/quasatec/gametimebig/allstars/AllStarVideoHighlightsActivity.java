/*
 * All-Star variant of the general video highlights screen. It passes its own layout to the
 * inherited highlights formatter, turns on up navigation in the action bar, and supplies All-Star
 * theme, icon, colour and fixed analytics values.
 */
package com.quasatec.gametimebig.allstars;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.quasatec.gametimebig.GeneralVideoHighlightsActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;

public class AllStarVideoHighlightsActivity extends GeneralVideoHighlightsActivity {

    @SuppressLint({ "DefaultLocale", "NewApi" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on super.onCreate leaving videoHighlightsFormatter ready, because this call is
        // what inflates the screen's layout.
        videoHighlightsFormatter.onCreateWithView(savedInstanceState, R.layout.all_star_video_highlights);
    }

    @Override
    protected void onResume() {
        super.onResume();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Analytics go out on every resume, not only on first creation, so each return to this
        // screen counts as another page view.
        sendPageViewAnalytics();
    }

    @Override
    protected void sendPageViewAnalytics() {
        // Every value here is a constant except the device orientation.
        PageViewAnalytics.setAnalytics(
                "allstar2014:more video",
                OmnitureTrackingHelper.Section.ALL_STAR.toString(),
                "video menu",
                "All Star More Video",
                "allstar2014" + '|' +
                "more video",
                OmnitureTrackingHelper.getOrientation(this),
                "false");
        PageViewAnalytics.sendAnalytics();
    }

    @Override
    protected int getActionBarBackground() {
        return R.drawable.action_bar_all_star;
    }

    @Override
    protected int getScreenTheme() {
        return R.style.Theme_Sherlock;
    }

    @Override
    public int getActionBarIconId() {
        return R.drawable.all_star_logo_dark;
    }

    @Override
    protected int getActionBarTextColor() {
        return getResources().getColor(R.color.all_star_gold);
    }

    @Override
    protected int getAudioIconId() {
        return R.drawable.action_bar_all_star;
    }

}
