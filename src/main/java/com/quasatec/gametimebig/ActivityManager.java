/*
 * Shows a splash screen that gates launch of HomeScreen. onCreate sets the layout, pins the screen
 * orientation and starts background work: ad config, analytics setup, a sponsor banner, player
 * tracking data and blackout data. Each onResume shows a one-time dialog, and its Cancel button
 * calls fetchMasterConfig, which races a 5 second timeout against a master config fetch. Whichever
 * finishes first calls displayUpgradeMessage, which either posts the launch runnable on the
 * main-thread handler or shows a blocking update dialog. onPause drops a pending launch when
 * finishing and unregisters the receivers that onResume registers again.
 */
package com.quasatec.gametimebig;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.Surface;
import android.widget.ImageView;

import com.quasatec.gametimebig.ads.DrawerSplashBannerAdsCallback;
import com.quasatec.gametimebig.ads.FreeWheelBannerAdsController;
import com.quasatec.gametimebig.ads.FreeWheelController;
import com.quasatec.gametimebig.constants.AssetList;
import com.quasatec.gametimebig.dashcontrols.HeroViewPagerControl;
import com.quasatec.gametimebig.homescreen.HomeScreen;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.accessors.AdConfigAccessor;
import com.quasatec.gametimelibrary.accessors.BlackoutAppDeeplinkRulesAccessor;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.leaguepass.BlackoutManager;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.PlayerTrackingUtils;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.cache.ThreadPool;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.atomic.AtomicBoolean;

public class ActivityManager extends Activity {

    private static final String UNCAUGHT_EXCEPTION_TAG = "Uncaught Exception";

    /**
     * Set to true by configureOmnitureTracking during onCreate; it is static, so the value
     * outlives this activity instance.
     */
    public static boolean registeredWithOmniture = false;
    /**
     * Lazily filled by getCurrentDate; once set, nothing in this class recomputes it for the rest
     * of the process.
     */
    private static GregorianCalendar currentDate;

    private FreeWheelBannerAdsController freeWheelBannerAdsController;
    /**
     * Built and shown at most once per activity instance; the null check in
     * createAndShowSunsettingDialog stops later onResume calls from stacking new dialogs.
     */
    AlertDialog sunsettingDialog;


    /**
     * Built during field initialization, so it reads the ad config URL from the MasterConfig
     * singleton before onCreate runs. Its receiver is registered in onCreate and onResume and
     * unregistered in onPause.
     */
    private AdConfigAccessor configAccessor = new AdConfigAccessor(this,
            MasterConfig.getInstance().getAdConfigUrl());

    /**
     * True only for an activity recreated with saved state; onResume consumes it once to skip
     * page-view analytics and the blackout fetch.
     */
    boolean isConfigChange = false;

    public static boolean isPro = false;
    public static boolean menuDisplayed = false;
    /**
     * Starts true, so the first onResume still sends analytics before any version check has run;
     * displayUpgradeMessage overwrites it.
     */
    private boolean userHasValidVersion = true;

    /**
     * Registered and fetched only from onResume on a fresh start with a valid version;
     * unregistered on every pause.
     */
    private BlackoutAppDeeplinkRulesAccessor blackoutAppLinkAccessor = new BlackoutAppDeeplinkRulesAccessor(this);


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Fixes "today" on the first call and clamps it forward to the season start. For example, if
     * the current time is earlier than the configured start, the start calendar itself becomes the
     * cached date.
     */
    public static GregorianCalendar getCurrentDate() {
        if (currentDate == null) {
            currentDate = new GregorianCalendar();
            GregorianCalendar startSeason = createStartDateCalendarFromMasterConfig(MasterConfig.getInstance().getStartDate());
            if (currentDate.before(startSeason)) {
                currentDate = startSeason;
            }
        }
        return currentDate;
    }

    /**
     * Expects exactly eight digits: year in the first four, month in the next two, day in the last
     * two. A month part of 03 becomes 2, because GregorianCalendar months are zero-based. Eight
     * characters that are not digits throw NumberFormatException; null or any other length falls
     * back to CalendarUtilities.getStartOfScheduleDate.
     */
    public static GregorianCalendar createStartDateCalendarFromMasterConfig(String dateString) {
        if (dateString != null && dateString.length() == 8) {
            return new GregorianCalendar(Integer.valueOf(dateString.substring(0, 4)),
                    (Integer.valueOf(dateString.substring(4, 6)) - 1), Integer.valueOf(dateString.substring(6, 8)));
        } else {
            return CalendarUtilities.getStartOfScheduleDate();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shared static state in HeroViewPagerControl, reset on every creation, including
        // recreations after a configuration change.
        HeroViewPagerControl.savedHeroPosition = -1;
        // A non-null bundle means the system recreated this activity, so onResume will skip one
        // round of analytics.
        isConfigChange = savedInstanceState != null;

        setContentView(R.layout.main);

        // Requests the orientation the device is in now, so the splash keeps it while loading.
        this.lockOrientation();

        configAccessor.registerReceiver();
        configAccessor.fetch();

        configureOmnitureTracking();
        loadFreeWheelSponsor();

        PlayerTrackingUtils.initPlayerTrackingTitleJSONMap(this);

        // The listener only logs; a failed refresh is silently ignored here.
        BlackoutManager.refreshBlackoutData(blackoutStatusListener);

    }

    /**
     * Chooses the landscape or portrait bitmap from the current configuration; the null check
     * covers a layout without a trophy view.
     */
    private void setTrophyBackgroundAsset() {
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        ImageView trophyView = (ImageView) findViewById(R.id.trophy);
        if (trophyView != null) {
            trophyView.setImageBitmap(AssetList.getPlayoffSplashTrophyBitmap(this, isLandscape));
        }
    }

    /**
     * Compares wall-clock millis with the stored expiry. When the config has expired, a fetch
     * races a 5000 ms timeout. When it is still valid, launch is simply delayed a flat 5000 ms.
     */
    private void fetchMasterConfig() {
        final Date now = new Date();
        final long currentTime = now.getTime();
        long expiryTime = SharedPreferencesManager.getMasterConfigExpiryTime();
        if (currentTime > expiryTime) {

            final long start = SystemClock.elapsedRealtime();
            // whichever finishes first, the timeout or the config fetch, continues the launch
            final AtomicBoolean started = new AtomicBoolean(false);

            // Runs on a pool thread; an interrupt only ends the sleep early and still falls
            // through to the launch check.
            ThreadPool.getInstance().getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                    }
                    // getAndSet makes the timeout and the fetch callback mutually exclusive: the
                    // first to flip the flag proceeds and the other sees true and does nothing.
                    if (!started.getAndSet(true)) {
                        Logger.d("We didn't get the master config in time, launch app.");
                        displayUpgradeMessage(0);
                    }
                }
            });

            MasterConfig.fetchMasterConfig(new Runnable() {

                @Override
                public void run() {
                    if (!started.getAndSet(true)) {
                        Logger.d("We got the config, check the min version.");
                        long elapsed = SystemClock.elapsedRealtime() - start;
                        // Keeps the splash visible about 5 s in total. A fetch that returns after
                        // 1200 ms waits a further 3800 ms; Math.max clamps the wait to 0 when more
                        // than 5000 ms have already passed.
                        displayUpgradeMessage(Math.max(0, 5000 - elapsed));

                    }
                }
            });
        } else {
            displayUpgradeMessage(5000);
        }
    }

    /**
     * Created during field initialization on the main thread, so launch runs on the UI thread even
     * when displayUpgradeMessage is called from a pool thread.
     */
    private Handler handler = new Handler();
    /**
     * The isFinishing guard keeps a delayed post from opening HomeScreen after the user has left;
     * finish removes the splash from the back stack.
     */
    private Runnable launch = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            startActivity(new Intent(ActivityManager.this, HomeScreen.class));
            finish();
        }
    };

    /**
     * May be called off the main thread, which is why the dialog goes through runOnUiThread while
     * the launch goes through the handler. The minimum version is read from the MasterConfig
     * singleton at call time.
     */
    public void displayUpgradeMessage(long sleepTime) {
        userHasValidVersion = this.checkIfUserHasMinimumVersion();
        if (userHasValidVersion) {
            handler.postDelayed(launch, sleepTime);
        } else {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    createMinVersionDialog().show();
                }
            });
        }
    }

    /**
     * Defaults to true, so a failed package lookup lets the launch continue. For example,
     * installed versionCode 40 against a configured minimum of 42 returns false.
     */
    private boolean checkIfUserHasMinimumVersion() {
        boolean hasMinimumVersion = true;
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int currentVersionCode = packageInfo.versionCode;
            int minimumVersionCode = MasterConfig.getInstance().getMinimumVersion();
            Logger.d("minimumVersionCode from config %s", minimumVersionCode);

            if (currentVersionCode < minimumVersionCode) {
                hasMinimumVersion = false;
            }

        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("Error while trying to find the minimum version.");
            e.printStackTrace();
        }
        return hasMinimumVersion;
    }

    /**
     * Not cancelable, so the user must choose Update, which opens the store page for this package
     * and finishes, or Exit, which just finishes.
     */
    private AlertDialog createMinVersionDialog() {
        ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.AlertDialogCustomDark);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw)
                .setTitle("Outdated App Version")
                .setIcon(AssetList.SPRINT_OR_NBA_ICON_MENU.get())
                .setMessage("The currently installed version is out of date.  Please download the latest version from the Play Store.");

        builder.setPositiveButton("Update",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        String packageName = getPackageName();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse("market://details?id=" + packageName));
                        startActivity(intent);
                        ActivityManager.this.finish();
                    }
                })
                .setNegativeButton("Exit",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                ActivityManager.this.finish();
                           }
                        })
                .setCancelable(false);

        AlertDialog alert = builder.create();
        return alert;
    }


    /**
     * First applies the stored guess for the rotation that counts as "natural". If the display
     * rotation changes after the request, the guess was wrong, so it swaps 90 and 270, requests
     * again and saves the corrected value for later launches.
     */
    private void lockOrientation() {
        final int originalRotation = this.getWindowManager().getDefaultDisplay().getRotation();
        int naturalOppositeRotation = SharedPreferencesManager.getNaturalOppositeRotation();

        lockOrientation(originalRotation, naturalOppositeRotation);

        if(this.getWindowManager().getDefaultDisplay().getRotation() != originalRotation){
            if (naturalOppositeRotation == Surface.ROTATION_90) {
                naturalOppositeRotation = Surface.ROTATION_270;
            } else {
                naturalOppositeRotation = Surface.ROTATION_90;
            }
            lockOrientation(originalRotation, naturalOppositeRotation);
            SharedPreferencesManager.saveNaturalOppositeRotation(naturalOppositeRotation);
        }
    }

    /**
     * Rotation 0, or the rotation equal to the stored opposite value, counts as the normal
     * orientation; any other rotation requests the reverse variant. For example, with a stored
     * value of 90, landscape at rotation 270 requests reverse landscape.
     */
    private void lockOrientation(int originalRotation, int naturalOppositeRotation){
        Configuration config = getResources().getConfiguration();
        int orientation = config.orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(originalRotation == 0 || originalRotation == naturalOppositeRotation) {
                //it's a natural orientation
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else { //it's reversed
                setReversePortrait();
            }
        } else {
            if(originalRotation == 0 || originalRotation == naturalOppositeRotation) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else { //it's reversed
                setReverseLandscape();
            }
        }
    }

    /**
     * The reverse constants exist only from GINGERBREAD on; older devices get plain portrait
     * instead.
     */
    @SuppressLint("InlinedApi")
    private void setReversePortrait(){
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @SuppressLint("InlinedApi")
    private void setReverseLandscape(){
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            //SCREEN_ORIENTATION_REVERSE_LANDSCAPE IS APPLIED POST GINGERBREAD
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }else { //it's reversed
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }


    private BlackoutManager.BlackoutStatusListener blackoutStatusListener = new BlackoutManager.BlackoutStatusListener() {

        @Override
        public void onComplete(boolean success) {
            if (success) {
                Logger.d("BLACKOUT_LOGGER Successfully updated blackout markets");
            }
        }
    };

    /**
     * The controller is bound to the splash view and released in onDestroy.
     */
    private void loadFreeWheelSponsor() {
        freeWheelBannerAdsController = new FreeWheelBannerAdsController(
                this,
                new DrawerSplashBannerAdsCallback(this, findViewById(R.id.splash_screen_display)),
                FreeWheelController.SiteSection.SPLASH_SCREEN);
    }

    private void configureOmnitureTracking() {
        Logger.d("Configuring app measurement in splash screen");
        OmnitureTrackingHelper.configureAppMeasurement(this);
        registeredWithOmniture = true;
    }

    /**
     * Reports the splash page with the current orientation on each fresh onResume.
     */
    private void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics(
                "splash", // pageName
                "splash", // gtPage
                "Splash Screen",
                "splash", // navSection
                "splash", // navSource
                OmnitureTrackingHelper.getOrientation(this), "false");

        // fire off the analytics call
        PageViewAnalytics.sendAnalytics();
    }

    /**
     * The dialog is requested on every resume, but createAndShowSunsettingDialog builds it only
     * once.
     */
    @Override
    public void onResume() {
        this.createAndShowSunsettingDialog();

        configAccessor.registerReceiver();
        super.onResume();

        if (isConfigChange) {
            isConfigChange = false;
        } else {
            if (userHasValidVersion) {
                sendPageViewAnalytics();
                blackoutAppLinkAccessor.registerReceiver();
                blackoutAppLinkAccessor.fetch();
            }
        }

    }

    /**
     * Cancel is the only path in this class to fetchMasterConfig, so launch waits until the user
     * dismisses this dialog. Download picks a store URL based on Library.isKindle and finishes the
     * activity.
     */
    private void createAndShowSunsettingDialog(){
        if(sunsettingDialog == null){
            ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.AlertDialogCustomDark);

            AlertDialog.Builder builder = new AlertDialog.Builder(ctw)
                    .setTitle("");
            builder.setTitle("The new NBA GAME TIME app is here.");
            builder.setMessage("We now have one great NBA Game Time app for tablets and phones updated with new features for the 2014-15 season. This version of the app will be retiring soon and will no longer be supported, so download the latest version now.");

            builder.setPositiveButton("Download",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            String pkgStr;
                            Intent intent = null;
                            if (Library.isKindle()) {
                                // Get the Amazon Android Marketplace URL for the game time app
                                pkgStr = "com.quasatec.gametimelite";
                                intent = new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("http://www.amazon.com/gp/mas/dl/android?p="
                                            + pkgStr));
                            } else {
                                // Get the Google Android Marketplace URL for the game time app
                                pkgStr = "com.quasatec.gametimelite";
                                intent = new Intent(Intent.ACTION_VIEW, Uri
                                        .parse("market://details?id=" + pkgStr));
                            }

                            if (intent != null) {
                                startActivity(intent);
                            }

                            ActivityManager.this.finish();
                        }
                    })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    ActivityManager.this.fetchMasterConfig();
                                }
                            })
                    .setCancelable(false);

            sunsettingDialog = builder.create();
            sunsettingDialog.show();
        } 

    }

    /**
     * Pending launches are removed only when finishing, so a brief pause keeps the scheduled
     * launch. Both receivers are unregistered on every pause and registered again in onResume.
     */
    @Override
    public void onPause() {
        if (this.isFinishing()) {
            if (handler != null) {
                handler.removeCallbacks(launch);
            }
        }
        configAccessor.unregisterReceiver();
        blackoutAppLinkAccessor.unregisterReceiver();
        super.onPause();
    }

    /**
     * Clears the static menu flag and releases the banner ad controller created in onCreate.
     */
    @Override
    public void onDestroy() {
        menuDisplayed = false;

        if (freeWheelBannerAdsController != null) {
            freeWheelBannerAdsController.onDestroy();
        }

        super.onDestroy();
    }
}
