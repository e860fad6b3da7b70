/*
 * Opens sign-in from Settings, submits a username and password, and checks what a refusal leaves
 * behind. It expects the app's error dialog, a cleared password field, the button enabled again
 * with the progress bar hidden, and no stored username or authorization. A sign-in screen reopened
 * afterwards must still show the Log-In label.
 */
package com.quasatec.gametimebig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quasatec.gametimelibrary.leaguepass.LeaguePassSharedPreferencesManager;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Signing in to League Pass from Settings; the League Pass stand-in refuses every sign-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeaguePassSettingsScreenTest {

    @BeforeClass
    public static void feeds() throws Exception {
        AppHost.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        AppHost.stopFeeds();
    }

    @Test
    public void refusedSignInShowsTheAppsMessageAndStoresNothing() throws Exception {
        SettingsActivity settings = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        settings.findViewById(R.id.lp_login).performClick();
        LeaguePassSettingsScreen login = AppHost.follow(settings);
        Button button = (Button) login.findViewById(R.id.login_button);
        // The "Log-In" label shows that no account is signed in when the test begins.
        assertEquals("Log-In", button.getText().toString());

        ((EditText) login.findViewById(R.id.login_username)).setText("fan@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret");
        button.performClick();
        // The refusal arrives asynchronously, so the test polls until any dialog has been shown.
        // getLatestDialog returns null until then.
        assertTrue("refusal dialog", AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, Duration.ofSeconds(20)));
        Dialog refusal = ShadowDialog.getLatestDialog();
        AppHost.screenshot(login, "lp-signin-refused");
        AppHost.screenshot(refusal, "lp-signin-refused-dialog");
        assertEquals("The username and/or password entered is incorrect. Please try again.",
                ((TextView) refusal.findViewById(R.id.prompt)).getText().toString());
        // Only the password is expected to be emptied after a refusal; the username field is not
        // checked.
        assertEquals("", ((EditText) login.findViewById(R.id.login_password)).getText().toString());
        // An enabled button and an INVISIBLE progress bar confirm that the in-progress state was
        // undone.
        assertTrue(button.isEnabled());
        assertEquals(View.INVISIBLE, login.findViewById(R.id.general_progress_bar).getVisibility());
        // The dialog is dismissed through its own button before storage is checked.
        refusal.findViewById(R.id.button).performClick();

        assertNull(LeaguePassSharedPreferencesManager.getLeaguePassUsername());
        assertNull(LeaguePassSharedPreferencesManager.getLeaguePassAuthorization());
        // A new screen is built from the settings context, so its label reflects only what remains
        // after the failed attempt.
        LeaguePassSettingsScreen again = AppHost.launch(new Intent(settings, LeaguePassSettingsScreen.class));
        assertEquals("Log-In", ((Button) again.findViewById(R.id.login_button)).getText().toString());
    }
}
