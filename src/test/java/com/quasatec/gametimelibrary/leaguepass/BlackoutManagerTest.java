/*
 * Gives BlackoutManager a geo answer whose region section lists two markets joined by '_', and
 * checks that both are blacked out. The after-hook nulls both static caches and forces a refresh,
 * so no market carries into later tests in the same JVM.
 */
package com.quasatec.gametimelibrary.leaguepass;

import static org.junit.Assert.assertTrue;

import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassGeoLocation;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Every market of the geo answer's section between its first two '^' is blacked out. */
@RunWith(RobolectricTestRunner.class)
public class BlackoutManagerTest {

    @After
    public void forgetMarkets() {
        ReflectionHelpers.setStaticField(BlackoutManager.class, "blackedOutTeams", null);
        ReflectionHelpers.setStaticField(BlackoutManager.class, "blackedOutMarketCodes", null);
        BlackoutManager.forceRefreshBlackoutData();
    }

    @Test
    public void lastMarketBeforeTheSecondCaretCounts() {
        LeaguePassGeoLocation geo = new LeaguePassGeoLocation();
        geo.setSg("US^BOS_NYK^10001");
        // Uses the region section between the first and second '^', so the trailing section adds
        // no market.
        BlackoutManager.updateBlackoutsByGeoLocation(geo, false);

        assertTrue(BlackoutManager.isBlackedOutForRegion(Arrays.asList("NYK")));
        assertTrue(BlackoutManager.isBlackedOutForRegion(Arrays.asList("BOS")));
    }
}
