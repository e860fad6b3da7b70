/*
 * Fetches the full player list from a feed, filters it by the search box text in background search
 * tasks, and shows the results in a PlayersListView through a PlayerAdapter. The feed callback,
 * the search results and new search text all update playerList, searchTask and searchString while
 * holding the fragment's own lock. A click highlights the row, stores the player's id and position
 * in static fields shared with PlayerDetailsScreen, and broadcasts the id locally to that screen.
 * Setup in onViewCreated restores saved text, creates the feed accessor, attaches the search
 * watcher and then starts the fetch.
 */
package com.quasatec.gametimebig.league.players;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragment;
import com.quasatec.gametimebig.BaseSherlockActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.ReconnectedManager;
import com.quasatec.gametimebig.adapters.PlayerAdapter;
import com.quasatec.gametimebig.adapters.PlayerDetailAdapter;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.PlayerSearchAccessor;
import com.quasatec.gametimelibrary.models.PlayerBasic;
import com.quasatec.gametimelibrary.models.PlayerList;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.PlayerListParser;
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;
import com.xtremelabs.utilities.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayerListFragment extends SherlockFragment implements PlayerSearchAccessor.OnRetrievePlayer {

    /**
     * Static and shared with PlayerDetailsScreen, which reads and resets it; holds the "i" field
     * of a PlayerBasic.
     */
    public static String selectedPlayerId;
    /**
     * -1 means no row is selected.
     */
    public static int selectedPlayerPos;

    private static final String SAVED_PLAYER_LIST = "playerList";
    private static final String SAVED_SEARCH_KEY = "search";

    /**
     * Last list fetched from the feed; each new search filters it and may be null until the first
     * fetch completes.
     */
    private PlayerList playerList;

    private FeedAccessor<PlayerList> playerListAccessor;

    /**
     * The one search still allowed to report; each text change cancels it and starts a new one.
     */
    private PlayerSearchAccessor searchTask;

    private PlayerAdapter currentAdapter;

    private String searchString= "";

    /**
     * Created once, in the first onResume of this fragment instance.
     */
    ReconnectedManager reconManager = null;

    public PlayerListFragment() {

    }

    private FeedAccessor.OnRetrieved<PlayerList> playerListCallback = new FeedAccessor.OnRetrieved<PlayerList>() {

        @Override
        public void onRetrieved(PlayerList result) {
            synchronized (PlayerListFragment.this) {
                playerList = result;
                if (searchTask != null) {
                    searchTask.setPlayerList(playerList);
                }
                loadPlayerList(getView(), playerList.getPlayers(searchString));
                LoadingSpinnerUtility.setLoadingSpinnerVisibility(getActivity(), View.GONE);
            }
        }
    };

    private TextWatcher searchBarWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            EditText searchText = (EditText) getView().findViewById(R.id.search_box);
            CharSequence newSearch = s;
            // Deletions can leave start equal to the length, so the bounds check comes before
            // charAt.
            if (start < s.length() && s.charAt(start) == '\n') {
                hideKeyboard(searchText);
                newSearch = getSearchWithoutNewline(s, start);
                searchText.setText(newSearch);
                searchText.setSelection(searchText.getText().length());
            }
            createNewSearchFilter(newSearch.toString());
        }

        private void hideKeyboard(EditText searchText) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        }

        @Override
        public void afterTextChanged(Editable s) { }
    };

    private AdapterView.OnItemClickListener onNotificationSelectedListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PlayerBasic player = (PlayerBasic) currentAdapter.getItem(position);
            if (player != null) {
                // All visible rows are reset before the clicked one is highlighted, and
                // highlightSelectedItem stores the selection before the broadcast is sent.
                setListChildrenBackgroundsToDefault(parent);
                highlightSelectedItem(view, position);

                Intent intent = new Intent(PlayerDetailsScreen.PLAYER_DETAILS_INTENT_FILTER);
                // The "player_id" key is the one PlayerDetailsScreen's receiver reads.
                intent.putExtra("player_id", (String) player.get("i"));
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void onResume() {
        super.onResume();

        if (reconManager == null){
            // When the network comes back, the feed is fetched again and the result arrives
            // through playerListCallback.
            reconManager = new ReconnectedManager((BaseSherlockActivity)getActivity(), new InternetConnectivityReceiver.OnNetworkConnectedListener() {

                @Override
                public void onNetworkConnected(boolean hasInternetBeenConnected) {
                    if (hasInternetBeenConnected) {
                        playerListAccessor.fetch();
                    }
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.player_list_screen_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playerListAccessor != null) {
            // Releases the receiver that initPlayerListAccessors registered.
            playerListAccessor.unregisterReceiver();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The saved text is set before the watcher is attached, so restoring it doesn't start a
        // search.
        restorePreviousSearchText(view, savedInstanceState);
        initPlayerListAccessors();
        setupSearchBox(view);
        // A fetch starts each time the view is created; its result is handled by
        // playerListCallback.
        playerListAccessor.fetch();
    }

    private void setupSearchBox(View view) {
        EditText searchText = (EditText) view.findViewById(R.id.search_box);
        searchText.addTextChangedListener(searchBarWatcher);
    }

    /**
     * Removes the character at start, for example "ab\nc" with start 2 gives "ab" + "c" = "abc".
     */
    private CharSequence getSearchWithoutNewline(CharSequence s, int start) {
        CharSequence newSearch = s.subSequence(0, start).toString();
        if (start < s.length()) {
            newSearch = newSearch.toString() + s.subSequence(start+1, s.length());
        }
        return newSearch;
    }

    private void createNewSearchFilter(String s) {
        synchronized (this) {
            searchString = s;
            if (searchTask != null) {
                // Cancelling the previous task keeps its results from overwriting the newer
                // search's list.
                searchTask.cancel(true);
            }
            // Passes the current playerList, which may still be null; playerListCallback hands the
            // fetched list to this task later.
            searchTask = new PlayerSearchAccessor(this.getActivity(), this, s, playerList);
            searchTask.execute();
        }
    }

    @Override
    public void onRetrievePlayer(List<PlayerBasic> players) {
        // Takes the same lock as the other updates; when the view is already gone, getView returns
        // null and loadPlayerList does nothing.
        synchronized (this) {
            loadPlayerList(getView(), players);
        }
    }

    private void restorePreviousSearchText(View view, Bundle savedInstanceState) {
        EditText searchText = (EditText) view.findViewById(R.id.search_box);
        if (savedInstanceState != null) {
            playerList = (PlayerList) savedInstanceState.getSerializable(SAVED_PLAYER_LIST);
            String savedSearchText = savedInstanceState.getString(SAVED_SEARCH_KEY);
            if (savedSearchText != null) {
                searchText.setText(savedSearchText);
            }
        }
    }

    private void initPlayerListAccessors() {
        // Guarded so the accessor and its receiver are created once per fragment instance even if
        // the view is recreated.
        if (playerListAccessor == null) {
            playerListAccessor = new FeedAccessor<PlayerList>(getActivity(), MasterConfig.getInstance().getPlayerSearchUrl(), PlayerListParser.class);
            playerListAccessor.addListener(playerListCallback);
            playerListAccessor.registerReceiver();
        }
    }

    private void highlightSelectedItem(View view, int position) {
        selectedPlayerPos = position;
        // Reads the id from the adapter item at the stored position, which is the clicked row.
        selectedPlayerId = (String) ((PlayerBasic)currentAdapter.getItem(selectedPlayerPos)).get("i");
        view.setBackgroundResource(R.drawable.player_list_background_highlighted);
    }

    private void setListChildrenBackgroundsToDefault(AdapterView<?> parent) {
        // Skipped while no row is selected (-1).
        if (selectedPlayerPos != -1) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child != null) {
                    child.setBackgroundResource(R.drawable.player_list_background);
                }
            }
        }
    }

    /**
     * Hides the progress bar, then creates the adapter on the first call and swaps its data on
     * later calls, using an empty list for null; after that it scrolls to the selected player if
     * that player is in the shown list.
     */
    private void loadPlayerList(View view, List<PlayerBasic> list) {
        if (view != null) {
            view.findViewById(LibraryUtilities.getProgressBarId()).setVisibility(View.GONE);
            PlayersListView playersListView = (PlayersListView) view.findViewById(R.id.players);
            playersListView.removeAllViewsInLayout();
            if (currentAdapter == null) {
                currentAdapter = new PlayerDetailAdapter(getActivity(), list == null ? new ArrayList<PlayerBasic>() : list);
                if (currentAdapter != null) {
                    currentAdapter.notifyDataSetInvalidated();
                }
                playersListView.setAdapter(currentAdapter);
            }
            else {
                currentAdapter.setPlayers(list == null ? new ArrayList<PlayerBasic>() : list);
                currentAdapter.notifyDataSetChanged();
                if (playersListView.getAdapter() == null) {
                    playersListView.setAdapter(currentAdapter);
                }
            }
            if (!StringUtil.isEmpty(selectedPlayerId)) {
                // The position is looked up again in the current filtered list; -1 means the
                // player is filtered out, and no scroll happens.
                selectedPlayerPos = currentAdapter.getPosition(selectedPlayerId);
                if (selectedPlayerPos != -1) {
                    PlayersListView listView = (PlayersListView) getView().findViewById(R.id.players);
                    listView.setSelection(selectedPlayerPos);
                    listView.invalidate();
                }
            }

            getView().findViewById(R.id.player_search_result_box_container).postInvalidate();
            // The click listener is attached again after each load.
            playersListView.setOnItemClickListener(onNotificationSelectedListener);
        }
    }
}
