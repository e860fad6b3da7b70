package com.quasatec.gametimelibrary.baseactivity;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.constants.IAssetList;
import com.quasatec.gametimelibrary.constants.ILayoutIds;
import com.quasatec.gametimelibrary.constants.ISettings;
import com.quasatec.gametimelibrary.error.LoggingExceptionHandler;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.xtremelabs.utilities.Logger;

/**
 * Application base that migrates stored preferences after an install or upgrade, then sets up push
 * notifications. getApp() exposes the single instance.
 */
public abstract class CommonApplication extends Application {

    private static final String COMSCORE_PUBLISHER_CONSTANT = "COMSCORE_PUBLISHER_SECRET_PLACEHOLDER";
    private static final String COMSCORE_C2_CONSTANT = "COMSCORE_C2_PLACEHOLDER";

    public abstract ILayoutIds getLayoutIds();

    public abstract IAssetList getAssetList();

    public abstract ISettings getSettings();

    public abstract IAudioControl getAudioControl();

    public static final String KEY_LAST_VERSION_CODE = "KEY_LAST_VERSION_CODE";
    /**
     * -1 means the stored version code has not been read yet in this process.
     */
    private static int lastVersionCode = -1;

    private static CommonApplication instance;

    /** Manifest receivers may be built before onCreate (Robolectric builds them all at install). */
    public CommonApplication() {
        instance = this;
    }

    @Override
    public void onCreate() {
        // Set before anything else so getApp() works for code called during startup.
        instance = this;
        super.onCreate();
        Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (previousHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler(previousHandler));
        }

        Logger.setup(false, "nba");

        if (isNewInstall()) {
            if (Library.isPhoneBuild()) {
                replaceFavouriteTeamWithAbbr();

                // Converts the stored notification team names to abbreviated keys.
                SharedPreferencesManager.abbreviateNotificationTeams();
                CarrierUtility.fetchCarrierAndSaveToSharedPrefs();
            }
            // Cleared on every install or upgrade, phone build or not.
            SharedPreferencesManager.saveTeamJson(null); // Clears the saved team json
        }

        SharedPreferencesManager.loadSharedPreferences(
                getSettings().getImageCacheFileCount(),
                getSettings().getImageCacheSizeInKb());

        // Push setup is skipped entirely when Google Play services is not available.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this)
                == ConnectionResult.SUCCESS) {
            initNotifications();
        }
    }

    private void replaceFavouriteTeamWithAbbr() {
        //replace previous favourite team key with the new abbreviated key.
        String favTeam = SharedPreferencesManager.getFavouriteTeam();
        TeamInfo teamInfo;
        // A value longer than three characters is taken as a full team name to look up. Three or
        // fewer is left as it is, and an unknown name stays unchanged.
        if (favTeam != null && (favTeam.length() > 3)) {
            teamInfo = (TeamInfo) LibraryUtilities.getTeamInfoByName().get(favTeam);
            if (teamInfo != null) {
                SharedPreferencesManager.setFavouriteTeam(teamInfo.getKey());
            }
        }
    }

    /**
     * Checks if the app has been freshly installed, or if the user just updated the app to a new version,
     * and saves the current version code.
     */
    private boolean isNewInstall() {
        final SharedPreferences prefs = SharedPreferencesManager.getPreferences();
        boolean isNewInstall = false;
        if (lastVersionCode < 0) {//only set this value once, for an application session of gametime.
            // if not present, defaults to 0
            lastVersionCode = prefs.getInt(KEY_LAST_VERSION_CODE, 0);
        }

        int currentVersionCode = getCurrentVersionCode();

        // just saving it on the preference, will stay for another app session.
        prefs.edit().putInt(KEY_LAST_VERSION_CODE, currentVersionCode).commit();

        // A fresh install reads the default 0, so any positive version code counts as new.
        if (lastVersionCode < currentVersionCode) {
            isNewInstall = true;
        }

        return isNewInstall;
    }

    /**
     * Finds the gametime package, and returns the version code
     */
    private int getCurrentVersionCode() {
        // Stays -1 if the package lookup fails, and that value is then compared and stored.
        int versionCode = -1;
        PackageManager pManager = this.getPackageManager();
        try {
            PackageInfo pinfo = pManager.getPackageInfo(this.getPackageName(), 0);
            versionCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("Package name not found");
            Logger.ex(e);
        }

        return versionCode;
    }

    private void initNotifications() {
        PushNotificationSubscriber.initializePushIOManager(this);
        registerLeagueNewsCategory();
    }

    public void registerLeagueNewsCategory() {
        if (!SharedPreferencesManager.getSettingEnabledFor("LeagueNews", false)) {
            // Only register if we haven't already
            if (!PushNotificationSubscriber.isRegisteredToNews(this)) {
                PushNotificationSubscriber.setSubscriptionToNews(this, "NBA", true);
            }
        }
    }

    public static CommonApplication getApp() {
        return instance;
    }

}
