/*
 * Opens the standings from the home screen's drawer and checks that each team appears on its own
 * conference's list. fromDrawer launches the home screen, clicks a drawer item by its title, and
 * returns the activity that the click started. texts flattens a view tree's text into one string,
 * putting a bar after each TextView, so list contents can be searched with contains.
 */
package com.quasatec.gametimebig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quasatec.gametimebig.homescreen.HomeScreen;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Drawer STANDINGS opens the conference standings, each team on its conference's side. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StandingsActivityTest {

    @BeforeClass
    public static void feeds() throws Exception {
        AppHost.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        AppHost.stopFeeds();
    }

    @Test
    public void drawerOpensStandingsSplitByConference() throws Exception {
        Activity standings = fromDrawer("STANDINGS");
        // The class is compared exactly, so a subclass of StandingsActivity would fail this check.
        assertEquals(StandingsActivity.class, standings.getClass());
        ListView west = (ListView) standings.findViewById(R.id.western_standings_list);
        ListView east = (ListView) standings.findViewById(R.id.eastern_standings_list);
        // The adapter is set once standings load, so its presence marks the list as ready to read.
        assertTrue(AppHost.waitFor(() -> west.getAdapter() != null, Duration.ofSeconds(10)));
        AppHost.screenshot(standings, "standings");

        String westText = texts(west);
        String eastText = texts(east);
        // The flattened text is passed as the failure message, so a failing run shows what the
        // list held.
        assertTrue(westText, westText.contains("Sunvale") && westText.contains("Mesa") && westText.contains("Pine Ridge"));
        assertTrue(eastText, eastText.contains("Harbor City") && eastText.contains("Northgate"));
        // A team must be absent from the wrong side, not only present on the right one.
        assertTrue(westText, !westText.contains("Harbor City"));
    }

    public static Activity fromDrawer(String title) throws Exception {
        HomeScreen home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class));
        AppHost.clickDrawerItem(home, title);
        return AppHost.follow(home);
    }

    public static String texts(View view) {
        if (view instanceof TextView) {
            // The bar keeps neighbouring texts apart: "Mesa" followed by "Pine Ridge" becomes
            // "Mesa|Pine Ridge|", not "MesaPine Ridge".
            return ((TextView) view).getText() + "|";
        }
        // Views that are neither a TextView nor a ViewGroup yield an empty string.
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
