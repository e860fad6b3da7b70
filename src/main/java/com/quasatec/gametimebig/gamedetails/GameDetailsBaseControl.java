package com.quasatec.gametimebig.gamedetails;

import com.quasatec.gametimebig.DetailsActivity;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GameDetail;
import com.quasatec.gametimelibrary.models.TeamDetail;

/**
 * Base class used for control the major functionality of Gamedetails Screen.
 * All member methods and variables have been modelled to provide a base model for its tab controls
 *
 */
public class GameDetailsBaseControl {

    /**
     * These fields are protected for the tab controls built on this class. activity has no setter
     * here, and every field stays null until it is assigned.
     */
    protected DetailsActivity activity;
    protected Game game;
    protected GameDetail gameDetail;
    protected TeamDetail home;
    protected TeamDetail away;

    public void setAway(TeamDetail away) {
        this.away = away;
    }

    public void setHome(TeamDetail home) {
        this.home = home;
    }

    public void setGame(Game game) {
        this.game = game;
    }

    public void setGameDetail(GameDetail gameDetail) {
        this.gameDetail = gameDetail;
    }

}
