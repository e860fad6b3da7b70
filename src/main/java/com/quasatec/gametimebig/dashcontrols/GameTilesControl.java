/*
 * Abstract base for a horizontal strip of game tiles: it fetches games through a
 * GamesFeedAccessor, shows them through a DashViewGameTileAdapter and opens DetailsActivity when a
 * tile is tapped. A subclass starts loading by calling getGamesList. The result, fetched from the
 * feed or restored from a saved Bundle, arrives in gamesListCallback. That callback either shows
 * the games at once or, in two-day mode, stores the first day's list, fetches the next day and
 * shows both days joined. The first formatGameTiles call, and the first after reset(), builds a
 * new adapter; later calls only swap the list. Subclasses supply the scroll index, the origin
 * string and the dashboard flag. registerReceiver and unregisterReceiver forward to the accessor.
 */
package com.quasatec.gametimebig.dashcontrols;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.BaseAdapter;

import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.DetailsActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.adapters.DashViewGameTileAdapter;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.GamesFeedAccessor;
import com.quasatec.gametimelibrary.dashcontrols.DashViewControl;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GamesFeedSearchOptions;
import com.quasatec.gametimelibrary.models.GamesList;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.telrelor.parallaxscroll.HorizontalListView;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public abstract class GameTilesControl extends DashViewControl {

    protected View spinner;
    protected DashViewGameTileAdapter gameTileAdapter;
    protected List<Game> gameList;
    protected GamesFeedAccessor gamesFeedAccessor;
    /**
     * Starts true so that the first formatGameTiles call builds the adapter and list view instead
     * of updating a missing one.
     */
    protected boolean resetAdapter = true;
    /**
     * A negative value means no saved position, so configureListView asks the subclass for the
     * index to scroll to.
     */
    protected int gameTilePosition = -1;
    protected List<Game> gameListForFirstDay;
    protected List<Game> gameListForSecondDay;
    /**
     * When true, each callback feeds the two-step load in gamesListCallback instead of showing the
     * games directly.
     */
    protected boolean shouldLoadTwoDaysOfGamesForDash = false;
    /**
     * Set true once the first day's list is saved, so the next callback in two-day mode is treated
     * as the second day.
     */
    protected boolean firstDayGamesLoaded = false;
    /**
     * Holds the last model received, whether it came from a fetch or from the saved Bundle.
     */
    private GamesList gamesModel;

    protected final FeedAccessor.OnRetrieved<GamesList> gamesListCallback
            = new FeedAccessor.OnRetrieved<GamesList>() {
        public void onRetrieved(GamesList model) {
            gamesModel = model;

            // Every fetch result enters here, including the second-day fetch started from inside
            // this callback.
            if (shouldLoadTwoDaysOfGamesDuringRollover()) {
                loadTwoDaysOfGameTiles(model);
            } else {
                onGameTilesRetrieved(model);
            }
        }

        private boolean shouldLoadTwoDaysOfGamesDuringRollover() {
            return shouldLoadTwoDaysOfGamesForDash;
        }

        private void loadTwoDaysOfGameTiles(GamesList model) {
            // A new ArrayList copies the model's list, so the stored day list is not tied to that
            // model's list object.
            List<Game> retrievedModelGameList = new ArrayList<>(model.getGameList());
            if (!firstDayGamesLoaded) {
                saveFirstDayGameListAndStartFetchForSecondDay(retrievedModelGameList);
            } else {
                combineBothDaysAndFormatTiles(model, retrievedModelGameList);
            }
        }

        private void saveFirstDayGameListAndStartFetchForSecondDay(List<Game> retrievedModelGameList) {
            firstDayGamesLoaded = true;
            gameListForFirstDay = retrievedModelGameList;
            fetchSecondDaysGameList();
        }

        private void fetchSecondDaysGameList() {
            GamesFeedSearchOptions options = new GamesFeedSearchOptions();

            GregorianCalendar searchDate = CalendarUtilities.getValidScheduleDateFromTodayForDashboard();
            // The search date is one day after the date CalendarUtilities returns for the
            // dashboard.
            searchDate.add(GregorianCalendar.DATE, 1);
            options.configureForDateSearch(searchDate);

            // Passing a null Bundle forces a real fetch, and its result re-enters onRetrieved with
            // firstDayGamesLoaded already true.
            getGamesList(options, null);
        }

        private void combineBothDaysAndFormatTiles(GamesList model, List<Game> retrievedModelGameList) {
            gameListForSecondDay = retrievedModelGameList;
            List<Game> gameListForTwoDaysCombined = createCombinedGamesListForBothDays();
            // The joined list keeps the first day's games before the second day's. For example, 3
            // games plus 4 games gives 7 tiles, with the first day at indices 0 to 2.
            gameList = new ArrayList<>(gameListForTwoDaysCombined);
            errorCheckForNullCombinedGamesList(model);
            // The spinner is hidden before the tiles are built, just as in the single-day path.
            setSpinnerVisibility(View.GONE);
            formatGameTiles();
        }

        private List<Game> createCombinedGamesListForBothDays() {
            List<Game> gameListForTwoDaysCombined = new ArrayList<>(gameListForFirstDay);
            if (gameListForTwoDaysCombined != null) {
                gameListForTwoDaysCombined.addAll(gameListForSecondDay);
            }

            return gameListForTwoDaysCombined;
        }

        private void errorCheckForNullCombinedGamesList(GamesList model) {
            if (gameList == null) {
                gameList = model.getGameList();
                Logger.e("Trying to load two days worth of game tiles but error occured, default to loading current day's");
            }
        }
    };
    protected HorizontalListView<BaseAdapter> listView;

    public GameTilesControl(BaseImageLoadingActivity activity, int gameTilePosition) {
        super(activity);
        spinner = activity.findViewById(R.id.games_spinner);

        this.gameTilePosition = gameTilePosition;
        gamesFeedAccessor = new GamesFeedAccessor(activity, 5);
        // The accessor is tied to the same spinner view looked up above, and every result it
        // fetches is delivered to gamesListCallback.
        gamesFeedAccessor.addLoadingSpinner(R.id.games_spinner);
        gamesFeedAccessor.addListener(gamesListCallback);
    }

    protected void onGameTilesRetrieved(GamesList model) {
        // The single-day path replaces gameList with the model's list and redraws the tiles.
        setSpinnerVisibility(View.GONE);
        gameList = model.getGameList();
        formatGameTiles();
    }

    protected void doItemClick(int position) {
        // Does nothing when the list is empty. Otherwise the tapped position indexes gameList
        // directly, so the adapter must be showing this same list.
        if (gameList.size() != 0) {
            Intent i = new Intent(getActivity(), DetailsActivity.class);
            // The game travels as a Parcelable under "game", and the subclass's origin string
            // travels under "origin".
            i.putExtra("game", (Parcelable) gameList.get(position));
            i.putExtra("origin", getOrigin());
            getActivity().startActivity(i);
        }
    }

    protected void formatGameTiles() {
        // Reuses the existing adapter, so the list view keeps its scroll position and only the
        // data changes.
        if (!resetAdapter && gameTileAdapter != null) {
            gameTileAdapter.setGameList(gameList);
            gameTileAdapter.notifyDataSetChanged();
        } else {
            // The adapter receives the extended-broadcast index, which is -1 unless a subclass
            // overrides the method.
            gameTileAdapter = new DashViewGameTileAdapter(getActivity(),
                    gameList,
                    getIndexForExtendedBroadcastTiles(gameList),
                    isDashboard());
            configureListView(gameTileAdapter, false);
            resetAdapter = false;
        }
    }

    protected void configureListView(BaseAdapter adapter, boolean isAllStarSaturday) {
        // The list view is looked up each time, so this method depends on the activity's layout
        // containing games_horizontal_list_view.
        listView = (HorizontalListView) getActivity().findViewById(R.id.games_horizontal_list_view);

        // Init the HorizontalListView
        listView.setAdapter(adapter);
        listView.setIsLongpressEnabled(false);
        listView.setOnItemClickListener(listViewItemClickedListener);
        if (!isAllStarSaturday) {
            // For example, a saved gameTilePosition of 4 reselects tile 4, while -1 uses
            // calculateIndexToScrollTo(gameList). The All-Star Saturday path sets no selection.
            listView.setSelected(gameTilePosition < 0 ? calculateIndexToScrollTo(gameList) : gameTilePosition, false);
        }
    }

    /**
     * Default used by formatGameTiles; a subclass overrides it to mark which tile gets extended
     * broadcast treatment.
     */
    protected int getIndexForExtendedBroadcastTiles(List<Game> gameList) {
        return -1;
    }

    protected abstract int calculateIndexToScrollTo(List<Game> gameList);

    private final HorizontalListView.OnItemClickListener listViewItemClickedListener = new HorizontalListView.OnItemClickListener() {

        @Override
        public void onItemClick(final HorizontalListView<?> parent, final View view,
                                final int position, final long id) {
            doItemClick(position);
        }

    };

    protected abstract String getOrigin();

    protected abstract boolean isDashboard();

    protected void getGamesList(GamesFeedSearchOptions gamesFeedSearchOptions, Bundle savedState) {
        // Null options are logged and ignored, so no fetch starts and the spinner is left as it
        // was.
        if (null == gamesFeedSearchOptions) {
            Logger.e("GameTilesControl trying to get game list with null options!");
            return;
        }

        gamesFeedAccessor.setGamesFeedSearchOptions(gamesFeedSearchOptions);
        // A Bundle with a "gamesModel" entry skips the network. That model is passed straight to
        // the callback on this thread, so the same two-day logic applies.
        if (savedState == null || savedState.getSerializable("gamesModel") == null) {
            gamesFeedAccessor.fetch();
        } else {
            gamesModel = (GamesList) savedState.getSerializable("gamesModel");
            gamesListCallback.onRetrieved(gamesModel);
        }
    }

    protected void setSpinnerVisibility(int visibility) {
        // The layout may lack games_spinner, in which case findViewById returned null and
        // visibility changes are skipped.
        if (spinner != null) {
            spinner.setVisibility(visibility);
        }
    }

    @Override
    public void registerReceiver() {
        // Must be paired with unregisterReceiver, because both calls go straight through to the
        // accessor.
        gamesFeedAccessor.registerReceiver();
    }

    @Override
    public void unregisterReceiver() {
        gamesFeedAccessor.unregisterReceiver();
    }

    public void reset() {
        // Makes the next formatGameTiles call build a fresh adapter and reconfigure the list view,
        // including its selected tile.
        resetAdapter = true;
    }

    public int getGameTilePosition() {
        // Prefers the live left-most visible tile once the list view exists; before that, it
        // returns the position given to the constructor.
        return listView != null ? listView.getLeftMostPositionOnScreen() : gameTilePosition;
    }
}
