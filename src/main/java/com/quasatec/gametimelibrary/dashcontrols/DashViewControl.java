/*
 * Base for dashboard controls: it holds the host activity, an image loading manager created for
 * that activity, and the favourite team abbreviation. It offers empty lifecycle hooks that
 * subclasses override as needed. onDestroy clears the activity and the manager, so getActivity and
 * getImageManager return null afterwards.
 */
package com.quasatec.gametimelibrary.dashcontrols;

import android.content.Intent;
import android.os.Bundle;

import com.quasatec.gametimelibrary.baseactivity.CommonActivity;
import com.quasatec.gametimelibrary.baseactivity.ImageLoadingManager;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.StringUtilities;

/**
 * Dashboard view control that needs to be extended
 * by assigned control of Dashboards.
 */
public abstract class DashViewControl {

    private CommonActivity activity;

    private ImageLoadingManager imageManager;

    private String favouriteTeamAbbr;

    protected DashViewControl(CommonActivity activity) {
        this.activity = activity;
        this.imageManager = new ImageLoadingManager(activity);
    }


    protected CommonActivity getActivity() {
        return activity;
    }

    public ImageLoadingManager getImageManager() {
        return imageManager;
    }


    /**
     * Refreshes the view for the current Dashboard mode.
     */
    public abstract void refreshView(boolean leagueMode, Bundle savedInstanceBundle);

    public void onSaveInstanceState(Bundle savedBundle){}

    public void registerReceiver(){

    }

    public void unregisterReceiver(){

    }


    /**
     * True only for a non-empty abbreviation set through setFavouriteTeam.
     */
    protected boolean favouriteTeamExists(){
        return (StringUtilities.nonEmptyString(this.favouriteTeamAbbr));
    }

    /**
     * Looks the team up by abbreviation in the team resources map. Call it only after
     * favouriteTeamExists passes and the abbreviation is in the map, since a missing entry leaves
     * no TeamInfo to read a name from.
     */
    protected String getFavouriteTeam(){
        return LibraryUtilities.getTeamResources().get(this.favouriteTeamAbbr).getName();
    }

    protected String getFavouriteTeamAbbr(){
        return this.favouriteTeamAbbr;
    }

    public void setFavouriteTeam(String teamAbbr){
        this.favouriteTeamAbbr = teamAbbr;
    }

    public void onDestroy(){
        this.activity = null;
        this.imageManager = null;
    }

    public void onWindowFocusChanged(){}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
