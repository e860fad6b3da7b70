/*
 * Dashboard game-tiles control that chooses which games to load and where to scroll. refreshView
 * shows the spinner and builds search options. League view searches by a schedule date, and may
 * ask the base class for two days of games. Team view searches by the favourite team's resources.
 * Switching between the two modes discards the saved tile position.
 */
package com.quasatec.gametimebig.homescreen;

import android.os.Bundle;
import android.view.View;

import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.dashcontrols.GameTilesControl;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GamesFeedSearchOptions;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

import java.util.List;

public class HomeScreenGameTilesControl extends GameTilesControl {

    /**
     * Boxed so that null means refreshView has not run yet.
     */
    private Boolean isLeagueView;

    public HomeScreenGameTilesControl(BaseImageLoadingActivity activity, int gameTilePosition) {
        super(activity, gameTilePosition);
    }

    @Override
    protected String getOrigin() {
        // With no favourite team set, the origin is reported as "Home".
        String teamName = getFavouriteTeam();
        if (teamName == null) {
            teamName = "Home";
        }
        return teamName;
    }

    @Override
    protected boolean isDashboard() {
        return true;
    }

    @Override
    public void refreshView(boolean isLeagueView, Bundle savedInstanceState) {
        setSpinnerVisibility(View.VISIBLE);
        // The first call only records the mode. A later call with a different mode sets
        // gameTilePosition to -1 and stores the new mode.
        if (this.isLeagueView == null) {
            this.isLeagueView = isLeagueView;
        }
        if ((this.isLeagueView != isLeagueView)) {
            gameTilePosition = -1;
            this.isLeagueView = isLeagueView;
        }
        createSearchOptionsAndGetGamesList(isLeagueView, savedInstanceState);
    }

    @Override
    protected int calculateIndexToScrollTo(List<Game> games) {
        int index;
        // Empty list gives -1. Otherwise the default is the first game.
        if (games.size() == 0) {
            index = -1;
        } else {
            index = 0;
            if (isLeagueView) {
                // League view scrolls to the first live game, or stays at 0 if none is live.
                for (int i = 0; i < games.size(); i++) {
                    if (games.get(i).isLive()) {
                        index = i;
                        break;
                    }
                }
            } else {
                for (int i = 0; i < games.size(); i++) {
                    if (!games.get(i).isFinal()) {
                        // Team view scrolls to one game before the first unfinished one, so the
                        // last result stays visible. For final, final, upcoming, the first
                        // unfinished game is at index 2, giving index 1. If an unfinished game
                        // comes first, the index is clamped to 0.
                        index = Math.max(0, i - 1);
                        break;
                    }
                }
            }
        }
        return index;
    }

    @Override
    public void registerReceiver() {
        super.registerReceiver();
    }

    @Override
    public void unregisterReceiver() {
        super.unregisterReceiver();
    }


    private void createSearchOptionsAndGetGamesList(boolean isLeagueView, Bundle savedInstanceState) {
        GamesFeedSearchOptions gamesFeedSearchOptions = new GamesFeedSearchOptions();

        if (isLeagueView) {
            gamesFeedSearchOptions
                    .configureForDateSearch(CalendarUtilities.getValidScheduleDateFromTodayForDashboard());
            determineIfShouldLoadTwoDaysWorthOfGames();
        } else {
            // The team-search options come from the team resources entry keyed by the favourite
            // team's abbreviation.
            gamesFeedSearchOptions
                    .configureForTeamSearch(LibraryUtilities.getTeamResources()
                            .get(getFavouriteTeamAbbr()));
        }

        getGamesList(gamesFeedSearchOptions, savedInstanceState);
    }

    private void determineIfShouldLoadTwoDaysWorthOfGames() {
        if (CalendarUtilities.shouldLoadTwoDaysOfGamesForDash()) {
            // Sets inherited loading flags. When two days are needed, firstDayGamesLoaded is reset
            // so loading starts again from the first day.
            shouldLoadTwoDaysOfGamesForDash = true;
            firstDayGamesLoaded = false;
        } else {
            shouldLoadTwoDaysOfGamesForDash = false;
        }
    }
}
