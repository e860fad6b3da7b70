/*
 * Adapts the breaking-news formatter to the dashboard control lifecycle. Dash-view content is
 * forwarded to the formatter as it arrives, and the formatter is destroyed together with the
 * control.
 */
package com.quasatec.gametimebig.homescreen;

import android.os.Bundle;

import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimelibrary.dashcontrols.BreakingNewsControlFormatter;
import com.quasatec.gametimelibrary.dashcontrols.DashViewControl;
import com.quasatec.gametimelibrary.dashcontrols.DashViewFeedControl;
import com.quasatec.gametimelibrary.models.DashViewXmlContent;

public class HomeScreenBreakingNewsControl extends DashViewControl implements DashViewFeedControl {

    private BreakingNewsControlFormatter breakingNewsFormatter;

    public HomeScreenBreakingNewsControl(BaseImageLoadingActivity activity) {
        super(activity);
        // The formatter is built from the same activity as the control, so both share its
        // lifetime.
        breakingNewsFormatter = new BreakingNewsControlFormatter(activity);
    }

    @Override
    public void refreshView(boolean isLeagueView, Bundle savedInstanceState) {
        //Does Nothing
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The formatter is released after the base control's teardown has run.
        breakingNewsFormatter.onDestroy();
    }

    @Override
    public void onDashViewContentAvailable(DashViewXmlContent dashViewXmlContent) {
        breakingNewsFormatter.onDashViewContentAvailable(dashViewXmlContent);
    }
}
