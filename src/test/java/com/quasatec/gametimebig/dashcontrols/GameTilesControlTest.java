/*
 * Checks the home screen's horizontal games strip. Tiles must appear, each must show both team
 * logos, and several must fit side by side. On every poll the wait draws the strip into a bitmap
 * and counts ImageViews that hold BitmapDrawables. The test then picks the tile whose away score
 * is 71, taps its center and compares its scores with those on the details screen.
 */
package com.quasatec.gametimebig.dashcontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasatec.gametimebig.AppHost;
import com.quasatec.gametimebig.DetailsActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.homescreen.HomeScreen;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The home screen's games strip. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTilesControlTest {

    @BeforeClass
    public static void feeds() throws Exception {
        AppHost.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        AppHost.stopFeeds();
    }

    @Test
    public void stripShowsTilesSideBySideWithBothTeamsAndOpensTheTappedGame() throws Exception {
        HomeScreen home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class));
        ViewGroup strip = (ViewGroup) home.findViewById(R.id.games_horizontal_list_view);
        assertTrue("tiles show both teams' logos", AppHost.waitFor(() -> {
            // Bitmap.createBitmap rejects a zero width or height, so a strip not yet laid out is
            // drawn into a 1 by 1 bitmap.
            strip.draw(new Canvas(Bitmap.createBitmap(Math.max(1, strip.getWidth()), Math.max(1, strip.getHeight()), Bitmap.Config.ARGB_8888)));
            // Needs at least three tiles and exactly two logos per tile; with 4 tiles, for
            // example, it passes only with 8 loaded logos.
            return strip.getChildCount() >= 3 && logosShown(strip) == 2 * strip.getChildCount();
        }, Duration.ofSeconds(20)));
        AppHost.screenshot(home, "home-strip");

        View tile = null;
        // The loop keeps the last matching tile; if no tile has an away score of 71, tile stays
        // null and the next line fails.
        for (int i = 0; i < strip.getChildCount(); i++) {
            tile = "71".equals(text(strip.getChildAt(i), R.id.away_score)) ? strip.getChildAt(i) : tile;
        }
        // Three tile widths must fit within the strip's width.
        assertTrue("several tiles fit the strip", tile.getWidth() * 3 <= strip.getWidth());
        // Scores are joined as away, a dash, then home (for example 71, a dash, then the home
        // score), the same order the details screen is read in below.
        String scores = text(tile, R.id.away_score) + "-" + text(tile, R.id.home_score);
        // x is the tile's center in strip coordinates, and y is the strip's vertical middle.
        tap(strip, tile.getLeft() + tile.getWidth() / 2f, strip.getHeight() / 2f);
        DetailsActivity details = AppHost.follow(home);
        assertTrue(AppHost.waitFor(() -> !text(details.getWindow().getDecorView(), R.id.away_team_score).isEmpty(),
                Duration.ofSeconds(15)));
        assertEquals(scores, text(details.getWindow().getDecorView(), R.id.away_team_score) + "-"
                + text(details.getWindow().getDecorView(), R.id.home_team_score));
    }

    private static int logosShown(ViewGroup strip) {
        int shown = 0;
        for (int i = 0; i < strip.getChildCount(); i++) {
            for (int id : new int[] {R.id.away_logo, R.id.home_logo}) {
                ImageView logo = strip.getChildAt(i).findViewById(id);
                // A missing ImageView counts as no logo, so each tile adds 0, 1 or 2.
                shown += logo != null && logo.getDrawable() instanceof BitmapDrawable ? 1 : 0;
            }
        }
        return shown;
    }

    private static String text(View root, int id) {
        TextView view = (TextView) root.findViewById(id);
        // Returns an empty string when the id is absent, so the polls can run before the details
        // layout holds that view.
        return view == null ? "" : view.getText().toString();
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The half-second idle lets the click start the details screen before follow is called.
        AppHost.idle(Duration.ofMillis(500));
    }
}
