package com.quasatec.gametimelibrary.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GamesList;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.parsers.GameScoresParser;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SamsungDetectionUtility;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.cache.ImageCache;
import com.xtremelabs.utilities.cache.NetworkUtil;
import com.xtremelabs.utilities.network.ApiException;
import com.xtremelabs.utilities.network.ApiListener;
import com.xtremelabs.utilities.network.RequestException;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Started once per widget action. All widgets share the static fields below, which outlive each
 * instance because updateUI calls stopSelf after every redraw.
 */
public class WidgetUpdateService extends Service {

    private static final String LOCAL_TIME_PLUS_FLAG = "local_time_flag";

    /**
     * Two minutes, 120000 ms, measured against SystemClock.elapsedRealtime differences.
     */
    private static final long GAMES_LIST_CACHE_TTL = 1000 * 60 * 2;

    /**
     * Set only in updateGameData. While it is zero, NEXT and PREV leave the stored index
     * unchanged.
     */
    private static int totalNumberOfGames = 0;
    private static List<Game> gamesList = null;
    /**
     * -1 means no fetch yet. timeNow + 1 exceeds the TTL once the device has been up longer than
     * two minutes, so the first update then fetches.
     */
    private static long timeSinceLastRefresh = -1;
    /**
     * Keyed by app widget ID. This class only ever adds entries, in onStart.
     */
    private static HashMap<Integer, widgetValue> widgetValuesMap = new HashMap<Integer, widgetValue>();

    /**
     * One RemoteViews per instance that gathers every setter call, so each updateAppWidget sends
     * all state set so far, including colours and banners.
     */
    RemoteViews remoteViews = new RemoteViews(CommonApplication.getApp().getPackageName(), R.layout.widget);
    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(CommonApplication.getApp());

    /**
     * Text for the next updateUI; resetUI blanks these.
     */
    private String topLeft, topMid, topRightGameBroadcaster, awayTeamAbbr, homeTeamAbbr, awayTeamScore, homeTeamScore, gameNumber;
    private Bitmap awayTeamBmp = null;
    private Bitmap homeTeamBmp = null;



/************************** HELPER METHODS & PRIVATE CLASSES ******************************/
    /** FUNCTION: isValidGame()
     *
     * Given a widgetID, make sure there is a game to assign to this widget.
     *
     * - Also, Make sure the GameList data isn't empty
     *
     * @param widgetId integer representing widget ID
     * @return true if there is game data and a stored state for this widget
     */
    private boolean isValidGame(int widgetId) {

        // A widget without a stored entry counts as having no game, even when games are loaded.
        if ((gamesList != null && gamesList.size() > 0) && (widgetValuesMap.get(widgetId) != null)) {
            return true;
        }
        return false;
    }

    /** FUNCTION: getGeneralPendingIntent()
     *
     * Create a pending intent based on a given action, attached to the widget
     * with a specified Widget ID
     *
     * @param action The action to be performed by the widget pending click
     * @param widgetId integer representing widget ID
     * @return PendingIntent
     */
    private PendingIntent getGeneralPendingIntent(String action, int widgetId) {
        Intent widgetActionIntent = new Intent(getApplicationContext(),NBAWidgetProvider.class);
        widgetActionIntent.setAction(action);
        widgetActionIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Using the widget ID as request code keeps each widget's PendingIntents apart. Without
        // it, FLAG_UPDATE_CURRENT would overwrite the widget ID extra of another widget's intent
        // with the same action.
        return PendingIntent.getBroadcast(getApplicationContext(), widgetId, widgetActionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** FUNCTION: openGameDetailsIntent()
     *
     * Create a pending intent to start the game details activity.
     * This assumes the widget is configured with a valid game index.
     *
     * @param gameIndex Index of the game to pass details for
     * @param widgetId integer representing widget ID
     * @return PendingIntent
     */
    private PendingIntent openGameDetailsIntent(int gameIndex, int widgetId) {

        Intent widgetActionIntent = new Intent(getApplicationContext(), CommonApplication.getApp().getSettings().getGameDetailsScreenClass());
        // Requires gamesList to be non-null and gameIndex to be within it.
        widgetActionIntent.putExtra("game", (Parcelable) (gamesList.get(gameIndex)));
        widgetActionIntent.putExtra("isFromWidget", true);
        return PendingIntent.getActivity(getApplicationContext(), widgetId, widgetActionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** FUNCTION: openScheduleIntent()
     *
     * Create a pending intent to start the scores activity.
     * Typically used when the widget is not configured with a valid game index.
     *
     * @param widgetId integer representing widget ID
     * @return PendingIntent
     */
    private PendingIntent openScheduleIntent(int widgetId) {

        Intent widgetActionIntent = new Intent(getApplicationContext(), CommonApplication.getApp().getSettings().getScoresScreenClass());
        widgetActionIntent.putExtra("isFromWidget", true);
        return PendingIntent.getActivity(getApplicationContext(), widgetId, widgetActionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** FUNCTION: createPendingIntents()
     *
     * Create all the pending intents necessary to handle the user's touches
     * on the various parts of the widget
     *
     * @param widgetId integer representing widget ID
     * @return VOID
     */
    private void createPendingIntents(int widgetId) {

        // Create left column refresh intent
        PendingIntent refreshFeedPendingIntent = getGeneralPendingIntent("com.quasatec.gametimelibrary.widget.REFRESH", widgetId);
        remoteViews.setOnClickPendingIntent(R.id.leftColumn, refreshFeedPendingIntent);

        // Create next game button click intent
        PendingIntent nextGamePendingIntent = getGeneralPendingIntent("com.quasatec.gametimelibrary.widget.NEXT", widgetId);
        remoteViews.setOnClickPendingIntent(R.id.nextGame, nextGamePendingIntent);

        // Create prev game button click intent
        PendingIntent prevGamePendingIntent = getGeneralPendingIntent("com.quasatec.gametimelibrary.widget.PREV", widgetId);
        remoteViews.setOnClickPendingIntent(R.id.prevGame, prevGamePendingIntent);

        // Create our version of a DEEPLINK intent, which jumps to either game details or scores.
        PendingIntent deepLink = openScheduleIntent(widgetId);
        // Defaults to the scores screen; switches to game details only when this widget has a
        // game.
        if (isValidGame(widgetId)) {
            deepLink = openGameDetailsIntent(widgetValuesMap.get(widgetId).getGameIndex(), widgetId);
        }
        remoteViews.setOnClickPendingIntent(R.id.mainContent, deepLink);

        // Make the banner image visible based on carrier
        if (CarrierUtility.isBoost()) {
            // Only the first matching banner is shown, and this class never hides it again.
            remoteViews.setViewVisibility(R.id.boostBannerImage, View.VISIBLE);
        } else if (CarrierUtility.isSprintFamily()) {
            remoteViews.setViewVisibility(R.id.sprintBannerImage, View.VISIBLE);
        } else if (SamsungDetectionUtility.isSamsung()) {
            remoteViews.setViewVisibility(R.id.samsungBannerImage, View.VISIBLE);
        }

    }

    /** FUNCTION: doWidgetUpdate()
     *
     * Handle initiating a new update for this widgetID and intentType based on
     * the elapsed time since last feed refresh and the check for time-to-live
     *
     * @param widgetId integer representing widget ID
     * @param intentType string describing the intent type that triggered the call
     * @return VOID
     */
    private void doWidgetUpdate(int widgetId, String intentType) {

        long timeNow = SystemClock.elapsedRealtime();

        // Time to live has elapsed, load fresh data from the server.
        if ((timeNow - timeSinceLastRefresh) > GAMES_LIST_CACHE_TTL) {
            Logger.d("WIDGET_LOGGER TTL Elapsed - Updating UI");
            setSpinnerVisibility(true);
            new RetrieveFeedTask(widgetId, intentType).execute();
        }
        // Otherwise, pull the data from our cached copy.
        else {
            // For example, a refresh at 100000 ms checked at 160000 ms logs (100000 + 120000 -
            // 160000) / 1000 = 60 s.
            Logger.d("WIDGET_LOGGER Time till next refresh: %ss", ((timeSinceLastRefresh + GAMES_LIST_CACHE_TTL) - timeNow)/1000);
            Logger.d("WIDGET_LOGGER Updating UI from cache");
            // Order matters: clear, fill from the game, let the no-game or no-connection text
            // override, then push.
            resetUI();
            updateGameData(widgetId, intentType);
            updateNoGameUI();
            updateUI(widgetId);
        }

    }

    /**CLASS: widgetValue
     *
     * Encapsulate the variables necessary to hold the state of this widget
     *
     */
    private class widgetValue {

        /**
         * Zero means the first game in gamesList.
         */
        private int gameIndex = 0;

        public widgetValue() {
        }

        public void setGameIndex(int gi) {
            this.gameIndex = gi;
        }

        public int getGameIndex() {
            return this.gameIndex;
        }

    }



/**************************** UI SYNC METHODS *********************************/
    /**
     * Function: setSpinnerVisibility()
     *
     * Toggles the animating Bball refresh spinner.
     *
     * @param set True to set the spinner visibility to VISIBLE, False to set spinner visibility to invisible
     *
     */
    private void setSpinnerVisibility(boolean set){
        // On Froyo and older the spinner keeps whatever visibility the layout gives it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            remoteViews.setViewVisibility(R.id.widget_spinner, set ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Function: isGameNotActuallyLive()
     *
     * Determines if the game is not actually live although it reports a live status,
     * based on a missing or overly long status string.
     *
     * @param currentStatus The current status of the game
     *
     */

    private boolean isGameNotActuallyLive(String currentStatus) {
        // A null status, or one longer than five characters, leaves the middle text blank for a
        // game reported as live.
        if (currentStatus == null || currentStatus.length() > 5) {
            return true;
        }
        return false;
    }

    /**
     * Function: getSharedPreferencesMultiProcess()
     *
     * Returns a basic SharedPreferences file that can be opened on multiple processes
     * on this app.
     *
     * @return SharedPreferences A multi-process implementation of the shared preferences file.
     *
     */

    private SharedPreferences getSharedPreferencesMultiProcess() {
        Context context = LibraryUtilities.getApplicationContext();

        SharedPreferences preferences;
        if (context == null) {
            Logger.e("No application context for shared preferences!");
            preferences = null;
        } else {
            // MODE_MULTI_PROCESS rereads the file on each call, so values written by another
            // process of the app are seen.
            preferences = context.getSharedPreferences("NBAPreferences", Context.MODE_MULTI_PROCESS);
        }
        return preferences;
    }

    /**
     * Function: getTodaysDateGivenRolloverTime()
     *
     * Return today's date given the current timezone and the desired rollover time for this app.
     * If the current time is earlier than the rollover time stamp, set the date returned
     * to the day prior.
     *
     * @param rolloverTimeStamp The hour of day for the desired rollover on today's date
     *
     */

    private GregorianCalendar getTodaysDateGivenRolloverTime(final int rolloverTimeStamp) {
        final GregorianCalendar desiredQueryDate = new GregorianCalendar();

        final SharedPreferences sharedPrefs = getSharedPreferencesMultiProcess();
        // Without preferences or without the flag, dates follow US/Eastern.
        if (sharedPrefs != null && sharedPrefs.getBoolean(LOCAL_TIME_PLUS_FLAG, false)) {
            desiredQueryDate.setTimeZone(TimeZone.getDefault());
        } else {
            desiredQueryDate.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
        }

        // With rollover 4: at 02:30 the date moves back one day, while at 10:00 it stays today. In
        // both cases the hour becomes 4 and the minutes are kept.
        if (desiredQueryDate.get(Calendar.HOUR_OF_DAY) < rolloverTimeStamp) {
            desiredQueryDate.add(Calendar.DAY_OF_YEAR, -1);
        }

        desiredQueryDate.set(Calendar.HOUR_OF_DAY, rolloverTimeStamp);
        return desiredQueryDate;
    }

    /**
     * Function: resetUI()
     *
     * Resets all the variables used to populate the UI to their defaults, roughly equivalent
     * to clearing the screen.
     *
     */

    private void resetUI() {
        Logger.d("WIDGET_LOGGER Resetting UI ...");
        // Empty strings rather than null, so updateUI writes blank text.
        topLeft = ""; topMid = ""; topRightGameBroadcaster = "";
        awayTeamAbbr = ""; homeTeamAbbr = ""; awayTeamScore = ""; homeTeamScore = "";
        gameNumber = "";
        awayTeamBmp = null;    homeTeamBmp = null;
        // The live and final views recolour these views and remoteViews keeps them, so without
        // this reset a red or blue colour would carry over to the next game.
        remoteViews.setTextColor(R.id.widgetTopLeftText, Color.parseColor("#666666"));
        remoteViews.setTextColor(R.id.awayTeamScore, Color.parseColor("#666666"));
        remoteViews.setTextColor(R.id.homeTeamScore, Color.parseColor("#666666"));
    }

    /**
     * Function: updateGameData()
     *
     * Update the UI strings to represent the current game data for the specified game index
     * for this particular widgetID
     *
     * @param widgetId integer representing the widgetID
     *
     */
    private void updateGameData(int widgetId, String intentType) {

        // Handle case where there is a game for this widget ID to display
        if (isValidGame(widgetId)) {
            Logger.d("WIDGET_LOGGER Updating Game UI ...");

            totalNumberOfGames = gamesList.size();
            // Handle the refresh case of there being games
            Boolean autoRefresh = intentType.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) && (totalNumberOfGames > 0) ? true : false;

            // Handle the case where the stored game index is beyond the current list
            Boolean staleData = false;
            // The stored index can point past the end after a shorter list arrives.
            if (widgetValuesMap.get(widgetId).getGameIndex() >= totalNumberOfGames) {
                staleData = true;
            }

            // Update the current game index to a live game if interaction is auto refresh or it is a stale
            if (autoRefresh || staleData) {
                // Picks the first live game, or game 0 if none is live. NEXT and PREV keep the
                // user's choice unless it is out of range.
                widgetValuesMap.get(widgetId).setGameIndex(0);
                for (int i = 0; i < totalNumberOfGames ; i ++) {
                    if (gamesList.get(i).isLive()) {
                        widgetValuesMap.get(widgetId).setGameIndex(i);
                        break;
                    }
                }
            }

            int gi = widgetValuesMap.get(widgetId).getGameIndex();
            Game currG = gamesList.get(gi);
            // Must run first: it sets the scores read by updateViewForFinal and the abbreviations
            // used for the logo lookup.
            updateGameInfoBasedOnCurrentGame(gi, currG);
            getScoreAndStatusForGameState(currG);
            getTeamLogosForCurrentGame(widgetId);
        }
        // No game to display; warn the user.
        else if (gamesList == null || gamesList.isEmpty()){
            resetUI();
            updateNoGameUI();
        }
    }

    /**
     * Function: getTeamLogosForCurrentGame()
     *
     * First attempt to load the current logos directly from cache; otherwise fetch from
     * the internet
     *
     * @param widgetId integer representing the widgetID
     *
     */
    private void getTeamLogosForCurrentGame(int widgetId) {

        try {
            tryToGetTeamLogos(widgetId, false);
        } catch (Exception e) {
            // Do nothing for now.
        }

    }

    /**
     * Function: tryToGetTeamLogos()
     *
     * Loads the team logos from the Image cache framework, if necessary,
     * falling back on re-fetching from the internet
     *
     * @param widgetId integer representing the widgetID
     * @param fromHandler Boolean flag that indicates this call originated from a retry
     *                    handler
     *
     */

    private void tryToGetTeamLogos(final int widgetId, final boolean fromHandler) {

        // Looked up by the abbreviations set in updateGameInfoBasedOnCurrentGame.
        TeamInfo awayTeam = LibraryUtilities.getTeamResources().get(awayTeamAbbr);
        TeamInfo homeTeam = LibraryUtilities.getTeamResources().get(homeTeamAbbr);

        // Reset once regardless of which logo is processed first
        awayTeamBmp = null;
        homeTeamBmp = null;

        // Load from cache if available regardless of source
        awayTeamBmp = ImageCache.getBitmapDirectlyFromCache(awayTeam.getLargeLogoURL());
        homeTeamBmp = ImageCache.getBitmapDirectlyFromCache(homeTeam.getLargeLogoURL());

        // Pushes the widget before any network fetch; a null logo is drawn as transparent.
        updateUI(widgetId);

        if (awayTeamBmp == null || homeTeamBmp == null) {

            if (awayTeamBmp == null) {
                awayTeamBmp = ImageCache.getBitmap(getApplicationContext(),
                        awayTeam.getLargeLogoURL(), new ApiListener<Bitmap>() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                awayTeamBmp = bitmap;
                                updateUI(widgetId);
                            }

                            // A failed fetch leaves that logo transparent until a later update.
                            @Override
                            public void onFailure(ApiException e) {
                                //Prevent crashing from ApiExceptions
                            }

                            @Override
                            public void onFailure(RequestException e) {
                           		//Prevent crashing from RequestExceptions
                            }

                            @Override
                            public boolean isCancelled() {
                                // Requests are never cancelled, so a callback may arrive after
                                // stopSelf.
                                return false;
                            }

                            @Override
                            public boolean isCachedOnFileSystem() {
                                return false;
                            }
                        });
            }

            if (homeTeamBmp == null) {
                homeTeamBmp = ImageCache.getBitmap(getApplicationContext(),
                        homeTeam.getLargeLogoURL(), new ApiListener<Bitmap>() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                homeTeamBmp = bitmap;
                                updateUI(widgetId);
                            }

                            @Override
                            public void onFailure(ApiException e) {
                                //Prevent crashing from ApiExceptions
                            }

                            @Override
                            public void onFailure(RequestException e) {
                           		//Prevent crashing from RequestExceptions
                            }

                            @Override
                            public boolean isCancelled() {
                                return false;
                            }

                            @Override
                            public boolean isCachedOnFileSystem() {
                                return false;
                            }
                        });
            }
        }
    }

    /**
     * Function: getScoreAndStatusForGameState()
     *
     * Updates the status string UI element based on the current game state
     *
     * @param currGame the Currently selected game
     *
     */

    private void getScoreAndStatusForGameState(Game currGame) {

        // Other states leave the status text as resetUI left it.
        switch (currGame.getGameState()) {
            case SCHEDULED:
                updateViewForSchedule(currGame);
                break;
            case FINAL:
                updateViewForFinal(currGame);
                break;
            case LIVE:
                updateViewForLive(currGame);
                break;

        }

    }

    /**
     * Function: updateViewForLive()
     *
     * Updates the status string UI elements to reflect
     * the current game state
     *
     * @param currGame the Currently selected game
     *
     */

    private void updateViewForLive(Game currGame) {
        topLeft = "LIVE NOW";
        remoteViews.setTextColor(R.id.widgetTopLeftText, Color.parseColor("#B20000"));
        if (isGameNotActuallyLive(currGame.getGameStatusString())) {
            topMid = "";
        }
        else {
            topMid = currGame.getGameStatusString();
            // For example, status "Q3" with "5:12" remaining shows "Q3 / 5:12".
            if (!currGame.getRemainingTime().equals("")) {
                topMid += " / " + currGame.getRemainingTime();
            }
        }
    }

    /**
     * Function: updateViewForFinal()
     *
     * Updates both the status string as well as the scores UI elements to reflect
     * the current game state
     *
     * @param currGame The currently selected game
     *
     */

    private void updateViewForFinal(Game currGame) {
        if (currGame != null) {
            topLeft = CalendarUtilities.getDateWithoutYear(currGame.getDate()) + " - FINAL" + currGame.getFormattedOvertimeStringIfApplicable();
            remoteViews.setTextColor(R.id.widgetTopLeftText, Color.parseColor("#397CBF"));
            // Set the winning team's score to blue.
            try {
                // Scores are strings. Non-numeric text throws, which is swallowed, so both scores
                // stay grey. A tie colours the home score.
                int awayScore = Integer.parseInt(awayTeamScore);
                int homeScore = Integer.parseInt(homeTeamScore);

                if (awayScore > homeScore) {
                    remoteViews.setTextColor(R.id.awayTeamScore, Color.parseColor("#397CBF"));
                } else {
                    remoteViews.setTextColor(R.id.homeTeamScore, Color.parseColor("#397CBF"));
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Function: updateViewForSchedule()
     *
     * Updates the status string UI element to reflect
     * the current game state
     *
     * @param currGame the Currently selected game
     *
     */

    private void updateViewForSchedule(Game currGame) {

        topLeft = CalendarUtilities.getDateWithoutYear(currGame.getDate()) + " - " + currGame.getGameStatusString();

    }

    /**
     * Function: updateGameInfoBasedOnCurrentGame()
     *
     * Updates the information regarding the current away team, home team,
     * scores, broadcaster, etc. based on the selected game information.
     *
     * @param gameIndex The index of the currently selected game
     * @param currGame the Currently selected game
     */

    private void updateGameInfoBasedOnCurrentGame(int gameIndex, Game currGame) {
        awayTeamAbbr = currGame.getAwayTeam().getTeamAbbr();
        homeTeamAbbr = currGame.getHomeTeam().getTeamAbbr();
        awayTeamScore = currGame.getAwayTeamScore();
        homeTeamScore = currGame.getHomeTeamScore();
        // Shown 1-based: index 0 of 7 games reads "1 / 7".
        gameNumber = (gameIndex + 1) + " / " + totalNumberOfGames;
        topRightGameBroadcaster = currGame.getBroadcasterString(true);
    }

    /**
     * Function: updateNoGameUI()
     *
     * Updates the top middle UI element to reflect No Game or No Connection
     * messages.
     *
     */

    private void updateNoGameUI() {

        Boolean dataConnection = NetworkUtil.getInstance(getApplicationContext()).isNetworkAvailable(true);
        Boolean wifiConnection = NetworkUtil.getInstance(getApplicationContext()).isWifiAvailable(true);

        // A null Boolean counts as no connection. With no list and a connection it shows no games.
        // With no connection it shows no connection whether or not cached games exist. Otherwise
        // the text is unchanged.
        if ((gamesList == null || gamesList.size() == 0) &&
                ((dataConnection != null && dataConnection == true) || (wifiConnection != null && wifiConnection == true))) {
            Logger.d("WIDGET_LOGGER Updating NO GAME UI ...");
            topLeft = CalendarUtilities.getDateWithoutYear((GregorianCalendar)(GregorianCalendar.getInstance()));
            topMid = "NO GAMES\nSCHEDULED";
            topRightGameBroadcaster = "";
        } else if ((dataConnection == null || dataConnection == false) && (wifiConnection == null || wifiConnection == false)) {
            Logger.d("WIDGET_LOGGER Updating NO CONNECTION UI ...");
            topLeft = CalendarUtilities.getDateWithoutYear((GregorianCalendar)(GregorianCalendar.getInstance()));
            topMid = "NO CONNECTION";
            topRightGameBroadcaster = "";
        }
    }

    /**
     * Function: updateUI()
     *
     * Call AppWidgetManager to update the remote view associated with the specified
     * widgetId.
     *
     * @param widgetId integer representing widget ID
     *
     */

    private void updateUI(int widgetId) {

        Logger.d("WIDGET_LOGGER Update Complete");
        Logger.d("WIDGET_LOGGER -----------------------------------------");

        // Every field is written on each call, so blank values clear text left from an earlier
        // game.
        remoteViews.setTextViewText(R.id.widgetTopLeftText, topLeft);
        remoteViews.setTextViewText(R.id.widgetTopMidText, topMid);
        remoteViews.setTextViewText(R.id.widgetTopRightText, topRightGameBroadcaster);

        remoteViews.setTextViewText(R.id.awayTeamName, awayTeamAbbr);
        remoteViews.setTextViewText(R.id.homeTeamName, homeTeamAbbr);
        remoteViews.setTextViewText(R.id.awayTeamScore, awayTeamScore);
        remoteViews.setTextViewText(R.id.homeTeamScore, homeTeamScore);

        remoteViews.setTextViewText(R.id.gameNumber, gameNumber);

        // Hide the spinner
        setSpinnerVisibility(false);

        // Update the bitmap contents of the RemoteView
        if (awayTeamBmp != null) {
            remoteViews.setImageViewBitmap(R.id.awayTeamLogo, awayTeamBmp);
        } else{
            // A transparent resource replaces any earlier logo, which remoteViews would otherwise
            // keep.
            remoteViews.setImageViewResource(R.id.awayTeamLogo, R.color.transparent);
        }

        if (homeTeamBmp != null) {
            remoteViews.setImageViewBitmap(R.id.homeTeamLogo, homeTeamBmp);
        } else {
            remoteViews.setImageViewResource(R.id.homeTeamLogo, R.color.transparent);
        }

        // Calls AppWidgetManager to redraw the UI
        appWidgetManager.updateAppWidget(widgetId, remoteViews);

        // Kills this instance of the UpdateService
        stopSelf();
    }



/************************** OVERRIDES ****************************************/
    @Override
    public void onStart(Intent intent, int startId) {
        // A null intent does nothing.
        if (intent != null) {
            int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            String clickAction = intent.getStringExtra("clickAction");

            // Create widget value on initial creation
            if (!widgetValuesMap.containsKey(widgetId) || (widgetValuesMap.get(widgetId)) == null) {
                // A new entry starts at game index 0.
                widgetValuesMap.put(widgetId, new widgetValue());
            }

            // REFRESH always fetches, ignoring the TTL.
            if (clickAction.equals("com.quasatec.gametimelibrary.widget.REFRESH")) {

                // Force a refresh from the server since last refresh was a manual click
                Logger.d("WIDGET_LOGGER Force Refresh - Updating UI");
                setSpinnerVisibility(true);
                new RetrieveFeedTask(widgetId, clickAction).execute();
            }

            else if (clickAction.equals("com.quasatec.gametimelibrary.widget.NEXT")) {

                if (totalNumberOfGames > 0) {
                    // Wraps forward: index 6 of 7 becomes 0.
                    int gi = (widgetValuesMap.get(widgetId).getGameIndex() + 1) % totalNumberOfGames;
                    widgetValuesMap.get(widgetId).setGameIndex(gi);
                }
                doWidgetUpdate(widgetId, clickAction);
            }

            else if (clickAction.equals("com.quasatec.gametimelibrary.widget.PREV")) {
                if (totalNumberOfGames > 0) {
                    // Adding the count before subtracting keeps the value non-negative, because
                    // Java's % keeps the sign: index 0 of 7 becomes 6 rather than -1.
                    int gi = (widgetValuesMap.get(widgetId).getGameIndex() + totalNumberOfGames - 1) % totalNumberOfGames;
                    widgetValuesMap.get(widgetId).setGameIndex(gi);
                }
                doWidgetUpdate(widgetId, clickAction);
            }

             else if (clickAction.equals("com.quasatec.gametimelibrary.widget.DEEPLINK")) {
                // Nothing to do here
            }

            // Automatic Refresh
            else if (clickAction.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
                Logger.d("WIDGET_LOGGER Auto Refresh - Updating UI");
                setSpinnerVisibility(true);
                new RetrieveFeedTask(widgetId, clickAction).execute();
            }
            // Rebuilt on every start so the deep link follows the current index. Pushing now shows
            // the spinner before the async fetch finishes.
            createPendingIntents(widgetId);
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
            super.onStart(intent, startId);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }



/****************************** MAIN TASK CLASS **********************************/
    class RetrieveFeedTask extends AsyncTask<Context, Void, List<Game>> {

        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask makes background writes
         * visible to onPostExecute.
         */
        private Exception exception;

        private int widgetId;
        private String intentType = "";

        public RetrieveFeedTask(int wid, String it) {
            widgetId = wid;
            intentType = it;
        }

        protected List<Game> doInBackground(Context...contexts) {
            List<Game> latestGamesList = null;

            try {
                Logger.d("WIDGET_LOGGER Fetching latest data ...");
                // 4 is the rollover hour: before 04:00 the previous day's scores are requested.
                GregorianCalendar todaysDate = getTodaysDateGivenRolloverTime(4);
                String url = MasterConfig.getInstance().getDailyScoresUrl(todaysDate);
                URL feedURL = new URL(url);
                try (InputStream is = feedURL.openConnection().getInputStream()) {
                    GameScoresParser parser = new GameScoresParser();
                    CachableModel<GamesList> model = parser.parse(is);
                    latestGamesList = model.getCachedData().getGameList();
                }

            } catch(Exception e) {
                Log.e("ERROR", e.toString());
                exception = e;
            }

            return latestGamesList;
        }

        protected void onPostExecute(List<Game> latestData) {

            // Make sure we don't throw a NPE here if the widget has been deleted.
            if (widgetValuesMap.get(widgetId) == null) {
                Logger.d("WIDGET_LOGGER Error, exiting !");
                return;
            }

            boolean connectionSuccessful = true;

            // Decide whether to update cache and ttl timestamp based on Connectivity ...
            if (exception != null && !(exception instanceof FileNotFoundException)) {
                // Cannot fetch latest data; do not refresh TTL and use cache if available
                Logger.d("WIDGET_LOGGER Cannot fetch data; using cache ...");
                // Other failures keep the previous gamesList and timestamp, so the next update
                // tries the server again.
                connectionSuccessful = false;
            } else {
                Logger.d("WIDGET_LOGGER Data received; updating cache ...");
                Logger.d("WIDGET_LOGGER Updating TTL timestamp ...");

                // Update TTL timestamp
                gamesList = latestData;
                timeSinceLastRefresh = SystemClock.elapsedRealtime();
            }

            // Display the loaded data; still check if we have any cache available to display
            resetUI();
            // The first clause is true only after a FileNotFoundException.
            if ((connectionSuccessful && exception != null) || (gamesList == null || gamesList.isEmpty())) {
                 updateNoGameUI();
            } else {
                updateGameData(widgetId, intentType);
            }

            // Finally, update the remote views so this widget has fresh data even if not
            // currently visible during cache operations
            createPendingIntents(widgetId);
            updateUI(widgetId);

        }
    }
}
