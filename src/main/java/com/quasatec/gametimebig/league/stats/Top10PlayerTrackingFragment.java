/*
 * Shows the top ten table for one player tracking category. newInstance stores the category type
 * and a JSON resource name as arguments. onActivityCreated copies them into inherited fields
 * before initLeadersAccessor, and onResume builds the detail URL from the resource name and
 * fetches. repopulateData fills the middle bar, table, player card and action shot from the loaded
 * category, once the view exists.
 */
package com.quasatec.gametimebig.league.stats;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.models.PlayerTrackingCategory;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.PlayerTrackingUtils;

public class Top10PlayerTrackingFragment extends BasePlayerTrackingFragment {

    public static Top10PlayerTrackingFragment newInstance(final PlayerTrackingUtils.PlayerTrackingCategoryType type,
            final String resourceCategoryJsonFileName) {
        final Top10PlayerTrackingFragment frag = new Top10PlayerTrackingFragment();
        final Bundle args = new Bundle();
        args.putSerializable("player_tracking_category", type);
        args.putSerializable("player_tracking_resource_json_url", resourceCategoryJsonFileName);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.player_tracking_category, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBundleExtras();
        initLeadersAccessor();
    }

    private void getBundleExtras() {
        // Both fields are inherited and must be set before initLeadersAccessor and onResume use
        // them.
        categoryType = (PlayerTrackingUtils.PlayerTrackingCategoryType)getArguments().getSerializable("player_tracking_category");
        resourceCategoryJsonFileName = getArguments().getString("player_tracking_resource_json_url");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The URL is set on every resume, so each return to the fragment triggers a fresh fetch.
        playerTrackingCategoryAccessor.setUrl(MasterConfig.getInstance().getPlayerTrackingDetailUrl(resourceCategoryJsonFileName));
        fetchData();
    }

    @Override
    protected void repopulateData(PlayerTrackingCategory category) {
        // The view check skips drawing when data arrives after the view is gone.
        if (getView() != null) {
            setFirstLeaderCategoryMiddleBar(category);
            loadTop10Table(category);
            updatePlayerCard(category);
            loadPlayerTrackingActionShotImage(category);
        }
    }

    private void loadTop10Table(final PlayerTrackingCategory leaders) {
        new Top10PlayerTrackingTableGenerator(this, leaders, categoryType).loadTableToPage();
    }

    @Override
    protected void disableViews() {
        // Shows only the progress bar; no views are cleared here.
        getView().findViewById(R.id.general_progress_bar).setVisibility(View.VISIBLE);
    }
}
