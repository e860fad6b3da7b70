package com.quasatec.gametimelibrary;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.quasatec.gametimelibrary.constants.BuildConstants;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

/**
 * Static set-up of the shared library: the app calls setupLibrary once, before anything else, and
 * the rest of the library asks here which build and device it runs on.
 */
public class Library {

    public enum ClientType {
        ANDROID_PHONE("android-phone"),
        ANDROID_TABLET("android-tablet"),
        ANDROID_PROJECT_N("android-projectn");

        private final String value;

        ClientType(String value) {
            this.value = value;
        }
    }

    private static final String LEAGUE_PASS_CONFIG_URL = "https://www.league.example/mobile/apps/config/LeaguePassConfig-android.json";
    private static final String AMAZON_MANUFACTURER = "Amazon";

    private static ClientType clientType;
    private static boolean developerMode;
    private static boolean freePreviewEnabled;
    private static Class<? extends Activity> videoPlayerActivityClass;

    public static void setupLibrary(Context context, ClientType type, boolean isDeveloperMode,
                                    Class<? extends Activity> videoPlayerClass) {
        LibraryUtilities.setApplicationContext(context);
        clientType = type;
        developerMode = isDeveloperMode;
        videoPlayerActivityClass = videoPlayerClass;
    }

    /**
     * Sent to the League Pass servers as the clientType / appid form value.
     */
    public static String getClientType() {
        return clientType != null ? clientType.value : null;
    }

    public static boolean isPhoneBuild() {
        return clientType == ClientType.ANDROID_PHONE;
    }

    public static boolean isTabletBuild() {
        return clientType == ClientType.ANDROID_TABLET;
    }

    public static boolean isProjectNBuild() {
        return clientType == ClientType.ANDROID_PROJECT_N;
    }

    public static boolean isForSummerLeagueApp() {
        return BuildConstants.IS_SUMMER_LEAGUE_BUILD;
    }

    /**
     * Kindle Fire devices report Amazon as their manufacturer.
     */
    public static boolean isKindle() {
        return AMAZON_MANUFACTURER.equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isDeveloperMode() {
        return developerMode;
    }

    /**
     * No fake location is configured; the device's own location is always sent.
     */
    public static boolean isFakingLocation() {
        return false;
    }

    public static boolean isFreePreviewEnabled() {
        return freePreviewEnabled;
    }

    public static void setFreePreviewEnabled(boolean enabled) {
        freePreviewEnabled = enabled;
    }

    public static String getConfigUrl() {
        return LEAGUE_PASS_CONFIG_URL;
    }

    /**
     * The geo cipher's key is the League Pass server's shared secret; none is set in this build, so
     * the cipher fails and its callers' failure handling runs.
     */
    public static String getEncryptionKey() {
        return null;
    }

    public static Class<? extends Activity> getVideoPlayerActivityClass() {
        return videoPlayerActivityClass;
    }
}
