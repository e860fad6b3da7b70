/*
 * Abstract base activity that adds a slide-out navigation drawer to any subclass screen, built as
 * soon as the subclass calls setContentView. initializeNavigationDrawer finds the drawer views in
 * the subclass layout and builds an adapter over a fixed list of menu items. It then wires the
 * toggle and action bar, applies colours chosen by a carrier check and marks the current screen
 * using getDrawerNavigationType. A tapped item is mapped to an Intent, which is started; the
 * current activity is then finished unless it is HomeScreen. The static isDrawerOpenFromActivity
 * flag and the last slide offset carry drawer state across focus changes, resumes and successive
 * drawer activities.
 */
package com.quasatec.gametimebig;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.MenuItem;
import com.quasatec.gametimebig.adapters.NavigationDrawerAdapter;
import com.quasatec.gametimebig.ads.DrawerSplashBannerAdsCallback;
import com.quasatec.gametimebig.ads.FreeWheelBannerAdsController;
import com.quasatec.gametimebig.ads.FreeWheelController.SiteSection;
import com.quasatec.gametimebig.homescreen.HomeScreen;
import com.quasatec.gametimebig.league.players.PlayerDetailsScreen;
import com.quasatec.gametimebig.league.stats.LeagueStatsActivity;
import com.quasatec.gametimebig.playoffs.PlayoffsActivity;
import com.quasatec.gametimebig.videos.ClassicGamesActivity;
import com.quasatec.gametimebig.widget.HidingListView;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem.DrawerNavigationType;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem.DrawerType;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;

/**
 * Subclasses must use a layout with the ids drawer_layout, left_drawer, drawer_container,
 * drawer_ads_banner and drawer_item_divider, and must report which drawer entry their own screen
 * represents.
 */
public abstract class BaseNavigationDrawerActivity extends BaseImageLoadingActivity {
    public static final int VANILLA_DRAWER_BACKGROUND_COLOR = 0xff054f8b;
    public static final int VANILLA_DRAWER_HEADER_BACKGROUND_COLOR = 0xff006bb6;
    public static final int VANILLA_DRAWER_SELECTED_BACKGROUND_COLOR = 0xff022541;

    public static final int SPRINT_DRAWER_BACKGROUND_COLOR = 0xff0f334d;
    public static final int SPRINT_DRAWER_SELECTED_BACKGROUND_COLOR = 0xff071722;
    public static final int SPRINT_DRAWER_HEADER_BACKGROUND_COLOR = 0xff215378;

    /**
     * Fraction of the drawer width, from 0 closed to 1 open. A drawer resumed between 0 and this
     * value counts as barely open and is hidden, so an offset of 0.1 hides it while 0.25 leaves it
     * alone.
     */
    private static final float DRAWER_MIN_THRESHOLD = 0.2f;

    private NavigationDrawerAdapter navigationDrawerAdapter;
    /**
     * Set only by initializeNavigationDrawer; until then updateNavigationDrawerLayout does
     * nothing.
     */
    private boolean drawerIsEnabledForActivity = false;
    protected LinearLayout drawerContainer;
    private DrawerLayout drawerLayout;
    private HidingListView drawerList;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerNavigationType drawerNavigationType;

    protected RelativeLayout drawerBannerAdsView;
    private View adsBannerDivider;
    private FreeWheelBannerAdsController freeWheelBannerAdsController;
    /**
     * Static, so it is shared by every drawer activity. A drawer click sets it just before
     * starting the next screen, and that screen's onWindowFocusChanged then closes a drawer still
     * showing as open. A user drag or a home-button open clears it, so a drawer opened by hand is
     * not closed.
     */
    private static boolean isDrawerOpenFromActivity = false;
    /**
     * Last offset reported by onDrawerSlide, read in onResume to detect a drawer left partly open.
     */
    private float lastSlideOffset;

    /**
     * Built in an instance initializer when the activity object is constructed. The header entry
     * comes first and carries NO_ACTION, so tapping it launches nothing.
     */
    private ArrayList<NavigationDrawerItem> navigationDrawerItems = new ArrayList<NavigationDrawerItem>() {
        private static final long serialVersionUID = -2711885589937363387L;

        {
            this.add(new NavigationDrawerItem("NBA GAMETIME", DrawerType.HEADER,
                    DrawerNavigationType.NO_ACTION));
            this.add(new NavigationDrawerItem("NBA", R.drawable.drawer_dash,
                    DrawerType.ITEM, DrawerNavigationType.HOME));
            this.add(new NavigationDrawerItem("SCHEDULE", R.drawable.drawer_schedule,
                    DrawerType.ITEM, DrawerNavigationType.SCHEDULE));

            // The draft entry is only present if the draft period check is true when this activity
            // is constructed; it does not appear or vanish later in the same instance.
            if (CalendarUtilities.isDuringDraft()) {
                this.add(new NavigationDrawerItem("2014 DRAFT", R.drawable.drawer_draft14,
                        DrawerType.ITEM, DrawerNavigationType.DRAFT));
            }

            this.add(new NavigationDrawerItem("2014 PLAYOFFS", R.drawable.drawer_playoffs,
                    DrawerType.ITEM, DrawerNavigationType.PLAYOFFS));
            this.add(new NavigationDrawerItem("CLASSIC GAMES", R.drawable.drawer_classicgames,
                    DrawerType.ITEM, DrawerNavigationType.CLASSIC_GAMES));
            this.add(new NavigationDrawerItem("VIDEO HIGHLIGHTS", R.drawable.drawer_vod,
                    DrawerType.ITEM, DrawerNavigationType.VIDEO));
            this.add(new NavigationDrawerItem("STANDINGS", R.drawable.drawer_standings,
                    DrawerType.ITEM, DrawerNavigationType.STANDINGS));
            this.add(new NavigationDrawerItem("LEAGUE STATS", R.drawable.drawer_leaders,
                    DrawerType.ITEM, DrawerNavigationType.STATS));
            this.add(new NavigationDrawerItem("TICKETS", R.drawable.drawer_tickets,
                    DrawerType.ITEM, DrawerNavigationType.TICKETS));
            this.add(new NavigationDrawerItem("NBA STORE", R.drawable.drawer_nbastore,
                    DrawerType.ITEM, DrawerNavigationType.NBA_STORE));
            this.add(new NavigationDrawerItem("SETTINGS/INFO", R.drawable.drawer_settings,
                    DrawerType.ITEM, DrawerNavigationType.SETTINGS));
        }
    };

    /**
     * The base returns false; subclasses may override it.
     */
    public boolean shouldHideHomeItem() {
        return false;     // No action is defined by default
    }

    @Override
    public void setContentView(int layoutResID) {
        // The super call must come first so the layout views exist before
        // initializeNavigationDrawer looks them up by id.
        super.setContentView(layoutResID);
        initializeNavigationDrawer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Offsets of exactly 0 (closed) or at least the threshold are left alone. In between, the
        // container is hidden and the list stops applying visibility changes. That state lasts
        // until a slide reaches 0 or the threshold, the user drags, or the home button opens the
        // drawer.
        if (lastSlideOffset > 0 && lastSlideOffset < DRAWER_MIN_THRESHOLD) {
            Logger.d("Forcing drawer invisible,  lastSlideOffset %s", lastSlideOffset);
            drawerContainer.setVisibility(View.INVISIBLE);
            drawerList.setVisibilityChangesEnabled(false);
        }
    }

    /**
     * The order matters. The DrawerLayout is found first because the toggle needs it, and the
     * adapter is built before the list so setAdapter has it. The toggle callbacks use drawerList,
     * which is set before them. loadDefaultNavigationDrawer runs here and again inside
     * updateNavigationDrawerLayout, after the current navigation type is known.
     */
    protected void initializeNavigationDrawer() {
        drawerIsEnabledForActivity = true;

        setupDrawerLayout();
        setupDrawerAdapter();
        setupDrawerContainer();
        setupDrawerList();
        setupAdsBannerInDrawer();
        setupDrawerToggler();
        setupActionBarForDrawer();

        loadDefaultNavigationDrawer();
        updateNavigationDrawerLayout();
    }

    private void setupAdsBannerInDrawer() {
        drawerBannerAdsView = (RelativeLayout) findViewById(R.id.drawer_ads_banner);
        adsBannerDivider = findViewById(R.id.drawer_item_divider);
        // When banner ads are off, the controller stays null, which onDestroy checks. The banner
        // and divider then keep whatever visibility the layout gives them.
        if (LibraryUtilities.shouldEnableFWBannerAds()) {
            freeWheelBannerAdsController = new FreeWheelBannerAdsController(this,
                    new DrawerSplashBannerAdsCallback(this, drawerBannerAdsView),
                    SiteSection.NAVIGATION_DRAWER);
            drawerBannerAdsView.setVisibility(View.VISIBLE);
            adsBannerDivider.setVisibility(View.VISIBLE);
        }
    }

    private void setupDrawerContainer() {
        drawerContainer = (LinearLayout) findViewById(R.id.drawer_container);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Until the drawer has once been fully opened, every focus change opens it. onDrawerOpened
        // then records that it has been shown.
        if (!SharedPreferencesManager.getHasDrawerOpenedOnFirstLoad()) {
            drawerLayout.openDrawer(drawerContainer);
        } else {
            // After that first open, the drawer is closed only if it is open and the open state
            // came from a drawer navigation, not from the user.
            if (drawerLayout.isDrawerOpen(drawerContainer) && isDrawerOpenFromActivity) {
                drawerLayout.closeDrawer(drawerContainer);
            }
        }
    }

    private void setupDrawerLayout() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The shadow is drawn on the START edge, which must match the gravity of drawer_container
        // in the layout.
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
    }

    private void setupDrawerList() {
        drawerList = (HidingListView) findViewById(R.id.left_drawer);
        // A subclass layout without left_drawer fails here with an exception rather than later.
        if (drawerList == null) {
            throw new IllegalArgumentException("View left_drawer not found");
        }
        // This colour is temporary; loadDefaultNavigationDrawer replaces it with the
        // carrier-dependent colour during initialization.
        drawerList.setBackgroundColor(VANILLA_DRAWER_BACKGROUND_COLOR);
        drawerList.setAdapter(navigationDrawerAdapter);
        drawerList.setOnItemClickListener(new DrawerItemClickListener());
    }

    private void setupDrawerAdapter() {
        // The adapter receives this activity's own item list, the same object that
        // loadDefaultNavigationDrawer passes again later.
        navigationDrawerAdapter = new NavigationDrawerAdapter(this, navigationDrawerItems);
        navigationDrawerAdapter.setDrawerItemBgColor(getDefaultDrawerBackgroundColor());
        navigationDrawerAdapter.setDrawerItemHeaderColor(getDefaultDrawerHeaderBackgroundColor());
    }

    private void setupDrawerToggler() {
        // ActionBarDrawerToggle ties together the proper interactions between the drawer and
        // the app icon for the drawer.
        drawerToggle = new ActionBarDrawerToggle(
                this,                                    /* host Activity */
                drawerLayout,                            /* DrawerLayout object */
                R.drawable.ic_drawer_holo_dark,          /* nav drawer image to replace 'Up' caret */
                R.string.drawer_open,                    /* "open drawer" description for accessibility */
                R.string.drawer_close                    /* "close drawer" description for accessibility */) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Persisting this flag stops onWindowFocusChanged from forcing the drawer open on
                // later focus changes.
                SharedPreferencesManager.setHasDrawerOpenedOnFirstLoad(true);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // A drag means the user is moving the drawer by hand. Clearing the static flag
                // keeps focus changes from closing it, and visibility changes are turned back on
                // in case onResume turned them off.
                if (newState == DrawerLayout.STATE_DRAGGING) {
                    isDrawerOpenFromActivity = false;
                    drawerList.setVisibilityChangesEnabled(true);
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                lastSlideOffset = slideOffset;
                // Visibility changes are re-enabled once the drawer is fully closed or at least
                // the threshold open. For example, offset 0.3 re-enables them, but offset 0.1 does
                // not.
                if ((slideOffset == 0 || slideOffset >= DRAWER_MIN_THRESHOLD)
                        && !drawerList.isVisibilityChangesEnabled()) {
                    Logger.d("Setting setVisibilityChangesEnabled to true");
                    drawerList.setVisibilityChangesEnabled(true);
                }
            }
        };
        // Set the drawer toggle as the DrawerListener
        drawerLayout.setDrawerListener(drawerToggle);
    }

    protected int getDefaultDrawerSelectedBackgroundColor() {
        // The carrier check picks between the two selected-row colours; the two methods below
        // choose the background and header colours the same way.
        return (CarrierUtility.isSprintFamily()) ? SPRINT_DRAWER_SELECTED_BACKGROUND_COLOR :
                VANILLA_DRAWER_SELECTED_BACKGROUND_COLOR;
    }

    private void setupActionBarForDrawer() {
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private int getDefaultDrawerBackgroundColor() {
        if (CarrierUtility.isSprintFamily()) {
            return SPRINT_DRAWER_BACKGROUND_COLOR;
        } else {
            return VANILLA_DRAWER_BACKGROUND_COLOR;
        }
    }

    private int getDefaultDrawerHeaderBackgroundColor() {
        if (CarrierUtility.isSprintFamily()) {
            return SPRINT_DRAWER_HEADER_BACKGROUND_COLOR;
        } else {
            return VANILLA_DRAWER_HEADER_BACKGROUND_COLOR;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (drawerToggle != null) {
            // The toggle exists only if setContentView was called during onCreate, hence the null
            // check here and in onConfigurationChanged.
            drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onDestroy() {
        // The adapter and ad controller are released before the superclass tears down. Both are
        // null-checked because the drawer or ads may never have been set up.
        if (navigationDrawerAdapter != null) {
            navigationDrawerAdapter.onDestroy();
        }
        if (freeWheelBannerAdsController != null) {
            freeWheelBannerAdsController.onDestroy();
        }
        super.onDestroy();
    }

    private void updateNavigationDrawerLayout() {
        // Caches the subclass's navigation type, which the click listener compares against to
        // ignore taps on the current screen, and hands it to the adapter.
        if (drawerIsEnabledForActivity) {
            drawerNavigationType = getDrawerNavigationType();
            navigationDrawerAdapter.setDrawerNavigationType(drawerNavigationType);
            loadDefaultNavigationDrawer();
        }
    }

    /**
     * Resets the drawer to its default look: the item list, no favourite-team info, and the three
     * carrier colours, then refreshes the list. The null checks let subclasses call or override
     * this before or without full setup.
     */
    protected void loadDefaultNavigationDrawer() {
        if (drawerList != null) {
            drawerList.setBackgroundColor(getDefaultDrawerBackgroundColor());
            updateDrawerDividerColour(getDefaultDrawerHeaderBackgroundColor());
        }
        if (navigationDrawerAdapter != null) {
            navigationDrawerAdapter.setNavigationDrawerItems(navigationDrawerItems);
            navigationDrawerAdapter.setFavTeamInfo(null);
            navigationDrawerAdapter.setDrawerItemBgColor(getDefaultDrawerBackgroundColor());
            navigationDrawerAdapter.setDrawerItemHeaderColor(getDefaultDrawerHeaderBackgroundColor());
            navigationDrawerAdapter.setDrawerItemSelectedBgColor(getDefaultDrawerSelectedBackgroundColor());
            navigationDrawerAdapter.notifyDataSetChanged();
        }
        // The ad banner background uses the drawer background colour so the banner blends with the
        // list.
        updateAdBannerBackground(getDefaultDrawerBackgroundColor());
    }

    private void updateDrawerDividerColour(int colour) {
        if (adsBannerDivider != null) {
            adsBannerDivider.setBackgroundColor(colour);
        }
    }

    protected void updateAdBannerBackground(int color) {
        if (drawerBannerAdsView != null) {
            drawerBannerAdsView.setBackgroundColor(color);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // Only the action bar home button is handled here, and only once the drawer layout exists;
        // every other item goes to the superclass.
        if (item.getItemId() == android.R.id.home && drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(drawerContainer)) {
                drawerLayout.closeDrawer(drawerContainer);
            } else {
                // Opening from the home button counts as a user open. Clearing the flag keeps a
                // focus change from closing it, and re-enabling visibility changes undoes any
                // hiding done in onResume.
                isDrawerOpenFromActivity = false;
                drawerList.setVisibilityChangesEnabled(true);
                drawerLayout.openDrawer(drawerContainer);
            }
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Returns the entry for the subclass's own screen; tapping that entry does nothing.
     */
    protected abstract DrawerNavigationType getDrawerNavigationType();

    /**
     * Turns a tapped item's navigation type into the screen to launch, then starts it from the
     * drawer.
     */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = null;

            // Tapping the entry for the current screen is ignored. The header's NO_ACTION type
            // matches no case, so it leaves intent null and nothing happens.
            if (ifNotGoingToSameNavItem(parent, position)) {
                switch (((NavigationDrawerItem) parent.getAdapter().getItem(position)).getNavigationType()) {
                    case HOME:
                        intent = new Intent(BaseNavigationDrawerActivity.this, HomeScreen.class);
                        break;
                    // Some types return at once while others break with a null intent. Either way,
                    // no activity is started and the drawer stays as it is.
                    case LEADERS:
                        Logger.d("%s option not on Tablet", DrawerNavigationType.LEADERS);
                        return;
                    case TEAM_LEADERS:
                        Logger.d("Team Leaders not on Tablet");
                        return;
                    case NEWS:
                        Logger.d("%s option not on Tablet", DrawerNavigationType.TEAM_LEADERS);
                        return;
                    case TEAM_NEWS:
                        Logger.d("Team News not on Tablet");
                        return;
                    case PLAYERS:
                        Logger.d("%s option not on Tablet", DrawerNavigationType.PLAYERS);
                        intent = new Intent(BaseNavigationDrawerActivity.this, PlayerDetailsScreen.class);
                        intent.putExtra("isDeepLinkTeamMode", false);
                        intent.putExtra("isComingFromNavDrawer", true);
                        break;
                    case TEAM_SCHEDULE:
                        Logger.d("%s option not on Tablet", DrawerNavigationType.TEAM_SCHEDULE);
                        break;
                    case SCHEDULE:
                        intent = new Intent(BaseNavigationDrawerActivity.this, DailyScoreActivity.class);
                        break;
                    case TICKETS:
                        // The web entries share WebViewScreen and differ only in the url from the
                        // master config and the title extra.
                        intent = new Intent(BaseNavigationDrawerActivity.this, WebViewScreen.class);
                        intent.putExtra("url", MasterConfig.getInstance().getTicketsUrl());
                        intent.putExtra("title", "TICKETS");
                        break;
                    case NBA_STORE:
                        intent = new Intent(BaseNavigationDrawerActivity.this, WebViewScreen.class);
                        intent.putExtra("url", MasterConfig.getInstance().getStoreUrl());
                        intent.putExtra("title", "NBA STORE");
                        break;
                    case SETTINGS:
                        Logger.d("%s option not on Tablet", DrawerNavigationType.SETTINGS);
                        intent = new Intent(BaseNavigationDrawerActivity.this, SettingsActivity.class);
                        break;
                    case STANDINGS:
                        Logger.d("%s option not on Tablet", DrawerNavigationType.STANDINGS);
                        intent = new Intent(BaseNavigationDrawerActivity.this, StandingsActivity.class);
                        break;
                    case TEAMS:
                        Logger.d("%s option not on Tablet", DrawerNavigationType.TEAMS);
                        intent = new Intent(BaseNavigationDrawerActivity.this, PlayerDetailsScreen.class);
                        intent.putExtra("isDeepLinkTeamMode", true);
                        intent.putExtra("isComingFromNavDrawer", true);
                        break;
                    case TEAM_VIDEO:
                        Logger.d("%s option not on Tablet", DrawerNavigationType.TEAM_VIDEO);
                        break;
                    case VIDEO:
                        intent = new Intent(BaseNavigationDrawerActivity.this, VideoHighlightsActivity.class);
                        break;
                    case PLAYOFFS:
                        intent = new Intent(BaseNavigationDrawerActivity.this, PlayoffsActivity.class);
                        break;
                    case ARENA:
                        Logger.d("%s option not on Tablet", DrawerNavigationType.ARENA);
                        break;
                    case ROSTER:
                        Logger.d("Team Roster not on Tablet");
                        return;
                    case STATS:
                        intent = new Intent(BaseNavigationDrawerActivity.this, LeagueStatsActivity.class);
                        break;
                    case CLASSIC_GAMES:
                        intent = new Intent(BaseNavigationDrawerActivity.this, ClassicGamesActivity.class);
                        break;
                    case DRAFT:
                        intent = new Intent(BaseNavigationDrawerActivity.this, WebViewScreen.class);
                        String currentYear = CalendarUtilities.getCurrentYear();
                        // A four-character year keeps only its last two characters for the title;
                        // a year of any other length is used whole.
                        if (currentYear.length() == 4) {
                            currentYear = CalendarUtilities.getCurrentYear().substring(2);
                        }
                        intent.putExtra("title", "DRAFT " + currentYear);
                        intent.putExtra("url", MasterConfig.getInstance().getDraftboardUrl());
                        break;
                }

                if (intent != null) {
                    // The drawer is closed and the static flag is set so the launched screen
                    // closes any drawer still showing as open. shouldAddLandingPage is false only
                    // while the new activity is started and the current one finished, and is set
                    // back to true afterwards.
                    drawerLayout.closeDrawers();
                    isDrawerOpenFromActivity = true;
                    shouldAddLandingPage = false;
                    startActivity(intent);
                    // HomeScreen stays on the back stack beneath the new screen; any other drawer
                    // screen is finished.
                    if (!(BaseNavigationDrawerActivity.this instanceof HomeScreen)) {
                        finish();
                    }
                    shouldAddLandingPage = true;
                }
            }
        }

        /**
         * Compares the tapped item's type with the type cached by updateNavigationDrawerLayout. It
         * returns true whenever they differ, including before that cache is set.
         */
        private boolean ifNotGoingToSameNavItem(AdapterView<?> parent, int position) {
            return ((NavigationDrawerItem) parent.getAdapter().getItem(position)).getNavigationType()
                    != drawerNavigationType;
        }
    }
}
