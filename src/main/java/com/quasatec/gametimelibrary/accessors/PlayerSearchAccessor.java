/*
 * Filters a player list by a search string on a background thread and passes the matches to a
 * listener when done. The listener is held weakly, so this task does not keep it reachable. The
 * callback is skipped once the listener is collected or when the inherited
 * shouldExecuteOnPostExecute flag is false.
 */
package com.quasatec.gametimelibrary.accessors;

import android.app.Activity;

import com.quasatec.gametimelibrary.models.PlayerBasic;
import com.quasatec.gametimelibrary.models.PlayerList;

import java.lang.ref.WeakReference;
import java.util.List;

public class PlayerSearchAccessor extends GameTimeAsyncTask<Void, Void, List<PlayerBasic>> {

    private String searchString;
    private PlayerList playerList;
    private WeakReference<OnRetrievePlayer> listener;

    public PlayerSearchAccessor(Activity activity, OnRetrievePlayer listener, String searchString, PlayerList playerList) {
        super(activity);
        this.searchString = searchString;
        this.playerList = playerList;
        this.listener = new WeakReference<OnRetrievePlayer>(listener);
    }

    @Override
    protected List<PlayerBasic> doInBackground(Void... params) {
        // With no player list the result is null, and that null is passed to the listener as is.
        return (playerList == null ? null : playerList.getPlayers(searchString));
    }

    @Override
    protected void onPostExecute(List<PlayerBasic> playerBasicList) {
        super.onPostExecute(playerBasicList);
        final OnRetrievePlayer listener = getListener();
        if (listener != null && shouldExecuteOnPostExecute) { 
        	listener.onRetrievePlayer(playerBasicList);
        }
    }


    /**
     * Affects a search only if set before doInBackground reads the list.
     */
    public void setPlayerList(PlayerList playerList) {
        this.playerList = playerList;
    }

    private OnRetrievePlayer getListener() {
        return this.listener.get();
    }

    public interface OnRetrievePlayer {
        public void onRetrievePlayer(List<PlayerBasic> playerList);
    }
}
