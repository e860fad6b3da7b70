/*
 * Shows one All-Star sub-event. onCreate reads the content URL, both titles and the logo URL from
 * the launching intent, then builds a detail-content formatter; with no content URL it closes the
 * screen instead. onResume registers the formatter's receiver, has it fetch and format content
 * into the detail container, and fills the header views. onPause unregisters that receiver, so
 * registration pairs with each resume and pause. The other overrides supply All-Star styling and
 * page-view analytics built from the two titles.
 */
package com.quasatec.gametimebig.allstars;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.allstar.AllStarEventDetailContentFormatter;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.xtremelabs.imageutils.ImageLoader;

public class AllStarSubEventActivity extends BaseImageLoadingActivity {

    private AllStarEventDetailContentFormatter subEventContentFormatter;
    /**
     * These four fields start as empty strings, but fetchIntentData overwrites them with
     * getStringExtra results, which are null for any extra the intent lacks.
     */
    String contentUrl = "";
    String mainEventTitle = "";
    String subEventTitle = "";
    String subEventLogoUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_star_sub_event_screen);
        Intent intent = getIntent();
        fetchIntentData(intent);

        // With no content URL there is nothing to load, so the activity finishes and the formatter
        // stays null; onResume and onPause both check for that null.
        if (StringUtilities.nonEmptyString(contentUrl)) {
            subEventContentFormatter = new AllStarEventDetailContentFormatter(this,
                    ImageLoader.buildImageLoaderForActivity(this),
                    contentUrl);
        } else {
            finish();
        }
    }

    private void fetchIntentData(Intent intent) {
        if (intent != null) {
            contentUrl = intent.getStringExtra("contentUrlKey");
            mainEventTitle = intent.getStringExtra("mainEventTitleKey");
            subEventTitle = intent.getStringExtra("subEventTitleKey");
            subEventLogoUrl = intent.getStringExtra("subEventLogoUrlKey");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (subEventContentFormatter != null) {
            subEventContentFormatter.registerEventDetailContentReceiver();
            subEventContentFormatter.fetchAndFormatEventDetailContent(
                    findViewById(R.id.allstar_sub_event_detail_content_container));
        }
        // The header is refreshed on every resume, even when the formatter is null.
        populateSubEventHeader();
    }

    private void populateSubEventHeader() {
        ((TextView)findViewById(R.id.allstar_main_event_title)).setText(mainEventTitle);
        ((TextView)findViewById(R.id.allstar_sub_event_title)).setText(subEventTitle);
        loadImage((ImageView)findViewById(R.id.allstar_sub_event_image), subEventLogoUrl);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (subEventContentFormatter != null) {
            subEventContentFormatter.unregisterEventDetailContentReceiver();
        }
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
    protected boolean isAudioMenuItemEnabled() {
        return false;
    }

    @Override
    protected int getAudioIconId() {
        return R.drawable.action_bar_all_star;
    }

    @Override
    protected int getActionBarTextColor() {
        return getResources().getColor(R.color.all_star_gold);
    }

    @Override
    protected void sendPageViewAnalytics() {
        // The page name joins the two titles with a colon, so main "Saturday Night" and sub "Slam
        // Dunk" give "Saturday Night:Slam Dunk". The fifth value is "allstar2014|Slam Dunk".
        PageViewAnalytics.setAnalytics(
                mainEventTitle + ":" + subEventTitle,
                OmnitureTrackingHelper.Section.ALL_STAR.toString(),
                subEventTitle,
                subEventTitle,
                "allstar2014" + '|' + subEventTitle,
                OmnitureTrackingHelper.getOrientation(this),
                "false");
        PageViewAnalytics.sendAnalytics();
    }
}
