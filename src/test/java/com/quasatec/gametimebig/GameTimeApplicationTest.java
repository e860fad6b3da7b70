/*
 * Checks what the application sets up at start: the master config, the team resources, and the
 * schedule date that follows from the config's season window. The second test runs SavedConfigApp
 * as the application. It saves an edited copy of the bundled config before the normal start runs,
 * so that start finds a saved config and must prefer it over the bundled one.
 */
package com.quasatec.gametimebig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.xtremelabs.utilities.StringUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The application's start loads the bundled config and teams, or the config saved by an earlier fetch. */
@RunWith(RobolectricTestRunner.class)
public class GameTimeApplicationTest {

    /** The app as it starts after MasterConfig.fetchMasterConfig saved a newer config. */
    public static class SavedConfigApp extends GameTimeApplication {
        @Override
        public void onCreate() {
            // The context is set here because super.onCreate has not yet run when the config is
            // read and saved.
            LibraryUtilities.setApplicationContext(this);
            String bundled = StringUtil.convertToString(getResources().openRawResource(R.raw.default_master_config));
            // Only the start date is edited, by exact text replacement. The bundled file must
            // contain that key, spacing and value exactly; otherwise the saved copy matches the
            // bundled one and the test fails.
            SharedPreferencesManager.saveMasterConfigJson(
                    bundled.replace("\"startDate\": \"20261001\"", "\"startDate\": \"20270105\""));
            // super.onCreate runs after the save, so the start sees the saved config.
            super.onCreate();
        }
    }

    @Test
    public void startLoadsBundledConfigAndTeams() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameTimeApplication);
        assertEquals("http://data.league.example/stats/players/league/players.xml",
                MasterConfig.getInstance().getPlayerSearchUrl());
        assertEquals("Harbor City", LibraryUtilities.getTeamResources().get("HAR").getCity());
        // With the bundled season window, today counts as a valid schedule day, so the schedule
        // date equals today by day of year.
        GregorianCalendar today = CalendarUtilities.getTodaysDateGivenRolloverTime(CalendarUtilities.DAY_START_HOUR);
        assertEquals(today.get(Calendar.DAY_OF_YEAR),
                CalendarUtilities.getValidScheduleDateFromToday().get(Calendar.DAY_OF_YEAR));
    }

    @Test
    @Config(application = SavedConfigApp.class)
    public void savedConfigWinsAndMovesTheSeasonWindow() {
        assertEquals("20270105", MasterConfig.getInstance().getStartDate());
        GregorianCalendar scheduleDay = CalendarUtilities.getValidScheduleDateFromToday();
        // Today falls outside the saved window, so the schedule date moves to the new start date.
        // The format "%tY%<tm%<td" writes it as year, month and day digits, which are compared
        // with the config string.
        assertEquals("20270105", String.format("%tY%<tm%<td", scheduleDay));
        assertFalse(CalendarUtilities.isValidScheduleDate(
                CalendarUtilities.getTodaysDateGivenRolloverTime(CalendarUtilities.DAY_START_HOUR)));
    }
}
