/*
 * Shows the detail screen for one game, which arrives as the "game" extra of the launching intent.
 * onCreate builds the scoreboard and stats controls and the game-detail, games-feed and ad-config
 * accessors, and onResume registers their receivers and fetches detail and ad config. Each
 * game-detail response goes to gameDetailListener, which compares the new status with the cached
 * one. On a scheduled-to-live/final or live-to-final change it fetches that day's games feed,
 * swaps in the matching game and fetches the detail again. Otherwise it fills in the teams, stats
 * and scoreboard. Network reconnects and unlock events trigger fresh fetches, and the remaining
 * methods send page-view and widget analytics.
 */
package com.quasatec.gametimebig;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.quasatec.gametimebig.constants.AssetList;
import com.quasatec.gametimebig.gamedetails.GameDetailsScoreboardControl;
import com.quasatec.gametimebig.gamedetails.GameDetailsStatsControl;
import com.quasatec.gametimebig.gamedetails.PredictiveGamingControl;
import com.quasatec.gametimebig.notifications.GameSubscriptionActivity;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.accessors.AdConfigAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.GameDetailAccessor;
import com.quasatec.gametimelibrary.accessors.GamesFeedAccessor;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GameDetail;
import com.quasatec.gametimelibrary.models.GameStatus;
import com.quasatec.gametimelibrary.models.GamesFeedSearchOptions;
import com.quasatec.gametimelibrary.models.GamesList;
import com.quasatec.gametimelibrary.models.TeamDetail;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.CustomIntentFilterReceiver;
import com.quasatec.gametimelibrary.util.CustomIntentReceiver;
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.xtremelabs.utilities.Logger;

import java.util.Date;
import java.util.GregorianCalendar;

@SuppressLint("DefaultLocale")
public class DetailsActivity extends BaseImageLoadingActivity implements InternetConnectivityReceiver.OnNetworkConnectedListener, CustomIntentFilterReceiver {

    /**
     * Set from the intent in onCreate and replaced by gamesListListener when the feed holds the
     * same game ID; its state is overwritten by every detail response.
     */
    public Game game;
    /**
     * Null until the first detail response; the controls are built with null and receive each
     * later value through updateControlsData.
     */
    public GameDetail gameDetail;

    /**
     * Both teams are null when the controls are built and are filled in by setHomeAndAwayTeams on
     * a detail response that shows no status change.
     */
    public TeamDetail away;
    public TeamDetail home;

    GameDetailsScoreboardControl scoreboardControl;
    GameDetailsStatsControl statsControl;

    private AdConfigAccessor adConfigAccessor;
    private GameDetailAccessor gameDetailAccessor;
    private GamesFeedAccessor gamesFeedAccessor = null;
    private PredictiveGamingControl predictiveGamingControl;
    /**
     * Status seen at the last detected change (initially from the intent); updateGameState
     * compares it with each response to detect transitions.
     */
    protected GameStatus currentGameStatus;
    /**
     * Both change flags are set by updateGameState and cleared in the same onRetrieved call, so
     * each transition triggers one feed refresh.
     */
    protected boolean statusChangedFromScheduledToLive = false;
    protected boolean statusChangedFromLiveToFinal = false;
    /**
     * True only between a detected transition and the next games-feed response, so only that
     * response replaces the game object.
     */
    private boolean shouldUpdateGameObjectForLPIndicator = false;
    private Bundle savedInstanceState;

    /**
     * Menu item ID shared by onCreateOptionsMenu and onOptionsItemSelected.
     */
    private final static int NOTIFICATION = 2;

    /**
     * Gets the updated game list.
     */
    private FeedAccessor.OnRetrieved<GamesList> gamesListListener = new FeedAccessor.OnRetrieved<GamesList>() {
        @Override
        public void onRetrieved(GamesList gamesList) {
            // The game is swapped before the refetch, so the next detail response is compared
            // against the refreshed game.
            updateCurrentGameObject(gamesList);
            loadScreenContent();
        }

        /**
         * Updates the game object with the updated leaguePass indicator, if current game object is updated
         * @param gamesList
         */
        private void updateCurrentGameObject(GamesList gamesList) {
            if(shouldUpdateGameObjectForLPIndicator){
                // Cleared before searching, so a feed that lacks the game is not searched again on
                // later responses.
                shouldUpdateGameObjectForLPIndicator = false;
                for (Game newGame : gamesList.getGameList()) {
                    if (foundCurrentGame(newGame)) {
                        DetailsActivity.this.game = newGame;
                        // The controls get the new game before the scoreboard redraws the network,
                        // date and League Pass button from it.
                        updateControlsData(newGame);
                        scoreboardControl.setNetworkAndDateText();
                        scoreboardControl.setupLeaguePassButton();
                        break;
                    }
                }
            }
        }

        // Matches by game ID, ignoring case; false when either game or the current ID is null.
        private boolean foundCurrentGame(Game newGame) {
            return game != null && newGame != null 
                && game.getGameId() != null 
                && game.getGameId().equalsIgnoreCase(newGame.getGameId());
        }
    };

    /**
     * Gets the game details when the request is returned.
     */
    private FeedAccessor.OnRetrieved<GameDetail> gameDetailListener = new FeedAccessor.OnRetrieved<GameDetail>() {
        int timesRetreived = 0;

        @Override
        public void onRetrieved(GameDetail result) {
            // Stored before updateStatus and updateGameState so the controls receive this response
            // in either branch.
            DetailsActivity.this.gameDetail = result;
            gameDetail.updateStatus(game);
            updateGameState(result);
            updateControlsData(gameDetail);
            // Example: cached SCHEDULED, response LIVE. Both values become LIVE, the feed is
            // fetched, the game is swapped and the detail is fetched again. That second response
            // matches the cache and takes the else branch, which draws the screen.
            if (statusChangedFromLiveToFinal || statusChangedFromScheduledToLive) {
                statusChangedFromScheduledToLive = false;
                statusChangedFromLiveToFinal = false;
                shouldUpdateGameObjectForLPIndicator = true;
                fetchGameToGetUpdatedLPIndicators();
            }
            else{
                setHomeAndAwayTeams();
                insertRandomStatusWhenTestingOnly(result);
                hideLoadingSpinner();
                updateStatsTables();
                statsControl.updateTabState();
                updateScoreboardControl();
                // Nested 50 ms posts: predictive gaming becomes ready after about 50 ms and the
                // scoreboard container shows after about 100 ms, once the scoreboard views above
                // are set.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                    scoreboardControl.showScoreboardContainerLayout();
                            }
                        }, 50);
                        predictiveGamingControl.setReadyToShow(true);
                    }
                }, 50);
            }
        }

        // The game's state always follows the response, but currentGameStatus moves only on the
        // two forward transitions. For example, with a cached LIVE and a SCHEDULED response, no
        // flag is set and the cache stays LIVE.
        private void updateGameState(GameDetail gameDetail) {
            game.setGameState(gameDetail.getGameStatus());
            if (gameStateChangedFromScheduled()) {
                statusChangedFromScheduledToLive = true;
                currentGameStatus = game.getGameState();
            } else if(gameStateChangedFromLiveToFinal()){
            	statusChangedFromLiveToFinal = true;
                currentGameStatus = game.getGameState();
            }
        }

        // Also true for a direct SCHEDULED to FINAL jump.
        protected boolean gameStateChangedFromScheduled() {
            return currentGameStatus == GameStatus.SCHEDULED && game != null
                    && (game.getGameState() == GameStatus.LIVE || game.getGameState() == GameStatus.FINAL);
        }

        protected boolean gameStateChangedFromLiveToFinal() {
        	return currentGameStatus == GameStatus.LIVE && game != null
                    && (game.getGameState() == GameStatus.FINAL);
		}

		private void hideLoadingSpinner() {
            DetailsActivity.this.findViewById(R.id.general_progress_bar).setVisibility(View.GONE);
        }

        private void updateScoreboardControl() {
            scoreboardControl.updatePeriodInfo();
            scoreboardControl.updateActionBarTitleBasedOnTeams();
            scoreboardControl.setScoreboardScrollerColumnWidths();
            scoreboardControl.setPeriodViews();
            scoreboardControl.showScoreboardScrollerLayout();
        }

        // Only logs the raw status, the game time and the current time, and only in debuggable
        // builds; the result is not modified.
        private void insertRandomStatusWhenTestingOnly(GameDetail result) {
            if(Logger.isDebuggable()) {
                
                Logger.d("onRetrieved status %s, game time %s, now %s", 
                    result.get("st"), game.getDate() != null ? game.getDate().getTime() : null, new Date());
            }

        }

        public void setHomeAndAwayTeams() {
            away = gameDetail.getAwayTeamDetail();
            home =  gameDetail.getHomeTeamDetail();
            updateControlsData(home, away);

        }

        // The first load defers the stats refresh by 80 ms through updateElementsAfterUIInits;
        // later loads refresh at once. The first-load flag lives on scoreboardControl.
        private void updateStatsTables() {

            if (scoreboardControl.isFirstGameDetailLoad) {
                updateElementsAfterUIInits();
                scoreboardControl.isFirstGameDetailLoad = false;
            } else {
                statsControl.updateStatsAndViews();
            }
        }
    };

    /**
     * The three overloads forward new data to both controls and skip any control that is still
     * null.
     */
    private void updateControlsData(Game newGame) {
        if(scoreboardControl != null) {
            scoreboardControl.setGame(newGame);
        }

        if(statsControl != null) {
            statsControl.setGame(newGame);
        }
    }

    private void updateControlsData(GameDetail newGameDetail) {
        if(scoreboardControl != null) {
            scoreboardControl.setGameDetail(newGameDetail);
        }

        if(statsControl != null) {
            statsControl.setGameDetail(newGameDetail);
        }
    }

    private void updateControlsData(TeamDetail home, TeamDetail away) {
        if(scoreboardControl != null) {
            scoreboardControl.setAway(away);
            scoreboardControl.setHome(home);
        }

        if(statsControl != null) {
            statsControl.setAway(away);
            statsControl.setHome(home);
        }
    }

    /**
     * Load the content for the screen.
     */
    private void loadScreenContent() {
        // The detail response re-enters gameDetailListener, which either draws the screen or
        // starts another feed refresh.
        gameDetailAccessor.fetch();
        adConfigAccessor.fetch();
    }
    
    /**
     * Fetches the games for the current day to update the League Pass indicators.
     */
    private void fetchGameToGetUpdatedLPIndicators() {
        // The feed search needs the game date and casts it to GregorianCalendar. Without a date it
        // skips the feed and reloads the detail directly, and the update flag stays set.
        if(game != null && game.getDate() != null){
            GamesFeedSearchOptions options = new GamesFeedSearchOptions();
            options.configureForDateSearch((GregorianCalendar)game.getDate());
            gamesFeedAccessor.setGamesFeedSearchOptions(options);
            // The response arrives in gamesListListener.
            gamesFeedAccessor.forceFetchFromServer();
        }
        else{
            loadScreenContent();
        }
    }

    private void updateElementsAfterUIInits() {
        // The 80 ms delay lets the stats views lay out before the first update.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                statsControl.updateStatsAndViews();
            }
        }, 80);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Clears the base class flag before any other setup.
        disableTrackEngagementCheck();
        this.savedInstanceState = savedInstanceState;

        // The layout is set before formatBackgroundIfNecessary and the controls look up their
        // views.
        setContentView(R.layout.game_detail);

        // Get the game from the intent and save it as an object
        game = (Game) getIntent().getSerializableExtra("game");

        // With no game, it shows a toast on the parent when there is one and finishes. Fields
        // created later stay null, which is why onPause and onDestroy check for null.
        if (game == null) {
            Logger.e("No game passed to Game Details");
            Toast.makeText(getParent() != null ? getParent() : this, "Cannot find game", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Configures tracking only if the activity manager has not already registered it.
            if (!ActivityManager.registeredWithOmniture) {
                OmnitureTrackingHelper.configureAppMeasurement(this);
            }
            boolean isFromWidget = getIntent().getBooleanExtra("isFromWidget", false);
            if (isFromWidget) {
                sendWidgetDeeplinkAnalytics(game);
            }
            // Cache the game state.
            currentGameStatus = game.getGameState();
            formatBackgroundIfNecessary();

            // home, away and gameDetail are still null here; the listeners supply them later.
            scoreboardControl = new GameDetailsScoreboardControl(this, home, away, game, gameDetail, SharedPreferencesManager.getHideScoresFlag());
            statsControl = new GameDetailsStatsControl(this, home, away, game, gameDetail, scoreboardControl);
            // Restores the selected stats tab saved in onSaveInstanceState, defaulting to 0.
            statsControl.setActiveFeature(savedInstanceState == null ? 0 : savedInstanceState.getInt("mActiveFeature"));
            loadActionBarLayout();

            // The detail accessor's receiver and listener are registered now; the games-feed
            // receiver is registered only in onResume.
            setupGameDetailAccessor();
            setupGamesFeedAccessor();

            // Runs before any detail arrives, so the title comes from the intent's game; it is
            // refreshed after each full load.
            scoreboardControl.updateActionBarTitleBasedOnTeams();
            adConfigAccessor = new AdConfigAccessor(this, MasterConfig.getInstance().getAdConfigUrl());

            predictiveGamingControl = new PredictiveGamingControl(this, game, adConfigAccessor);
            new ReconnectedManager(this, this);
            // Paired with removeListener in onDestroy; events arrive in eventNotify.
            CustomIntentReceiver.getInstance().addListener(this);

        }
    }

    private void formatBackgroundIfNecessary() {
        // Only All-Star and Rising Stars games get the special background.
        if(game != null && (game.isAllStarGame() || game.isRisingStarsGame())) {
            findViewById(R.id.container).setBackgroundResource(
                    R.drawable.all_star_event_bg);
        }
    }

    private void disableTrackEngagementCheck() {
        shouldCheckTrackEngagement = false;
    }

    private void loadActionBarLayout() {
        View titleSchedule = LayoutInflater.from(this).inflate(R.layout.title_game_details, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        actionBar.setCustomView(titleSchedule, params);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the stats tab under the key that onCreate reads back.
        outState.putInt("mActiveFeature", statsControl.getActiveFeature());
        outState.putSerializable("game", game);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister calls in onPause. Each resume fetches the detail and ad
        // config again, so returning to the screen refreshes it.
        adConfigAccessor.registerReceiver();
        gameDetailAccessor.registerReceiver();
        gamesFeedAccessor.registerReceiver();
        adConfigAccessor.fetch();
        gameDetailAccessor.fetch();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        // When the new intent carries an invalid or different game, send the
        // widget analytics and restart the activity with the new intent
        Game newGameFromIntent = (Game) intent.getParcelableExtra("game");

        // Restarts when the new intent has no game or game ID, or holds a different game ID. The
        // notification check below still runs after finish() is called.
        if (shouldRestartActivity(newGameFromIntent)) {
            sendWidgetDeeplinkAnalytics(newGameFromIntent);
            startActivity(intent);
            finish();
    	}

		// Notification intents merge their extras into the current intent, or replace it when
		// there is none, so later getIntent calls see them.
		if(intent != null && intent.getBooleanExtra("isFromNotification", false)) {
			Intent originalIntent = getIntent();
			if(originalIntent != null) {
				originalIntent.putExtras(intent);
			} else {
				setIntent(intent);
			}
		}
    }

	/**
	 * Example: current ID "A", new ID "B" gives invalid=false and same=false, so it restarts; new
	 * ID "A" gives false and true, so it stays.
	 */
	private boolean shouldRestartActivity(Game newGameFromIntent) {
		return invalidNewIntent(newGameFromIntent)
                || !areGamesTheSame(newGameFromIntent);
	}

	/**
	 * Returns false when the current game is null, which leads to a restart.
	 */
	private boolean areGamesTheSame(Game newGameFromIntent) {
		return game != null
				&& newGameFromIntent.getGameId().equals(game.getGameId());
	}

	private boolean invalidNewIntent(Game newGameFromIntent) {
		return newGameFromIntent == null
				|| newGameFromIntent.getGameId() == null;
	}

    @Override
    public void onNetworkConnected(boolean internetConnected) {
        // Refetches only when connectivity has returned; losing the connection does nothing.
        if (internetConnected) {
            adConfigAccessor.fetch();
            gameDetailAccessor.fetch();
        }
    }

    private void setupGameDetailAccessor() {
        gameDetailAccessor = new GameDetailAccessor(this, game);
        gameDetailAccessor.registerReceiver();        
        gameDetailAccessor.addListener(gameDetailListener);
    }
    
    private void setupGamesFeedAccessor() {
        // Only this listener is attached here; its receiver is registered in onResume.
        gamesFeedAccessor = new GamesFeedAccessor(this, 1200);
        gamesFeedAccessor.addListener(gamesListListener);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Each accessor may be null if onCreate finished early.
        if (gameDetailAccessor != null) {
            gameDetailAccessor.unregisterReceiver();
        }
        
        if (adConfigAccessor != null) {
            adConfigAccessor.unregisterReceiver();
        }
        
        if (gamesFeedAccessor != null) {
            gamesFeedAccessor.unregisterReceiver();
        }
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();

		if(predictiveGamingControl != null) {
			// Null when onCreate finished early for a missing game.
			predictiveGamingControl.onDestory();
			
		}

        CustomIntentReceiver.getInstance().removeListener(this);
	}

	@Override
    protected void sendPageViewAnalytics() {

        String awayTeam = game.getAwayTeam().getTeamAbbr();
        String homeTeam = game.getHomeTeam().getTeamAbbr();
        // Matchup reads "NBA-<away> @ NBA-<home> | <formatted date>" and is sent as an eVar in the
        // regular branch.
        String matchUp = "NBA-" + awayTeam + " @ NBA-"
                + homeTeam + " | "
                + OmnitureTrackingHelper
                .gameDateToStringHelper(CalendarUtilities
                        .getDateString(game.getDate()));
        
        String suffix = "";
        String channel = "";
        
        // Example: a live All-Star Sunday game gives pageName "allstar2014:all star game:live" and
        // hierarchy "allstar2014|all star game"; a final one gets no status suffix.
        if (game.isAllStarSundayGame()) {
            suffix = "all star game";
            channel = suffix;
        }else if (game.isRisingStarsGame()) {
            suffix = "bbva rising stars";
            channel = suffix;
        }
        if(game.isAllStarSundayGame() || game.isRisingStarsGame()) {
            if (game.isScheduled()) {
                suffix += ":pregame";
            } else if (game.isLive()) {
                suffix += ":live";
            }
            
            String hier1 = channel;
            
            String pageName = "allstar2014:" + suffix;
            String section = OmnitureTrackingHelper.Section.ALL_STAR.toString();
            String server = channel;
            
            PageViewAnalytics.setAnalytics(pageName, section, channel,
                    server, "allstar2014|" + hier1, OmnitureTrackingHelper.getOrientation(this),
                    "false");
        } else {
            // Regular games send one of three page names by status; the subsection, game ID and
            // matchup eVars are set whatever the status.
            if (game.isScheduled()) {
                PageViewAnalytics.setAnalytics("game detail(pre-game)",
                        OmnitureTrackingHelper.Section.GAMEDETAILS.toString(),
                        "Game Center", "game center", "schedule|game center|score",
                        OmnitureTrackingHelper.getOrientation(this),
                        "false");
            } else if(game.isLive()) {
                String hier4 = "schedule|game center|score";

                PageViewAnalytics.setAnalytics("Game Center - Live Game: " + awayTeam
                        + " vs " + homeTeam,
                        OmnitureTrackingHelper.Section.GAMEDETAILS.toString(),
                        "Game Center", "game center", hier4,
                        OmnitureTrackingHelper.getOrientation(this),
                        "false");
            } else if (game.isFinal()) {
                PageViewAnalytics.setAnalytics("game detail(post game)",
                        OmnitureTrackingHelper.Section.GAMEDETAILS.toString(),
                        "Game Center", "game center", "schedule|game center|score",
                        OmnitureTrackingHelper.getOrientation(this),
                        "false");
            }
            PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                    OmnitureTrackingHelper.Section.GAMEDETAILS.toString() + ":score");
            PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.GAME_ID, game.getGameId());
            PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.MATCHUP, matchUp);
        }
        PageViewAnalytics.sendAnalytics();
    }
    
    /**
     * Box-score view with the same matchup format; its team-name eVar always uses the away team.
     */
    private void sendBoxScorePageViewAnalytics() {

        String awayTeam = game.getAwayTeam().getTeamAbbr();
        String homeTeam = game.getHomeTeam().getTeamAbbr();
        String matchUp = "NBA-" + awayTeam + " @ NBA-"
                + homeTeam + " | "
                + OmnitureTrackingHelper
                .gameDateToStringHelper(CalendarUtilities
                        .getDateString(game.getDate()));
            String hier4 = "schedule|game center|box score";

            PageViewAnalytics.setAnalytics("box score",
                    OmnitureTrackingHelper.Section.GAMEDETAILS.toString(),
                    "Game Center", "game center", hier4,
                    OmnitureTrackingHelper.getOrientation(this),
                    "false");
            PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                    OmnitureTrackingHelper.Section.GAMEDETAILS.toString() + ":box score");
            PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME,
                    game.getAwayTeam().getTeamInfo().getAnalyticsTeamName());
            PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.GAME_ID, game.getGameId());
            PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.MATCHUP, matchUp);
        PageViewAnalytics.sendAnalytics();
    }
    
	/**
	 * Does nothing for null. Orientation is read from the application's configuration and reported
	 * as "Landscape" or "Portrait".
	 */
	public void sendWidgetDeeplinkAnalytics(Game game) {
		if(game != null) {
			String matchUp = "NBA-" + game.getAwayTeam().getTeamAbbr()
					+ " @ NBA-" + game.getHomeTeam().getTeamAbbr()
					+ " | "
					+ OmnitureTrackingHelper.gameDateToStringHelper(CalendarUtilities
							.getDateString(game.getDate()));
			InteractionAnalytics.setAnalytics("Widget",
					OmnitureTrackingHelper.Section.WIDGET.toString(), "Widget", 
					getApplication().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "Landscape" : "Portrait", "false",
					"widget:deeplink");
			InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME,
					game.getAwayTeam().getTeamInfo().getAnalyticsTeamName());
			InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.GAME_ID, game.getGameId());
			InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.MATCHUP, matchUp);
			InteractionAnalytics.sendAnalytics();
		}
	}

    /**
     * Public entry points that let callers outside this activity trigger the protected and private
     * page-view senders.
     */
    public void sendOverridenPageViewAnalytics() {
        sendPageViewAnalytics();
    }

    public void sendOverridenBoxScorePageViewAnalytics() {
        sendBoxScorePageViewAnalytics();
    }

    public boolean isPortrait() {
        return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// The alert item appears only off Kindle, with Play Services available, and for games that
		// are not final.
		if (!Library.isKindle()
				&& GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS
				&& !game.isFinal()) {
			menu.add(1, NOTIFICATION, 1, "Notification");
			menu.findItem(NOTIFICATION)
					.setIcon(getNotificationIconId())
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		
		// Handle item selection
		switch (item.getItemId()) {
		case NOTIFICATION:
			// Opens the subscription screen for the current game; returns true whichever item was
			// chosen.
			Intent intent = new Intent(this, GameSubscriptionActivity.class);
			intent.putExtra("game", (Parcelable) game);
			startActivity(intent);
			break;
		default:
			break;
		}

		return true;
	}
	@Override
    protected boolean isAudioMenuItemEnabled() {
	    return true;
    }

    /**
     * Reloads the game from the intent when the field is unset, so the action bar getters work
     * even when called before onCreate assigns it.
     */
    private boolean isAllStar() {
		if(game == null) {
			game = (Game) getIntent().getSerializableExtra("game");
		}
		return game.isAllStarGame() || game.isRisingStarsGame();
    }

	@Override
	protected int getActionBarBackground() {
		return isAllStar() ? R.drawable.action_bar_all_star : super.getActionBarBackground();
	}

	@Override
	public int getActionBarIconId() {
		return isAllStar() ? R.drawable.all_star_logo_dark : super.getActionBarIconId();
	}

	@Override
    protected int getAudioIconId() {
	    return isAllStar() ? R.drawable.all_star_audio_icon_holo_light : super.getAudioIconId();
    }

	@Override
	public int getNotificationIconId() {
		return isAllStar() ? R.drawable.all_star_alert_holo_light : AssetList.NOTIFICATION_BUTTON.get();
	}
	
	@Override
    protected int getActionBarTextColor() {
	    return isAllStar() ? getResources().getColor(R.color.all_star_gold) : super.getActionBarTextColor();
    }

   @Override
   public void eventNotify(String eventName) {
       // Only the user-present (unlock) broadcast triggers a refetch; other events are ignored.
       if(eventName.equals(Intent.ACTION_USER_PRESENT)) {
           if(adConfigAccessor != null) {
               adConfigAccessor.fetch();
           }

           if(gameDetailAccessor != null) {
               gameDetailAccessor.fetch();
           }
       }
   }
}
