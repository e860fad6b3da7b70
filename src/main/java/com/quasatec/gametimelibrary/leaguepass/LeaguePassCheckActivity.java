/*
 * Starts playing the requested video as soon as the screen is created, showing a progress bar
 * while LeaguePassVideoLoader works, with this activity as the loader's listener. The game,
 * gameInfo, origin, source and returnIntent fields inherited from LeaguePassBaseActivity are
 * passed to the loader unchanged. If the loader reports a failure, blackout, disabled-location and
 * missing-or-expired errors go to a dialog that finishes the activity. Any other error, including
 * a null one, opens the upgrade screen with the same extras. setup must run before the activity is
 * created, because onCreate uses the stored layout and the upgrade path uses the stored class.
 */
package com.quasatec.gametimelibrary.leaguepass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.quasatec.gametimelibrary.leaguepass.LeaguePassConstants.ErrorState;
import com.quasatec.gametimelibrary.util.GameTimeDialogCreator;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.xtremelabs.utilities.Logger;

/**
 * Tries to play the requested video. If the user has no valid authentication for it, the upgrade screen is
 * launched; blackout, location and token errors are shown in a dialog instead.
 */

public class LeaguePassCheckActivity extends LeaguePassBaseActivity implements LeaguePassVideoLoader.VideoLoaderListener {
	/**
	 * Set once the user backs out, so a failure callback that arrives later does not launch the
	 * upgrade screen over whatever the user returned to.
	 */
	private boolean backPressed = false;
	/**
	 * Static and shared by every instance; it stays null until setup is called.
	 */
	private static Class<? extends Activity> sUpgradeScreenClass;
	/**
	 * Stays 0 until setup is called, and setContentView needs a real layout id.
	 */
	private static int sLayout;

    /**
     * Values are stored statically, so a second call replaces them for every instance created
     * after it.
     */
    public static final void setup(Class<? extends Activity> upgradeScreenClass, int layout) {
        sUpgradeScreenClass = upgradeScreenClass;
        sLayout = layout;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain the view whose id comes from
		// LibraryUtilities.getProgressBarId(), because setProgressBar looks that view up and
		// changes its visibility.
		setContentView(sLayout);
		setProgressBar(View.VISIBLE);
		playVideo();
	}

	private void playVideo() {
		LeaguePassVideoLoader videoLoader = new LeaguePassVideoLoader(this, this);
		// A null game is only logged and loading still goes ahead; the log text says this is
		// expected for classic games.
		if(game == null) {
			Logger.d("SOURCE_LOGGER LeaguePassCheckActivity - Game is null! Expected if Classic Game: Origin =%s, Source=%s", origin, source);
		}
		videoLoader.playVideo(origin, gameInfo, game, source, returnIntent);
	}

	private void openUpgradeScreen() {
		if (!backPressed) {
			setProgressBar(View.INVISIBLE);
			Intent in = new Intent(LeaguePassCheckActivity.this, sUpgradeScreenClass);

            // The game extra is added only when it is non-null; the other four extras are always
            // added, even when null.
            if (game != null)
				in.putExtra("game", (Parcelable) game);
			in.putExtra("gameInfo", gameInfo);
			in.putExtra("origin", origin);
			in.putExtra("game_source", source);
			in.putExtra("return_intent", returnIntent);

			if(game == null) {
				Logger.d("SOURCE_LOGGER LeaguePassCheckActivity - Game is null! Expected if Classic Game: Origin =%s, Source=%s", origin, source);
			}

			startActivity(in);
			// Finishing here means that pressing back on the upgrade screen skips this loading
			// screen.
			this.finish();
		}
	}

	@Override
	public void onBackPressed() {
		backPressed = true;
		super.onBackPressed();
	}

	private void setProgressBar(int visibility) {
		View progressBar = findViewById(LibraryUtilities.getProgressBarId());
		progressBar.setVisibility(visibility);
	}

	@Override
	public void onAuthenticationFailed(ErrorState errorState) {
		// Only these three states get a dialog. For example, NOT_AUTHORIZED or a null state falls
		// through to the upgrade screen.
		if ( (errorState != null) &&
				 ((errorState == ErrorState.ERROR_MISSING_OR_EXPIRED_TID_OR_AUTHZ) ||
		             (errorState == ErrorState.LOCATION_SERVICES_DISABLED) ||
		             (errorState == ErrorState.BLACKED_OUT)) ) {
			Logger.d("BILLING_LOGGER onAuthenticatinFailed - error state=%s", errorState.toString());
	        GameTimeDialogCreator.createAndShowErrorDialogAndFinishActivity(this, errorState);
		}
		else {
			Logger.d("BILLING_LOGGER onAuthenticatinFailed - No valid auth for what user wants to watch - opening Upgrade Screen!");
	        openUpgradeScreen();
		}
	}

}
