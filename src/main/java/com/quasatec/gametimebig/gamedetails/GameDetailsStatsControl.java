/*
 * Builds and refreshes the team-stats and box-score tabs of the game details screen from a home
 * and away TeamDetail, the Game and its GameDetail. The constructor finds the tab host and wires
 * its tabs, after which updateStatsAndViews clears the tables, refills them and drives the shared
 * GameDetailsScoreboardControl to redraw the header. That scoreboard control holds the hide-scores
 * flag, which is refreshed from SharedPreferencesManager before any row is built and is then read
 * by every populate method to blank out values. Player rows are split into a fixed name table and
 * a scrollable stats table, so each row's highlight and tap handling is mirrored across both
 * halves.
 */
package com.quasatec.gametimebig.gamedetails;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.quasatec.gametimebig.DetailsActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.Utility;
import com.quasatec.gametimebig.league.players.PlayerDetailsScreen;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GameDetail;
import com.quasatec.gametimelibrary.models.Player;
import com.quasatec.gametimelibrary.models.Team;
import com.quasatec.gametimelibrary.models.TeamDetail;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.models.TeamLinkedHashMap;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.quasatec.gametimelibrary.widget.CenteredDecimalTextView;
import com.quasatec.gametimelibrary.widget.WidgetUtils;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class GameDetailsStatsControl extends GameDetailsBaseControl {
    
    /**
     * Count of empty striped rows shown in each player table when the game is scheduled or has no
     * players, so the box score keeps its shape.
     */
    private static final int NUMBER_OF_PLACEHOLDER_ROWS = 12;
    /**
     * Index of the selected stats tab: 0 shows team stats, 1 shows the box score; any other value
     * makes updateTabState return without changing views. It starts at 0, matching the tab
     * selected in setupScrollerTabs.
     */
    private int mActiveFeature;
    public static final String ACTIVE_FEATURE = "mActiveFeature";
    GestureDetector mGestureDetector;
    LinearLayout tabTeamStats;
    TabHost statsTabHost;
    FrameLayout tabBoxScore;
    
    /**
     * Shared with the rest of the screen; its hideScoresFlag is the single switch that every stats
     * method here checks before showing a value.
     */
    GameDetailsScoreboardControl scoreboardControl;
    
    /**
     * Stores the models and scoreboard control, then looks up views, so the activity's layout must
     * already be set when this runs or the findViewById calls return null and setup of the tab
     * host fails.
     */
    public GameDetailsStatsControl(DetailsActivity activity, TeamDetail home, TeamDetail away, Game game, GameDetail gameDetail, GameDetailsScoreboardControl scoreboardControl) {
        this.home = home;
        this.away = away;
        this.game = game;
        this.gameDetail = gameDetail;
        this.activity = activity;
        this.scoreboardControl = scoreboardControl;
        initializeViews();
    }
    
    /**
     * Finds the two tab content containers and then builds the tab host that switches between
     * them.
     */
    private void initializeViews() {
        tabTeamStats = (LinearLayout) activity.findViewById(R.id.game_details_team_stats);
        tabBoxScore = (FrameLayout) activity.findViewById(R.id.game_details_box_score);
        setupScrollerTabs();
    }
    
    /**
     * Order matters: old rows are removed first because populateTeamStats only appends, so without
     * the clear each refresh would stack another full set of team rows under the old ones.
     */
    public void updateStatsAndViews() {
        clearStatsTables();
        setViewsForGivenState();
        setProgressBar(View.GONE);
    }
    
    /**
     * Empties all six tables, both player halves and the team stats area for each side, before
     * they are rebuilt.
     */
    private void clearStatsTables() {
        removeAllViewsFromNonNullView(R.id.away_player_static_name_table);
        removeAllViewsFromNonNullView(R.id.away_player_dynamic_scroll_table);
        removeAllViewsFromNonNullView(R.id.home_player_static_name_table);
        removeAllViewsFromNonNullView(R.id.home_player_dynamic_scroll_table);
        removeAllViewsFromNonNullView(R.id.away_team_stats_foreground);
        removeAllViewsFromNonNullView(R.id.home_team_stats_foreground);
    }
    
    /**
     * Missing views and views that are not ViewGroups are skipped, so a layout without one of
     * these tables does not stop the refresh.
     */
    private void removeAllViewsFromNonNullView(int viewID) {
        View view = activity.findViewById(viewID);
        if (view != null) {
            if (view instanceof ViewGroup) {
                ((ViewGroup) view).removeAllViews();
            }
        }
    }
    
    /**
     * Assumes the layout contains general_progress_bar; a null lookup would throw here.
     */
    private void setProgressBar(int viewSetting) {
        activity.findViewById(R.id.general_progress_bar).setVisibility(viewSetting);
    }

    /**
     * Recomputes every part of the header and both stats tabs for the current game state.
     */
    private void setViewsForGivenState() {
        Logger.d("Updated game status to %s", gameDetail.getGameStatus());
        
        // Copied into the scoreboard control before anything is drawn, because all later calls in
        // this method and the row builders read scoreboardControl.hideScoresFlag rather than the
        // preference directly.
        scoreboardControl.hideScoresFlag = SharedPreferencesManager.getHideScoresFlag();
        Logger.d("hiding scores=%s", scoreboardControl.hideScoresFlag);
        
        int statusColour;
        // Picks the title bar colour from the status: FINAL and LIVE get their own colours, and
        // every other status falls back to the scheduled colour.
        switch (gameDetail.getGameStatus()) {
            case FINAL:
                statusColour = activity.getResources().getColor(R.color.game_final);
            break;
            case LIVE:
                statusColour = activity.getResources().getColor(R.color.game_live);
            break;
            default:
                statusColour = activity.getResources().getColor(R.color.game_scheduled);
            break;
        }

        setTimeouts();
        scoreboardControl.setTitleBarBackgroundColor(statusColour);
        scoreboardControl.setupTeamNamesInTable();
        scoreboardControl.populateScoreBoardData();
        scoreboardControl.setupLeaguePassButton();
        scoreboardControl.setPlayoffSeriesBarText();
        // Team and player tables are built between the scoreboard data and the status text; each
        // of these steps reads the flag set above.
        populateTeamAndPlayerStats();
        scoreboardControl.setGameStatusText();
        scoreboardControl.setNetworkAndDateText();
        setRemainingViews();
    }
    
    /**
     * Writes name, record and logo for both teams into both tabs, so each team's text appears in
     * the team-stats header and the box-score header.
     */
    private void setRemainingViews() {
        formatTeam(away, game.getAwayTeam(),
                R.id.team_stats_awayRecord, R.id.away_team_logo, scoreboardControl.hideScoresFlag);
        formatTeam(away, game.getAwayTeam(),
                R.id.box_score_awayRecord, R.id.away_team_logo, scoreboardControl.hideScoresFlag);
        formatTeam(home, game.getHomeTeam(),
                R.id.team_stats_homeRecord, R.id.home_team_logo, scoreboardControl.hideScoresFlag);
        formatTeam(home, game.getHomeTeam(),
                R.id.box_score_homeRecord, R.id.home_team_logo, scoreboardControl.hideScoresFlag);
        setProgressBar(View.GONE);
    }

    /**
     * Show the team name (and record, unless scores are hidden) in the given text view and
     * set the team logo.
     */
    private void formatTeam(TeamDetail teamDetail, Team team, int TextViewResourseID, int LogoID,
            boolean hideScoresFlag) {

        // Looks up display info by the team's abbreviation; the MasterConfig flag controls whether
        // historical team substitutions apply to that lookup.
        TeamLinkedHashMap teams = LibraryUtilities.getTeamResources();
        TeamInfo teamInfo = teams.get(teamDetail.getAbbreviation(),
                MasterConfig.getInstance().isHistoricalTeamSubstitutionsEnabled());

        // Display starts from the looked-up name, not the name on the Team; for example a name
        // "Hawks" with record "30-20" gives "Hawks 30-20" when scores are shown and just "Hawks"
        // when hidden.
        String teamDisplay = teamInfo.getName();

        if (!hideScoresFlag) {
            // The record is only shown when scores are not hidden.
            teamDisplay += " " + team.getRecord();
        }
        TextView teamData = (TextView) activity.findViewById(TextViewResourseID);

        teamData.setText(teamDisplay);
        // The text view's background is painted in the team's own colour.
        teamData.setBackgroundColor(teamInfo.getTeamColour());

        // By Java precedence this reads (xlarge and (hdpi or xhdpi)) or all-star game, so all-star
        // weekend games always get the extra-large logo regardless of screen.
        if (Utility.isScreenXLarge(activity)
                && (Utility.isScreenHdpi(activity) || Utility.isScreenXhdpi(activity))
                || game.isAllStarWeekendGame()) {
            teamInfo.setXLargeLogoDrawable((ImageView) activity
                    .findViewById(LogoID));
        } else {
            teamInfo.setLargeLogoDrawable((ImageView) activity
                    .findViewById(LogoID));
        }

    }
    
    /**
     * Populate the views with difference in stats and stats themselves for the respective teams
     */
    private void populateTeamAndPlayerStats() {
        // Team stats are filled first, then player tables, for away and then home; each call works
        // on its own container IDs so the sides do not share views.
        populateTeamStats(away, R.id.away_team_stats_foreground, R.layout.team_stats_header,
                R.layout.team_stats_row);
        populateTeamStats(home, R.id.home_team_stats_foreground, R.layout.team_stats_header,
                R.layout.team_stats_row);
        populatePlayerStats(away.getPlayers(), R.id.away_player_static_name_table,
                R.id.away_player_dynamic_scroll_table);
        populatePlayerStats(home.getPlayers(), R.id.home_player_static_name_table,
                R.id.home_player_dynamic_scroll_table);
    }
    
    /**
     * Add a header row (layout) and a line (layout) for each team statistic
     */
    private void populateTeamStats(TeamDetail teamDetail, int parentView, int headerView,
            int normalView) {
        // One row is added per entry in TeamStatManager.fieldIds, in that order, after a single
        // header row; the manager supplies every value shown.
        TeamStatManager teamManager = new TeamStatManager(teamDetail);

        ViewGroup view = (ViewGroup) activity.findViewById(parentView);
        View header = View.inflate(activity.getApplicationContext(), headerView, null);
        view.addView(header);
        // Stripe state starts false so the first stat row is light, the second dark, and so on.
        boolean isDark = false;
        for (String key : TeamStatManager.fieldIds) {
            // Each row is inflated into a fresh LinearLayout; with a root given, View.inflate
            // returns that root, so row is the wrapper and lookups below search inside it.
            ViewGroup rowGroup = new LinearLayout(activity.getApplicationContext());
            View row = View.inflate(activity.getApplicationContext(), normalView, rowGroup);

            // Populate Made fields
            TextView currentGameTextView = (TextView) row.findViewById(R.id.stats_team_row_current_game);
            // The made value is kept because the shooting rows later combine it with the attempts
            // into a made/attempt string.
            String made = populateMadeData(teamManager, key, currentGameTextView);

            // Populate standard fields starting with title field
            TextView titleTextView = (TextView) row.findViewById(R.id.stats_team_row_title);
            TextView averageTextView = (TextView) row.findViewById(R.id.stats_team_row_avg);
            CenteredDecimalTextView seasonAverageTextView = (CenteredDecimalTextView) row
                    .findViewById(R.id.stats_team_row_season_avg);
            populateTeamStatsRowData(teamManager, key, currentGameTextView, made, titleTextView,
                    averageTextView, seasonAverageTextView, scoreboardControl.hideScoresFlag);

            // Populate PLus Minus field
            TextView errorTextView = populatePlusMinusData(teamManager, key, row, scoreboardControl.hideScoresFlag);
            
            //Set Row text color
            setRowTextColor(row, currentGameTextView, averageTextView, errorTextView);
            
            // Picks the stripe drawable for this row, then flips the flag so the next row
            // alternates.
            int currStatColumn = R.drawable.standings_cell_dark;
            if (!isDark) {
                currStatColumn = R.drawable.standings_cell_light;
            }
            isDark = !isDark;
            
            // Backgrounds and padding are applied after text and colour so every cell of the row
            // uses the same stripe.
            setRowBgAndPadding(row, currentGameTextView, titleTextView, averageTextView,
                    errorTextView, currStatColumn);

            // Appended to the container, which is why clearStatsTables must run before a rebuild.
            view.addView(row);
        }
    }

    /**
     * Grey out the value columns of a row for scheduled games
     */
    private void setRowTextColor(View row, TextView currentGameTextView,
            TextView averageTextView, TextView errorTextView) {
        // Only scheduled games are greyed; live and final rows keep the layout's text colours.
        if (game.isScheduled()){
            // 0xFF999999 is an opaque mid grey ARGB value.
            currentGameTextView.setTextColor(0xFF999999);
            averageTextView.setTextColor(0xFF999999);
            ((CenteredDecimalTextView) row
                    .findViewById(R.id.stats_team_row_season_avg)).setTextColor(0xFF999999);
            errorTextView.setTextColor(0xFF999999);
        }
    }

    /**
     * Returns the string actually shown: "-" when scores are hidden, otherwise the manager's made
     * value, which may be null or empty.
     */
    private String populateMadeData(TeamStatManager teamManager, String key,
            TextView currentGameTextView) {
        String made = teamManager.getMade(key);
        if (scoreboardControl.hideScoresFlag) {
            made = "-";
            currentGameTextView.setText(made);
        } else {
            currentGameTextView.setText(made);
        }
        return made;
    }

    /**
     * Chooses one of three fillers by stat key; rebound rows and shooting rows are indented
     * sub-rows, and everything else is a main row with title, average and season average.
     */
    private void populateTeamStatsRowData(TeamStatManager teamManager, String key,
            TextView currentGameTextView, String made, TextView titleTextView, TextView averageTextView,
            CenteredDecimalTextView seasonAverageTextView, boolean hideScoresFlag) {
        // Rebound rows set only title and season average, so their current-game cell keeps the
        // value set by populateMadeData and the average cell stays as inflated.
        if ((key == "oreb") || (key == "dreb")) {
            populateReboundsData(teamManager, key, titleTextView, seasonAverageTextView);
        } else if ((key == "fg") || (key == "tp") || (key == "ft")) {
            populatePointsSubSectionData(teamManager, key, currentGameTextView, made, titleTextView,
                    averageTextView, seasonAverageTextView, hideScoresFlag);
        } else {
            populateMainTeamStatsData(teamManager, key, titleTextView, averageTextView,
                    seasonAverageTextView);
        }
    }

    /**
     * Hidden scores show "-", scheduled games show an empty cell, and only started or finished
     * games show the manager's error value for the key.
     */
    private TextView populatePlusMinusData(TeamStatManager teamManager, String key, View row, boolean hideScoresFlag) {
        TextView errorTextView = (TextView) row.findViewById(R.id.stats_team_row_delta);
        if (hideScoresFlag) {
            errorTextView.setText("-");
        } else if(!game.isScheduled()){
            errorTextView.setText(teamManager.getError(key));
        }
        else {
            errorTextView.setText("");
        }
        return errorTextView;
    }

    /**
     * Season average is only written when the manager returns non-null, otherwise the cell keeps
     * its inflated text.
     */
    private void populateMainTeamStatsData(TeamStatManager teamManager, String key,
            TextView titleTextView, TextView averageTextView,
            CenteredDecimalTextView seasonAverageTextView) {
        titleTextView.setText(teamManager.getFieldName(key));
        averageTextView.setText(teamManager.getAverage(key));

        if ((key != null) && (teamManager.getSeasonAverage(key) != null)) {
            seasonAverageTextView.setText(teamManager.getSeasonAverage(key));
        }
    }

    /**
     * For shooting keys the current-game cell becomes made/attempt and the averages are
     * percentages.
     */
    private void populatePointsSubSectionData(TeamStatManager teamManager, String key,
            TextView currentGameTextView, String made, TextView titleTextView, TextView averageTextView,
            CenteredDecimalTextView seasonAverageTextView, boolean hideScoresFlag) {
        // Points-subsection information starting with title field
        titleTextView.setText("\t" + teamManager.getFieldName(key));
        // Grey title marks these as sub-rows of the points line, alongside the tab indent.
        titleTextView.setTextColor(0xFF999999);

        String attempt;
        // Scheduled games leave the percentage blank; otherwise hidden scores show "-" and visible
        // scores append "%" to the manager's average, such as "45.2" giving "45.2%".
        if (gameDetail.isScheduled()) {
            averageTextView.setText("");
        } else {
            if (hideScoresFlag) {
                averageTextView.setText("-");
            } else {
                averageTextView.setText(teamManager.getAverage(key) + "%");
            }
        }
        // With hidden scores both parts are dashes, so the cell reads "-/-" since made was already
        // set to "-".
        if (hideScoresFlag) {
            attempt = "-";
        } else {
            attempt = teamManager.getAttempt(key);
        }
        String formatAverage = "";
        // Only when nonEmptyString accepts made is the pair built; for example made "10" and
        // attempt "20" give "10/20", otherwise the cell is cleared to "".
        if (StringUtilities.nonEmptyString(made)) {
            formatAverage = made + '/' + attempt;
        }
        currentGameTextView.setText(formatAverage);
        // The season percentage is shown even when scores are hidden.
        seasonAverageTextView.setText(teamManager.getSeasonAverage(key) + "%");
    }

    /**
     * Rebound sub-rows show only their indented grey title and the season average.
     */
    private void populateReboundsData(TeamStatManager teamManager, String key,
            TextView titleTextView, CenteredDecimalTextView seasonAverageTextView) {
        // Format specifically for Off and Def Rebounds fields
        titleTextView.setText("\t" + teamManager.getFieldName(key));
        titleTextView.setTextColor(0xFF999999);

        seasonAverageTextView.setText(teamManager.getSeasonAverage(key));
    }

    /**
     * Set the cell backgrounds of a team stats row and the right padding of its current game column,
     * scaled by screen size, density and orientation
     */
    private void setRowBgAndPadding(View row, TextView currentGameTextView,
            TextView titleTextView, TextView averageTextView, TextView errorTextView,
            int currStatColumn) {
        // Left padding of 20 pixels on the title sits on top of the tab indent added for sub-rows.
        titleTextView.setBackgroundResource(currStatColumn);
        titleTextView.setPadding(20, 0, 0, 0);

        ((CenteredDecimalTextView) row.findViewById(R.id.stats_team_row_season_avg))
                .setBackgroundResource(currStatColumn);
        errorTextView.setBackgroundResource(currStatColumn);
        currentGameTextView.setBackgroundResource(currStatColumn);

        // Right padding of the current-game column is base × landscape factor × xlarge factor,
        // truncated to int; for example hdpi, xlarge, landscape gives 60 × 0.75 × 1.5 = 67.5, so
        // 67 pixels.
        double xlargeRightPaddingMultipler = 1.0;
        double landscapeRightPaddingMultipler = 1.0;
        if (Utility.isScreenXLarge(activity)) {
            xlargeRightPaddingMultipler = 1.5;
        }
        if (!activity.isPortrait()) {
            landscapeRightPaddingMultipler = 0.75;
        }
        // Base padding is 60 for hdpi or tvdpi, 45 for mdpi and 100 for any other density.
        int rightPadding = 100;
        if (Utility.isScreenHdpi(activity) || Utility.isScreenTvdpi(activity)) {
            rightPadding = 60;
        } else if (Utility.isScreenMdpi(activity)) {
            rightPadding = 45;
        }

        // Only the right padding is set, and the other three sides are zeroed.
        currentGameTextView.setPadding(0, 0,
                (int) (rightPadding * landscapeRightPaddingMultipler * xlargeRightPaddingMultipler),
                0);
        averageTextView.setBackgroundResource(currStatColumn);
        ((CenteredDecimalTextView) row.findViewById(R.id.stats_team_row_season_avg))
                .setBackgroundResource(currStatColumn);
        errorTextView.setBackgroundResource(currStatColumn);
    }
    
    /**
     * Load a predetermined number of empty rows
     * 
     * @param staticNameContainer
     * @param dynamicCategoryContainer
     */
    private void loadPlaceholderEmptyPlayerStatsRows(ViewGroup staticNameContainer,
            ViewGroup dynamicCategoryContainer) {
        
        // Stripe starts light, matching the real player rows so the table looks the same either
        // way.
        boolean isDarkBg = false;
        
        // Always adds exactly NUMBER_OF_PLACEHOLDER_ROWS pairs, one row to each half, so both
        // tables stay the same height.
        for(int i = 0; i < GameDetailsStatsControl.NUMBER_OF_PLACEHOLDER_ROWS; i++) {
            int currStatcolumn = R.drawable.standings_cell_dark;
            if (!isDarkBg) {
                currStatcolumn = R.drawable.standings_cell_light;
            }
            
            isDarkBg = !isDarkBg;
            
            View currRowStatic = View.inflate(activity.getApplicationContext(), R.layout.player_stats_row_static_start_columns, null);
            View currRowStatic2 = (View)currRowStatic.findViewById(R.id.static_start_table_row);
            
            View currRowDynamic = View.inflate(activity.getApplicationContext(), R.layout.player_stats_row, null);
            View currRowDynamic2 = (View)currRowDynamic.findViewById(R.id.table_row);
            
            // Placeholder rows get no text and no listeners, only stripes and padding; the
            // dimension values are truncated to whole pixels by the int cast.
            setPlayerStatsCellBackgrounds(currRowStatic2, 
                    currRowDynamic2, 
                    currStatcolumn, 
                    (int)this.activity.getResources().getDimension(R.dimen.team_player_stats_row_padding_top), 
                    (int)this.activity.getResources().getDimension(R.dimen.team_player_stats_row_padding_bottom));
            
            // Static and dynamic rows are added in lockstep so row n in the name table lines up
            // with row n in the scroll table.
            staticNameContainer.addView(currRowStatic2);
            dynamicCategoryContainer.addView(currRowDynamic2);
        }
    }
    
    /**
     * Add a stats row for each player
     * 
     * @param players
     * @param staticNameContainer
     * @param dynamicCategoryContainer
     */
    private void loadPlayerStatsRows(ArrayList<Player> players, ViewGroup staticNameContainer, ViewGroup dynamicCategoryContainer) {

        // Stripes alternate per player starting light; an empty list adds nothing, but
        // populatePlayerStats sends empty lists to the placeholder path instead.
        boolean isDarkBg = false;

        for (Player currPlayer : players) {
            
            int currStatcolumn = R.drawable.standings_cell_dark;
            if (!isDarkBg){
                currStatcolumn = R.drawable.standings_cell_light;
            }
            
            isDarkBg = !isDarkBg;
            
            View currRowStatic = View.inflate(activity.getApplicationContext(), R.layout.player_stats_row_static_start_columns, null);
            View currRowStatic2 = (View)currRowStatic.findViewById(R.id.static_start_table_row);
            
            View currRowDynamic = View.inflate(activity.getApplicationContext(), R.layout.player_stats_row, null);
            View currRowDynamic2 = (View)currRowDynamic.findViewById(R.id.table_row);
            
            // Name cells are always filled, while stat cells stay blank when scores are hidden.
            setPlayerStatsName(currPlayer, currRowStatic2);
            setPlayerStatsRowStats(currPlayer, currRowDynamic2);

            setPlayerStatsCellBackgrounds(currRowStatic2, 
                    currRowDynamic2, 
                    currStatcolumn, 
                    (int)this.activity.getResources().getDimension(R.dimen.team_player_stats_row_padding_top), 
                    (int)this.activity.getResources().getDimension(R.dimen.team_player_stats_row_padding_bottom));
            
            // Both halves get touch and click listeners that know both rows and the player id read
            // from key "i", so touching either half highlights and acts on the whole split row.
            currRowStatic2.setOnTouchListener(new RowTouchListener(currPlayer.getString("i"), currRowStatic2, currRowDynamic2));
            currRowDynamic2.setOnTouchListener(new RowTouchListener(currPlayer.getString("i"), currRowStatic2, currRowDynamic2));
            
            currRowStatic2.setOnClickListener(new PlayerClickedListener(currPlayer.getString("i"), currRowStatic2, currRowDynamic2));
            currRowDynamic2.setOnClickListener(new PlayerClickedListener(currPlayer.getString("i"), currRowStatic2, currRowDynamic2));
            
            
            // Each pair is appended in the same order to keep the two tables aligned.
            staticNameContainer.addView(currRowStatic2);
            dynamicCategoryContainer.addView(currRowDynamic2);
        }
    }
    
    /**
     * Click handler shared by both halves of a player row. It clears the pressed look on the
     * dynamic row and, when the static row reference is non-null, on the static row too; only when
     * that reference is null does it start PlayerDetailsScreen itself, since navigation for a
     * normal tap is handled by RowTouchListener on ACTION_UP.
     */
    private class PlayerClickedListener implements View.OnClickListener {

        private String playerId;
        private View currRowStatic;
        private View currRowDynamic;
        
        public PlayerClickedListener(String playerId, View view, View view2) {
            this.playerId = playerId;
            this.currRowStatic = view;
            this.currRowDynamic = view2;            
        }
        
        @Override
        public void onClick(View v) {
            
            currRowDynamic.setPressed(false);
            
            if (currRowStatic == null) {
                Intent intent = new Intent(GameDetailsStatsControl.this.activity, PlayerDetailsScreen.class);
                intent.putExtra("player_id", playerId);
                intent.putExtra("isDeepLinkTeamMode", false);
                GameDetailsStatsControl.this.activity.startActivity(intent);
            } else {
                currRowStatic.setPressed(false);
            }
            
        }
        
    }
    
    /**
     * Touch handler that mirrors the pressed highlight across both halves of a split player row
     * and opens the player's details when a touch ends while still pressed. It returns false so
     * the view's normal touch handling, including its click listener, still runs.
     */
    private class RowTouchListener implements View.OnTouchListener {

        private String playerId;
        private View currRowStatic;
        private View currRowDynamic;
        
        private double xDown;
        private double yDown;
        
        /**
         * Movement limit in pixels from the down point; for example a finger that slides 30 pixels
         * sideways clears the highlight, so lifting it no longer opens the player screen.
         */
        private final int MOVE_AMOUNT = 22;

        public RowTouchListener(String playerId, View currRowStatic2, View currRowDynamic2) {
            
            this.playerId = playerId;
            this.currRowStatic = currRowStatic2;
            this.currRowDynamic = currRowDynamic2;
            
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
                        
            // On down the start point is recorded and both rows are highlighted together.
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                xDown = event.getX();
                yDown = event.getY();
                
                currRowStatic.setPressed(true);
                currRowDynamic.setPressed(true);
            } else if(event.getAction() == MotionEvent.ACTION_MOVE) { 
                
                // Each axis is checked on its own, so moving 20 pixels on both axes still counts
                // as a tap.
                double xDiff = Math.abs(xDown - event.getX());
                double yDiff = Math.abs(yDown - event.getY());
                
                if(xDiff > MOVE_AMOUNT || yDiff > MOVE_AMOUNT) {
                    currRowStatic.setPressed(false);
                    currRowDynamic.setPressed(false);
                }
                
            } else if(event.getAction() == MotionEvent.ACTION_UP) {
                
                // Opens the details screen only if at least one half is still pressed, meaning no
                // move past the limit and no cancel happened first.
                if(currRowStatic.isPressed() || currRowDynamic.isPressed()) {
                    Intent intent = new Intent(GameDetailsStatsControl.this.activity, PlayerDetailsScreen.class);
                    intent.putExtra("player_id", playerId);
                    intent.putExtra("isDeepLinkTeamMode", false);
                    GameDetailsStatsControl.this.activity.startActivity(intent);
                }
            
                // Highlight is cleared on every up, whether or not the screen was opened.
                currRowStatic.setPressed(false);
                currRowDynamic.setPressed(false);
            } else {
                // Any other action, such as a cancel, clears the highlight so no row stays lit.
                currRowStatic.setPressed(false);
                currRowDynamic.setPressed(false);
            }       
            
            return false;
        }
        
    }
    
    /**
     * Set the cell backgrounds and paddings of a player stats row on extra large screens
     */
    private void setPlayerStatsCellBackgroundsXLarge(View playerStatsHeaderRowStatic,
            View playerStatsHeaderRowDynamic, int currStatColumn, int topPadding, int bottomPadding) {

        playerStatsHeaderRowStatic.setBackgroundResource(currStatColumn);
        playerStatsHeaderRowStatic.findViewById(R.id.stats_player_number).setBackgroundResource(currStatColumn);
        playerStatsHeaderRowStatic.findViewById(R.id.stats_player_name).setBackgroundResource(currStatColumn);
        playerStatsHeaderRowStatic.findViewById(R.id.stats_player_position).setBackgroundResource(currStatColumn);
        
        playerStatsHeaderRowStatic.findViewById(R.id.stats_player_number).setPadding(0, topPadding, 0, bottomPadding);
        playerStatsHeaderRowStatic.findViewById(R.id.stats_player_name).setPadding(10, topPadding, 0, bottomPadding);
        playerStatsHeaderRowStatic.findViewById(R.id.stats_player_position).setPadding(0, topPadding, 0, bottomPadding);
        
        playerStatsHeaderRowDynamic.setBackgroundResource(currStatColumn);
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_minutes).setBackgroundResource(currStatColumn);
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_fieldgoals).setBackgroundResource(currStatColumn);
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_3pointers).setBackgroundResource(currStatColumn);
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_freethrows).setBackgroundResource(currStatColumn);
        
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_rebounds_offensive).setBackgroundResource(currStatColumn);
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_rebounds_defensive).setBackgroundResource(currStatColumn);
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_rebounds_total).setBackgroundResource(currStatColumn);
        
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_assists).setBackgroundResource(currStatColumn);
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_steals).setBackgroundResource(currStatColumn);
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_blocks).setBackgroundResource(currStatColumn);
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_turnovers).setBackgroundResource(currStatColumn);
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_points).setBackgroundResource(currStatColumn);
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_personalfouls).setBackgroundResource(currStatColumn);
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_efficiency).setBackgroundResource(currStatColumn);
        
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_minutes).setPadding(0, topPadding, 0, bottomPadding);
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_fieldgoals).setPadding(0, topPadding, 0, bottomPadding);
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_3pointers).setPadding(0, topPadding, 0, bottomPadding);
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_freethrows).setPadding(0, topPadding, 0, bottomPadding);
        
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_rebounds_offensive).setPadding(0, topPadding, 0, bottomPadding);
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_rebounds_defensive).setPadding(0, topPadding, 0, bottomPadding);
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_rebounds_total).setPadding(0, topPadding, 0, bottomPadding);
        
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_assists).setPadding(0, topPadding, 0, bottomPadding);
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_steals).setPadding(0, topPadding, 0, bottomPadding);
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_blocks).setPadding(0, topPadding, 0, bottomPadding);
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_turnovers).setPadding(0, topPadding, 0, bottomPadding);
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_points).setPadding(0, topPadding, 0, bottomPadding);
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_personalfouls).setPadding(0, topPadding, 0, bottomPadding);
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_efficiency).setPadding(0, topPadding, 0, bottomPadding);
    }
    
    /**
     * On smaller screens only the individual cells are striped, the row containers keep their own
     * backgrounds, and the top and bottom padding arguments are not applied; only the name cell is
     * padded, 10 pixels on the left.
     */
    private void setPlayerStatsCellBackgroundsNonXLarge(View playerStatsHeaderRowStatic,
            View playerStatsHeaderRowDynamic, int currStatColumn, int topPadding, int bottomPadding) {
        
        
        
        playerStatsHeaderRowStatic.findViewById(R.id.stats_player_number).setBackgroundResource(currStatColumn);
        playerStatsHeaderRowStatic.findViewById(R.id.stats_player_name).setBackgroundResource(currStatColumn);
        playerStatsHeaderRowStatic.findViewById(R.id.stats_player_name).setPadding(10, 0, 0, 0);
        playerStatsHeaderRowStatic.findViewById(R.id.stats_player_position).setBackgroundResource(currStatColumn);
        
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_minutes).setBackgroundResource(currStatColumn);
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_fieldgoals).setBackgroundResource(currStatColumn);
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_3pointers).setBackgroundResource(currStatColumn);
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_freethrows).setBackgroundResource(currStatColumn);
        
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_rebounds_offensive).setBackgroundResource(currStatColumn);
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_rebounds_defensive).setBackgroundResource(currStatColumn);
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_rebounds_total).setBackgroundResource(currStatColumn);
        
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_assists).setBackgroundResource(currStatColumn);
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_steals).setBackgroundResource(currStatColumn);
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_blocks).setBackgroundResource(currStatColumn);
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_turnovers).setBackgroundResource(currStatColumn);
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_points).setBackgroundResource(currStatColumn);
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_personalfouls).setBackgroundResource(currStatColumn);
        playerStatsHeaderRowDynamic.findViewById(R.id.stats_player_efficiency).setBackgroundResource(currStatColumn);    
    }


    /**
     * Set the cell bkgd + padding as necessary
     * 
     * @param playerStatsHeaderRowStatic
     * @param playerStatsHeaderRowDynamic
     * @param currStatColumn
     * @param topPadding
     * @param bottomPadding
     */
    private void setPlayerStatsCellBackgrounds(View playerStatsHeaderRowStatic,
            View playerStatsHeaderRowDynamic, int currStatColumn, int topPadding, int bottomPadding) {
        
        // Chooses the styling variant by screen size; both variants stripe the same set of cells.
        if (Utility.isScreenXLarge(activity)) {
            setPlayerStatsCellBackgroundsXLarge(playerStatsHeaderRowStatic, playerStatsHeaderRowDynamic, currStatColumn, topPadding, bottomPadding);
        }
        else {
            setPlayerStatsCellBackgroundsNonXLarge(playerStatsHeaderRowStatic, playerStatsHeaderRowDynamic, currStatColumn, topPadding, bottomPadding);
        }
        
    }


    /**
     * Set the player name stats for a generic row
     * 
     * @param currPlayer
     * @param currRowStatic2
     */
    private void setPlayerStatsName(Player currPlayer, View currRowStatic2) {
                
        // Fills the three fixed columns from the player's "j", "fi", "ln" and "pos" values.
        TextView numberView = (TextView) currRowStatic2.findViewById(R.id.stats_player_number);
        numberView.setText(currPlayer.getString("j"));
        
        String firstInitial = currPlayer.getString("fi");
        
        TextView nameView = (TextView) currRowStatic2.findViewById(R.id.stats_player_name);
        // An initial is added only when present: "fi" of "J" and "ln" of "Smith" give "J. Smith",
        // while a null or empty "fi" gives just "Smith".
        nameView.setText((((firstInitial != null) && (firstInitial.length() > 0)) ? firstInitial + ". " : "") + currPlayer.getString("ln"));
        
        TextView position = (TextView) currRowStatic2.findViewById(R.id.stats_player_position);
        position.setText(currPlayer.getString("pos"));    
        
    }


    /**
     * Set the player stats in case of a generic row
     * 
     * @param currPlayer
     * @param currRowDynamic
     */
    private void setPlayerStatsRowStats(Player currPlayer, View currRowDynamic) {
        
        // When scores are hidden the stat cells stay blank, like the placeholder rows.
        if (scoreboardControl.hideScoresFlag) {
            // Returning early leaves every stat cell with its inflated text.
            return;
        }
        
        TextView minutesView = (TextView) currRowDynamic.findViewById(R.id.stats_player_minutes);
        minutesView.setText(currPlayer.getStatistics().getString("min"));
        
        TextView fieldGoalsView = (TextView) currRowDynamic.findViewById(R.id.stats_player_fieldgoals);
        // Shooting cells join two statistics with a slash, for example "7" and "15" giving "7/15";
        // a null value would print as "null".
        fieldGoalsView.setText(currPlayer.getStatistics().getString("fgm") + "/" + currPlayer.getStatistics().getString("fga"));
        
        TextView threePointView = (TextView) currRowDynamic.findViewById(R.id.stats_player_3pointers);
        threePointView.setText(currPlayer.getStatistics().getString("tpm") + "/" + currPlayer.getStatistics().getString("tpa"));
        
        TextView freeThrowsView = (TextView) currRowDynamic.findViewById(R.id.stats_player_freethrows);
        freeThrowsView.setText(currPlayer.getStatistics().getString("ftm") + "/" + currPlayer.getStatistics().getString("fta"));
        
        TextView reboundsOffensiveView = (TextView) currRowDynamic.findViewById(R.id.stats_player_rebounds_offensive);
        reboundsOffensiveView.setText(currPlayer.getStatistics().getString("oreb"));
        
        TextView reboundsDefensiveView = (TextView) currRowDynamic.findViewById(R.id.stats_player_rebounds_defensive);
        reboundsDefensiveView.setText(currPlayer.getStatistics().getString("dreb"));
        
        TextView reboundsTotalView = (TextView) currRowDynamic.findViewById(R.id.stats_player_rebounds_total);
        reboundsTotalView.setText(currPlayer.getStatistics().getString("reb"));
        
        TextView assistsView = (TextView) currRowDynamic.findViewById(R.id.stats_player_assists);
        assistsView.setText(currPlayer.getStatistics().getString("ast"));
        
        TextView stealsView = (TextView) currRowDynamic.findViewById(R.id.stats_player_steals);
        stealsView.setText(currPlayer.getStatistics().getString("stl"));
        
        TextView blocksView = (TextView) currRowDynamic.findViewById(R.id.stats_player_blocks);
        blocksView.setText(currPlayer.getStatistics().getString("blk"));
        
        TextView turnoversView = (TextView) currRowDynamic.findViewById(R.id.stats_player_turnovers);
        turnoversView.setText(currPlayer.getStatistics().getString("tu"));
        
        TextView pointsView = (TextView) currRowDynamic.findViewById(R.id.stats_player_points);
        // Points come from the player itself, while every other cell here reads from
        // getStatistics().
        pointsView.setText(currPlayer.getString("pts"));
        
        TextView personalFoulsView = (TextView) currRowDynamic.findViewById(R.id.stats_player_personalfouls);
        personalFoulsView.setText(currPlayer.getStatistics().getString("f"));
        
        TextView efficiencyRatingView = (TextView) currRowDynamic.findViewById(R.id.stats_player_efficiency);
        efficiencyRatingView.setText(currPlayer.getStatistics().getString("pm"));
    }

    /**
     * Populate Player Boxscore Stats, or empty placeholder rows if there are none
     * 
     * @param players
     * @param staticNameContainer
     * @param dynamicScrollableContainer
     */
    private void populatePlayerStats(ArrayList<Player> players, int staticNameContainer, int dynamicScrollableContainer) {
        
        // Both halves are emptied again here, so calling this alone also replaces any previous
        // rows.
        ViewGroup nameTable = (ViewGroup) activity.findViewById(staticNameContainer);
        nameTable.removeAllViews();
        ViewGroup dynamicScrollTable = (ViewGroup) activity.findViewById(dynamicScrollableContainer);
        dynamicScrollTable.removeAllViews();
        
        //Add the header rows
        View playerStatsHeaderRowStaticSummary = View.inflate(activity.getApplicationContext(), R.layout.player_stats_row_summary_header_static_start_columns, null);
        View playerStatsHeaderRowStatic = View.inflate(activity.getApplicationContext(), R.layout.player_stats_row_header_static_start_columns, null);
        
        nameTable.addView(playerStatsHeaderRowStaticSummary);
        nameTable.addView(playerStatsHeaderRowStatic);

        
        View playerStatsHeaderRowDynamicSummary = View.inflate(activity.getApplicationContext(), R.layout.player_stats_row_summary_header, null);
        View playerStatsHeaderRowDynamic = View.inflate(activity.getApplicationContext(), R.layout.player_stats_row_header, null);
        
        dynamicScrollTable.addView(playerStatsHeaderRowDynamicSummary);
        dynamicScrollTable.addView(playerStatsHeaderRowDynamic);
        
        // Scheduled games, a null player list and an empty list all fall back to placeholder rows,
        // so real rows are built only for started or finished games with players.
        if (game.isScheduled() || players == null || players.size() == 0) {
            loadPlaceholderEmptyPlayerStatsRows(nameTable, dynamicScrollTable);
        } else {
            loadPlayerStatsRows(players, nameTable, dynamicScrollTable);
        }
    }

    /**
     * Timeout counts from each team's "to" value are written into the scoreboard cells through
     * setScore, which is given the view and the raw string.
     */
    private void setTimeouts() {
        scoreboardControl.setScore((TextView) activity.findViewById(R.id.scoreboard_away_team_timeouts),
                                   away.getString("to"));
        scoreboardControl.setScore((TextView) activity.findViewById(R.id.scoreboard_home_team_timeouts),
                                   home.getString("to"));
    }
    
    /**
     * Builds the two-tab host and takes over tab selection so changes go through mActiveFeature.
     */
    private void setupScrollerTabs() {
        statsTabHost = (TabHost) activity.findViewById(R.id.game_details_stats_tabhost);
        // setup() must run before addTab when the TabHost is not hosted by a TabActivity,
        // otherwise adding tabs fails.
        statsTabHost.setup();
        statsTabHost.addTab(statsTabHost
                .newTabSpec("tab_team_stats")
                .setIndicator(
                        WidgetUtils.makeRobotoTabView(activity,
                                activity.getResources().getString(R.string.team_stats)))
                .setContent(R.id.game_details_team_stats));
        statsTabHost.addTab(statsTabHost
                .newTabSpec("tab_box_scores")
                .setIndicator(
                        WidgetUtils.makeRobotoTabView(activity,
                                activity.getResources().getString(R.string.box_score)))
                .setContent(R.id.game_details_box_score));
        // Starts on team stats, matching the initial mActiveFeature of 0.
        statsTabHost.setCurrentTabByTag("tab_team_stats");
        TabWidget tabWidget = statsTabHost.getTabWidget();
        final int numChildren = tabWidget.getChildCount();

        // Each tab view gets its own click listener, which replaces the tab widget's own selection
        // handling; index is copied to a final local so the listener keeps the right tab number.
        for (int i = 0; i < numChildren; i++) {
            final int index = i;
            tabWidget.getChildTabViewAt(i).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Clicking the already active tab does nothing, so analytics fire only on a
                    // real switch: a team-stats page view for index 0 and a box-score page view
                    // for index 1.
                    if (index != mActiveFeature) {
                        setActiveFeature(index);
                        updateTabState();
                        if (index == 0) {
                            activity
                                    .sendOverridenPageViewAnalytics();
                        } else if (index == 1) {
                            activity
                                    .sendOverridenBoxScorePageViewAnalytics();
                        }
                    }
                }
            });
        }
    }
    
    /**
     * Shows the panel for mActiveFeature, hides the other and then syncs the tab host; any index
     * other than 0 or 1 returns early and leaves both the views and the tab host unchanged.
     */
    public void updateTabState() {
        Logger.e("Setting scroller text and state; activeFeature = %s", mActiveFeature);
        switch (mActiveFeature) {
            case 0:
                // Show the team stats.
                activity.findViewById(R.id.game_detail_box_score).setVisibility(View.GONE);
                activity.findViewById(R.id.game_detail_team_stats).setVisibility(View.VISIBLE);
                break;
            case 1:
                // Show the box score.
                activity.findViewById(R.id.game_detail_team_stats).setVisibility(View.GONE);
                activity.findViewById(R.id.game_detail_box_score).setVisibility(View.VISIBLE);
                break;
            default:
                return;
        }

        // Keeps the tab indicator in step with the visible panel, since the custom click listeners
        // bypass the tab host's own switching.
        statsTabHost.setCurrentTab(mActiveFeature);
    }

    public int getActiveFeature() {
        return mActiveFeature;
    }

    /**
     * Only stores the index; callers must follow with updateTabState for the screen to change, as
     * the tab click listener does.
     */
    public void setActiveFeature(int newFeature) {
        this.mActiveFeature = newFeature;
    }

    
}
