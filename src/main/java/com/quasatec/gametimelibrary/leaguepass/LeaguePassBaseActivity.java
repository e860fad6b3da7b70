/*
 * Base activity that, on creation, copies the game, game info array, source, origin and return
 * intent from its launching intent into protected fields for subclasses. It then clears any alert
 * dialog held by GameTimeDialogCreator.
 */
package com.quasatec.gametimelibrary.leaguepass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.util.GameTimeDialogCreator;

public class LeaguePassBaseActivity extends Activity {
	
	//Intent related constants
    public static final String INTENT_GAME_INFO = "gameInfo";
    public static final String INTENT_SUBSECTION = "subsection";
    public static final String INTENT_ORIGIN = "origin";
    public static final String INTENT_GAME_SOURCE = "game_source";
    public static final String RETURN_INTENT = "return_intent";
    public static final String INTENT_GAME = "game";
    public static final int INTENT_GAME_ID = 0;
    public static final int INTENT_GAME_STATUS = 1;
    public static final int INTENT_GAME_HOME_TEAM = 2;
    public static final int INTENT_GAME_AWAY_TEAM = 3;
    public static final int INTENT_GAME_DATE = 4;
    public static final int INTENT_ARCHIVE_OFFSET = 5;
    public static final int INTENT_GAME_AWAY_TEAM_ABBR = 6;
    public static final int INTENT_GAME_HOME_TEAM_ABBR = 7;
	
	protected Game game;
    protected String[] gameInfo;
    protected String gameDate;
    protected String source;
    protected String origin;
    protected Intent returnIntent;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        Intent intent = getIntent();
        // Without an intent every field stays null, and any absent extra leaves its own field
        // null, so subclasses must null-check before use.
        if(intent != null) {
            game = intent.getParcelableExtra(INTENT_GAME);
            gameInfo = intent.getStringArrayExtra(INTENT_GAME_INFO);
            source = intent.getStringExtra(INTENT_GAME_SOURCE);
            origin = intent.getStringExtra(INTENT_ORIGIN);
            returnIntent = intent.getParcelableExtra(RETURN_INTENT);
        }
		
		// Runs on every creation, whether or not an intent was present.
		GameTimeDialogCreator.clearAlertDialog();
	}
}
