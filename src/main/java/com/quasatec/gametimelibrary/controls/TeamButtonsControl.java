/*
 * Binds one game's away and home teams to two clickable button views inside a supplied parent
 * layout, and keeps their selection, availability, scores and status bar in step with the game.
 * The constructor runs a fixed sequence: it loads the text colours, looks up the child views, sets
 * the first selection, fills logos, names, colour bars, status and network labels from the game,
 * and then wires the click listeners. Many view fields stay null when a layout lacks them, so most
 * steps check for them before use. Clicks go through an inner listener that turns the view id into
 * a team, optionally restyles both buttons, and then notifies the callback. View tags mark name
 * and city labels as not available, so later selection changes do not overwrite their greyed-out
 * colours.
 */
package com.quasatec.gametimelibrary.controls;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GameDetail;
import com.quasatec.gametimelibrary.models.GameStatus;
import com.quasatec.gametimelibrary.models.Team;
import com.quasatec.gametimelibrary.models.TeamDetail;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.xtremelabs.utilities.Logger;

/**
 *         Team Button:
 *         Single button representing one of the teams of a game.
 *         <p/>
 *         Selection state:
 *         button will change its appearance when clicked
 *         button (team city and team name text) is shown as not available when disabled for a game that is not scheduled
 */
public class TeamButtonsControl {

    /**
     * BLANK means neither button is selected and is used to clear both.
     */
    public enum TeamButtons {
        AWAY_TEAM, HOME_TEAM, BLANK
    }

    /**
     * The status text of a finished game starts with this, followed by whatever overtime suffix
     * the game supplies.
     */
    private static final String FINAL_STRING = "FINAL";
    /**
     * This is set as the tag of name and city labels on a button marked not available. The
     * selection methods compare tags to this same constant by reference, so only tags set from
     * this field match.
     */
    private static final String NOT_AVAILABLE_TAG = "NOT_AVAILABLE";
    /**
     * Both colours are read from resources once, in the constructor, and chosen between by
     * getTextColor.
     */
    private int textSelectedColor;
    private int textUnselectedColor;

    /**
     * The inner listener reads this on each click. When it is false, clicks still reach the
     * callback, but this class does not change the selection styling.
     */
    private boolean shouldUpdateButtonBgOnClick = true; // False when external controls are responsible for changing button backgrounds

    // ----------------------
    // Interface Declarations
    // ----------------------
    public interface OnTeamsButtonClickCallback {
        /**
         * Receives the team whose button was clicked and the clicked view itself.
         */
        void onTeamButtonClicked(TeamButtons selectedTeam, View buttonCLicked);
    }

    /**
     * Most methods read colours through this, so no other method should be called after onDestroy
     * clears it.
     */
    private Activity activity;
    private OnTeamsButtonClickCallback teamsButtonClickCallback;
    /**
     * All view fields are looked up from this view, and its id decides where getGameBroadcaster
     * takes the network names from.
     */
    private View teamButtonsParentLayout;

    private TextView awayTeamName;
    private TextView homeTeamName;
    private TextView awayTeamCity;
    private TextView homeTeamCity;
    private ImageView homeTeamLogo;
    private ImageView awayTeamLogo;
    private View awayTeamColorBar;
    private View homeTeamColorBar;
    private RelativeLayout awayTeamRelativeLayout;
    private RelativeLayout homeTeamRelativeLayout;
    private TextView awayTeamNetwork;
    private TextView homeTeamNetwork;
    private TextView awayTeamScore;
    private TextView homeTeamScore;
    private View gameStatusBar;
    private TextView gameStatusView;
    private TextView gameStartDateView;

    /**
     * These four fields are filled only by initializeTeamInfoVariables during construction, and
     * updateGame does not refresh them.
     */
    private TeamInfo awayTeamInfo;
    private TeamInfo homeTeamInfo;
    private Game game;
    private Team awayTeam;
    private Team homeTeam;

    // -------------------
    // Constructors
    // -------------------
    public TeamButtonsControl(Activity inActivity, Game inGame, View inTeamButtonsParentLayout, OnTeamsButtonClickCallback inTeamsButtonClickCallback) {
        activity = inActivity;
        game = inGame;
        teamsButtonClickCallback = inTeamsButtonClickCallback;
        teamButtonsParentLayout = inTeamButtonsParentLayout;

        initTextColors(inActivity);

        initializeVariables();

        initializeButtonState();

        setupTeamInfo();

        setupClickListeners();
    }

    /**
     * Selected text uses game_details_grey and unselected text uses grey_text.
     */
    private void initTextColors(Activity inActivity) {
        textSelectedColor = inActivity.getResources().getColor(R.color.game_details_grey);
        textUnselectedColor = inActivity.getResources().getColor(R.color.grey_text);
    }

    /**
     * If no parent layout is given, every view field stays null and only an error is logged.
     */
    private void initializeVariables() {
        if (teamButtonsParentLayout != null) {
            awayTeamName = (TextView) teamButtonsParentLayout.findViewById(R.id.away_name);
            homeTeamName = (TextView) teamButtonsParentLayout.findViewById(R.id.home_name);
            awayTeamCity = (TextView) teamButtonsParentLayout.findViewById(R.id.away_city);
            homeTeamCity = (TextView) teamButtonsParentLayout.findViewById(R.id.home_city);
            awayTeamScore = (TextView) teamButtonsParentLayout.findViewById(R.id.away_score);
            homeTeamScore = (TextView) teamButtonsParentLayout.findViewById(R.id.home_score);

            awayTeamLogo = (ImageView) teamButtonsParentLayout.findViewById(R.id.away_logo);
            homeTeamLogo = (ImageView) teamButtonsParentLayout.findViewById(R.id.home_logo);

            awayTeamColorBar = teamButtonsParentLayout.findViewById(R.id.away_team_color_bar);
            homeTeamColorBar = teamButtonsParentLayout.findViewById(R.id.home_team_color_bar);

            awayTeamRelativeLayout = (RelativeLayout) teamButtonsParentLayout.findViewById(R.id.away_team_button);
            homeTeamRelativeLayout = (RelativeLayout) teamButtonsParentLayout.findViewById(R.id.home_team_button);

            awayTeamNetwork = (TextView) teamButtonsParentLayout.findViewById(R.id.away_network);
            homeTeamNetwork = (TextView) teamButtonsParentLayout.findViewById(R.id.home_network);

            gameStatusView = (TextView) teamButtonsParentLayout.findViewById(R.id.game_start_time);
            gameStartDateView = (TextView) teamButtonsParentLayout.findViewById(R.id.game_schedule_date);

            gameStatusBar = teamButtonsParentLayout.findViewById(R.id.game_status_bar);
        } else {
            Logger.e("Parent layout for the away and home team buttons not supplied!");
        }
    }

    /**
     * Without a callback no selection styling is applied at all. Layouts with both network labels
     * start with neither button selected, and other layouts start with the away button selected.
     */
    private void initializeButtonState() {
        if (teamsButtonClickCallback != null) {
            if (awayTeamNetwork != null && homeTeamNetwork != null) {
                updateTeamButtonState(TeamButtons.BLANK);
            } else {
                updateTeamButtonState(TeamButtons.AWAY_TEAM);
            }
        }
    }

    /**
     * Team info must be loaded first, because logos, names and colour bars all read awayTeamInfo
     * and homeTeamInfo.
     */
    private void setupTeamInfo() {
        initializeTeamInfoVariables();

        configureTeamLogos();

        setCityAndTeamMascotName();

        setTeamColorBar();

        updateGameStatusBar();

        setTeamNetwork();
    }

    /**
     * If the game or a team is missing, the matching info field stays null, and the later steps
     * skip logos, names and colour bars.
     */
    private void initializeTeamInfoVariables() {
        // Extract information from game
        if (game != null) {
            awayTeam = game.getAwayTeam();
            homeTeam = game.getHomeTeam();

            if (awayTeam != null) {
                awayTeamInfo = awayTeam.getTeamInfo();
            }
            if (homeTeam != null) {
                homeTeamInfo = homeTeam.getTeamInfo();
            }
        }
    }

    /**
     * Logos are set only when both teams' info is present; TeamInfo writes its large logo into the
     * given ImageView.
     */
    private void configureTeamLogos() {
        // Set Logos
        if (awayTeamInfo != null && homeTeamInfo != null) {
            awayTeamInfo.setLargeLogoDrawable(awayTeamLogo);
            homeTeamInfo.setLargeLogoDrawable(homeTeamLogo);
        }
    }

    /**
     * Mascot names are shown upper-cased. Cities and names are each set only when their views and
     * both teams' info are present.
     */
    private void setCityAndTeamMascotName() {
        if (awayTeamInfo != null && homeTeamInfo != null) {
            if (awayTeamCity != null && homeTeamCity != null) {
                // Set City
                awayTeamCity.setText(awayTeamInfo.getCity());
                homeTeamCity.setText(homeTeamInfo.getCity());
            }

            // Set team name
            if (awayTeam != null && homeTeamName != null) {
                awayTeamName.setText(awayTeamInfo.getMascotName().toUpperCase());
                homeTeamName.setText(homeTeamInfo.getMascotName().toUpperCase());
            }
        }
    }

    private void setTeamColorBar() {
        if (awayTeamInfo != null && homeTeamInfo != null) {
            if (awayTeamColorBar != null && homeTeamColorBar != null) {
                awayTeamColorBar.setBackgroundColor(awayTeamInfo.getTeamColour());
                homeTeamColorBar.setBackgroundColor(homeTeamInfo.getTeamColour());
            }
        }
    }

    /**
     * The colour starts as scheduled grey and the status text as empty, so any state not handled
     * by the switch keeps those values. For example, a FINAL game gets the blue colour and the
     * text "FINAL" plus its overtime suffix. The date is always formatted with a short year,
     * whatever the state.
     */
    private void updateGameStatusBar() {
        if (game != null) {
            GameStatus status = game.getGameState();
            String gameDateString;

            int gameStatusColor = activity.getResources().getColor(R.color.game_status_scheduled_grey);
            gameDateString = CalendarUtilities.getDateStringWithShortYear(game.getDate());
            String gameStatusString = "";

            switch (status) {
                case FINAL:
                    gameStatusColor = activity.getResources().getColor(R.color.game_status_final_blue);
                    gameStatusString = FINAL_STRING + game.getFormattedOvertimeStringIfApplicable();
                    break;
                case SCHEDULED:
                    gameStatusColor = activity.getResources().getColor(R.color.game_status_scheduled_grey);
                    gameStatusString = game.getStatus();
                    break;
                case LIVE:
                    gameStatusColor = activity.getResources().getColor(R.color.game_status_live_red);
                    gameStatusString = game.getStatus();
                    break;
            }

            // The bar and the status text are set separately, so a layout that has only one of
            // them still gets that part.
            if (gameStatusBar != null) {
                setGameStatusBar(gameStatusColor);
            }

            if (gameStatusView != null && gameStartDateView != null) {
                setGameStatusInfo(gameDateString, gameStatusString);
            }
        }
    }

    /**
     * Puts the status in the status view and the formatted date in the date view.
     */
    private void setGameStatusInfo(String gameDateString, String gameStatusString) {
        gameStatusView.setText(gameStatusString);
        gameStartDateView.setText(gameDateString);
    }

    /**
     * For an all-star game, gold replaces any state colour, so a live all-star game shows a gold
     * bar rather than red.
     */
    private void setGameStatusBar(int gameStatusColor) {
        if (game.isAllStarGame()) {
            gameStatusColor = activity.getResources().getColor(R.color.all_star_gold);
        }
        gameStatusBar.setBackgroundColor(gameStatusColor);
    }

    /**
     * Only some layouts include network labels.
     */
    private void setTeamNetwork() {
        if (awayTeamNetwork != null && homeTeamNetwork != null) {
            getGameBroadcaster();
        }
    }

    /**
     * The source depends on the parent layout's id. The audio layout uses each team's broadcaster
     * from its TeamInfo. The league pass video and highlights layouts use the game's stream
     * broadcasters. Any other layout passes two empty strings, which clears both labels.
     */
    private void getGameBroadcaster() {
        String awayBroadcaster = "";
        String homeBroadcaster = "";
        if (isForAudioScreen()) {
            if (awayTeamInfo != null && homeTeamInfo != null) {
                awayBroadcaster = awayTeamInfo.getBroadcaster();
                homeBroadcaster = homeTeamInfo.getBroadcaster();
            }
        } else if (isForLPVideoScreen() || isForVideoHighlightsScreen()) {
            awayBroadcaster = game.getAwayStreamBroadcaster();
            homeBroadcaster = game.getHomeStreamBroadcaster();
        }

        setBroadcaster(awayBroadcaster, homeBroadcaster);
    }

    /**
     * Each check compares the parent layout's id with one known layout id.
     */
    private boolean isForAudioScreen() {
        return teamButtonsParentLayout.getId() == R.id.audio_feed_team_buttons_layout;
    }

    private boolean isForLPVideoScreen() {
        return teamButtonsParentLayout.getId() == R.id.league_pass_video_feed_team_buttons_layout;
    }

    private boolean isForVideoHighlightsScreen() {
        return teamButtonsParentLayout.getId() == R.id.video_highlights_league_pass_team_buttons_layout;
    }

    /**
     * A null broadcaster leaves that label's earlier text in place rather than clearing it.
     * Non-null names are shown upper-cased.
     */
    private void setBroadcaster(String awayBroadcaster, String homeBroadcaster) {
        if (awayBroadcaster != null) {
            awayTeamNetwork.setText(awayBroadcaster.toUpperCase());
        }
        if (homeBroadcaster != null) {
            homeTeamNetwork.setText(homeBroadcaster.toUpperCase());
        }
    }

    /**
     * With a callback, each button gets its own listener and is enabled. Without one, listeners
     * are removed and both buttons are disabled.
     */
    private void setupClickListeners() {
        if (teamsButtonClickCallback != null) {
            awayTeamRelativeLayout.setOnClickListener(new TeamsButtonOnClickListener(teamsButtonClickCallback));
            homeTeamRelativeLayout.setOnClickListener(new TeamsButtonOnClickListener(teamsButtonClickCallback));

            awayTeamRelativeLayout.setEnabled(true);
            homeTeamRelativeLayout.setEnabled(true);
        } else {
            awayTeamRelativeLayout.setOnClickListener(null);
            homeTeamRelativeLayout.setOnClickListener(null);

            awayTeamRelativeLayout.setEnabled(false);
            homeTeamRelativeLayout.setEnabled(false);
        }
    }

    /**
     * This replaces the listener set in setupClickListeners. Clicks on this button then skip the
     * selection update and the callback unless the new listener does them itself.
     */
    public void overrideAwayOnClickListener(View.OnClickListener overrideListener) {
        if (awayTeamRelativeLayout != null) {
            awayTeamRelativeLayout.setOnClickListener(overrideListener);
        }
    }

    /**
     * Works like overrideAwayOnClickListener, for the home button.
     */
    public void overrideHomeOnClickListener(View.OnClickListener overrideListener) {
        if (homeTeamRelativeLayout != null) {
            homeTeamRelativeLayout.setOnClickListener(overrideListener);
        }
    }

    /**
     * Each side's score is read under the key "s" from its team detail. The status bar is then
     * redrawn from the stored game, not from the detail object, so callers should pass any new
     * game to updateGame first.
     */
    public void updateTeamButtonsControl(GameDetail incomingEndGameObject) {
        TeamDetail incomingHomeObject = incomingEndGameObject.getHomeTeamDetail();
        TeamDetail incomingAwayObject = incomingEndGameObject.getAwayTeamDetail();
        String awayTeamScore = incomingAwayObject.getString("s");
        String homeTeamScore = incomingHomeObject.getString("s");

        updateTeamScores(awayTeamScore, homeTeamScore);

        updateGameStatusBar();
    }

    /**
     * Skipped when the layout lacks either score view. The parameters shadow the view fields,
     * hence the explicit this.
     */
    private void updateTeamScores(String awayTeamScore, String homeTeamScore) {
        if (scoresExistOnTeamButton()) {
            awayTeamScore = getScoresString(awayTeamScore);
            homeTeamScore = getScoresString(homeTeamScore);

            this.awayTeamScore.setText(awayTeamScore);
            this.homeTeamScore.setText(homeTeamScore);

            updateScoreStyleIfFinal();
        }
    }

    /**
     * Applies only to a final game while scores are shown, and colours just the winner's score. If
     * isHomeWinning is false, the away score is coloured. It runs after the selection colours, so
     * the winner's colour stays on top.
     */
    private void updateScoreStyleIfFinal() {
        if (game.isFinal() && !shouldHideScores()) {
            int winningColor = activity.getResources().getColor(R.color.game_status_final_blue);
            if (game.isHomeWinning()) {
                homeTeamScore.setTextColor(winningColor);
            } else {
                awayTeamScore.setTextColor(winningColor);
            }
        }
    }

    /**
     * If scores are hidden, the result is "-" whatever the value. Otherwise null or "" becomes
     * "0", and "102" stays "102".
     */
    private String getScoresString(String score) {
        if (shouldHideScores()) {
            score = "-";
        } else if (score == null || score.equals("")) {
            score = "0";
        }
        return score;
    }

    /**
     * The flag is read from shared preferences on each call, so a change takes effect at the next
     * update.
     */
    private boolean shouldHideScores() {
        return SharedPreferencesManager.getHideScoresFlag();
    }


    /**
     * BLANK and any other value clear both buttons. Final-score colouring is reapplied afterwards,
     * because the per-team state methods overwrite the score colours with the selection colours.
     */
    public void updateTeamButtonState(TeamButtons inSelectedTeam) {
        switch (inSelectedTeam) {
            case AWAY_TEAM:
                setAwayTeamState(true);
                setHomeTeamState(false);
                break;
            case HOME_TEAM:
                setAwayTeamState(false);
                setHomeTeamState(true);
                break;
            case BLANK:
            default:
                setAwayTeamState(false);
                setHomeTeamState(false);
        }

        if (scoresExistOnTeamButton()) {
            updateScoreStyleIfFinal();
        }
    }

    private boolean scoresExistOnTeamButton() {
        return awayTeamScore != null && homeTeamScore != null;
    }

    /**
     * Name and city labels tagged not available keep their greyed colour. The score is always
     * recoloured. setSelected drives the selected state of the button's background.
     */
    private void setAwayTeamState(boolean isAwaySelected) {
        // Set the text color
        int textColor = getTextColor(isAwaySelected);

        if (awayTeamName.getTag() != NOT_AVAILABLE_TAG) {
            awayTeamName.setTextColor(textColor);
        }

        if (awayTeamCity.getTag() != NOT_AVAILABLE_TAG) {
            awayTeamCity.setTextColor(textColor);
        }

        if (awayTeamScore != null) {
            awayTeamScore.setTextColor(textColor);
        }

        awayTeamRelativeLayout.setSelected(isAwaySelected);
    }

    /**
     * Mirrors setAwayTeamState for the home button.
     */
    private void setHomeTeamState(boolean isHomeSelected) {
        // Set the text color
        int textColor = getTextColor(isHomeSelected);
        if (homeTeamName.getTag() != NOT_AVAILABLE_TAG) {
            homeTeamName.setTextColor(textColor);
        }

        if (homeTeamCity.getTag() != NOT_AVAILABLE_TAG) {
            homeTeamCity.setTextColor(textColor);
        }

        if (homeTeamScore != null) {
            homeTeamScore.setTextColor(textColor);
        }

        homeTeamRelativeLayout.setSelected(isHomeSelected);
    }

    private int getTextColor(boolean isHighlighted) {
        return isHighlighted ? textSelectedColor : textUnselectedColor;
    }

    /**
     * Lets outside code take over the selection styling; the inner listener checks this flag on
     * each click.
     */
    public void setShouldUpdateBgOnClick(boolean shouldUpdate) {
        shouldUpdateButtonBgOnClick = shouldUpdate;
    }

    /**
     * Null and BLANK are ignored. Otherwise both buttons are cleared first, then the chosen one is
     * enabled or disabled and restyled. For example, (HOME_TEAM, false) on a game that is not
     * scheduled greys the home button and hides its network label, and (HOME_TEAM, true) restores
     * it.
     */
    public void setButtonEnableState(TeamButtons buttonToBeUpdated, boolean isEnabled) {
        if (buttonToBeUpdated != null && buttonToBeUpdated != TeamButtons.BLANK) {
            updateTeamButtonState(TeamButtons.BLANK);

            RelativeLayout buttonLayout = buttonToBeUpdated.equals(TeamButtons.AWAY_TEAM) ? awayTeamRelativeLayout : homeTeamRelativeLayout;

            buttonLayout.setEnabled(isEnabled);
            checkButtonNotAvailable(buttonToBeUpdated, isEnabled);
        }
    }

    /**
     * Does nothing while no game is set.
     */
    private void checkButtonNotAvailable(TeamButtons buttonToBeUpdated, boolean isEnabled) {
        if (game != null) {
            if (gameIsNotAvailable(isEnabled)) {
                updateButtonsAsNotAvailable(buttonToBeUpdated);
            } else {
                updateButtonsAsAvailable(buttonToBeUpdated);
            }
        }
    }

    /**
     * Both helpers are called, but each acts only on its own side, so only the button passed in
     * changes.
     */
    private void updateButtonsAsNotAvailable(TeamButtons buttonToBeUpdated) {
        updateAwayAsNotAvailable(buttonToBeUpdated);

        updateHomeAsNotAvailable(buttonToBeUpdated);
    }

    private void updateButtonsAsAvailable(TeamButtons buttonToBeUpdated) {
        updateAwayAsAvailable(buttonToBeUpdated);

        updateHomeAsAvailable(buttonToBeUpdated);
    }

    /**
     * This acts only in layouts with network labels. The tags set here make later selection
     * changes leave these grey colours alone. A logo alpha of 128 out of 255 shows it at about
     * half opacity.
     */
    private void updateHomeAsNotAvailable(TeamButtons buttonToBeUpdated) {
        if (homeTeamNetwork != null && buttonToBeUpdated.equals(TeamButtons.HOME_TEAM)) {
            homeTeamNetwork.setVisibility(View.GONE);
            homeTeamRelativeLayout.setBackgroundColor(activity.getResources().getColor(R.color.team_buttons_bar_not_available_button_background));
            homeTeamCity.setTextColor(activity.getResources().getColor(R.color.team_buttons_bar_not_available_button_team_text_color));
            homeTeamName.setTextColor(activity.getResources().getColor(R.color.team_buttons_bar_not_available_button_team_text_color));
            homeTeamCity.setTag(NOT_AVAILABLE_TAG);
            homeTeamName.setTag(NOT_AVAILABLE_TAG);
            homeTeamLogo.setAlpha(128);
        }
    }

    /**
     * The same as updateHomeAsNotAvailable, for the away button.
     */
    private void updateAwayAsNotAvailable(TeamButtons buttonToBeUpdated) {
        if (awayTeamNetwork != null && buttonToBeUpdated.equals(TeamButtons.AWAY_TEAM)) {
            awayTeamNetwork.setVisibility(View.GONE);
            awayTeamRelativeLayout.setBackgroundColor(activity.getResources().getColor(R.color.team_buttons_bar_not_available_button_background));
            awayTeamCity.setTextColor(activity.getResources().getColor(R.color.team_buttons_bar_not_available_button_team_text_color));
            awayTeamName.setTextColor(activity.getResources().getColor(R.color.team_buttons_bar_not_available_button_team_text_color));
            awayTeamName.setTag(NOT_AVAILABLE_TAG);
            awayTeamCity.setTag(NOT_AVAILABLE_TAG);
            awayTeamLogo.setAlpha(128);
        }
    }

    /**
     * Undoes the not-available styling: it restores the selector background, sets grey_text
     * colours, clears the tags so selection colours apply again, and sets full opacity (255).
     */
    private void updateHomeAsAvailable(TeamButtons buttonToBeUpdated) {
        if (homeTeamNetwork != null && buttonToBeUpdated.equals(TeamButtons.HOME_TEAM)) {
            homeTeamNetwork.setVisibility(View.VISIBLE);
            homeTeamRelativeLayout.setBackgroundResource(R.drawable.team_buttons_background_selector);
            homeTeamCity.setTextColor(activity.getResources().getColor(R.color.grey_text));
            homeTeamName.setTextColor(activity.getResources().getColor(R.color.grey_text));
            homeTeamCity.setTag(null);
            homeTeamName.setTag(null);
            homeTeamLogo.setAlpha(255);
        }
    }

    /**
     * The same as updateHomeAsAvailable, for the away button.
     */
    private void updateAwayAsAvailable(TeamButtons buttonToBeUpdated) {
        if (awayTeamNetwork != null && buttonToBeUpdated.equals(TeamButtons.AWAY_TEAM)) {
            awayTeamNetwork.setVisibility(View.VISIBLE);
            awayTeamRelativeLayout.setBackgroundResource(R.drawable.team_buttons_background_selector);
            awayTeamCity.setTextColor(activity.getResources().getColor(R.color.grey_text));
            awayTeamName.setTextColor(activity.getResources().getColor(R.color.grey_text));
            awayTeamCity.setTag(null);
            awayTeamName.setTag(null);
            awayTeamLogo.setAlpha(255);
        }
    }

    /**
     * A button counts as not available only when it is being disabled and the game is not
     * scheduled. Disabling a button for a scheduled game keeps its normal look.
     */
    private boolean gameIsNotAvailable(boolean isEnabled) {
        return !isEnabled && !game.isScheduled();
    }

    /**
     * Only the game reference changes. Team info, logos and names from construction stay as they
     * were, but later status-bar, final-score and availability checks use the new game.
     */
    public void updateGame(Game incomingGame) {
        game = incomingGame;
    }

    /**
     * Drops the activity reference.
     */
    public void onDestroy() {
        activity = null;
    }

// ----------------------------------
// Class: TeamsButtonOnClickListener
// ----------------------------------
    private class TeamsButtonOnClickListener implements View.OnClickListener {
        /**
         * The callback given when this listener was created; it may be null, and is then skipped.
         */
        OnTeamsButtonClickCallback callback;

        public TeamsButtonOnClickListener(OnTeamsButtonClickCallback inCallback) {
            callback = inCallback;
        }

        /**
         * The button is identified by view id. A view with any other id is ignored, with no
         * styling change and no callback.
         */
        public void onClick(View v) {
            TeamButtons buttonClicked = null;

            int buttonId = v.getId();
            if (buttonId == R.id.away_team_button) {
                buttonClicked = TeamButtons.AWAY_TEAM;
            } else if (buttonId == R.id.home_team_button) {
                buttonClicked = TeamButtons.HOME_TEAM;
            }

            if (buttonClicked != null) {
                if (shouldUpdateButtonBgOnClick) { // Check flag before updating button
                    updateTeamButtonState(buttonClicked);
                }
                if (callback != null) {
                    callback.onTeamButtonClicked(buttonClicked, v);
                }
            }
        }

    }

}
