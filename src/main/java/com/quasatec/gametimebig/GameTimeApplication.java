/*
 * Application subclass that configures shared library components before the base application
 * starts. It registers resource ids, screen classes and flags through static setup calls, and
 * calls super.onCreate() only after all of them. Afterwards it hands the app-specific settings,
 * layout-id and asset-list objects, plus an audio-control adapter, to any code that asks the base
 * class for them.
 */
package com.quasatec.gametimebig;

import android.app.Activity;
import android.os.Build;

import com.quasatec.gametimebig.constants.AssetList;
import com.quasatec.gametimebig.constants.Settings;
import com.quasatec.gametimebig.videoplayer.VideoPlayerActivity;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.baseactivity.IAudioControl;
import com.quasatec.gametimelibrary.constants.IAssetList;
import com.quasatec.gametimelibrary.constants.ILayoutIds;
import com.quasatec.gametimelibrary.constants.ISettings;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassCheckActivity;
import com.quasatec.gametimelibrary.parsers.VideoOnDemandJSONParser;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.DialogBoxCreator;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.xtremelabs.utilities.Logger;

public class GameTimeApplication extends CommonApplication {

    public static final String PACKAGE_NAME = "com.quasatec.gametimebig";

    /**
     * Created with the application object, so getSettings, getLayoutIds and getAssetList return
     * the same instance on every call.
     */
    private ISettings settings = new Settings();
    private LayoutIds layoutIds = new LayoutIds();
    private IAssetList assetList = new AssetList();

    @Override
    public void onCreate() {
        Logger.d("Running on Android API %s", Build.VERSION.SDK_INT);
        LibraryUtilities.setProgressBarId(R.id.general_progress_bar);
        LeaguePassCheckActivity.setup(LeaguePassSettingsScreen.class,
                R.layout.league_pass_check);
        // Registers the application context, the tablet client type and the activity class used
        // for video playback.
        Library.setupLibrary(getApplicationContext(), Library.ClientType.ANDROID_TABLET,
                false, VideoPlayerActivity.class);
        // These arguments are positional int resource ids. Keep their order in step with the init
        // signature, because swapping two of them still compiles but wires the wrong views.
        DialogBoxCreator.init(R.style.CustomDialog,
                0,
                R.layout.sprint_style_dialog,
                R.id.message_box,
                R.drawable.blue_rounded_rectangle_border,
                R.id.title,
                R.id.prompt,
                R.id.one_button_bar,
                R.id.button,
                0,
                0,
                0);

        Logger.setup(false, "nba");

        // All four video screen kinds route to the same highlights activity.
        VideoOnDemandJSONParser.setVideoScreenClasses(
                VideoHighlightsActivity.class,
                VideoHighlightsActivity.class,
                VideoHighlightsActivity.class,
                VideoHighlightsActivity.class);

        CarrierUtility.setSprintBrandingEnabled(false);

        // Called last, after every static setup call, so base-class startup runs with these
        // registrations already in place. Moving it earlier would change that order.
        super.onCreate();
    }

    @Override
    public ISettings getSettings() {
        return settings;
    }

    @Override
    public IAudioControl getAudioControl() {
        // Builds a new anonymous adapter on each call. The adapter forwards stopAudio to
        // AudioScreen's static method with the given activity.
        return new IAudioControl() {
            @Override
            public void stopAudio(Activity context) {
                AudioScreen.stopAudio(context);
            }
        };
    }

    @Override
    public ILayoutIds getLayoutIds() {
        return layoutIds;
    }

    @Override
    public IAssetList getAssetList() {
        return assetList;
    }

}
