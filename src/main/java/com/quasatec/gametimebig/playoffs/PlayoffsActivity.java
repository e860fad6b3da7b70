/*
 * Shows either a playoff countdown clock or the playoff bracket inside the same layout, choosing
 * once in onCreate by comparing a configured countdown zero date with the current time. The choice
 * is kept in isCountdown, and every lifecycle callback (resume, pause, destroy, save state, page
 * analytics) sends work only to the formatter for that mode. When the countdown formatter reports
 * expiry through clockExpired, the activity tears that formatter down, builds the bracket in place
 * and flips the flag, so later callbacks go to the bracket.
 */
package com.quasatec.gametimebig.playoffs;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.quasatec.gametimebig.BaseNavigationDrawerActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.constants.IPlayoffCountdownExpiryNotification;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.playoffs.PlayoffsBracketFormatter;
import com.quasatec.gametimelibrary.playoffs.PlayoffsCountdownFormatter;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.xtremelabs.utilities.StringUtil;

import java.util.Calendar;

public class PlayoffsActivity extends BaseNavigationDrawerActivity implements IPlayoffCountdownExpiryNotification {

    /**
     * Bundle key under which the countdown formatter's dialog-shown flag survives recreation; read
     * back in setupPlayoffCountdownClock.
     */
    private final String DIALOG_SEEN = "dialogSeen";
    private PlayoffsBracketFormatter playoffsBracketFormatter;
    private PlayoffsCountdownFormatter playoffsCountdownFormatter;
    /**
     * Decides which of the two formatters exists: only the one matching this flag is created, so
     * every callback checks it before touching a formatter.
     */
    boolean isCountdown = false;
    /**
     * Latest state bundle, kept so clockExpired can pass it to setupPlayoffBracket after onCreate
     * has returned; onSaveInstanceState replaces it.
     */
    private Bundle savedInstanceState = null;

    @Override
    protected NavigationDrawerItem.DrawerNavigationType getDrawerNavigationType() {
        return NavigationDrawerItem.DrawerNavigationType.PLAYOFFS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.savedInstanceState = savedInstanceState;

        String playoffCountdownClockZeroDate = MasterConfig.getInstance().getCountdownClockZeroDate();

        // A missing or empty zero date means there is nothing to count down to, so the bracket is
        // shown.
        if(StringUtil.isEmpty(playoffCountdownClockZeroDate)){
            isCountdown = false;
        } else {
            // The zero date is parsed as "yyyyMMdd HH:mm:ss Z"; countdown mode holds only while it
            // is strictly in the future, e.g. a zero date one hour ahead leaves 3,600,000 ms > 0
            // and gives countdown, while a zero date equal to now gives 0 and shows the bracket.
            Calendar countDownZeroDate = CalendarUtilities.getCalendarWithFormat(MasterConfig.getInstance().getCountdownClockZeroDate(), "yyyyMMdd HH:mm:ss Z");
            isCountdown = countDownZeroDate.getTimeInMillis() - (CalendarUtilities.getCurrentDate()).getTimeInMillis() > 0;
        }

        // The layout must be set before either setup method, because both look up their include
        // views with findViewById.
        setContentView(R.layout.playoffs_screen);

        if(isCountdown) {
            setupPlayoffCountdownClock(savedInstanceState);
        } else {
            setupPlayoffBracket(savedInstanceState);
        }
    }

    public void setupPlayoffCountdownClock(Bundle savedInstanceState) {
        View viewCountdown = findViewById(R.id.playoffs_countdown_screen_include);
        viewCountdown.setVisibility(View.VISIBLE);

        View viewBracket = findViewById(R.id.playoffs_bracket_screen_include);
        viewBracket.setVisibility(View.GONE);

        setActionBarPlayoffsLogo();

        boolean isDialogSeen = false;
        // Restores whether the dialog was already shown, so recreating the activity (for example
        // on rotation) passes true to the formatter; with no saved state it stays false.
        if (savedInstanceState != null && savedInstanceState.containsKey(DIALOG_SEEN)){
            isDialogSeen = savedInstanceState.getBoolean(DIALOG_SEEN);
        }
        
        playoffsCountdownFormatter = new PlayoffsCountdownFormatter(this, viewCountdown,
                (LinearLayout) findViewById(R.id.west_playoff_race),
                (LinearLayout) findViewById(R.id.east_playoff_race),
                findViewById(R.id.western_conference_title),
                findViewById(R.id.eastern_conference_title),
                (int) getResources().getDimension(R.dimen.countdown_timer_side_margin),
                isDialogSeen, this);
    }
    
    public void setupPlayoffBracket(Bundle savedInstanceState) {
        View viewBracket = findViewById(R.id.playoffs_bracket_screen_include);
        viewBracket.setVisibility(View.VISIBLE);

        View viewCountdown = findViewById(R.id.playoffs_countdown_screen_include);
        viewCountdown.setVisibility(View.GONE);

        // The bracket uses a plain uppercase text title, unlike the countdown, which puts a custom
        // logo view in the action bar.
        setActionBarTitle(getString(R.string.playoffs).toUpperCase());
        playoffsBracketFormatter = new PlayoffsBracketFormatter(this);
    }

    private void setActionBarPlayoffsLogo(){
        // Inflated with no parent, so WRAP_CONTENT sizing and centering come only from the
        // ActionBar.LayoutParams set below.
        View playoffLogoView = getLayoutInflater().inflate(R.layout.playoffs_actionbar_logo,null);

        ActionBar.LayoutParams p = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        actionBar.setCustomView(playoffLogoView, p);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The receivers are registered here and unregistered in onPause, so they are active only
        // while the activity is in the foreground.
        if (isCountdown) {
            playoffsCountdownFormatter.registerReceievers();
            playoffsCountdownFormatter.initAndCreateCountdownScreen();
        } else {
            playoffsBracketFormatter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(isCountdown) {
            playoffsCountdownFormatter.unregisterReceievers();
        } else {
            playoffsBracketFormatter.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(isCountdown) {
            playoffsCountdownFormatter.onDestroy();
        } else {
            playoffsBracketFormatter.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (isCountdown) {
            // Only the countdown formatter has a dialog flag to keep; in bracket mode the key is
            // left out and defaults to false on restore.
            outState.putBoolean(DIALOG_SEEN, playoffsCountdownFormatter.wasUpgradeDialogDisplayed());
        }
        // Keeps the outgoing bundle so a later clockExpired passes the latest state to
        // setupPlayoffBracket.
        savedInstanceState = outState;
    }
    
    @Override
    protected void sendPageViewAnalytics() {
        // Page view analytics are sent only in countdown mode; the bracket screen sends none from
        // here.
        if (isCountdown) {
            String subsection = "bracket countdown";

            PageViewAnalytics.setAnalytics(
                    "playoff 2014 bracket",
                    OmnitureTrackingHelper.Section.PLAYOFFS.toString(),
                    "adbp:none", "adbp:none",
                    "playoffs2014",
                    OmnitureTrackingHelper.getOrientation(this), "false");

            PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, subsection);
            
            PageViewAnalytics.sendAnalytics();
        }
    }

    @Override
    public void clockExpired() {
        // Order matters: receivers are unregistered and the countdown formatter destroyed first,
        // then the bracket is built. The flag is flipped so onPause, onDestroy and
        // onSaveInstanceState target the bracket, and the bracket is resumed directly because the
        // activity's onResume does not run again for this switch.
        playoffsCountdownFormatter.unregisterReceievers();
        playoffsCountdownFormatter.onDestroy();
        setupPlayoffBracket(savedInstanceState);

        isCountdown = false;

        playoffsBracketFormatter.onResume();
    }
}
