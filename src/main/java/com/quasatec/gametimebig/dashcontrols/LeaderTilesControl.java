/*
 * Dashboard control for league leader tiles that hands fetching and rendering to a leaders list
 * generator. Construction requires the leaders progress bar, records the orientation, then
 * configures the generator with abbreviated stat labels, registers its receiver, requests leaders
 * and shows the leaders container. A refresh shows the spinner and repeats the
 * register-and-request step. Receiver and destroy calls are forwarded to the generator, and item
 * clicks in either list only log.
 */
package com.quasatec.gametimebig.dashcontrols;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.homescreen.HomeScreenLeadersListGenerator;
import com.quasatec.gametimelibrary.analytics.AnalyticsUtilities;
import com.quasatec.gametimelibrary.dashcontrols.DashViewControl;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.telrelor.parallaxscroll.HorizontalListView;
import com.xtremelabs.utilities.Logger;

public class LeaderTilesControl extends DashViewControl {
    protected HorizontalListView<BaseAdapter> horizontalListView;
    protected ListView listView;
    protected HomeScreenLeadersListGenerator leadersListGenerator;
    /**
     * Starts true, and reset sets it back to true.
     */
    protected boolean resetAdapter = true;
    protected int orientation;
    private View spinner;

    /**
     * Both item listeners only log, so tapping a leader tile opens nothing.
     */
    protected final HorizontalListView.OnItemClickListener hListViewItemClickedListener = new HorizontalListView.OnItemClickListener() {

        @Override
        public void onItemClick(HorizontalListView<?> parent, View view, int position, long id) {
            Logger.d("No leader details screen on tablet");
        }
    };

    protected final AdapterView.OnItemClickListener vListViewItemClickedListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Logger.d("No leader details screen on tablet");
        }
    };
    private boolean isFromSeries;

    public LeaderTilesControl(BaseImageLoadingActivity activity, String seriesId) {
        // The two-argument form treats the control as not coming from a series and passes the id
        // through as the series name.
        this(activity, seriesId, false);
    }

    public LeaderTilesControl(BaseImageLoadingActivity activity, String seriesName, boolean isFromSeries) {
        super(activity);

        this.isFromSeries = isFromSeries;

        // Fails fast with IllegalArgumentException when the layout lacks the progress bar, because
        // setSpinnerVisibility uses it without a null check.
        spinner = activity.findViewById(R.id.leaders_progress_bar);
        if (spinner == null) {
            throw new IllegalArgumentException("Spinner leaders_progress_bar not found");
        }

        /*
         * Check if this is landscape or portrait
         */
        updateOrientation();

		/* Leaders List Generator */
        leadersListGenerator = new HomeScreenLeadersListGenerator(activity, seriesName, null, R.layout.leader_tile_dashboard, isFromSeries);
        leadersListGenerator.setCategoryLabels(LibraryUtilities.statCategoriesAbbreviatedLabels);
        // Registration comes before the request, and refreshView repeats the same order.
        leadersListGenerator.registerReceiver();
        leadersListGenerator.requestLeaders();
        if (activity != null && !activity.isFinishing()) {
            // The container is shown only when the activity is still live and its layout has the
            // container.
            RelativeLayout leadersContainer = (RelativeLayout) activity.findViewById(R.id.league_leaders_container);
            if (leadersContainer != null) {
                leadersContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    protected String getOrigin() {
        String origin = AnalyticsUtilities.getOriginString(getActivity());
        // Falls back to "Home" when no origin is available for the activity.
        if (origin == null) {
            origin = "Home";
        }
        return origin;
    }

    @Override
    public void refreshView(final boolean bUserInitiated, Bundle extras) {
        // Both arguments are ignored; every refresh shows the spinner and then registers and
        // requests again.
        setSpinnerVisibility(View.VISIBLE);
        leadersListGenerator.registerReceiver();
        leadersListGenerator.requestLeaders();
    }

    protected void updateOrientation() {
        Resources resources = getActivity().getResources();
        Configuration config = resources.getConfiguration();
        orientation = config.orientation;
    }

    protected void setSpinnerVisibility(int status) {
        // Catching Throwable means a failed visibility change is only logged and never reaches the
        // caller.
        try {
            spinner.setVisibility(status);
        } catch (Throwable e) {
            Logger.e("Could not set visibliity, should be impossible but we had this reported after exit app and restart in portrait", e);
        }

    }

    @Override
    public void onDestroy() {
        leadersListGenerator.onDestroy();
    }

    @Override
    public void registerReceiver() {
        leadersListGenerator.registerReceiver();
    }

    @Override
    public void unregisterReceiver() {
        leadersListGenerator.unregisterReceiver();
    }

    public void reset() {
        resetAdapter = true;
    }
}
