/*
 * Runs the league leaders screen, where an action bar dropdown picks a stat category and a
 * Top10LeaderFragment shows that category's leaders. The chosen category is held in
 * currentCategory as a short code such as "pts", which also serves as the fragment's tag. onCreate
 * builds the dropdown, loads the label strings and the code-to-label map, and resolves the
 * starting category from saved state, the intent or a default. It then sets the header text and
 * adds the fragment. Each later dropdown choice updates the header, swaps the fragment and may
 * send an analytics page view.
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
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.xtremelabs.utilities.Logger;

import java.util.HashMap;

public class Top10BaseLeaderActivity extends BaseImageLoadingActivity {

    /**
     * Bundle key under which onSaveInstanceState stores the category and
     * getCurrentCategoryFromIntent reads it back on recreation.
     */
    private static final String CURRENT_CATEGORY = "current_cat";
    /**
     * Id given to each Top10LeaderFragment this activity creates; the fragment draws its table
     * only when its id equals this constant.
     */
    public static final String ALL_TAG = "";
    private String[] seasonLeadersDropDownListStrings;
    private String currentId = ALL_TAG;
    /**
     * Short stat code for the category on screen, such as "pts" or "reb"; it is also the fragment
     * tag, so the fragment manager can tell which category is already shown.
     */
    private String currentCategory;
    /**
     * Stays true until the dropdown callback has finished once, which keeps the first fragment
     * load from sending a dropdown page view.
     */
    boolean isCurrentActivityFirstLoad = true;

    private String pointsPerGameString;
    private String assistsPerGameString;
    private String reboundsPerGameString;
    private String fieldGoalPercentString;
    private String freeThrowPercentString;
    private String threePointPercentString;
    private String blocksPerGameString;
    private String stealsPerGameString;
    private String turnoversPerGameString;
    
    /**
     * Filled by initCategoryMapVariables with code-to-label pairs, e.g. "ast" to the assists
     * string, and read to turn a code back into a dropdown position.
     */
    private HashMap<String, String> categoryTypeToDropdownStringMap = new HashMap<String, String>();

    private static final String SEASON_LEADERS_TITLE = "SEASON LEADERS: ";
    private static final String PLAYOFF_LEADERS_TITLE = "PLAYOFF LEADERS: ";
    private TextView headerBarView;
	
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top10_leader_screen);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        // Order matters: the map and array from initCategoryMapVariables must be filled before
        // getCurrentCategoryFromIntent, because that step looks up and selects a dropdown
        // position.
        initDropdownList();
        initCategoryMapVariables();
        getCurrentCategoryFromIntent(savedInstanceState);
        initHeaderBarView();
        setHeaderBarText();
        addLeadersFragment();
    }

    private void initDropdownList() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.season_leaders_drop_down, R.layout.dropdown_text_view);
        adapter.setDropDownViewResource(R.layout.dropdown_text_view_item);
        final ActionBar.OnNavigationListener callback = new ActionBar.OnNavigationListener() {
            @Override
            public boolean onNavigationItemSelected(int itemPosition, long itemId) {
                // The position indexes the same resource array that backs the adapter, so this is
                // the label shown; it is matched case-insensitively against each category string,
                // and a label with no match leaves currentCategory unchanged.
                final String dropdownTitle = seasonLeadersDropDownListStrings[itemPosition];

                if(pointsPerGameString.equalsIgnoreCase(dropdownTitle)) {
                    currentCategory = "pts";
                } else if(assistsPerGameString.equalsIgnoreCase(dropdownTitle)) {
                    currentCategory = "ast";
                } else if(reboundsPerGameString.equalsIgnoreCase(dropdownTitle)) {
                    currentCategory = "reb";
                } else if(fieldGoalPercentString.equalsIgnoreCase(dropdownTitle)) {
                    currentCategory = "fg";
                } else if(freeThrowPercentString.equalsIgnoreCase(dropdownTitle)) {
                    currentCategory = "ft";
                } else if(threePointPercentString.equalsIgnoreCase(dropdownTitle)) {
                    currentCategory = "tp";
                } else if(blocksPerGameString.equalsIgnoreCase(dropdownTitle)) {
                    currentCategory = "blk";
                } else if(stealsPerGameString.equalsIgnoreCase(dropdownTitle)) {
                    currentCategory = "stl";
                } else if(turnoversPerGameString.equalsIgnoreCase(dropdownTitle)) {
                    currentCategory = "tu";
                }
                
                // On the callback's first run the flag is still true, so addLeadersFragment sends
                // no page view; only later selections can.
                setHeaderBarText();
                addLeadersFragment();
                isCurrentActivityFirstLoad = false;

                return true;
            }
        };

        actionBar.setListNavigationCallbacks(adapter, callback);
    }

    private void updateDropdownListSelection() {
        getSupportActionBar().setSelectedNavigationItem(getDropdownListPositionFromCategory());
    }

    /**
     * Turns currentCategory into its label through the map, then returns the index of that label
     * in the array, e.g. "blk" gives the blocks string and the position holding it; an unknown
     * code yields a null label that matches nothing, so 0 is returned.
     */
    private int getDropdownListPositionFromCategory() {
        if(categoryTypeToDropdownStringMap != null ) {
            final String currentCategoryDropdownString = categoryTypeToDropdownStringMap.get(currentCategory);
            for(int i = 0; i < seasonLeadersDropDownListStrings.length; i++) {
                if(seasonLeadersDropDownListStrings[i].equalsIgnoreCase(currentCategoryDropdownString)) {
                    return i;
                }
            }
        }
        // will only be reached if the string isn't found or the map isn't properly initialized
        return 0;
    }

    private void initCategoryMapVariables() {
        // Loaded from the same resource as the adapter, so positions used in the callback line up
        // with the visible items.
        seasonLeadersDropDownListStrings = getResources().getStringArray(R.array.season_leaders_drop_down);
        pointsPerGameString = getResources().getString(R.string.points);
        assistsPerGameString = getResources().getString(R.string.assists);
        reboundsPerGameString = getResources().getString(R.string.rebounds);
        fieldGoalPercentString = getResources().getString(R.string.field_goals);
        freeThrowPercentString = getResources().getString(R.string.free_throws);
        threePointPercentString = getResources().getString(R.string.three_point);
        blocksPerGameString = getResources().getString(R.string.blocks);
        stealsPerGameString = getResources().getString(R.string.steals);
        turnoversPerGameString = getResources().getString(R.string.turnovers);
        
        categoryTypeToDropdownStringMap.put("pts", pointsPerGameString);
        categoryTypeToDropdownStringMap.put("ast", assistsPerGameString);
        categoryTypeToDropdownStringMap.put("reb", reboundsPerGameString);
        categoryTypeToDropdownStringMap.put("fg", fieldGoalPercentString);
        categoryTypeToDropdownStringMap.put("ft", freeThrowPercentString);
        categoryTypeToDropdownStringMap.put("tp", threePointPercentString);
        categoryTypeToDropdownStringMap.put("blk", blocksPerGameString);
        categoryTypeToDropdownStringMap.put("stl", stealsPerGameString);
        categoryTypeToDropdownStringMap.put("tu", turnoversPerGameString);
    }
	
	private void addLeadersFragment()
	{
        // The fragment is always built but only committed when no fragment carries the current
        // code's tag, so reselecting the category on screen does not reload it.
        final Fragment categoryFragment = Top10LeaderFragment.newInstance(currentCategory, ALL_TAG);

        if (loadingDifferentCategoryFragment()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.top_10_leader_container, categoryFragment,
                            currentCategory)
                    .commit();
        }

        sendPageViewAnalyticsForDropdown();
	}

    private void sendPageViewAnalyticsForDropdown() {
        // Sends a page view only for a code with no tagged fragment, and only once the dropdown
        // callback has run at least once.
        if (loadingDifferentCategoryFragment() && !isCurrentActivityFirstLoad){
            sendPageViewAnalytics();
        }
    }

    private boolean loadingDifferentCategoryFragment() {
        return getSupportFragmentManager().findFragmentByTag(currentCategory) == null;
    }

    private void initHeaderBarView() {
        headerBarView = (TextView)findViewById(R.id.leaders_header_bar);
    }

    private void setHeaderBarText() {
        // The null check on the header view lets this run before initHeaderBarView has assigned
        // it. Outside the playoffs the text becomes "SEASON LEADERS: " followed by the upper-cased
        // long label for the code.
        final String currentCategoryTitle = LibraryUtilities.statCategoriesLongLabels.get(currentCategory);
        if (headerBarView != null) {
            final String leadersTitlePrefix = CalendarUtilities.isDuringPlayoffs() ? PLAYOFF_LEADERS_TITLE :
                SEASON_LEADERS_TITLE;
            headerBarView.setText(leadersTitlePrefix + StringUtilities.getUpperCase(currentCategoryTitle));
        }
    }

	private void getCurrentCategoryFromIntent(Bundle savedInstanceState) {
		// Precedence is saved state first, then the "leader_detail_category" intent extra, then
		// "pts", so a category chosen before recreation wins over the one the screen was opened
		// with.
		if (savedInstanceState != null) {
			currentCategory = savedInstanceState.getString(CURRENT_CATEGORY);
		}
        
        if(currentCategory == null) {
            currentCategory = getIntent().getStringExtra("leader_detail_category");	
        }
        
        if (currentCategory == null) {
            currentCategory = "pts";
            Logger.e("Season Leaders category not passed in - defaulting to speed!");
        }

        // Moves the action bar selection to the resolved code, which needs the map and array
        // already filled.
        updateDropdownListSelection();
	}

    
    @Override
    protected void onResume() {
        super.onResume();
    }

	@Override
	protected void sendPageViewAnalytics() {
		// With no category the short form stays empty and the page name is "leaders||all"; for
		// "pts" it is "leaders|pts|all", and the subsection eVar is the section name, a colon and
		// the code.
		String omnitureShortForm = "";
		if (currentCategory != null){
			omnitureShortForm = currentCategory.toLowerCase();
		}
		PageViewAnalytics.setAnalytics("league leaders - all", OmnitureTrackingHelper.Section.LEADERS.toString(),"Leaders", "leaders",  "leaders|" + omnitureShortForm + "|all", OmnitureTrackingHelper.getOrientation(this) , "false");
		PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.LEADERS.toString() + ":" + currentCategory );
		PageViewAnalytics.sendAnalytics();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back first by getCurrentCategoryFromIntent when the activity is recreated.
		outState.putString(CURRENT_CATEGORY, currentCategory);
	}
}
