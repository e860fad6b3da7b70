/*
 * Drives the home screen's Audio item through the sign-in gate to the radio screen, then checks
 * feed selection, playback and pause. The test reads the sign-in intent that the click starts,
 * takes the radio intent carried inside it, and launches both. It waits for the feed list to fill
 * before touching its rows. player() reaches the radio's player through three private fields by
 * reflection, and findByDescription walks the view tree to find the action bar item by its content
 * description.
 */
package com.quasatec.gametimebig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quasatec.gametimebig.homescreen.HomeScreen;
import com.nexstreaming.nexplayerengine.NexPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Live radio: the action bar's Audio item behind the League Pass gate, and the radio screen itself. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AudioScreenTest {

    @BeforeClass
    public static void feeds() throws Exception {
        AppHost.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        AppHost.stopFeeds();
    }

    @Test
    public void audioItemWithoutLeaguePassOpensSignInThenRadio() throws Exception {
        HomeScreen screen = AppHost.launch(new Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), HomeScreen.class));
        // The item is searched from the decor view, not the content view, so the action bar is
        // included in the search.
        findByDescription(screen.getWindow().getDecorView(), "Audio").performClick();
        // Without a pass, the click does not open the radio. It starts the sign-in screen, which
        // carries the radio intent as its next intent.
        Intent signIn = shadowOf(screen).getNextStartedActivity();
        assertEquals(LeaguePassSettingsScreen.class.getName(), signIn.getComponent().getClassName());
        Intent next = signIn.getParcelableExtra(LeaguePassSettingsScreen.IntentExtra.NEXT_INTENT.name());
        assertEquals(AudioScreen.class.getName(), next.getComponent().getClassName());
        AppHost.screenshot(AppHost.launch(signIn), "audio-gate-signin");

        // Launching the carried intent directly moves on to the radio as if sign-in had gone
        // through.
        AudioScreen radio = AppHost.launch(next);
        ListView games = (ListView) radio.findViewById(R.id.audio_feeds);
        // Rows appear only after the feed loads, so this polls for up to ten seconds before
        // reading the adapter.
        assertTrue("no games with audio", AppHost.waitFor(() -> games.getChildCount() > 0, Duration.ofSeconds(10)));
        assertEquals("only today's live game has audio", 1, games.getAdapter().getCount());
        View row = games.getChildAt(0);
        assertEquals("COYOTES", ((TextView) row.findViewById(R.id.away_name)).getText().toString());
        assertEquals("OWLS", ((TextView) row.findViewById(R.id.home_name)).getText().toString());

        // With no team feed chosen, pressing play must leave audio stopped.
        radio.findViewById(R.id.play_btn).performClick();
        assertFalse("played with no feed chosen", AudioScreen.isAudioPlaying());

        // Choosing the home team's feed is what lets play start. The player is then polled,
        // because it reaches the play state asynchronously.
        row.findViewById(R.id.home_team_button).performClick();
        radio.findViewById(R.id.play_btn).performClick();
        assertTrue(AppHost.waitFor(() -> player() != null && player().getState() == NexPlayer.NEXPLAYER_STATE_PLAY, Duration.ofSeconds(3)));
        // Kept in a local so that, after pause, the state is checked on this same player instance.
        NexPlayer player = player();
        assertEquals(View.VISIBLE, radio.findViewById(R.id.pause_btn).getVisibility());
        AppHost.screenshot(radio, "audio-screen");

        radio.findViewById(R.id.pause_btn).performClick();
        assertFalse(AudioScreen.isAudioPlaying());
        assertEquals(NexPlayer.NEXPLAYER_STATE_NONE, player.getState());
        assertEquals(View.VISIBLE, radio.findViewById(R.id.play_btn).getVisibility());
    }

    /** The radio's current player, which stopping releases. */
    public static NexPlayer player() {
        try {
            // audioPlayer is read as a static field, so the owner is null. If it holds null, the
            // next line throws NullPointerException, which the catch below does not handle.
            Object player = field(AudioScreen.class, null, "audioPlayer");
            Object controller = field(player.getClass(), player, "audioController");
            return (NexPlayer) field(controller.getClass(), controller, "nexPlayer");
        } catch (ReflectiveOperationException e) {
            // Wrapping the error as AssertionError makes a renamed or missing field fail the test
            // as an assertion.
            throw new AssertionError(e);
        }
    }

    /**
     * getDeclaredField finds only fields declared on type itself, not inherited ones.
     * setAccessible lets private fields be read.
     */
    private static Object field(Class<?> type, Object owner, String name) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Searches depth-first in child order and returns the first match, or null when nothing in the
     * subtree has that description.
     */
    public static View findByDescription(View view, String description) {
        // String.valueOf turns a null description into the text "null", so views without a
        // description do not match a term such as "Audio".
        if (description.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByDescription(((ViewGroup) view).getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
