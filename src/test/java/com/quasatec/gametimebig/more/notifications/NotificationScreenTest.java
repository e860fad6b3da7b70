/*
 * Tests of the notification settings reached from Settings: league toggles, team and player
 * alerts, the edit/delete list, and a players list that recovers after going offline. Before each
 * test the device is put on wifi, and the push singletons are reset so no test inherits an earlier
 * test's registrations. Helpers open the hub from Settings, follow whatever activity a button
 * starts, find a list row by its NotificationItem label, and click that row with short idles
 * around the click. Results are read back from the push manager's registered categories and from
 * the subscriber's interests.
 */
package com.quasatec.gametimebig.more.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.pushio.manager.PushIOManager;
import com.quasatec.gametimebig.AppHost;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.SettingsActivity;
import com.quasatec.gametimebig.league.players.LeaguePlayers;
import com.quasatec.gametimelibrary.feedmanager.FeedManager;
import com.quasatec.gametimelibrary.models.NotificationItem;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;

import java.time.Duration;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationScreenTest {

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

    /** The push stand-in is a process singleton: give each test the device's fresh registration. */
    @Before
    public void freshPushRegistration() throws Exception {
        // Each named class's static field 'instance' is set to null through reflection; if a class
        // or field is renamed, the test fails with a reflection exception instead of running on
        // stale state.
        for (String type : new String[] {"com.pushio.manager.PushIOManager",
                "com.quasatec.gametimelibrary.push.PushNotificationSubscriberQueue"}) {
            java.lang.reflect.Field f = Class.forName(type).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    private static List<String> categories() {
        // Categories are read from the instance for the application context, the same one the
        // screens register through.
        return PushIOManager.getInstance(RuntimeEnvironment.getApplication()).getRegisteredCategories();
    }

    private static NotificationScreen openNotifications() throws Exception {
        // Clicking the settings view on SettingsActivity starts the notification hub, which follow
        // returns.
        SettingsActivity settings = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        settings.findViewById(R.id.settings).performClick();
        return AppHost.follow(settings);
    }

    /**
     * The type parameter lets callers assign the followed activity to its concrete class without a
     * cast; a mismatch throws ClassCastException at that assignment.
     */
    private static <T extends Activity> T tap(Activity from, int buttonId) throws Exception {
        from.findViewById(buttonId).performClick();
        return AppHost.follow(from);
    }

    /**
     * A linear scan over adapter positions that skips items which are not NotificationItem and
     * returns the first exact label match; if there is no match it throws AssertionError naming
     * the label.
     */
    private static int row(ListView list, String label) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof NotificationItem && label.equals(((NotificationItem) item).getLabel())) {
                return i;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static NotificationItem clickRow(ListView list, String label) {
        // Idling before the lookup lets pending layout and adapter updates land, so the positions
        // match what is on screen.
        AppHost.idle(Duration.ofMillis(100));
        int i = row(list, label);
        // The child index is the adapter position minus the first visible position: position 5
        // with position 2 at the top is child 3. A row that has scrolled off screen yields a null
        // child.
        list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
        AppHost.idle(Duration.ofMillis(100));
        // The item is read after the second idle so its checked state reflects the handler the
        // click ran.
        return (NotificationItem) list.getAdapter().getItem(i);
    }

    @Test
    public void leagueTogglesReachPushAndReadBack() throws Exception {
        NotificationScreen hub = openNotifications();
        AppHost.screenshot(hub, "notification-settings");
        LeagueNotificationsScreen league = tap(hub, R.id.league_button);
        ListView list = (ListView) league.findViewById(R.id.notifications_listview);
        // With league notifications off, only the master "Notifications" row is listed; clicking
        // it brings up the rest.
        assertEquals(1, list.getAdapter().getCount());
        clickRow(list, "Notifications");
        assertTrue(clickRow(list, "Live Video").isChecked());
        assertTrue(categories().contains("NBA_LiveVideo"));

        // Tapping the league button again builds a new screen, which must read the saved Live
        // Video choice back and show Close Games unchecked.
        LeagueNotificationsScreen reopened = tap(hub, R.id.league_button);
        AppHost.screenshot(reopened, "notification-league");
        ListView again = (ListView) reopened.findViewById(R.id.notifications_listview);
        assertTrue(((NotificationItem) again.getAdapter().getItem(row(again, "Live Video"))).isChecked());
        assertFalse(((NotificationItem) again.getAdapter().getItem(row(again, "Close Games (8 pts or less, last 5 min)"))).isChecked());

        // Turning the master row off collapses the list to one row again and unregisters the
        // category.
        clickRow(again, "Notifications");
        assertEquals(1, again.getAdapter().getCount());
        assertFalse(categories().contains("NBA_LiveVideo"));
    }

    @Test
    public void teamAndPlayerAlertsAreListedAndDeleted() throws Exception {
        NotificationScreen hub = openNotifications();
        Activity teams = tap(hub, R.id.advanced_team_button);
        ListView teamList = (ListView) teams.findViewById(R.id.team_list);
        // The first team is used, and its teamKey extra is the prefix of the category that Game
        // Starts registers.
        teamList.performItemClick(teamList.getChildAt(0), 0, 0);
        AdvancedTeamNotificationScreen team = AppHost.follow(teams);
        ListView teamRows = (ListView) team.findViewById(R.id.notifications_listview);
        clickRow(teamRows, "Notifications");
        clickRow(teamRows, "Game Starts");
        String teamKey = team.getIntent().getStringExtra("teamKey");
        assertTrue(categories().contains(teamKey + "_GameStart"));

        Activity players = tap(hub, R.id.advanced_player_button);
        ListView playerList = (ListView) players.findViewById(R.id.players);
        // The players list is filled from the feed, so it gets a longer wait than the team list.
        assertTrue("players listed", AppHost.waitFor(() -> playerList.getChildCount() > 0, Duration.ofSeconds(20)));
        playerList.performItemClick(playerList.getChildAt(0), 0, 0);
        AdvancedPlayerNotificationScreen player = AppHost.follow(players);
        ListView playerRows = (ListView) player.findViewById(R.id.notifications_listview);
        clickRow(playerRows, "Notifications");
        clickRow(playerRows, "Double-Double");
        String playerId = player.getIntent().getStringExtra("player_id");
        // Player alerts are stored as subscriber interests named "pl_" plus the player id, not as
        // push categories.
        assertTrue(PushNotificationSubscriber.getAllInterests(player).contains("pl_" + playerId));

        EditDeleteScreen edit = tap(hub, R.id.edit_delete_button);
        ListView rows = (ListView) edit.findViewById(R.id.edit_delete_list);
        // Four rows are expected once both alerts are tracked, with the followed player at
        // position 3.
        assertTrue("tracked listed", AppHost.waitFor(() -> rows.getAdapter().getCount() == 4, Duration.ofSeconds(20)));
        AppHost.idle(Duration.ofMillis(200));
        AppHost.screenshot(edit, "notification-edit-delete");
        assertEquals(player.getIntent().getStringExtra("player_name"), ((NotificationItem) rows.getAdapter().getItem(3)).getLabel());

        // A long click on row 1 and a click on row 3 mark the team and the player; the delete menu
        // item then removes both and finishes the screen.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 1);
        rows.performItemClick(rows.getChildAt(3), 3, 3);
        edit.onOptionsItemSelected(new ActionMenuItem(edit, 0, R.id.menu_edit_delete, 0, 0, "delete"));
        assertTrue(edit.isFinishing());
        assertFalse(categories().contains(teamKey + "_GameStart"));
        // With nothing followed, the interests come back as null rather than as an empty
        // collection.
        assertEquals(null, PushNotificationSubscriber.getAllInterests(edit));
    }

    /** The players list opened offline fills in when the user leaves it and comes back online. */
    @Test
    public void playersArriveWhenTheUserReturnsOnline() throws Exception {
        NotificationScreen hub = openNotifications();
        hub.findViewById(R.id.advanced_player_button).performClick();
        // The players intent is captured instead of followed, so the screen can be built after the
        // feeds stop.
        Intent playersScreen = shadowOf(hub).getNextStartedActivity();
        // Clearing FeedManager's static sInstance and stopping the feeds means the screen is set
        // up while no feed is served.
        ReflectionHelpers.setStaticField(FeedManager.class, "sInstance", null);
        AppHost.stopFeeds();
        ActivityController<LeaguePlayers> players = Robolectric.buildActivity(LeaguePlayers.class, playersScreen).setup();
        // Two seconds of idle let the first, failing load finish before the pause.
        AppHost.idle(Duration.ofSeconds(2));
        players.pause();
        AppHost.startFeeds();
        // The resume that comes after startFeeds is the step under test: it alone must trigger the
        // reload that fills the list.
        players.resume();
        ListView playerList = (ListView) players.get().findViewById(R.id.players);
        assertTrue("players listed", AppHost.waitFor(() -> playerList.getChildCount() > 0, Duration.ofSeconds(10)));
    }

    @Test
    public void editDeleteWithNothingTrackedCloses() throws Exception {
        EditDeleteScreen edit = tap(openNotifications(), R.id.edit_delete_button);
        // With nothing tracked, the screen finishes itself and shows the toast checked below.
        assertTrue(AppHost.waitFor(edit::isFinishing, Duration.ofSeconds(20)));
        assertEquals("No teams or players have been selected to Edit/Delete!", ShadowToast.getTextOfLatestToast());
    }
}
