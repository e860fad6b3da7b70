/*
 * Shows player tracking leaders for one category at a time, picked from an action bar dropdown
 * list, and hosts one fragment per category in a container view. onCreate loads the category
 * labels, installs the list navigation and then picks the starting category from saved state, the
 * intent or a speed default. It also moves the dropdown to that category's position. Each dropdown
 * callback maps the chosen label back to a category, updates the header, and replaces the fragment
 * unless one tagged with that category already exists. The leaders data from the intent supplies
 * the JSON file name each fragment is given.
 */
package com.quasatec.gametimebig.league.stats;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.PlayerTrackingLeaders;
import com.quasatec.gametimelibrary.models.PlayerTrackingTopCategory;
import com.quasatec.gametimelibrary.util.PlayerTrackingUtils;
import com.quasatec.gametimelibrary.util.PlayerTrackingUtils.PlayerTrackingCategoryType;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.StringUtil;

import java.util.HashMap;

public class Top10PlayerTrackingLeaderActivity extends BaseImageLoadingActivity {
    /**
     * Bundle key under which currentCategory survives activity recreation.
     */
    private static final String CURRENT_CATEGORY = "current_category";
    private TextView headerBarView;
    private static final String PLAYER_TRACKING_TITLE = "PLAYER TRACKING: ";
    private PlayerTrackingCategoryType currentCategory;
    private PlayerTrackingLeaders playerTrackingLeaders;
    /**
     * Category to localized dropdown label, used to find a category's position in the dropdown;
     * the label-to-category direction is the if-chain in the navigation listener.
     */
    private HashMap<PlayerTrackingCategoryType, String> categoryTypeToDropdownStringMap = new HashMap<PlayerTrackingUtils.PlayerTrackingCategoryType, String>();
    private String[] playerTrackingDropDownListStrings;

    private String speedAndDistString;
    private String touchAndPassString;
    private String passingString;
    private String defenseString;
    private String reboundString;
    private String driveString;
    private String catchAndShootString;
    private String pullUpShotsString;
    private String shootingEfficiencyString;
    /**
     * Stays true until the first dropdown callback has run, so that callback sends no dropdown
     * page view.
     */
    boolean isCurrentActivityFirstLoad = true;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top10_player_tracking_leader_screen);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        // Must run before initDropdownList, because the navigation listener compares against these
        // label strings and the position lookup reads the map and the array.
        initCategoryMapVariables();
        PlayerTrackingUtils.initPlayerTrackingTitleJSONMap(this);
        initDropdownList();
        getDataFromIntent(savedInstanceState);
        initHeaderBarView();
        setHeaderBarText();
    }

    private void initCategoryMapVariables() {
        // The lookups in both directions only work if each single label string matches an entry of
        // this array, ignoring case.
        playerTrackingDropDownListStrings = getResources().getStringArray(R.array.player_tracking_drop_down);
        speedAndDistString = getResources().getString(R.string.speed_and_dist);
        touchAndPassString = getResources().getString(R.string.touches_and_possession);
        passingString = getResources().getString(R.string.passing);
        defenseString = getResources().getString(R.string.defensive_impact);
        reboundString = getResources().getString(R.string.rebounding_opportunities);
        driveString = getResources().getString(R.string.drives);
        catchAndShootString = getResources().getString(R.string.catch_and_shoot);
        pullUpShotsString = getResources().getString(R.string.pull_up_shots);
        shootingEfficiencyString = getResources().getString(R.string.shooting_efficiency);

        categoryTypeToDropdownStringMap.put(PlayerTrackingCategoryType.SPEED, speedAndDistString);
        categoryTypeToDropdownStringMap.put(PlayerTrackingCategoryType.TOUCHES, touchAndPassString);
        categoryTypeToDropdownStringMap.put(PlayerTrackingCategoryType.PASSING, passingString);
        categoryTypeToDropdownStringMap.put(PlayerTrackingCategoryType.DEFENSE, defenseString);
        categoryTypeToDropdownStringMap.put(PlayerTrackingCategoryType.REBOUNDING, reboundString);
        categoryTypeToDropdownStringMap.put(PlayerTrackingCategoryType.DRIVES, driveString);
        categoryTypeToDropdownStringMap.put(PlayerTrackingCategoryType.CATCH_AND_SHOOT, catchAndShootString);
        categoryTypeToDropdownStringMap.put(PlayerTrackingCategoryType.PULL_UP, pullUpShotsString);
        categoryTypeToDropdownStringMap.put(PlayerTrackingCategoryType.SHOOTING, shootingEfficiencyString);
    }

    private void initDropdownList() {
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        // Built from the same array resource as playerTrackingDropDownListStrings, so the
        // itemPosition passed to the listener indexes that array.
        ArrayAdapter<CharSequence> dropDownAdapter = ArrayAdapter.createFromResource(this, R.array.player_tracking_drop_down,
                R.layout.dropdown_text_view);
        dropDownAdapter.setDropDownViewResource(R.layout.dropdown_text_view_item);

        final ActionBar.OnNavigationListener onNavigationListener = new ActionBar.OnNavigationListener() {

            @Override
            public boolean onNavigationItemSelected(final int itemPosition, final long itemId) {
                // If no label matches, currentCategory keeps its previous value and that category
                // is shown again.
                String selectedItem = playerTrackingDropDownListStrings[itemPosition];

                if (speedAndDistString.equalsIgnoreCase(selectedItem)) {
                    currentCategory = PlayerTrackingCategoryType.SPEED;
                } else if (touchAndPassString.equalsIgnoreCase(selectedItem)) {
                    currentCategory = PlayerTrackingCategoryType.TOUCHES;
                } else if (passingString.equalsIgnoreCase(selectedItem)) {
                    currentCategory = PlayerTrackingCategoryType.PASSING;
                } else if (defenseString.equalsIgnoreCase(selectedItem)) {
                    currentCategory = PlayerTrackingCategoryType.DEFENSE;
                } else if (reboundString.equalsIgnoreCase(selectedItem)) {
                    currentCategory = PlayerTrackingCategoryType.REBOUNDING;
                } else if (driveString.equalsIgnoreCase(selectedItem)) {
                    currentCategory = PlayerTrackingCategoryType.DRIVES;
                } else if (catchAndShootString.equalsIgnoreCase(selectedItem)) {
                    currentCategory = PlayerTrackingCategoryType.CATCH_AND_SHOOT;
                } else if (pullUpShotsString.equalsIgnoreCase(selectedItem)) {
                    currentCategory = PlayerTrackingCategoryType.PULL_UP;
                } else if (shootingEfficiencyString.equalsIgnoreCase(selectedItem)) {
                    currentCategory = PlayerTrackingCategoryType.SHOOTING;
                }
                setHeaderBarText();
                addPlayerTrackingFragment();
                // Cleared only after the fragment and analytics step, so the first callback is the
                // one whose page view is skipped.
                isCurrentActivityFirstLoad = false;
                return true;
            }
        };

        getSupportActionBar().setListNavigationCallbacks(dropDownAdapter, onNavigationListener);
    }

    private void addPlayerTrackingFragment() {
        String categoryJSONFeedFileName = getResourceJSONFileNameFromCategory();
        // An empty file name, from missing leaders data or no entry for this category, means no
        // fragment is added and no page view is sent.
        if (!StringUtil.isEmpty(categoryJSONFeedFileName) && currentCategory != null) {
            Fragment fragment = Top10PlayerTrackingFragment.newInstance(currentCategory, categoryJSONFeedFileName);
            // The fragment tag is the category's toString. An existing fragment with that tag,
            // such as one the fragment manager restored after recreation, is kept instead of being
            // replaced.
            if (loadingDifferentCategoryFragment()) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.top10_player_tracking_fragment_container, fragment, currentCategory.toString())
                        .commit();
            }
            // Runs after commit(), which only schedules the transaction, so the tag lookup in the
            // next method still finds nothing for a newly chosen category and a page view is sent.
            // Reselecting the category already shown sends none.
            sendPageViewAnalyticsForDropdown();
        }
    }

    private void sendPageViewAnalyticsForDropdown() {
        if (loadingDifferentCategoryFragment() && !isCurrentActivityFirstLoad) {
            sendPageViewAnalytics();
        }
    }

    private boolean loadingDifferentCategoryFragment() {
        // Needs a non-null currentCategory; both callers reach it only after a null check or after
        // a fragment was built for it.
        return getSupportFragmentManager().findFragmentByTag(currentCategory.toString()) == null;
    }

    private void initHeaderBarView() {
        headerBarView = (TextView) findViewById(R.id.leaders_header_bar);
    }

    private void setHeaderBarText() {
        if (headerBarView != null && currentCategory != null) {
            // The header reads the title prefix followed by the upper-cased category text.
            headerBarView.setText(PLAYER_TRACKING_TITLE + StringUtilities.getUpperCase(currentCategory.toString()));
        }
    }

    private void getDataFromIntent(final Bundle savedInstanceState) {
        // Precedence is saved state first, then the intent extra, then SPEED, so a rotated screen
        // keeps the user's last choice rather than the launching one.
        if (savedInstanceState != null) {
            currentCategory = (PlayerTrackingCategoryType) savedInstanceState.getSerializable(CURRENT_CATEGORY);
        }
        if (currentCategory == null) {
            currentCategory = (PlayerTrackingCategoryType) getIntent().getSerializableExtra("player_tracking_category");
        }
        if (currentCategory == null) {
            currentCategory = PlayerTrackingCategoryType.SPEED;
            Logger.e("Player Tracking category not passed in - defaulting to speed!");
        }

        // The dropdown must already be in list navigation mode, which is why initDropdownList runs
        // before this method.
        updateDropdownListSelection();
        // The leaders data always comes from the intent and is never saved in the bundle.
        playerTrackingLeaders = (PlayerTrackingLeaders) getIntent().getSerializableExtra("player_tracking_all_leaders_data");
    }

    private String getResourceJSONFileNameFromCategory() {
        if (playerTrackingLeaders != null && currentCategory != null) {
            // The first entry whose type equals the current category wins; later duplicates are
            // ignored.
            for (final PlayerTrackingTopCategory playerTrackingCategory : playerTrackingLeaders.getPlayerTrackingLeaders()) {
                if (currentCategory.equals(playerTrackingCategory.getTopCategoryType())) {
                    return playerTrackingCategory.getResourceJSONFileName();
                }
            }
        }
        // An empty string tells addPlayerTrackingFragment to skip the fragment.
        return "";
    }

    private void updateDropdownListSelection() {
        getSupportActionBar().setSelectedNavigationItem(getDropdownListPositionFromCategory());
    }

    /**
     * Returns the index of the category's label in the dropdown array, ignoring case. For example,
     * if the array lists the speed label third, SPEED yields 2.
     */
    private int getDropdownListPositionFromCategory() {
        if (categoryTypeToDropdownStringMap != null) {
            String currentCategoryDropdownString = categoryTypeToDropdownStringMap.get(currentCategory);
            for (int i = 0; i < playerTrackingDropDownListStrings.length; i++) {
                if (playerTrackingDropDownListStrings[i].equalsIgnoreCase(currentCategoryDropdownString)) {
                    return i;
                }
            }
        }
        // Falls back to the first dropdown entry when the category has no label or its label is
        // not in the array.
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by getDataFromIntent when the activity is recreated.
        outState.putSerializable(CURRENT_CATEGORY, currentCategory);
    }

    @Override
    protected void sendPageViewAnalytics() {
        // Stays empty for a null category; otherwise the lower-cased category text is appended
        // after the leaders section name and a colon in the subsection eVar.
        String analyticsCategory = "";
        if (currentCategory != null) {
            analyticsCategory = currentCategory.toString().toLowerCase();
        }
        PageViewAnalytics.setAnalytics("player tracking", OmnitureTrackingHelper.Section.LEADERS.toString(),
                "Player Tracking", "Player Tracking", "Player Tracking|", OmnitureTrackingHelper.getOrientation(this), "false");
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.LEADERS.toString() + ":" + analyticsCategory);
        // Sends only after the page fields and the eVar are set above, so the subsection is part
        // of this page view.
        PageViewAnalytics.sendAnalytics();
    }
}
