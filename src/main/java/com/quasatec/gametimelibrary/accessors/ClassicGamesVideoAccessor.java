/*
 * Wraps a FeedAccessor for the classic games video feed with a 900-second refresh and one listener
 * supplied at construction. Callers forward register, fetch and unregister through it.
 */
package com.quasatec.gametimelibrary.accessors;

import android.app.Activity;

import com.quasatec.gametimelibrary.models.ClassicGames;
import com.quasatec.gametimelibrary.parsers.ClassicGamesVideoParser;
import com.quasatec.gametimelibrary.parsers.MasterConfig;

public class ClassicGamesVideoAccessor {
    private FeedAccessor<ClassicGames> classicGamesAccessor;
    /**
     * ClassicGames Video Accessor constructor
     * @param activity
     * @param onRetrievedClassicGames
     */
    public ClassicGamesVideoAccessor (final Activity activity, final FeedAccessor.OnRetrieved<ClassicGames> onRetrievedClassicGames) {
        classicGamesAccessor = new FeedAccessor<ClassicGames>(activity,
                MasterConfig.getInstance().getClassicGamesUrl(),
                ClassicGamesVideoParser.class);
        classicGamesAccessor.setRefreshIntervalInSeconds(900);
        // The listener is held weakly by FeedAccessor, so the caller must keep it alive.
        classicGamesAccessor.addListener(onRetrievedClassicGames);
    }

    /**
     * Sends off a data Fetch request to the feedManager.
     */
    public void fetchClassicGames () {
        classicGamesAccessor.fetch();
    }

    public void registerReceiver(){
        classicGamesAccessor.registerReceiver();
    }
    public void unregisterReceiver(){
        classicGamesAccessor.unregisterReceiver();
    }
    /**
     * After this, every other method throws NullPointerException, so call unregisterReceiver
     * before it.
     */
    public void onDestroy(){ classicGamesAccessor=null;}
}
