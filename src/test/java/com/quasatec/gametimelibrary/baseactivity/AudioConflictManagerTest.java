/*
 * Plays the radio from the home screen's Audio button, then checks two events that stop playback:
 * a ringing phone and a League Pass sign-out. When the user is signed out, tapping Audio starts
 * the League Pass sign-in screen, carrying the radio intent as its next intent; the first test
 * unwraps that intent and launches the radio itself. When signed in, the Audio tap starts the
 * radio screen directly. The radio field remembers the screen play opened, so the after-hook can
 * stop audio and forget the sign-in even when an assertion fails.
 */
package com.quasatec.gametimelibrary.baseactivity;

import static com.quasatec.gametimebig.AudioScreenTest.findByDescription;
import static com.quasatec.gametimebig.AudioScreenTest.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.nexstreaming.nexplayerengine.NexPlayer;
import com.quasatec.gametimebig.AppHost;
import com.quasatec.gametimebig.AudioScreen;
import com.quasatec.gametimebig.LeaguePassSettingsScreen;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.SettingsActivity;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassSharedPreferencesManager;
import com.quasatec.gametimebig.homescreen.HomeScreen;

import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A ringing phone stops the radio while the home screen lives, and so does the League Pass
 * sign-out, in a test that begins behind the sign-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AudioConflictManagerTest {

    /**
     * Set by play and read by silence after each test.
     */
    private AudioScreen radio;

    @BeforeClass
    public static void feeds() throws Exception {
        AppHost.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        AppHost.stopFeeds();
    }

    @After
    public void silence() {
        // Every test must begin signed out, including the one that signs in.
        AppHost.forgetLeaguePassSignIn();
        // Null when a test failed before play could launch the radio.
        if (radio != null) {
            AudioScreen.stopAudio(radio);
        }
    }

    /** Opens the radio screen, plays the first game's home feed and gives its player. */
    private NexPlayer play(Intent radioScreen) throws Exception {
        radio = AppHost.launch(radioScreen);
        ListView games = (ListView) radio.findViewById(R.id.audio_feeds);
        // waitFor returns whether the condition came true, so an empty game list fails here after
        // 10 seconds.
        assertTrue("no games with audio", AppHost.waitFor(() -> games.getChildCount() > 0, Duration.ofSeconds(10)));
        // Picks the first game's home feed before pressing play.
        games.getChildAt(0).findViewById(R.id.home_team_button).performClick();
        radio.findViewById(R.id.play_btn).performClick();
        // player() can be null until the engine is created, so the wait checks for a player before
        // checking its state.
        assertTrue(AppHost.waitFor(() -> player() != null && player().getState() == NexPlayer.NEXPLAYER_STATE_PLAY, Duration.ofSeconds(3)));
        return player();
    }

    @Test
    public void ringingPhoneStopsTheRadio() throws Exception {
        HomeScreen home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class));
        findByDescription(home.getWindow().getDecorView(), "Audio").performClick();
        Intent signIn = shadowOf(home).getNextStartedActivity();
        NexPlayer player = play(signIn.getParcelableExtra(LeaguePassSettingsScreen.IntentExtra.NEXT_INTENT.name()));

        // The call state is set on the TelephonyManager shadow as well as sent in the broadcast,
        // so both sources agree on ringing.
        shadowOf(home.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        home.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        // Lets the main looper run the broadcast receiver before anything is checked.
        AppHost.idle(Duration.ofMillis(200));
        assertFalse(AudioScreen.isAudioPlaying());
        // NONE, not a paused state, means the player was stopped outright.
        assertEquals(NexPlayer.NEXPLAYER_STATE_NONE, player.getState());
    }

    @Test
    public void leaguePassSignOutForgetsTheUserAndStopsTheRadio() throws Exception {
        // Signed in before the home screen launches, so the Audio tap goes straight to the radio.
        AppHost.signInToLeaguePass("RIV", "SUN");
        HomeScreen home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class));
        findByDescription(home.getWindow().getDecorView(), "Audio").performClick();
        NexPlayer player = play(shadowOf(home).getNextStartedActivity());

        SettingsActivity settings = AppHost.launch(new Intent(home, SettingsActivity.class));
        settings.findViewById(R.id.lp_login).performClick();
        // Takes the League Pass screen that the settings screen started on the click.
        LeaguePassSettingsScreen leaguePass = AppHost.follow(settings);
        assertEquals("fan@example.com", ((EditText) leaguePass.findViewById(R.id.login_username)).getText().toString());
        Button signOut = (Button) leaguePass.findViewById(R.id.login_button);
        // The login button's label shows whether a user is signed in.
        assertEquals("Sign Out", signOut.getText().toString());
        signOut.performClick();
        AppHost.idle(Duration.ofMillis(200));
        // Sign-out must clear both the saved username and the authorization.
        assertNull(LeaguePassSharedPreferencesManager.getLeaguePassUsername());
        assertNull(LeaguePassSharedPreferencesManager.getLeaguePassAuthorization());
        assertFalse(AudioScreen.isAudioPlaying());
        assertEquals(NexPlayer.NEXPLAYER_STATE_NONE, player.getState());
    }
}
