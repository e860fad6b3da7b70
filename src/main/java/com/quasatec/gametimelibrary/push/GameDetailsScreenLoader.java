/*
 * Opens from a push notification or deep link, looks up one game, and forwards to the app's
 * configured game-details screen. On each onResume, after registering the feed receiver, it builds
 * a games-feed search from the intent. A yyyyMMdd date in US/Eastern is used first, and a team
 * name second. The feed callback picks the game whose id matches the "g" extra. startNextActivity
 * then launches the details screen or shows an error toast. This activity finishes on every path,
 * including missing or unparseable input.
 */
package com.quasatec.gametimelibrary.push;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.GamesFeedAccessor;
import com.quasatec.gametimelibrary.baseactivity.CommonActivity;
import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GamesFeedSearchOptions;
import com.quasatec.gametimelibrary.models.GamesList;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.xtremelabs.utilities.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class GameDetailsScreenLoader extends CommonActivity {
    
    /**
     * When this boolean extra is true, a caller that did not come from a notification still passes
     * the entry check in handleNotificationIntent.
     */
    public static final String GAME_DETAILS_DEEPLINK_KEY = "gameDetailsDeepLinkKey"; 
    private final String YYYY_MM_DD = "yyyyMMdd";
    /**
     * Its time zone is set to US/Eastern right before each parse, so the parsed date is midnight
     * Eastern.
     */
    private final SimpleDateFormat GAME_DATE_FORMAT = new SimpleDateFormat(YYYY_MM_DD);

    /**
     * Read from the intent on each resume and compared against each game's id in
     * gamesListCallback.
     */
    private String gameId;
    protected Game game;
    protected GamesFeedAccessor gamesFeedAccessor;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shouldDisplayPushNotificationMsgIfNeeded = false;
        
        setContentView(R.layout.activity_game_details_screen_loader);
        setActionBarTitle(getString(R.string.score));
        findViewById(R.id.general_progress_bar).setVisibility(View.VISIBLE);
        gamesFeedAccessor = new GamesFeedAccessor(this, 5);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Registered before handleNotificationIntent starts a fetch, so the result can be
        // delivered; onPause unregisters it.
        gamesFeedAccessor.registerReceiver();
        handleNotificationIntent();
    }
    
    protected void handleNotificationIntent() {
        Intent intent = getIntent();
        // Continues only when at least one of the two boolean extras is true; otherwise the loader
        // closes with nothing shown.
        if(intent == null || !(intent.getBooleanExtra(PushIOReceiver.IS_FROM_NOTIFICATION, false) || intent.getBooleanExtra(GAME_DETAILS_DEEPLINK_KEY, false))){
            finish();
            return;
        }
        gameId = intent.getStringExtra(PushIOReceiver.GAME_DEEPLINK_KEY);
        String gameDate = intent.getStringExtra(PushIOReceiver.GAME_DATE_KEY);
        String teamName = intent.getStringExtra(PushIOReceiver.TEAM_NAME_KEY);
        // A non-empty date takes precedence, and the team name is consulted only when the date is
        // missing or empty.
        if(gameDate != null && gameDate.length() > 0) {            
            GamesFeedSearchOptions options = new GamesFeedSearchOptions();
            
            GregorianCalendar searchDate = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
            GAME_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
            try {
                searchDate.setTime(GAME_DATE_FORMAT.parse(gameDate));
            } catch (ParseException e) {
                Logger.e("Error", "Error: Cannot parse game date from notification");
                finish();
                return;
            }
            options.configureForDateSearch(searchDate);
            gamesFeedAccessor.addListener(gamesListCallback);
            gamesFeedAccessor.setGamesFeedSearchOptions(options);
            gamesFeedAccessor.fetch();
        } else if(teamName != null && teamName.length() > 0) {            
            GamesFeedSearchOptions options = new GamesFeedSearchOptions();
            
            // Team resources are looked up by the value of StringUtilities.getUpperCase(teamName);
            // no match ends the flow with finish.
            TeamInfo teamInfo = LibraryUtilities.getTeamResources().get(StringUtilities.getUpperCase(teamName));
            if(teamInfo != null){
                options.configureForTeamSearch(teamInfo);
            } else {
                Logger.e("error", "Error: cannot get team info with that team name - deep link to game details fail!");
                finish();
                return;
            }
            
            gamesFeedAccessor.addListener(gamesListCallback);
            gamesFeedAccessor.setGamesFeedSearchOptions(options);
            gamesFeedAccessor.fetch();
        } else {
            Logger.d("PushIO: no date in push notification deep link for navigation/game received.");
            finish();
        }
        
    }

    protected final FeedAccessor.OnRetrieved<GamesList> gamesListCallback = new FeedAccessor.OnRetrieved<GamesList>() {
        @Override
        public void onRetrieved(GamesList model) {
            // Linear scan where the first game with an equal id wins. If none matches, game stays
            // null and startNextActivity shows the error toast.
            List<Game> gameList = model.getGameList();
            for(Game g: gameList) {
                if (g.getGameId().equals(gameId)) {
                    game = g;
                    break;
                } 
            }
            // Called whether or not a game matched, so the progress bar is always hidden and the
            // activity always finishes.
            startNextActivity();
        }
    };
    
    private void startNextActivity() {
        findViewById(R.id.general_progress_bar).setVisibility(View.GONE);
        boolean isFromNotifications = false;
        if (getIntent() != null) {
            isFromNotifications = getIntent().getBooleanExtra(PushIOReceiver.IS_FROM_NOTIFICATION, false);
        }
        if(game == null){
            Toast.makeText(this, "Error: Game not found.", 3).show();
        } else {
            Intent nextIntent = new Intent(this, CommonApplication.getApp().getSettings().getGameDetailsScreenClass());
            // Passed as a Parcelable under the key "game" to the configured details screen.
            nextIntent.putExtra("game", (Parcelable) game);
            nextIntent.putExtra(PushIOReceiver.IS_FROM_NOTIFICATION, isFromNotifications);
            // Forwards the alert text when present, otherwise an empty string, so the receiver
            // always finds a non-null value.
            nextIntent.putExtra(PushIOReceiver.ALERT, (getIntent() != null && getIntent().hasExtra(PushIOReceiver.ALERT) ? getIntent().getStringExtra(PushIOReceiver.ALERT) : ""));
            nextIntent.putExtra(PushIOReceiver.GAME_DETAIL_RECAP, getIntent().getStringExtra(PushIOReceiver.GAME_DETAIL_RECAP));
            startActivity(nextIntent);
        }
        // Runs in both branches, so this loader never stays on the back stack.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        gamesFeedAccessor.unregisterReceiver();
    }
}
