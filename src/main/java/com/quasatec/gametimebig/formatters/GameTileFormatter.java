/*
 * Fills one game tile's views from a Game, choosing texts and colors by game state, the
 * hide-scores preference and the host screen. addCurrentGameData first applies data shared by all
 * states (teams, scores, network text, logos), then one state method for final, live or scheduled
 * games, each of which sets the status bar color. Playoff games also get a series line from
 * displayPlayoffStatusForTile, called with true on the series hub and home screens and false on
 * the daily score screen. The home and away fields are refilled from the game at the start of each
 * pass.
 */
package com.quasatec.gametimebig.formatters;

import android.app.Activity;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.quasatec.gametimebig.DailyScoreActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.homescreen.HomeScreen;
import com.quasatec.gametimebig.serieshub.SeriesHubScreen;
import com.quasatec.gametimebig.util.GameTileViewHolder;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GameStatus;
import com.quasatec.gametimelibrary.models.Team;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.xtremelabs.utilities.Logger;

/**
 * Class used for formatting the data of a Game tile.
 */
public class GameTileFormatter {

    /**
     * Compared case-insensitively with the broadcaster abbreviation, both to add a bold prefix to
     * the network text and to pick the network color on the daily score screen.
     */
    private static final String LEAGUE_PASS = "LEAGUE PASS";

    private Game game;
    private GameTileViewHolder viewHolder;

    private static final String FINAL_STRING = "FINAL";

    private Activity activity;

    private Team home;
    private Team away;

    public GameTileFormatter(Activity activity, Game g, GameTileViewHolder viewHolder) {
        this.activity = activity;
        this.game = g;
        this.viewHolder = viewHolder;
    }

    /**
     * Applies formatting to the View using the viewHolder, based on the state of the game.
     */
    public void addCurrentGameData() {
        boolean hideScoresFlag = SharedPreferencesManager.getHideScoresFlag();

        addBasicGameData(hideScoresFlag);

        // Shared data is applied before the switch, so a state outside these three still gets
        // teams, scores, network and logos but no status text, bar color or playoff line.
        switch (game.getGameState()) {
            case FINAL:
                addFinalGameData();
                break;
            case LIVE:
                addLiveGameData();
                break;
            case SCHEDULED:
                addScheduledGameData();
                break;
        }
    }

    private void setHomeAndAwayTeams() {
        away = game.getAwayTeam();
        home = game.getHomeTeam();

        // All-star Sunday games overwrite the "t" entry of both Team objects that the getters
        // return with fixed values.
        if (game.isAllStarSundayGame()) {
            away.put("t", "EST");
            home.put("t", "WST");
        }
    }

    private void addBasicGameData(boolean hideScoresFlag) {
        setHomeAndAwayTeams();

        // Cleared so a stale status from an earlier game is not left behind when the state method
        // sets none.
        viewHolder.gameStatus.setText("");

        // Hiding applies only to started games: with the flag on, LIVE and FINAL tiles show "-"
        // for both scores, while SCHEDULED tiles show the game's score strings.
        boolean scoresAreHidden = hideScoresFlag && (game.getGameState() != GameStatus.SCHEDULED);

        viewHolder.homeScore.setText(scoresAreHidden ? "-" : game.getHomeTeamScore());
        viewHolder.awayScore.setText(scoresAreHidden ? "-" : game.getAwayTeamScore());

        displayNetwork(true);
        if (activity instanceof DailyScoreActivity) {
            int textColor = getNetworkTextColor();
            viewHolder.network.setTextColor(textColor);
        }

        // Without team info, the logo view keeps whatever drawable it already had.
        if (home != null && home.getTeamInfo() != null) {
            home.getTeamInfo().setLargeLogoDrawable(viewHolder.homeLogo);
        }
        if (away != null && away.getTeamInfo() != null) {
            away.getTeamInfo().setLargeLogoDrawable(viewHolder.awayLogo);
        }
    }

    /**
     * Branches are checked in order. A non-playoff game on the daily score screen shows FINAL in
     * blue. A playoff game on that screen also shows FINAL in blue and adds the playoff line. A
     * playoff game on the series hub or home screen shows the date and leaves the status color as
     * it was. All other cases show the date in light grey. The overtime suffix is appended in
     * every case.
     */
    private void addFinalGameData() {
        if (viewHolder.gameStatus != null) {
            String finalGameStatus;

            if (activity instanceof DailyScoreActivity && !game.isPlayoffGame()) {
                viewHolder.gameStatus.setTextColor(getColor(R.color.game_status_final_blue));
                finalGameStatus = FINAL_STRING;
            } else if (activity instanceof DailyScoreActivity && game.isPlayoffGame()) {
                finalGameStatus = FINAL_STRING;
                viewHolder.gameStatus.setTextColor(getColor(R.color.game_status_final_blue));
                displayPlayoffStatusForTile(false);
                // Runs after displayPlayoffStatusForTile, so this blue replaces the winner or grey
                // color that method picked.
                viewHolder.playoffStatusDash.setTextColor(getColor(R.color.game_status_final_blue));
            } else if ((activity instanceof SeriesHubScreen || activity instanceof HomeScreen)
                    && game.isPlayoffGame()) {
                finalGameStatus = game.getDateStringWithMonthDate();

                displayPlayoffStatusForTile(true);
            } else {
                viewHolder.gameStatus.setTextColor(getColor(R.color.grey_text_light));
                finalGameStatus = game.getDateStringWithMonthDate();
            }

            viewHolder.gameStatus.setText(finalGameStatus + game.getFormattedOvertimeStringIfApplicable());
        }

        viewHolder.gameStatusBar.setBackgroundColor(getColor(R.color.game_status_final_blue));

        setScoreColors();
    }

    /**
     * Acts only for playoff games whose view is present, and the cast expects a RelativeLayout
     * parent. Height is reset from the dimension on each call, so a tile reused from the taller
     * scheduled daily layout shrinks back.
     */
    private void displayPlayoffStatusForTile(boolean isDashboard) {
        if (viewHolder.playoffStatusDash != null && game.isPlayoffGame()) {

            viewHolder.playoffStatusDash.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)viewHolder.playoffStatusDash.getLayoutParams();
            params.height = (int) activity.getResources().getDimension(R.dimen.game_tile_dash_playoff_status_height);

            String playoffStatusText = "";
            switch (game.getGameState()) {
                case SCHEDULED:
                    playoffStatusText = "Game ";
                    playoffStatusText += game.getSeriesGameNumber();
                    // When isNeeded returns false, "(If Needed)" follows the number. On dashboards
                    // this gives "Game 6: (If Needed)"; otherwise it gives "Game 6" and "(If
                    // Needed)" on two lines.
                    if (!game.isNeeded()) {
                        playoffStatusText += isDashboard ? ": " : "\n";
                        playoffStatusText += "(If Needed)";
                    }
                    if (!isDashboard) {
                        // The two-line text gets 2.2 times the base height, so 20px becomes 44px,
                        // and its margins are removed.
                        params.height = (int) (2.2 * activity.getResources().getDimension(R.dimen.game_tile_dash_playoff_status_height));
                        params.setMargins(0, 0, 0, 0);
                        viewHolder.playoffStatusDash.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.game_tile_playoff_status_text));
                    }
                    break;
                case LIVE:
                    playoffStatusText = "Game ";
                    playoffStatusText += game.getSeriesGameNumber();
                    break;
                case FINAL:
                    // With scores hidden, only "Game N" shows. Otherwise dashboards put a prefix
                    // such as "G4: " before the series score, and the daily screen shows the score
                    // alone, in blue for a series' last game and grey otherwise.
                    if (shouldHideScores()) {
                        playoffStatusText = "Game " + game.getSeriesGameNumber();
                    } else {
                        playoffStatusText = isDashboard ? "G" + game.getSeriesGameNumber() + ": " : "";
                        playoffStatusText += game.getSeriesScore();
                        if (game.isLastGameInSeries()) {
                            viewHolder.playoffStatusDash.setTextColor(activity.getResources().getColor(R.color.winner_blue));
                        } else {
                            viewHolder.playoffStatusDash.setTextColor(activity.getResources().getColor(R.color.grey_text));
                        }
                    }
                    break;
            }

            viewHolder.playoffStatusDash.setText(playoffStatusText);

        }
    }

    private void setScoreColors() {
        // Hidden scores stay dark grey on both sides. Otherwise home is highlighted only when
        // isHomeWinning is true, and away is highlighted in every other case.
        if (SharedPreferencesManager.getHideScoresFlag()) {
            viewHolder.homeScore.setTextColor(getColor(R.color.grey_text_dark));
            viewHolder.awayScore.setTextColor(getColor(R.color.grey_text_dark));
        } else if (game.isHomeWinning()) {
            viewHolder.homeScore.setTextColor(getColor(R.color.game_status_final_blue));
            viewHolder.awayScore.setTextColor(getColor(R.color.grey_text_dark));
        } else {
            viewHolder.awayScore.setTextColor(getColor(R.color.game_status_final_blue));
            viewHolder.homeScore.setTextColor(getColor(R.color.grey_text_dark));
        }
    }

    private String getLiveGameStatusString() {
        String currentGameStatus = game.getStatus();
        // "Q2  /  3:10" becomes "Q2/3:10". For rising stars games every 'Q' then becomes 'H',
        // giving "H2/3:10".
        currentGameStatus = currentGameStatus.replace("  /  ", "/");
        if (game.isRisingStarsGame()) {
            currentGameStatus = currentGameStatus.replace('Q', 'H');
        }
        return currentGameStatus;
    }

    private void addLiveGameData() {
        String currentGameStatus = getLiveGameStatusString();
        int darkGreyColor = getColor(R.color.grey_text_dark);

        viewHolder.gameStatus.setText(currentGameStatus);
        viewHolder.gameStatus.setTextColor(darkGreyColor);
        viewHolder.homeScore.setTextColor(darkGreyColor);
        viewHolder.awayScore.setTextColor(darkGreyColor);

        viewHolder.gameStatusBar.setBackgroundColor(getColor(R.color.game_status_live_red));

        if (activity instanceof DailyScoreActivity && game.isPlayoffGame()) {
            displayPlayoffStatusForTile(false);
        } else if ((activity instanceof SeriesHubScreen || activity instanceof HomeScreen)
                && game.isPlayoffGame()) {
            displayPlayoffStatusForTile(true);
        }

        if (null != activity && !activity.isFinishing() && activity instanceof DailyScoreActivity) {
            // The dimension is in pixels but setTextSize(float) takes scaled pixels, hence the
            // division: 28px at scaledDensity 2 gives 14sp, or 12.6sp when the status contains
            // "ET". The else branch restores full size on reused tiles.
            float origGameStatusTextSize = activity.getResources().getDimension(R.dimen.game_tile_status_text_size)
                    / activity.getResources().getDisplayMetrics().scaledDensity;
            if (game.isLive() && game.getStatus().contains("ET")) {
                // Shrink the status text when it contains "ET"
                viewHolder.gameStatus.setTextSize(origGameStatusTextSize * 0.9f);
            } else {
                viewHolder.gameStatus.setTextSize(origGameStatusTextSize);
            }
        }
    }

    private void addScheduledGameData() {
        if (viewHolder.gameStatus != null) {
            viewHolder.gameStatus.setText(game.getGameStatusString());
            viewHolder.gameStatus.setTextColor(getColor(R.color.grey_text_dark));
        }

        if (viewHolder.dateField != null) {
            viewHolder.dateField.setText(game.getDateStringWithMonthDate());
            viewHolder.dateField.setTextColor(getColor(R.color.grey_text_dark));
        }

        viewHolder.gameStatusBar.setBackgroundColor(getColor(R.color.game_status_scheduled_grey));

        if (activity instanceof DailyScoreActivity && game.isPlayoffGame()) {
            displayPlayoffStatusForTile(false);
        } else if ((activity instanceof SeriesHubScreen || activity instanceof HomeScreen)
                && game.isPlayoffGame()) {
            displayPlayoffStatusForTile(true);
        }
    }

    private int getColor(int colorId) {
        return activity.getResources().getColor(colorId);
    }


    /**
     * The bold prefix is HTML, which Html.fromHtml renders in displayNetwork; other abbreviations
     * pass through unchanged.
     */
    private String getNetworkText() {
        return game.getBroadcaster().toAbbrString().equalsIgnoreCase(LEAGUE_PASS) ?
                "<b>NBA</b> " + LEAGUE_PASS :
                game.getBroadcaster().toAbbrString();
    }

    /**
     * League pass is final blue when the game is final with archived video, and live red when it
     * is live with a league-pass broadcast; every other case, including other broadcasters, is
     * light grey.
     */
    private int getNetworkTextColor() {
        if (game.getBroadcaster().toAbbrString().equalsIgnoreCase(LEAGUE_PASS)) {
            if (game.isFinal() && game.isArchivedVideoAvailable()) {
                return getColor(R.color.game_status_final_blue);
            } else if (game.isLive() && game.isLeaguePassBroadcastAvailable()) {
                return getColor(R.color.game_status_live_red);
            }
        }
        return getColor(R.color.grey_text_light);
    }

    private void displayNetwork(boolean displayShortLPName) {
        // A NullPointerException while building or setting the text, such as from a null
        // broadcaster, is logged and leaves a single space when the view exists.
        try {
            String networkText;
            if (activity instanceof DailyScoreActivity) {
                networkText = getNetworkText();
            } else {
                networkText = game.getBroadcasterString(displayShortLPName);
            }

            if (networkText.length() > 0) {
                viewHolder.network.setText(Html.fromHtml(networkText));
            } else {
                viewHolder.network.setText(" ");
            }
        } catch (NullPointerException e) {
            Logger.w("Null pointer exception detected when displaying the "
                    + "viewHolder.network in the Game Tile Formatter.");
            if (viewHolder.network != null) {
                viewHolder.network.setText(" ");
            }
        }
    }

    /**
     * Reads the preference again rather than using the value captured in addCurrentGameData.
     */
    private boolean shouldHideScores() {
        return SharedPreferencesManager.getHideScoresFlag();
    }

}
