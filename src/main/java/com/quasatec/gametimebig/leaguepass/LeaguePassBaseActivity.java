/*
 * Base activity for league pass screens: on creation it copies the game, the game-info string
 * array, the origin string and a return intent from the launching intent into protected fields
 * that subclasses read, and it clears a shared dialog flag. The int constants and string keys name
 * those extras and values for code that builds or reads such intents.
 */
package com.quasatec.gametimebig.leaguepass;

import android.content.Intent;
import android.os.Bundle;

import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimelibrary.models.Game;

public class LeaguePassBaseActivity extends BaseImageLoadingActivity {

    public static final int INTENT_GAME_ID = 0;
    public static final int INTENT_GAME_STATUS = 1;
    public static final int INTENT_GAME_HOME_TEAM = 2;
    public static final int INTENT_GAME_AWAY_TEAM = 3;
    public static final int INTENT_GAME_DATE = 4;
    public static final int INTENT_ARCHIVE_OFFSET = 5;
    public static final String INTENT_GAME_INFO = "gameInfo";
    public static final String RETURN_INTENT = "return_intent";
    public static final String INTENT_SUBSECTION = "subsection";
    public static final String INTENT_GAME = "game";

    protected String gameDate;
    protected String[] gameInfo;
    protected Game game;
    protected String origin;
    protected Intent returnIntent;

    /**
     * Static, so one flag is shared by every instance; each onCreate resets it to false.
     */
    public static boolean showingAlertDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            game = intent.getParcelableExtra(INTENT_GAME);
            gameInfo = intent.getStringArrayExtra(INTENT_GAME_INFO);
            origin = intent.getStringExtra("origin");
            returnIntent = intent.getParcelableExtra(RETURN_INTENT);
        }

        showingAlertDialog = false;
    }
}
