/*
 * Shows video highlights for a series hub. onCreate lets the base highlights activity set itself
 * up and then has the formatter build the screen from the series video highlights layout; onResume
 * turns on up navigation and sends a page view each time the screen comes to the front. The
 * remaining overrides pick a light action bar background, theme, audio icon and action bar icon.
 */
package com.quasatec.gametimebig.serieshub;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.quasatec.gametimebig.GeneralVideoHighlightsActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.constants.AssetList;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;

@SuppressWarnings("NullableProblems")
public class SeriesHubVideoHighlightsActivity extends GeneralVideoHighlightsActivity {

	@Override
	@SuppressLint({"DefaultLocale", "NewApi"})
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Uses the series-specific layout in place of the base activity's default one, and must
        // run after super.onCreate has set up videoHighlightsFormatter.
        videoHighlightsFormatter.onCreateWithView(savedInstanceState, R.layout.series_video_highlights);
	}

    @Override
    protected void onResume() {
        super.onResume();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Sent on every resume, so returning to this screen also counts as a page view.
        sendPageViewAnalytics();
    }

    @Override
    protected void sendPageViewAnalytics() {
        // Section and subsection both read "more video"; the subsection goes out as its own eVar.
        String pageSection = "more video",
                pageSubSection = "more video";

        PageViewAnalytics.setAnalytics(
                pageSection,
                OmnitureTrackingHelper.Section.PLAYOFFS.toString(),
                "adbp:none", "adbp:none",
                "playoffs2014",
                OmnitureTrackingHelper.getOrientation(this), "false");

        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, pageSubSection);

        PageViewAnalytics.sendAnalytics();
    }

    @Override
    protected int getActionBarBackground() {
        return R.drawable.action_bar_vanilla;
    }

    @Override
    protected int getScreenTheme() {
        return R.style.Theme_Action_NBALight_NoMenu;
    }

    @Override
    protected int getAudioIconId() {
        return R.drawable.audio_icon_holo_light;
    }

    @Override
    public int getActionBarIconId() {
        return AssetList.SPRINT_OR_NBA_ICON.get();
    }
}
