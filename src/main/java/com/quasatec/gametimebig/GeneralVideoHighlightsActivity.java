/*
 * Abstract base screen that hands its lifecycle to a VideoHighlightsFormatter. onCreate builds the
 * formatter and gives it the video_highlights layout. Resume, pause, destroy and state saving are
 * each forwarded to it after the superclass call.
 */
package com.quasatec.gametimebig;

import android.annotation.SuppressLint;
import android.os.Bundle;

public abstract class GeneralVideoHighlightsActivity extends BaseImageLoadingActivity {

    protected VideoHighlightsFormatter videoHighlightsFormatter;

    @SuppressLint({ "DefaultLocale", "NewApi" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The formatter must exist before any later lifecycle callback, because each one calls it
        // without a null check.
        videoHighlightsFormatter = new VideoHighlightsFormatter(this, false);
        videoHighlightsFormatter.onCreateWithView(savedInstanceState, R.layout.video_highlights);
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoHighlightsFormatter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoHighlightsFormatter.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoHighlightsFormatter.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        videoHighlightsFormatter.onSaveInstanceState(outState);

    }

}
