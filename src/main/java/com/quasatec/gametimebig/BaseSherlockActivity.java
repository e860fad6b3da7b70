/*
 * Base screen that sets up the theme, a custom action-bar title, analytics and optional audio and
 * notification menu items, with overridable hooks that subclasses replace. onCreate applies the
 * theme before the superclass builds anything, restores the first-load flag and then builds the
 * action bar. onResume and onPause pair the measurement start and stop calls with the
 * push-engagement timestamp check and set. Banner-ad visibility and the first-load flag are saved
 * in onSaveInstanceState and read back in configureBannerAds and onCreate, so a recreated screen
 * keeps its ad state and skips the page view.
 */
package com.quasatec.gametimebig;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.adobe.adms.measurement.ADMS_Measurement;
import com.quasatec.gametimebig.ads.BannerAdsCallback;
import com.quasatec.gametimebig.ads.FreeWheelBannerAdsController;
import com.quasatec.gametimebig.ads.FreeWheelController;
import com.quasatec.gametimebig.constants.AssetList;
import com.quasatec.gametimebig.more.notifications.NotificationScreen;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.baseactivity.CommonActivity;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassSharedPreferencesManager;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthorization;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.widget.RobotoTextView;
import com.xtremelabs.utilities.Logger;

public class BaseSherlockActivity extends CommonActivity {
    private static final String FIRST_LOAD = "first_load";

    private static final String BANNER_VISIBILITY = "bannerVisibility";

    protected static final int AUDIO_SUBMENU_GROUP = 1;

    private static final int NOTIFICATIONS = 2;

    private static final int AUDIO = 1;

    /**
     * Starts true on a fresh instance; onSaveInstanceState always stores false, so a recreated
     * screen restores false and onResume sends no page-view analytics.
     */
    protected boolean isScreenFirstLoad = true;

    protected ActionBar actionBar;

    private FreeWheelBannerAdsController freeWheelBannerAdsController;

    /**
     * Set only when onCreateOptionsMenu adds the notification item; until then
     * getNotificationIntent returns null.
     */
    private boolean addedNotificationItem = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so anything the superclass inflates
        // already uses it.
        setTheme(getScreenTheme());
        super.onCreate(savedInstanceState);
        Logger.d("Creating activity %s", this);
        if (savedInstanceState != null) {
            isScreenFirstLoad = savedInstanceState.getBoolean(FIRST_LOAD);
        }
        // getActionBarLayoutID returns -1 by default, which makes initActionBar inflate the stock
        // title layout.
        initActionBar(getActionBarLayoutID());
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            // A notification intent's extras are merged into the current intent so its existing
            // extras survive; any other intent replaces it outright.
            if (intent.getBooleanExtra("isFromNotification", false)) {
                Intent originalIntent = getIntent();

                if (originalIntent != null) {
                    originalIntent.putExtras(intent);
                } else {
                    setIntent(intent);
                }
            } else {
                setIntent(intent);
            }

            // handleNotificationIntent reads getIntent(), so it has to run after the intent has
            // been merged or replaced above.
            handleNotificationIntent();
        }
    }

    protected void handleNotificationIntent() {
        final Intent intent = getIntent();
        if (intent == null || !intent.getBooleanExtra("isFromNotification", false)) {
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page view is skipped for a restored screen and for an all-star video launch.
        if (isScreenFirstLoad && !isAllStarIntent()) {
            sendPageViewAnalytics();
        }
        ADMS_Measurement.sharedInstance(this).startActivity(this);

        // Checks the engagement timestamp that onPause sets, so the two calls work as a pair
        // across a pause and resume.
        PushNotificationSubscriber.checkEngagementTTLTimestamp(getApplicationContext());
    }

    private boolean isAllStarIntent() {
        Intent intent = getIntent();
        // Only the presence of the key matters; its value is never read.
        return intent != null
                && intent.getExtras() != null
                && intent.hasExtra("isAllStarVideo");
    }

    @Override
    protected void onPause() {
        super.onPause();
        ADMS_Measurement.sharedInstance(this).stopActivity();

        PushNotificationSubscriber.setEngagementTTLTimestamp();
    }

    private void initActionBar(int resID) {
        actionBar = getSupportActionBar();
        // Left padding is 20 here; onCreateOptionsMenu later resets it to 15.
        setHomeIconPadding(20, 0, 0, 0);

        actionBar.setIcon(getActionBarIconId());

        final View actionBarTitle;
        if (resID != -1) {
            actionBarTitle = LayoutInflater.from(this).inflate(resID, null);
        } else {
            actionBarTitle = LayoutInflater.from(this).inflate(R.layout.actionbar_title, null);
        }

        final ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        actionBar.setCustomView(actionBarTitle, params);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The built-in title is blanked so only the custom view shows text, which
        // setActionBarTitle fills in.
        actionBar.setTitle("");

        actionBar.setBackgroundDrawable(getResources().getDrawable(getActionBarBackground()));

    }

    protected int getActionBarBackground() {
        return R.drawable.action_bar_vanilla;
    }

    protected int getScreenTheme() {
        return this instanceof BaseNavigationDrawerActivity ? R.style.Theme_Action_NBALight
                : R.style.Theme_Action_NBALight_NoMenu;
    }

    public int getActionBarIconId() {
        return AssetList.SPRINT_OR_NBA_ICON.get();
    }

    protected void configureBannerAds(Bundle savedInstanceState, FreeWheelController.SiteSection siteSection) {
        // Bundle.getInt returns 0 for a missing key, and View.VISIBLE is 0, so a saved state
        // without the key still creates the controller. A screen saved with no controller stored
        // GONE, so no controller is created on restore.
        if (savedInstanceState == null
                || savedInstanceState.getInt(BANNER_VISIBILITY) == View.VISIBLE) {
            freeWheelBannerAdsController = new FreeWheelBannerAdsController(
                    this,
                    new BannerAdsCallback(this),
                    siteSection
                    );
        }
    }

    /**
     * Return the background visibility of the banner ads, or View.GONE when no banner ads
     * are configured.
     */
    protected int getAdBannerVisibility() {
        return (freeWheelBannerAdsController == null) ? View.GONE
                : freeWheelBannerAdsController.getBackgroundVisibility();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores GONE when no controller exists, which stops configureBannerAds from creating one
        // after recreation.
        outState.putInt(BANNER_VISIBILITY, getAdBannerVisibility());
        outState.putBoolean(FIRST_LOAD, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setHomeIconPadding(15, 0, 0, 0);

        if (isAudioMenuItemEnabled()) {
            // Both items share one group; order 2 for notifications and 3 for audio places
            // notifications first.
            menu.add(AUDIO_SUBMENU_GROUP, AUDIO, 3, "Audio");
            menu.findItem(AUDIO).setIcon(getAudioIconId()).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        if (isNotificationMenuItemEnabled()) {
            menu.add(AUDIO_SUBMENU_GROUP, NOTIFICATIONS, 2, "Notification");
            menu.findItem(NOTIFICATIONS).setIcon(getNotificationIconId())
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            addedNotificationItem = true;
        }

        return super.onCreateOptionsMenu(menu);
    }

    protected void setHomeIconPadding(int left, int top, int right, int bottom) {
        // Tries the platform home view first and then the compat library's home view; if neither
        // exists yet, the padding call does nothing.
        if (findViewById(android.R.id.home) != null) {
            findViewById(android.R.id.home).setPadding(left, top, right, bottom);
        } else if (findViewById(R.id.abs__home) != null) {
            findViewById(R.id.abs__home).setPadding(left, top, right, bottom);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case AUDIO:
                final LeaguePassAuthorization leaguePassAuthorization = LeaguePassSharedPreferencesManager
                        .getLeaguePassAuthorization();
                // Login is required only when no authorization is stored and free preview is off.
                // In that case the settings screen opens carrying an AudioScreen intent as
                // NEXT_INTENT.
                final boolean needsLogin = leaguePassAuthorization == null
                        && !Library.isFreePreviewEnabled();
                final Intent intent;
                if (needsLogin) {
                    intent = new Intent(this, LeaguePassSettingsScreen.class);
                    final Intent nextIntent = new Intent(this, AudioScreen.class);
                    intent.putExtra(LeaguePassSettingsScreen.IntentExtra.NEXT_INTENT.name(), nextIntent);
                } else {
                    intent = new Intent(this, AudioScreen.class);
                }
                startActivity(intent);
                break;
            case NOTIFICATIONS:
                final Intent notificationsIntent = getNotificationIntent();
                if (notificationsIntent != null) {
                    startActivity(notificationsIntent);
                }
                break;
        }

        // The superclass runs for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // For this request code a result code of 1 closes this screen. Other request codes pass
        // any non-cancel result on as this screen's own result, so it reaches the caller.
        case 1324345:
            if (resultCode == 1)
                finish();
            break;
        default:
            if (resultCode != RESULT_CANCELED)
                setResult(resultCode);
            break;
        }
    }

    @Override
    public void setActionBarTitle(String title) {
        final RobotoTextView actionBarTitleView = (RobotoTextView)
                actionBar.getCustomView().findViewById(R.id.actionbar_title);

        if (actionBarTitleView != null) {
            actionBarTitleView.setTextColor(getActionBarTextColor());
            // The two leading spaces pad the title away from the icon. If the custom layout has no
            // actionbar_title view, the text goes into the built-in title instead.
            actionBarTitleView.setText("  " + title);
        } else {
            actionBar.setTitle("  " + title);
        }
    }

    protected int getActionBarTextColor() {
        return getResources().getColor(R.color.grey_text_light);
    }

    protected int getAudioIconId() {
        return AssetList.AUDIO_BUTTON.get();
    }

    protected int getNotificationIconId() {
        return AssetList.NOTIFICATION_BUTTON.get();
    }

    protected boolean isAudioMenuItemEnabled() {
        return MasterConfig.getInstance().getLiveRadio();
    }

    protected boolean isNotificationMenuItemEnabled() {
        return false;
    }

    protected Intent getNotificationIntent() {
        // Returns null while the notification item has not been added, which makes
        // onOptionsItemSelected start nothing.
        return addedNotificationItem ? new Intent(this, NotificationScreen.class) : null;
    }

    protected int getActionBarLayoutID() {
        // -1 signals that there is no custom layout, and initActionBar falls back to
        // R.layout.actionbar_title.
        return -1;
    }

    /**
     * Hook that onResume calls on a fresh, non-all-star screen; the base version does nothing.
     */
    protected void sendPageViewAnalytics() {

    }
}
