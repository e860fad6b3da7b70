/*
 * Waits for the home screen's tweet tiles, then taps reply, retweet and favourite while signed out
 * of Twitter; each tap starts TwitterAuthenticationScreen. Reply starts it plainly, carrying the
 * TwitterPostScreen intent as next_intent. Retweet and favourite start it for a result, with the
 * action number as both request code and redirect extra, plus the tweet id. The favourite's
 * sign-in is then run and refused: its result is fed back, an error toast shows, and the screen
 * stays open with no result.
 */
package com.quasatec.gametimelibrary.dashcontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.quasatec.gametimebig.AppHost;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.homescreen.HomeScreen;
import com.quasatec.gametimebig.twitter.TwitterAuthenticationScreen;
import com.quasatec.gametimelibrary.twitter.TwitterPostScreen;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Reply, retweet and favourite on a home tweet ask a signed-out user to sign in to Twitter, which refuses. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TwitterTileFormatterTest {

    /**
     * The status id that the retweet and favourite sign-in intents must carry for the tapped tile.
     */
    private static final long TWEET_ID = 900000000000000001L;

    @BeforeClass
    public static void feeds() throws Exception {
        AppHost.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        AppHost.stopFeeds();
    }

    @Before
    public void onWifi() {
        AppHost.onWifi();
    }

    @Test
    public void signedOutTweetActionsGoThroughARefusedSignIn() throws Exception {
        HomeScreen home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class));
        ViewGroup tweets = (ViewGroup) home.findViewById(R.id.twitter_feed);
        // Up to 20 seconds, since the reply control only exists once the tweet tiles have loaded.
        assertTrue("tweet tiles", AppHost.waitFor(() -> tweets.findViewById(R.id.twitter_reply_touch) != null,
                Duration.ofSeconds(20)));

        tweets.findViewById(R.id.twitter_reply_touch).performClick();
        // getNextStartedActivity removes the intent it returns, so the later checks see only the
        // intents their own taps started.
        Intent signIn = shadowOf(home).getNextStartedActivity();
        assertEquals(TwitterAuthenticationScreen.class.getName(), signIn.getComponent().getClassName());
        Intent reply = signIn.getParcelableExtra("next_intent");
        assertEquals(TwitterPostScreen.class.getName(), reply.getComponent().getClassName());
        assertEquals("HarborHerons", reply.getStringExtra("reply_user_name"));

        tweets.findViewById(R.id.twitter_retweet_touch).performClick();
        // Retweet is action 1; the helper checks it appears as both the request code and the
        // redirect extra.
        assertSignInFor(shadowOf(home).getNextStartedActivityForResult(), 1);
        tweets.findViewById(R.id.twitter_favorite_touch).performClick();
        IntentForResult favourite = shadowOf(home).getNextStartedActivityForResult();
        assertSignInFor(favourite, 2);

        // The favourite's sign-in intent is launched as a real screen so the refused sign-in can
        // be carried through.
        TwitterAuthenticationScreen screen = AppHost.launch(favourite.intent);
        screen.findViewById(R.id.twitter_sign_in).performClick();
        // Peeked rather than taken, so AppHost.follow can still start the same activity and the
        // request intent is kept for receiveResult.
        Intent request = shadowOf(screen).peekNextStartedActivityForResult().intent;
        Activity manager = AppHost.follow(screen);
        assertTrue("sign-in ends", AppHost.waitFor(manager::isFinishing, Duration.ofSeconds(20)));
        // Hands the finished activity's result code and data back to the screen as the answer to
        // request, as the system does when an activity started for a result finishes.
        shadowOf(screen).receiveResult(request, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: Failed to authorize your twitter account!"));
        assertFalse("the screen stays for another try", screen.isFinishing());
        assertNull("no retweet or favourite handed back", shadowOf(screen).getResultIntent());
    }

    /**
     * A started intent passes only if its request code and should_redirect_after_login extra both
     * equal action. It must also carry TWEET_ID. The -1 defaults make a missing extra fail.
     */
    private static void assertSignInFor(IntentForResult started, int action) {
        assertEquals(TwitterAuthenticationScreen.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(action, started.requestCode);
        assertEquals(action, started.intent.getIntExtra("should_redirect_after_login", -1));
        assertEquals(TWEET_ID, started.intent.getLongExtra("twitter_status_id", -1));
    }
}
