/*
 * Shows an activity styled as a dialog that lets the user pick a League Pass stream (away, home or
 * condensed) for the Game passed in the intent's "game" extra. onCreate loads the views and game
 * through initalizeUI. getTeamInfoAndSetDialog then reads team names, abbreviations and
 * broadcasters, and updateDialog either shows the no-streams panel or sets container visibility,
 * labels and click listeners. A tap on a label goes through onLeaguePassClicked or
 * onCondensedLeaguePassClicked to LiveStreamLaunchHelper.openLeaguePass, passing on the intent's
 * "return_intent" extra, and then the activity finishes. The streamStarted flag, shared by the
 * three click listeners, lets only the first tap launch a stream, and a touch outside the window
 * closes the activity.
 */
package com.quasatec.gametimelibrary.leaguepass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthorization;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.util.LiveStreamLaunchHelper;

public class LeaguePassStreamSelectDialog extends Activity {
    /**
     * Read from the intent in initalizeUI and null when the extra is missing, in which case
     * getTeamInfoAndSetDialog fills no views and sets no click listeners.
     */
    private Game game;
    private RelativeLayout awayGameContainer;
    private RelativeLayout homeGameContainer;
    private RelativeLayout condensedGameContainer;
    private TextView awayBroadcaster;
    private TextView homeBroadcaster;
    private TextView condensedGameText;
    private TextView gameTitleHome;
    private TextView gameTitleAway;
    private RelativeLayout noStreamsAvailableContainer;
    /**
     * Prefixes for the label texts built in setAwayBroadcaster and setHomeBroadcaster.
     */
    private String awayString = "Away - ";
    private String homeString = "Home - ";
    /**
     * Which team feed was tapped; launchLeaguePassStream maps it to the "away" or "home" source
     * string.
     */
    private enum TeamSelected {AWAY_TEAM, HOME_TEAM};
    /**
     * Set by whichever click listener fires first, so further taps before finish() takes effect do
     * not launch a second stream.
     */
    private boolean streamStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Not being touch-modal lets touches outside the window reach what is behind it. Watching
        // outside touches makes the system deliver them here as ACTION_OUTSIDE, which onTouchEvent
        // uses to close the activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        setContentView(R.layout.league_pass_stream_select_dialog);
        // The views and the game must be loaded before this call, since it reads both.
        initalizeUI();
        getTeamInfoAndSetDialog();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch outside the dialog window closes it
        boolean handled;
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            streamStarted = false;
            finish();
            handled = true;
        } else {
            handled = super.onTouchEvent(event);
        }
        return handled;
    }

    private void initalizeUI() {
        // The Game arrives as a Parcelable under the "game" key; everything later in the dialog
        // depends on it.
        game = getIntent().getParcelableExtra("game");
        gameTitleAway = (TextView) findViewById(R.id.game_title_away);
        gameTitleHome = (TextView) findViewById(R.id.game_title_home);
        awayBroadcaster = (TextView) findViewById(R.id.away_broadcast);
        homeBroadcaster = (TextView) findViewById(R.id.home_broadcast);
        condensedGameText = (TextView) findViewById(R.id.condensed_broadcast);
        awayGameContainer = (RelativeLayout) findViewById(R.id.away_game_container);
        homeGameContainer = (RelativeLayout) findViewById(R.id.home_game_container);
        condensedGameContainer = (RelativeLayout) findViewById(R.id.condensed_game_container);
        noStreamsAvailableContainer = (RelativeLayout) findViewById(R.id.no_broadcasters_container);
    }

    private void getTeamInfoAndSetDialog(){
        if (game != null){
            // Names and abbreviations default to empty strings, so a missing team shows blank text
            // instead of null being passed on.
            String awayTeamName = "";
            String awayTeamAbbr = "";
            if(game.getAwayTeam() != null) {
                awayTeamName = game.getAwayTeam().getTeamMascotName();
                awayTeamAbbr = game.getAwayTeam().getTeamAbbr();
            }
            String homeTeamName = "";
            String homeTeamAbbr = "";
            if (game.getHomeTeam() != null) {
                homeTeamName = game.getHomeTeam().getTeamMascotName();
                homeTeamAbbr = game.getHomeTeam().getTeamAbbr();
            }

            String awayTeamBroadcaster = game.getAwayStreamBroadcaster();
            String homeTeamBroadcaster = game.getHomeStreamBroadcaster();

            updateDialog(awayTeamName, homeTeamName, awayTeamAbbr, homeTeamAbbr, awayTeamBroadcaster, homeTeamBroadcaster);
        }
    }

    private void updateDialog(String awayTeamName, String homeTeamName, String awayTeamAbbr, String homeTeamAbbr,
                              String awayTeamBroadcaster, String homeTeamBroadcaster) {
        setGameVs(awayTeamName, homeTeamName);

        // display 'no streams available' when game not setup for streaming
        if ((game.isLive() && !game.isStreamOnLiveAvailable()) || (game.isFinal() && !game.isArchivedVideoAvailable())) {
            // Example: a live game whose live stream is unavailable, or a final game with no
            // archived video, shows only this panel and gets no click listeners.
            displayNoStreamsAvailable();
        } else {
            // Also reached for a game that is neither live nor final; setContainersVisibility
            // changes nothing then, and all three containers keep their layout visibility.
            setContainersVisibility();
            setAwayBroadcaster(awayTeamAbbr, awayTeamBroadcaster);
            setHomeBroadcaster(homeTeamAbbr, homeTeamBroadcaster);
            setOnClickListeners();
        }
    }

    private void setContainersVisibility() {
        // While the game is live, the live-stream flags decide which team container is hidden.
        // After the final, each of away, home and condensed is hidden by its own archived-video
        // flag.
        if (game.isLive()) {
            if (!game.isAwayStreamOnLiveAvailable()) {
                awayGameContainer.setVisibility(View.GONE);
            } else if (!game.isHomeStreamOnLiveAvailable()) {
                homeGameContainer.setVisibility(View.GONE);
            }
            // no condensed game while the game is live
            condensedGameContainer.setVisibility(View.GONE);
        } else if (game.isFinal()) {
            if (!game.isArchivedVideoAvailableForAway()) {
                awayGameContainer.setVisibility(View.GONE);
            }
            if (!game.isArchivedVideoAvailableForHome()) {
                homeGameContainer.setVisibility(View.GONE);
            }
            if (!game.isArchivedVideoAvailableForCondensed()) {
                condensedGameContainer.setVisibility(View.GONE);
            }
        }
    }

    private void setGameVs(String awayTeamName, String homeTeamName) {
        if (gameTitleAway != null) {
            gameTitleAway.setText(awayTeamName);
        }
        if (gameTitleHome != null) {
            gameTitleHome.setText(homeTeamName);
        }
    }
    private void displayNoStreamsAvailable(){
        // Does nothing if any of the four views was not found in the layout.
        if (awayGameContainer != null && homeGameContainer != null && condensedGameContainer != null && noStreamsAvailableContainer != null) {
            awayGameContainer.setVisibility(View.GONE);
            homeGameContainer.setVisibility(View.GONE);
            condensedGameContainer.setVisibility(View.GONE);
            noStreamsAvailableContainer.setVisibility(View.VISIBLE);
        }
    }

    private void setAwayBroadcaster(String awayTeamAbbr, String awayTeamBroadcaster) {
        if (awayBroadcaster != null || awayGameContainer.getVisibility() != View.GONE) {
            // Empty string here is better than null for display.
            if (awayTeamAbbr == null) {
                awayTeamAbbr = "";
            }

            // reset empty string to just empty string in case it was null
            if (awayTeamBroadcaster == null || awayTeamBroadcaster.length() == 0) {
                awayTeamBroadcaster = "";
            }

            // Example: abbreviation "AAA" with broadcaster "TV1" gives "Away - AAA (TV1)". With a
            // null or empty broadcaster the parentheses are dropped, giving "Away - AAA".
            final String text = awayString + awayTeamAbbr
                    + (awayTeamBroadcaster.length() > 0 ? " (" + awayTeamBroadcaster + ")" : awayTeamBroadcaster);
            awayBroadcaster.setText(text);
        }
    }

    private void setHomeBroadcaster(String homeTeamAbbr, String homeTeamBroadcaster) {
        if (homeBroadcaster != null || homeGameContainer.getVisibility() != View.GONE) {
            // Empty string here is better than null for display.
            if (homeTeamAbbr == null) {
                homeTeamAbbr = "";
            }

            // reset empty string to just empty string in case it was null
            if (homeTeamBroadcaster == null || homeTeamBroadcaster.length() == 0) {
                homeTeamBroadcaster = "";
            }

            // Same format as the away label, e.g. "Home - BBB (TV2)", or "Home - BBB" when there
            // is no broadcaster.
            final String text = homeString + homeTeamAbbr
                    + (homeTeamBroadcaster.length() > 0 ? " (" + homeTeamBroadcaster + ")" : homeTeamBroadcaster);
            homeBroadcaster.setText(text);
        }
    }

    /**
     * Each listener checks and sets streamStarted before launching and then finishes the activity,
     * so at most one launch happens per dialog.
     */
    private void setOnClickListeners() {
        if (awayBroadcaster != null) {
            awayBroadcaster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!streamStarted) {
                        streamStarted = true;
                        LeaguePassStreamSelectDialog.this.onLeaguePassClicked(TeamSelected.AWAY_TEAM);
                        LeaguePassStreamSelectDialog.this.finish();
                    }
                }
            });
        }
        if (homeBroadcaster != null) {
            homeBroadcaster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!streamStarted) {
                        streamStarted = true;
                        LeaguePassStreamSelectDialog.this.onLeaguePassClicked(TeamSelected.HOME_TEAM);
                        LeaguePassStreamSelectDialog.this.finish();
                    }
                }
            });
        }
        if (condensedGameText != null) {
            condensedGameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!streamStarted) {
                        streamStarted = true;
                        LeaguePassStreamSelectDialog.this.onCondensedLeaguePassClicked();
                        LeaguePassStreamSelectDialog.this.finish();
                    }
                }
            });
        }
    }

    /**
     * Tablet and ProjectN builds first check the stored League Pass authorization against the
     * game's teams; other builds launch straight away.
     */
    private void onLeaguePassClicked(TeamSelected teamSelected) {
        if (Library.isTabletBuild() || Library.isProjectNBuild()) {
            checkValidAuthWithChoice(teamSelected);
        } else {
            launchLeaguePassStream(teamSelected);
        }
    }

    private void checkValidAuthWithChoice(TeamSelected teamSelected) {
        final LeaguePassAuthorization leaguePassAuthorization = LeaguePassSharedPreferencesManager
                .getLeaguePassAuthorization();
        // If either team is missing, nothing is launched or shown, and the click listener still
        // finishes the dialog.
        if (game != null && game.getHomeTeam() != null && game.getAwayTeam() != null) {
            final boolean valid = checkChoiceTeamIsIncluded(leaguePassAuthorization);
            if (valid) {
                launchLeaguePassStream(teamSelected);
            } else {
                // The upgrade activity class comes from the app settings; it is started just
                // before the click listener finishes this activity.
                startActivity(new Intent(this,
                        CommonApplication.getApp().getSettings().getUpgradeScreenClass()));
            }
        }
    }

    private boolean checkChoiceTeamIsIncluded(LeaguePassAuthorization leaguePassAuthorization) {
        // Passes the home abbreviation first, then the away one; the authorization object decides
        // whether the account covers these teams.
        return leaguePassAuthorization.isLeaguePassAvailableForTeams(
                game.getHomeTeam().getTeamAbbr(), game.getAwayTeam().getTeamAbbr());
    }

    private void launchLeaguePassStream(TeamSelected teamSelected) {
        final Intent returnIntent = getIntent().getParcelableExtra("return_intent");
        String source = teamSelected.equals(TeamSelected.AWAY_TEAM) ? "away" : "home";
        // Hands the game, the chosen feed and the caller's return intent to the helper that opens
        // the stream.
        LiveStreamLaunchHelper.openLeaguePass(this, game, source ,returnIntent);
    }
    private void onCondensedLeaguePassClicked() {
        // Uses the same return intent as the team feeds but the "condensed" source; this path has
        // no authorization check.
        final Intent returnIntent = getIntent().getParcelableExtra("return_intent");
        String source = "condensed";
        LiveStreamLaunchHelper.openLeaguePass(this, game, source, returnIntent);
    }
}
