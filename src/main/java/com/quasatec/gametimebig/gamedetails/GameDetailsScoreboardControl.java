/*
 * Drives the scoreboard area of the game details screen, which uses views the hosting
 * DetailsActivity has already inflated. The constructor stores the team, game and detail models,
 * looks the views up once and styles them, and callers then invoke the setup and populate methods
 * as data arrives. Scores, per-period cells, status text, the playoff series bar and the
 * league-pass button are all filled from those shared models. hideScoresFlag changes what every
 * score cell shows. updatePeriodInfo records period changes that populateScoreBoardData later uses
 * to decide whether to auto-scroll the table. Column widths are fixed once, after the first layout
 * pass.
 */
package com.quasatec.gametimebig.gamedetails;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasatec.gametimebig.DetailsActivity;
import com.quasatec.gametimebig.LeaguePassSettingsScreen;
import com.quasatec.gametimebig.LeaguePassTeamMessageScreen;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.Utility;
import com.quasatec.gametimebig.widget.LinearLayoutWithOnSizeChangeCallback;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.dialogs.TWCDeepLinkDialog;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassSharedPreferencesManager;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassStreamSelectDialog;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthorization;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GameDetail;
import com.quasatec.gametimelibrary.models.GameStatus;
import com.quasatec.gametimelibrary.models.PlayoffGameType;
import com.quasatec.gametimelibrary.models.TeamDetail;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.LiveStreamLaunchHelper;
import com.quasatec.gametimelibrary.util.ScreenUtilities;
import com.xtremelabs.utilities.Logger;

import java.util.LinkedHashMap;

public class GameDetailsScoreboardControl extends GameDetailsBaseControl {

    /**
     * Status label written by setGameStatusText whenever game.isFinal() is true, ahead of the
     * scheduled and live checks.
     */
    private final static String FINAL = "FINAL";
    /**
     * setScore writes this in place of a real value when hideScoresFlag is set and the game is not
     * scheduled.
     */
    public static final String HIDE_SCORES_REPLACEMENT = "-";

    /**
     * Starts true so the first populateScoreBoardData call scrolls the table, which then clears it
     * so later calls scroll only on a period change.
     */
    public boolean isFirstLoad = true;
    public boolean isFirstGameDetailLoad = true;
    /**
     * Indexes 0 to 3 in the parallel period arrays are the four regular periods, so this index and
     * those above it are overtime columns; setPeriodViews hides them unless the game has reached
     * them.
     */
    private static final int OVERTIME_START_COLUMN_INDEX = 4;
    /**
     * Set by updatePeriodInfo and cleared by populateScoreBoardData once it has scrolled;
     * currentPeriod starts at 0, so the first detail with any nonzero period counts as a change.
     */
    private boolean periodChanged = false;
    private int currentPeriod = 0;
    /**
     * homeViews, awayViews, headerViews, scoreboardColumns, periodStringKeys and
     * risingStarPeriodStringKeys each hold 14 entries, all indexed by period number minus one;
     * setPeriodViews reads entry i from several at once, so they must keep the same length and
     * order.
     */
    private int[] homeViews = {
            R.id.q1_home, R.id.q2_home, R.id.q3_home, R.id.q4_home, R.id.ot1_home, R.id.ot2_home, R.id.ot3_home,
            R.id.ot4_home, R.id.ot5_home, R.id.ot6_home, R.id.ot7_home, R.id.ot8_home, R.id.ot9_home, R.id.ot10_home
    };
    private int[] awayViews = {
            R.id.q1_away, R.id.q2_away, R.id.q3_away, R.id.q4_away, R.id.ot1_away, R.id.ot2_away, R.id.ot3_away,
            R.id.ot4_away, R.id.ot5_away, R.id.ot6_away, R.id.ot7_away, R.id.ot8_away, R.id.ot9_away, R.id.ot10_away
    };
    private int[] headerViews = {
            R.id.game_details_scoreboard_q1_header, R.id.game_details_scoreboard_q2_header, R.id.game_details_scoreboard_q3_header,
            R.id.game_details_scoreboard_q4_header, R.id.game_details_scoreboard_ot1_header, R.id.game_details_scoreboard_ot2_header,
            R.id.game_details_scoreboard_ot3_header, R.id.game_details_scoreboard_ot4_header, R.id.game_details_scoreboard_ot5_header,
            R.id.game_details_scoreboard_ot6_header, R.id.game_details_scoreboard_ot7_header, R.id.game_details_scoreboard_ot8_header,
            R.id.game_details_scoreboard_ot9_header, R.id.game_details_scoreboard_ot10_header, };
    private int[] scoreboardColumns = {
            R.id.q1_column, R.id.q2_column, R.id.q3_column, R.id.q4_column, R.id.ot1_column, R.id.ot2_column,
            R.id.ot3_column, R.id.ot4_column, R.id.ot5_column, R.id.ot6_column, R.id.ot7_column, R.id.ot8_column,
            R.id.ot9_column, R.id.ot10_column};
    /**
     * Keys passed to TeamDetail.getString to read one team's points for each period; uppercased,
     * they also serve as the column headers.
     */
    private String[] periodStringKeys = {"q1", "q2", "q3", "q4", "ot1", "ot2", "ot3", "ot4", "ot5", "ot6", "ot7", "ot8", "ot9", "ot10"};
    /**
     * For rising stars games every entry becomes a header, but only entries from index 2 onward
     * are used as data keys; periods 1 and 2 still read "q1" and "q2" from periodStringKeys, so
     * header "H1" shows the "q1" value.
     */
    private String[] risingStarPeriodStringKeys = {"H1", "H2", "ot1", "ot2", "ot3", "ot4", "ot5", "ot6", "ot7", "ot8", "ot9", "ot10", "ot11", "ot12"};


    /**
     * Public, so it can be changed after construction; setScore and setHomeAwayScore read it on
     * every call.
     */
    public boolean hideScoresFlag;

    private TextView gameDateText;
    private TextView gameStatusText;
    private TextView playoffSeriesTitleBar;
    private TextView networkAndLeaguePassButton;
    private LinearLayout scoreboardLayout;
    private HorizontalScrollView scoreboardScroller;
    private TextView awayScore;
    private TextView homeScore;

    /**
     * Views are looked up at once by initializeViews, so this must run after the activity's
     * content view containing these ids has been set.
     */
    public GameDetailsScoreboardControl(DetailsActivity activity, TeamDetail home,
                                        TeamDetail away, Game game, GameDetail gameDetail, boolean hideScores) {
        this.home = home;
        this.away = away;
        this.game = game;
        this.gameDetail = gameDetail;
        this.activity = activity;
        this.hideScoresFlag = hideScores;
        initializeViews();
    }

    /**
     * Builds a title such as away abbreviation + " vs. " + home abbreviation, and leaves the
     * current title in place when either team is null.
     */
    public void updateActionBarTitleBasedOnTeams() {
        if (away != null && home != null) {
            activity.setActionBarTitle(away.getAbbreviation() + " vs. " + home.getAbbreviation());
        }
    }

    /**
     * The width mirroring listeners are registered here, before any size change of the score
     * blocks arrives, so the button and date text can follow those blocks from the first one on.
     */
    private void initializeViews() {
        playoffSeriesTitleBar = (TextView) activity.findViewById(R.id.playoff_series_title_bar);
        scoreboardLayout = (LinearLayout) activity.findViewById(R.id.gameDetailsScrollboardContainer);
        scoreboardScroller = (HorizontalScrollView) activity.findViewById(R.id.scoreboard_scroller);
        gameDateText = (TextView) activity.findViewById(R.id.game_date_text);
        gameStatusText = (TextView) activity.findViewById(R.id.game_status_text);

        networkAndLeaguePassButton = (TextView) activity.findViewById(R.id.network_and_leaguepass_button);
        homeScore = (TextView) activity.findViewById(R.id.home_team_score);
        awayScore = (TextView) activity.findViewById(R.id.away_team_score);

        // The league-pass button follows the width of the home score and logo block, and the date
        // text follows the away block.
        makeMirrorWidth(networkAndLeaguePassButton, (LinearLayoutWithOnSizeChangeCallback) activity.findViewById(R.id.home_team_score_and_logo));
        makeMirrorWidth(gameDateText, (LinearLayoutWithOnSizeChangeCallback) activity.findViewById(R.id.away_team_score_and_logo));

        updateScoreboardHeadersForAllStarGames();

        showScoreboardScrollerLayout();
    }

    /**
     * Rising stars games show two halves, so the first two headers are relabelled and the third
     * and fourth are blanked; it is called only from the all-star branch, so it takes effect only
     * when isAllStarGame is also true.
     */
    private void initScoreboardHeadersForRisingStars() {
        if (game.isRisingStarsGame()) {
            ((TextView) activity.findViewById(headerViews[0])).setText("H1");
            ((TextView) activity.findViewById(headerViews[1])).setText("H2");
            ((TextView) activity.findViewById(headerViews[2])).setText("");
            ((TextView) activity.findViewById(headerViews[3])).setText("");
        }
    }

    /**
     * Only from the fourth period on does the table scroll; earlier periods keep it at the left
     * edge.
     */
    public void scrollToCorrectScoreboardPosition() {
        if ((this.gameDetail != null) && (this.gameDetail.getPeriod() >= 4)) {
            Logger.d("Waiting 50ms before scrolling to 4th period");
            // The Handler is bound to the calling thread's looper, so the runnable later runs on
            // that same thread.
            Handler scrollingHandler = new Handler();
            scrollingHandler.postDelayed(new Runnable() {
                @Override
                @SuppressLint("NewApi")
                public void run() {
                    // The first column's width is read when the runnable runs, not when it is
                    // posted, giving layout time to measure; with 100-pixel columns the table
                    // scrolls to x = 350, half way into the fourth period column, and a width of 0
                    // means no scroll.
                    scoreboardScroller.scrollTo((int)(activity.findViewById(scoreboardColumns[0]).getWidth() * 3.5), 0);
                }
            }, 50);
        }
    }

    /**
     * All-star games get gold header backgrounds on every scoreboard header, including the ten
     * overtime headers, before any data is shown.
     */
    private void updateScoreboardHeadersForAllStarGames() {
        if (game.isAllStarGame()) {
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_tot_header).setBackgroundResource(R.color.all_star_gold);
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_to_header).setBackgroundResource(R.color.all_star_gold);
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_fg_header).setBackgroundResource(R.color.all_star_gold);
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_name_header).setBackgroundResource(R.color.all_star_gold);
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_q1_header).setBackgroundResource(R.color.all_star_gold);
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_q2_header).setBackgroundResource(R.color.all_star_gold);
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_q3_header).setBackgroundResource(R.color.all_star_gold);
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_q4_header).setBackgroundResource(R.color.all_star_gold);
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_ot1_header).setBackgroundResource(R.color.all_star_gold);
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_ot2_header).setBackgroundResource(R.color.all_star_gold);
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_ot3_header).setBackgroundResource(R.color.all_star_gold);
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_ot4_header).setBackgroundResource(R.color.all_star_gold);
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_ot5_header).setBackgroundResource(R.color.all_star_gold);
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_ot6_header).setBackgroundResource(R.color.all_star_gold);
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_ot7_header).setBackgroundResource(R.color.all_star_gold);
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_ot8_header).setBackgroundResource(R.color.all_star_gold);
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_ot9_header).setBackgroundResource(R.color.all_star_gold);
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_ot10_header).setBackgroundResource(R.color.all_star_gold);
            initScoreboardHeadersForRisingStars();
        }
    }

    /**
     * The null checks cover a layout that lacks these ids, in which case findViewById returned
     * null.
     */
    public void showScoreboardScrollerLayout() {
        if (scoreboardScroller != null) {
            scoreboardScroller.setVisibility(View.VISIBLE);
        }
    }

    public void showScoreboardContainerLayout() {
        if (scoreboardLayout != null) {
            scoreboardLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every size change of the original sets the copy's width to the original's current width;
     * listeners are never removed, so each call adds one more.
     */
    public static void makeMirrorWidth(final TextView copyCat, LinearLayoutWithOnSizeChangeCallback original) {
        original.addOnSizeChangeListener(new LinearLayoutWithOnSizeChangeCallback.OnSizeChangeListener() {

            @Override
            public void onSizeChanged(LinearLayoutWithOnSizeChangeCallback sizeChanged, int w, int h, int oldw, int oldh) {
                copyCat.setWidth(sizeChanged.getWidth());
            }
        });
    }

    /**
     * Needs no game data, only the scroller view, so it can run before any detail has loaded.
     */
    public void doDatalessSetup() {
        setScoreboardScrollerColumnWidths();
    }

    /**
     * Must run before populateScoreBoardData to trigger a scroll for a new period; with
     * currentPeriod 3 and a detail reporting 4, periodChanged becomes true, and the next populate
     * scrolls and clears it.
     */
    public void updatePeriodInfo() {
        periodChanged = currentPeriod != gameDetail.getPeriod();
        currentPeriod = gameDetail.getPeriod();
    }

    /**
     * The playoff series bar is recoloured only for playoff games, matching
     * setPlayoffSeriesBarText, which shows the bar only then.
     */
    public void setTitleBarBackgroundColor(int statusColour) {
        gameDateText.setBackgroundColor(statusColour);
        gameStatusText.setBackgroundColor(statusColour);
        if (game.isPlayoffGame()) {
            playoffSeriesTitleBar.setBackgroundColor(statusColour);
        }
    }

    @SuppressLint("DefaultLocale")
    public void setGameStatusText() {
        // Final is tested before scheduled and live, so a game matching more than one check gets
        // "FINAL"; a game matching none keeps its previous text but still gets the colour change
        // at the end.
        if (game.isFinal()) {
            gameStatusText.setText(FINAL);
        } else if (game.isScheduled()) {
            gameStatusText.setText(Utility.formatDate(game.getString("st"), activity).toUpperCase());
        } else if (game.isLive()) {
            String quarter = "";
            // A missing "st" value leaves quarter empty, so the live string is built from the
            // clock alone.
            if (gameDetail.getString("st") != null) {
                quarter = gameDetail.getString("st").toUpperCase();
            }

            // If the game is a rising stars game
            if (game.isRisingStarsGame()) {
                // then we should say "H1" or "H2" instead of "Q1" or "Q2"
                quarter = quarter.replace('Q', 'H');
            }
            // getLiveStatusString joins the quarter text and the "cl" clock value using " / " as
            // the separator.
            String clock = gameDetail.getString("cl");
            String statusText = Game.getLiveStatusString(quarter, clock, " / ");

            gameStatusText.setText(statusText);
        }
        gameStatusText.setTextColor(-921103);
    }

    public void setNetworkAndDateText() {
        // Live games keep whatever date text is already shown, because the status text carries the
        // clock instead.
        if (!game.isLive()) {
            gameDateText.setText(CalendarUtilities.getDateString(game.getDate()));
        }
    }

    public void setupTeamNamesInTable() {
        // Team display names come from the library's team table, keyed by the "a" value of each
        // TeamDetail, and the entry's key is what is shown.
        LinkedHashMap<String, TeamInfo> teamResources = LibraryUtilities.getTeamResources();

        TextView awayNameGridView = (TextView) activity.findViewById(R.id.scoreboard_away_team);
        TextView homeNameGridView = (TextView) activity.findViewById(R.id.scoreboard_home_team);

        setTeamNames(awayNameGridView, teamResources.get(away.getString("a")).getKey());
        setTeamNames(homeNameGridView, teamResources.get(home.getString("a")).getKey());
    }

    private void setTeamNames(TextView teamTextView, String teamName) {
        if (teamTextView != null) {
            teamTextView.setText(teamName);
        }
    }

    /**
     * The large header scores are set on every call, while the table totals, field goal
     * percentages and per-period cells are filled only once the game is past the scheduled state.
     */
    public void populateScoreBoardData() {
        setHomeAwayScore();

        if (gameDetail.getGameStatus() != GameStatus.SCHEDULED) {
            setScore((TextView) activity.findViewById(R.id.scoreboard_away_team_total_points), away.getString("s"));
            setScore((TextView) activity.findViewById(R.id.scoreboard_home_team_total_points), home.getString("s"));
            setScore((TextView) activity.findViewById(R.id.scoreboard_away_team_field_goal), away.getFGPercentage());
            setScore((TextView) activity.findViewById(R.id.scoreboard_home_team_field_goal), home.getFGPercentage());

            setPeriodViews();
        }
        // Scrolls only on the first load or after updatePeriodInfo saw a new period, so refreshes
        // within one period leave the user's scroll position alone.
        if (isFirstLoad || periodChanged) {
            scrollToCorrectScoreboardPosition();
            isFirstLoad = false;
            periodChanged = false;
        }
    }

    public void setHomeAwayScore() {
        // Final-game colouring: with hidden scores both teams get the same grey so the winner is
        // not revealed; otherwise the winner is blue and the loser is grey, or almost white in
        // all-star and rising stars games.
        if (gameDetail.getGameStatus() == GameStatus.FINAL) {
            if (hideScoresFlag) {
                homeScore.setTextColor(activity.getResources().getColor(R.color.grey_text_dark));
                awayScore.setTextColor(activity.getResources().getColor(R.color.grey_text_dark));
            } else if (gameDetail.isHomeWinning()) {
                homeScore.setTextColor(activity.getResources().getColor(R.color.game_status_final_blue));

                if (game.isAllStarGame() || game.isRisingStarsGame()) {
                    awayScore.setTextColor(activity.getResources().getColor(R.color.gametime_almost_white));
                } else {
                    awayScore.setTextColor(activity.getResources().getColor(R.color.grey_text_dark));
                }

            } else {
                awayScore.setTextColor(activity.getResources().getColor(R.color.game_status_final_blue));
                if (game.isAllStarGame() || game.isRisingStarsGame()) {
                    homeScore.setTextColor(activity.getResources().getColor(R.color.gametime_almost_white));
                } else {
                    homeScore.setTextColor(activity.getResources().getColor(R.color.grey_text_dark));
                }
            }
        }
        // These two game types always get the split score backgrounds, and while live both scores
        // are almost white, overriding any earlier colour.
        if (game.isAllStarGame() || game.isRisingStarsGame()) {
            activity.findViewById(R.id.home_team_score_and_logo).setBackgroundResource(R.drawable.gamedetail_scores_bg_right);
            activity.findViewById(R.id.away_team_score_and_logo).setBackgroundResource(R.drawable.gamedetail_scores_bg_left);
            if (game.isLive()) {
                awayScore.setTextColor(activity.getResources().getColor(R.color.gametime_almost_white));
                homeScore.setTextColor(activity.getResources().getColor(R.color.gametime_almost_white));
            }
        }
        // Text is set last through setScore, so hidden or scheduled rules apply to the header
        // scores too.
        setScore(awayScore, away.getString("s"));
        setScore(homeScore, home.getString("s"));
    }

    public void setPlayoffSeriesBarText() {
        // The bar is hidden when the activity is gone or finishing, when there is no game, or when
        // the game is not a playoff game.
        if (activity == null || activity.isFinishing() || game == null || !game.isPlayoffGame()) {
            playoffSeriesTitleBar.setVisibility(View.GONE);
         } else {
            String playoffSeriesTitle = PlayoffGameType.buildSeriesTitleWithGame(game.getSeriesId(),
                    game.getSeriesGameNumber());
            // A final game's title gets " / " and the series score appended, and " (If Needed)" is
            // added whenever game.isNeeded() returns false.
            if (game.isFinal()) {
                playoffSeriesTitle = playoffSeriesTitle + " / " + game.getSeriesScore();
            }
            if (!game.isNeeded()) {
                playoffSeriesTitle += " (If Needed)";
            }
            playoffSeriesTitleBar.setText(playoffSeriesTitle);
            playoffSeriesTitleBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * False when the activity is missing or finishing, so callers skip orientation-dependent
     * styling in that case.
     */
    private boolean isPortraitActivity() {
        return (activity != null) && !activity.isFinishing()
                && (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * True only on large screens, as judged by Utility.isScreenLarge, whose reported density is
     * HDPI or MDPI.
     */
    private boolean isMdpiOrHdpiAndLargeDevice() {
        ScreenUtilities.ScreenDensity density = ScreenUtilities.getScreenDensity(activity,
                ScreenUtilities.ScreenDensity.HDPI);
        boolean is7or10Inch = Utility.isScreenLarge(activity);
        {
            boolean isLessThanXhdpi = density == ScreenUtilities.ScreenDensity.HDPI
                    || density == ScreenUtilities.ScreenDensity.MDPI;
            return is7or10Inch && isLessThanXhdpi;
        }
    }

    /**
     * Click state is reset first, so the button ends up clickable only in the branches that call
     * setupLeaguePassOnClickListener; scheduled games never do, even when a league-pass broadcast
     * is listed.
     */
    public void setupLeaguePassButton() {
        resetLPButtonClickStates();
        GameStatus gameStatus = gameDetail.getGameStatus();
        // Runs before the status branches, so the smaller text size applies whatever text is then
        // set.
        adjustLPTextSizeForPlayoffs();
        // Statuses other than scheduled, final and live leave the button text and colours as they
        // were.
        if (gameStatus == GameStatus.SCHEDULED) {
            if (game.isLeaguePassBroadcastAvailable()) {
                networkAndLeaguePassButton.setText("Watch Here on LEAGUE PASS");
            } else {
                networkAndLeaguePassButton.setText(game.getBroadcasterString(false));
            }

            networkAndLeaguePassButton.setTextColor(activity.getResources().getColor(R.color.game_details_status_text));
            networkAndLeaguePassButton.setBackgroundColor(activity.getResources().getColor(R.color.game_status_scheduled_grey));

        } else if (gameStatus == GameStatus.FINAL) {
            if (game.isArchivedVideoAvailable()) {
                networkAndLeaguePassButton.setText("Watch Now on LEAGUE PASS");
                networkAndLeaguePassButton.setTextColor(activity.getResources().getColor(R.color.game_details_status_text));
                networkAndLeaguePassButton.setBackgroundResource(R.drawable.watch_lp_replay_selector);
                setupLeaguePassOnClickListener();
            } else {
                networkAndLeaguePassButton.setText(game.getBroadcasterString(false));
                networkAndLeaguePassButton.setTextColor(activity.getResources().getColor(R.color.grey_text));
                networkAndLeaguePassButton.setBackgroundResource(R.color.gametime_almost_white);
            }

        } else if (gameStatus == GameStatus.LIVE) {
            if (game.isLeaguePassBroadcastAvailable()) {
                networkAndLeaguePassButton.setText("Watch Now on LEAGUE PASS");
                networkAndLeaguePassButton.setTextColor(activity.getResources().getColor(R.color.game_details_status_text));
                networkAndLeaguePassButton.setBackgroundResource(R.drawable.watch_lp_live_selector);
                setupLeaguePassOnClickListener();
            } else {
                networkAndLeaguePassButton.setText(game.getBroadcasterString(false));
                networkAndLeaguePassButton.setTextColor(activity.getResources().getColor(R.color.grey_text));
                networkAndLeaguePassButton.setBackgroundResource(R.color.gametime_almost_white);
            }
        }
    }

    /**
     * Shrinks the button text to 9dip only for a playoff game shown in portrait on a large mdpi or
     * hdpi screen.
     */
    private void adjustLPTextSizeForPlayoffs() {
        if (game != null && game.isPlayoffGame() && isPortraitActivity() && isMdpiOrHdpiAndLargeDevice()
                && null != networkAndLeaguePassButton) {
            networkAndLeaguePassButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        }
    }

    private void resetLPButtonClickStates() {
        networkAndLeaguePassButton.setClickable(false);
        networkAndLeaguePassButton.setFocusable(false);
    }

    /**
     * The listener sends a click down one of five paths: a deep-link dialog, the league-pass
     * sign-in screen with a follow-up intent, direct playback, the stream selector, or the team
     * upgrade message.
     */
    private void setupLeaguePassOnClickListener() {
        networkAndLeaguePassButton.setFocusable(true);
        networkAndLeaguePassButton.setClickable(true);
        networkAndLeaguePassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deep-link case: the page name is built from the team abbreviations, with an
                // empty string used for any missing team or abbreviation.
                if (game.shouldTWCDeepLinkForLALakers()) {
                    Intent intent = new Intent(activity, TWCDeepLinkDialog.class);
                    String awayAbbr = (away != null && away.getAbbreviation()!= null) ? away.getAbbreviation() : "";
                    String homeAbbr = (home != null && home.getAbbreviation()!=null) ? home.getAbbreviation() : "";
                    intent.putExtra("deeplink_pagename", "Game Center - Live Game: "
                            + awayAbbr + " vs " + homeAbbr);
                    intent.putExtra("deeplink_section", OmnitureTrackingHelper.Section.GAMEDETAILS);
                    activity.startActivity(intent);
                } else {
                    LeaguePassAuthorization leaguePassAuthorization = LeaguePassSharedPreferencesManager
                            .getLeaguePassAuthorization();

                    // No stored authorization: the intent that should follow a successful sign-in
                    // (direct stream or stream selector) is built first and handed to the settings
                    // screen as its NEXT_INTENT extra.
                    if (leaguePassAuthorization == null) {
                        Intent returnIntent;
                        Intent afterOpenIntent = new Intent(activity, DetailsActivity.class);

                        if (ifShouldOpenStreamDirectly()) {
                            String source = getGameSourceFromSingleAvailableStream();
                            returnIntent = LiveStreamLaunchHelper.getOpenLeaguePassIntent(activity, game,
                                    source, afterOpenIntent);
                        } else {
                            returnIntent = getShowStreamSelectorIntent("Game Video");
                        }

                        Intent intent = new Intent(activity, LeaguePassSettingsScreen.class);
                        intent.putExtra(LeaguePassSettingsScreen.IntentExtra.NEXT_INTENT.name(), returnIntent);
                        activity.startActivity(intent);
                    } else if (leaguePassAuthorization.isGeneralLeaguePassAvailable()) {
                        if (ifShouldOpenStreamDirectly()) {
                            String source = getGameSourceFromSingleAvailableStream();

                            if (isPlayingCondenseClassic(source) || validLPForLiveFinalStreams(leaguePassAuthorization, source)) {
                                Intent returnIntent = new Intent(activity, DetailsActivity.class);
                                LiveStreamLaunchHelper.openLeaguePass(activity, game, source, returnIntent);
                            } else {
                                showTeamUpgradeMessageScreen();
                            }
                        } else {
                            activity.startActivity(getShowStreamSelectorIntent("Game Video"));
                        }
                    } else {
                        showTeamUpgradeMessageScreen();
                    }
                }
            }

            private void showTeamUpgradeMessageScreen() {
                activity.startActivity(new Intent(activity, LeaguePassTeamMessageScreen.class));
            }

            // Requires a "home" or "away" source and an authorization covering the home and away
            // team abbreviations; condensed and classic sources are handled by
            // isPlayingCondenseClassic without this team check.
            private boolean validLPForLiveFinalStreams(LeaguePassAuthorization leaguePassAuthorization, String source) {
                return  isPlayingHomeAway(source) &&
                        leaguePassAuthorization.isLeaguePassAvailableForTeams(game.getHomeTeam().getTeamAbbr(),
                                game.getAwayTeam().getTeamAbbr());
            }

            // Matches case-insensitively, so "Condensed" and "CLASSIC" also count.
            private boolean isPlayingCondenseClassic(String source) {
                return "condensed".equalsIgnoreCase(source) || "classic".equalsIgnoreCase(source);
            }

            private boolean isPlayingHomeAway(String source) {
                return "away".equalsIgnoreCase(source) || "home".equalsIgnoreCase(source);
            }

            // A live game picks "away" if the away live stream exists, else "home"; a final game
            // tries away, home, then condensed archives in that order and falls back to "home";
            // for example, a final with only a condensed archive yields "condensed".
            private String getGameSourceFromSingleAvailableStream() {
                return game.isLive() ? (game.isAwayStreamOnLiveAvailable() ? "away" : "home")
                        : game.isFinal() ? (game.isArchivedVideoAvailableForAway() ? "away"
                        : game.isArchivedVideoAvailableForHome()? "home" : game.isArchivedVideoAvailableForCondensed()? "condensed" : "home")
                        : "home";
            }

            /**
             * checks if not more than one stream is available.
             * **/
            private boolean ifShouldOpenStreamDirectly() {
                // The live and final checks are exclusive by game state, since each one first
                // requires isLive or isFinal respectively.
                return ifOnlyOneStreamAvailableForLive() || ifOnlyOneStreamAvailableForFinal();
            }

            // Single live stream means streaming is on and not both team feeds are present; away
            // present and home absent gives true, while both present gives false.
            private boolean ifOnlyOneStreamAvailableForLive() {
                boolean hasSingleStream = false;
                if (game.isLive()) {
                        hasSingleStream = game.isStreamOnLiveAvailable() && (!game.isAwayStreamOnLiveAvailable()
                                || !game.isHomeStreamOnLiveAvailable());
                }
                return hasSingleStream;
            }

            // A final game counts as single-stream when archived video exists and at most one of
            // the away, home and condensed archives is flagged.
            private boolean ifOnlyOneStreamAvailableForFinal() {
                boolean hasSingleStream = false;
                if (game.isFinal() && game.isArchivedVideoAvailable()) {
                        hasSingleStream = !moreThanOneStreamAvailable(game.isArchivedVideoAvailableForAway(),
                                    game.isArchivedVideoAvailableForHome(),
                                    game.isArchivedVideoAvailableForCondensed());
                }
                return hasSingleStream;
            }

            // True when at least two of the three flags are set; (true, false, true) gives true
            // and (false, true, false) gives false.
            private boolean moreThanOneStreamAvailable(boolean stream1, boolean stream2, boolean stream3) {
                return (stream1 && (stream2 || stream3)) || (stream2 && stream3);
            }

            private Intent getShowStreamSelectorIntent(String origin) {
                // The selector gets the game as a Parcelable extra and a return intent that leads
                // back to DetailsActivity.
                Intent intent = new Intent(activity, LeaguePassStreamSelectDialog.class);
                intent.putExtra("game", (Parcelable) game);
                intent.putExtra("return_intent", new Intent(activity, DetailsActivity.class));
                return intent;
            }

        });
    }

    /**
     * Widths can only be known after layout, so a one-shot global layout listener sizes the
     * columns and then removes itself, using the removal method that matches the device's API
     * level.
     */
    @SuppressLint("NewApi")
    public void setScoreboardScrollerColumnWidths() {
        scoreboardScroller.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (scoreboardScroller != null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        scoreboardScroller.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        scoreboardScroller.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // Four columns fill the visible width, and the integer-division remainder goes
                    // to the first column; a 1003-pixel scroller gives 250-pixel columns with the
                    // first at 253.
                    final int scoreboardColumnWidth = scoreboardScroller.getWidth() / 4;
                    int diff = scoreboardScroller.getWidth() - (scoreboardColumnWidth * 4);

                    for (int i = 0; i < scoreboardColumns.length; i++) {
                        final LinearLayout scoreboardColumn = (LinearLayout) activity.findViewById(scoreboardColumns[i]);
                        int width = i == 0 ? scoreboardColumnWidth + diff : scoreboardColumnWidth;
                        scoreboardColumn.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
                    }
                }
            }
        });
    }

    /**
     * Overtime columns are hidden first, so a detail whose period count drops also drops its extra
     * columns; then every period up to getPeriod gets its header and cells filled, and overtime
     * columns are shown again; a period of 6 fills indexes 0 to 5 and shows ot1 and ot2.
     */
    public void setPeriodViews() {
        for (int i = OVERTIME_START_COLUMN_INDEX; i < scoreboardColumns.length; i++) {
            activity.findViewById(scoreboardColumns[i]).setVisibility(View.GONE);
        }

        int totalPeriods = gameDetail.getPeriod();
        for (int i = 0; i < totalPeriods; i++) {
            String headerString = "";
            if (game.isRisingStarsGame()) {
                headerString = risingStarPeriodStringKeys[i].toUpperCase();
            } else {
                headerString = periodStringKeys[i].toUpperCase();
            }
            ((TextView) activity.findViewById(headerViews[i])).setText(headerString);
            // For rising stars games, indexes 0 and 1 read "q1" and "q2" while index 2 reads "ot1"
            // under the header "OT1"; every other game uses periodStringKeys for both header and
            // data.
            String s;
            if (game.isRisingStarsGame() && i > 1) {
                s = risingStarPeriodStringKeys[i];
            } else {
                s = periodStringKeys[i];

            }
            setScore((TextView) activity.findViewById(awayViews[i]), away.getString(s));
            setScore((TextView) activity.findViewById(homeViews[i]), home.getString(s));
            if (i >= OVERTIME_START_COLUMN_INDEX) {
                activity.findViewById(scoreboardColumns[i]).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Scheduled games always show blank, hidden scores always show the replacement, and a null or
     * empty score leaves the view's earlier text unchanged.
     */
    public void setScore(TextView tv, CharSequence score) {
        if (game.isScheduled()) {
            tv.setText("");
        } else if (hideScoresFlag) {
            tv.setText(HIDE_SCORES_REPLACEMENT);
        } else if (score != null && score.length() > 0) {
            tv.setText(score);
        }
    }
}
