/*
 * Adapts the shared game tiles strip to one playoff series. refreshView sets up a series-specific
 * games search and fetches it through the base control, and both refreshView and the retrieval
 * callback push the current game list into the series status in the header. Tapping a tile opens a
 * details screen for that game. Two index rules choose which game starts at the left of the
 * scroller: the game before the first unfinished one, or the live game when there is one.
 */
package com.quasatec.gametimebig.serieshub;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.DetailsActivity;
import com.quasatec.gametimebig.dashcontrols.GameTilesControl;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GamesFeedSearchOptions;
import com.quasatec.gametimelibrary.models.GamesList;
import com.quasatec.gametimelibrary.playoffs.SeriesHubFormatter;
import com.xtremelabs.utilities.Logger;

import java.util.List;

/**
 * Specifies the control in series hub that displays the game tiles.
 */
public class SeriesHubGameTilesControl extends GameTilesControl {
    /**
     * Series whose games are searched; empty or null means no fetch happens.
     */
    private String seriesId;
    private SeriesHubFormatter seriesHubFormatter;

    public SeriesHubGameTilesControl(BaseImageLoadingActivity activity,
                                     int gameTilePosition,
                                     String seriesId) {
        super(activity, gameTilePosition);

        this.seriesId = seriesId;
        // The formatter is bound to the same series id and is destroyed together with this control
        // in onDestroy.
        seriesHubFormatter = new SeriesHubFormatter(activity, seriesId);
    }

    @Override
    public void refreshView(boolean isLeagueView, Bundle savedInstanceState) {
        GamesFeedSearchOptions options = new GamesFeedSearchOptions();

        // Without a series id the search is skipped and only an error is logged, but the header is
        // still updated below from whatever gameList already holds.
        if (seriesId != null && seriesId.length() > 0) {
            options.configureForPlayoffsSeriesSearch(seriesId);
            getGamesList(options, savedInstanceState);
        } else {
            Logger.e("SeriesHubGameTilesControl - Trying to fetch games with no series Id!");
        }

        // Runs right after the request is started, so it shows the list as it is now;
        // onGameTilesRetrieved updates the header again once new games arrive.
        seriesHubFormatter.setSeriesStatusInHeaderBar(gameList);
    }

    @Override
    protected void onGameTilesRetrieved(GamesList list) {
        super.onGameTilesRetrieved(list);
        seriesHubFormatter.setSeriesStatusInHeaderBar(gameList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        seriesHubFormatter.onDestroy();
    }

    @Override
    protected String getOrigin() {
        return "Series Hub";
    }

    @Override
    protected boolean isDashboard() {
        return false;
    }

    @Override
    protected void doItemClick(int position) {
        // Ignores taps while no games are loaded; otherwise the selected game is passed as a
        // Parcelable extra together with this control's origin label.
        if (gameList.size() == 0) {
            return;
        }
        final Game selectedGame = gameList.get(position);

        Intent intent = new Intent(getActivity(), DetailsActivity.class);
        intent.putExtra("game", (Parcelable) selectedGame);
        intent.putExtra("origin", getOrigin());
        getActivity().startActivity(intent);
    }

    @Override
    /**
     * Return the index of the game that should display on far left of horizontal scroller.
     */
    protected int calculateIndexToScrollTo(List<Game> games) {
        int listSize = games.size();

        // -1 tells the caller that an empty list has nothing to scroll to.
        if(listSize == 0) {
            return -1;
        }

        // Steps back one place from the first unfinished game so the last finished one is
        // leftmost, e.g. [final, final, upcoming, upcoming] returns 1; an unfinished first game
        // gives max(0, -1) = 0.
        for (int i = 0; i < listSize; i++) {
            if (!(games.get(i).isFinal())) {
                return Math.max(0, i - 1);
            }
        }

        // Reached when no game was unfinished; with every game final the last index is used, e.g.
        // 4 final games give 3.
        return games.get(listSize - 1).isFinal() ?  listSize - 1 : 0;
    }

    @Override
    protected int getIndexForExtendedBroadcastTiles(List<Game> games) {
        int listSize = games.size();

        if(listSize == 0) {
            return -1;
        }

        for (int i = 0; i < listSize; i++) {
            // A live game is checked before the finished test, so it becomes leftmost itself, e.g.
            // [final, live, upcoming] returns 1, where calculateIndexToScrollTo would return 0.
            if (games.get(i).isLive()) {
                return Math.max(0, i);
            }
            if (!(games.get(i).isFinal())) {
                return Math.max(0, i - 1);
            }
        }

        return games.get(listSize - 1).isFinal() ? listSize - 1 : 0;
    }
}
