/*
 * Shows the video highlights screen by handing each lifecycle step to a VideoHighlightsFormatter
 * that this activity creates and owns. onCreate builds the formatter and lets it set up the
 * video_highlights layout. Resume, pause, state saving and destroy are forwarded to it after the
 * base class has run. Each resume also turns on the action bar's up arrow and sends a page-view
 * event, so every return to the screen is counted.
 */
package com.quasatec.gametimebig;

import android.os.Bundle;

import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;

public class VideoHighlightsActivity extends BaseNavigationDrawerActivity {

    private VideoHighlightsFormatter videoHighlightsFormatter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoHighlightsFormatter = new VideoHighlightsFormatter(this, true);
        videoHighlightsFormatter.onCreateWithView(savedInstanceState, R.layout.video_highlights);
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoHighlightsFormatter.onResume();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sendPageViewAnalytics();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoHighlightsFormatter.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The null check lets the save go ahead even when no formatter has been built.
        if (videoHighlightsFormatter != null) {
            videoHighlightsFormatter.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoHighlightsFormatter.onDestroy();
    }

    @Override
    protected void sendPageViewAnalytics() {
        // The values are stored first and sent by the following call, so the two calls must stay
        // in this order.
        PageViewAnalytics.setAnalytics(
                "Video Highlights",
                OmnitureTrackingHelper.Section.VIDEO.toString(),
                "Video Menu",
                "menu",
                "video",
                OmnitureTrackingHelper.getOrientation(this),
                "false");
        PageViewAnalytics.sendAnalytics();
    }

    @Override
    protected NavigationDrawerItem.DrawerNavigationType getDrawerNavigationType() {
        return NavigationDrawerItem.DrawerNavigationType.VIDEO;
    }
}
