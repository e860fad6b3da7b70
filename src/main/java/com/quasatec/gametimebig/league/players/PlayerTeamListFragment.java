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
import com.quasatec.gametimebig.adapters.PlayerDetailTeamAdapter;
import com.quasatec.gametimebig.adapters.PlayerTeamAdapter;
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

/**
 * Shows a searchable player list. Each keystroke starts a PlayerSearchAccessor filter, and its
 * results come back through onRetrievePlayer. The selected player is kept in PlayerListFragment's
 * static fields, so that fragment sees the same selection.
 */
public class PlayerTeamListFragment extends SherlockFragment implements PlayerSearchAccessor.OnRetrievePlayer {
    private static final String SAVED_PLAYER_LIST = "playerList";
    private static final String SAVED_SEARCH_KEY = "search";
    private PlayerList playerList;
    private String searchString = "";
    private PlayerSearchAccessor searchTask;
    private FeedAccessor<PlayerList> playerListAccessor;

    ReconnectedManager reconManager = null;

	private PlayerTeamAdapter currentAdapter;

    private FeedAccessor.OnRetrieved<PlayerList> playerListCallback = new FeedAccessor.OnRetrieved<PlayerList>() {
        @Override
        public void onRetrieved(PlayerList result) {
            // This locks the fragment, as createNewSearchFilter and onRetrievePlayer do. Swapping
            // in the new list and handing it to the running search therefore can't interleave with
            // a new search being started.
            synchronized (PlayerTeamListFragment.this) {
                playerList = result;
                // A search started before the feed arrived was built with the old list, which may
                // be null. Giving it the fresh list lets it filter real data.
                if (searchTask != null) {
                    searchTask.setPlayerList(playerList);
                }
                // This refilters with the current searchString, so text typed before the feed
                // loaded is still applied.
                loadPlayerList(getView(), playerList.getPlayers(searchString));

                LoadingSpinnerUtility.setLoadingSpinnerVisibility(getActivity(), View.GONE);
            }
        }
    };

    /**
     * The following class will be used to create the callbacks for our
     * search bar.
     */
    private TextWatcher searchBarWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // not needed
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            EditText searchText = (EditText) getView().findViewById(R.id.search_box);
            CharSequence newSearch = s;

            // Pressing Enter inserts '\n' at start. The start < length check keeps charAt in range
            // after a deletion at the end, where start equals the length. For example, with "ab"
            // plus Enter, s is "ab\n" and start is 2, so the newline is removed.
            if (start < s.length() && s.charAt(start) == '\n') {
                hideKeyboard(searchText);

                newSearch = getSearchWithoutNewline(s, start);
                // setText re-enters onTextChanged with the cleaned text, which starts its own
                // search. The search started below for the same text then cancels it.
                searchText.setText(newSearch);
                // setText resets the cursor, so it is moved back to the end of the text.
                searchText.setSelection(searchText.getText().length());
            }

            createNewSearchFilter(newSearch.toString());
        }

        private void hideKeyboard(EditText searchText) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // not needed
        }
    };

    private AdapterView.OnItemClickListener onNotificationSelectedListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // loadPlayerList sets currentAdapter before it attaches this listener, so
            // currentAdapter is not null here.
            PlayerBasic player = currentAdapter.getItem(position);

            if (player != null) {
                // Unhighlight the background of the current visible players.
                setListChildrenBackgroundsToDefault(parent);

                // Highlighted the selected player.
                highlightSelectedItem(view, position);

                // Any receiver must register for this action name and read the "player_id" extra.
                // The broadcast stays inside the app process.
                Intent intent = new Intent("PlayerDetailsBroadcast");
                intent.putExtra("player_id", (String)player.get("i"));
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

    /**
     * Registers a listener so that the player list is fetched again
     * when an internet connection is established.
     */
    @Override
    public void onResume() {
        super.onResume();

        // onResume runs each time the fragment returns. Only one manager and listener are created
        // over the fragment's life.
        if (reconManager == null) { // only create the manager once
            reconManager = new ReconnectedManager(
                    (BaseSherlockActivity) getActivity(),
                    new InternetConnectivityReceiver.OnNetworkConnectedListener() {
                        @Override
                        public void onNetworkConnected(boolean hasInternetBeenConnected) {
                            if (hasInternetBeenConnected) {
                                // playerListAccessor is created in onViewCreated, which runs
                                // before onResume.
                                playerListAccessor.fetch();
                            }
                        }
                    }
            );
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.player_list_screen_fragment, container,
                false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        currentAdapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playerListAccessor != null) {
            playerListAccessor.unregisterReceiver();
        }
    }

    /**
     * Gets invoked when this fragment's GUI elements have been created and
     * are available. Restores the search text, sets up the player list
     * accessor and the search box, and fetches the player list.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This must run before setupSearchBox. Setting the saved text then triggers no search,
        // because the watcher is not yet attached.
        restorePreviousSearchText(view, savedInstanceState);

        initPlayerListAccessors();
        setupSearchBox(view);
        // The accessor must exist before fetch is called.
        playerListAccessor.fetch();
    }

    /**
     * Sets up the search box
     * @param view   The view the search box exists in.
     */
    private void setupSearchBox(View view) {
        EditText searchText = (EditText) view.findViewById(R.id.search_box);
        searchText.addTextChangedListener(searchBarWatcher);
    }

    /**
     * Gets the search filter as a CharSequence without the new line
     * character.
     *
     * @param s       The original CharSequence containing the new
     *                line character.
     * @param start   The index of the new line character.
     * @return        The CharSequence without the new line since we
     *                don't want the new line to show up in the search
     *                filter.
     */
    private CharSequence getSearchWithoutNewline(CharSequence s, int start) {
        // This drops the single character at start. For example, "ab\ncd" with start 2 gives
        // "abcd".
        CharSequence newSearch = s.subSequence(0, start).toString();

        if (start < s.length()) {
            newSearch = newSearch.toString()
                    + s.subSequence(start + 1, s.length());
        }

        return newSearch;
    }


    /**
     * Starts a new player search for the given search string, cancelling
     * any previous search.
     *
     * @param search      The search string to filter players by
     */
    private synchronized void createNewSearchFilter(String search) {
        searchString = search;

        // Cancel any previous search.
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        searchTask = new PlayerSearchAccessor(getActivity(), this, search, playerList);
        searchTask.execute();
    }

    @Override
    public synchronized void onRetrievePlayer(List<PlayerBasic> players) {
        loadPlayerList(getView(), players);
    }



    private void restorePreviousSearchText(View view, Bundle savedInstanceState) {
        EditText searchText = (EditText) view.findViewById(R.id.search_box);
        if (savedInstanceState != null) {
            // This is null when the bundle has no list under that key.
            playerList = (PlayerList) savedInstanceState.getSerializable(SAVED_PLAYER_LIST);
            String savedSearchText = savedInstanceState.getString(SAVED_SEARCH_KEY);
            if(savedSearchText != null) {
                searchText.setText(savedSearchText);
            }
        }
    }

    private void initPlayerListAccessors() {

        String url = MasterConfig.getInstance().getPlayerSearchUrl();

        if (playerListAccessor == null) {
            playerListAccessor = new FeedAccessor<PlayerList>(getActivity(),
                    url,
                    PlayerListParser.class);
            playerListAccessor.addListener(playerListCallback);
            playerListAccessor.registerReceiver();
        }

    }

    private void highlightSelectedItem(View view, int position) {
        // Save the player id of the selected player.
        PlayerListFragment.selectedPlayerPos = position;
        // The id is stored as well as the position, because filtering shifts positions.
        // loadPlayerList uses the id to find the row again.
        PlayerListFragment.selectedPlayerId = (String)currentAdapter.getItem(position).get("i");

        // Highlight the selected view.
        view.setBackgroundResource(R.drawable.player_list_background_highlighted);
    }

    /**
     * Sets the backgrounds on all the list children to default highlighting.
     */
    private void setListChildrenBackgroundsToDefault(AdapterView<?> parent) {
        // Reset the highlighting on the list view.
        if (PlayerListFragment.selectedPlayerPos != -1) {
            // Only rows currently laid out are children here. Rows scrolled off screen are not
            // reset.
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);

                // Skip null children.
                if (child != null) {
                    child.setBackgroundResource(R.drawable.player_list_background);
                }
            }
        }
    }


    /**
     * Loads the given players into the players list view and restores
     * the selection of the previously selected player.
     * @param view  The view to search all of its various GUI elements in
     * @param list  The list containing the data to load
     */
	private void loadPlayerList(View view, List<PlayerBasic> list) {
        if (view != null) {
            view.findViewById(LibraryUtilities.getProgressBarId()).setVisibility(View.GONE);

			PlayersListView playersListView = (PlayersListView) view.findViewById(R.id.players);
			// Old child views are cleared before the new data is bound.
			playersListView.removeAllViewsInLayout();

			if (currentAdapter == null) {
				// A null list is replaced with an empty one, so the adapter always holds a list.
				currentAdapter = new PlayerDetailTeamAdapter(getActivity(), list == null ? new ArrayList<PlayerBasic>() : list);
				if (currentAdapter != null) {
					currentAdapter.notifyDataSetInvalidated();
                }
				playersListView.setAdapter(currentAdapter);
			} else {
				currentAdapter.setPlayers(list == null ? new ArrayList<PlayerBasic>() : list);
				currentAdapter.notifyDataSetChanged();
			}

            if (!StringUtil.isEmpty(PlayerListFragment.selectedPlayerId)) {
                // The position is recomputed because the filtered list may differ. A value of -1
                // means the selected player is not in the current results.
                PlayerListFragment.selectedPlayerPos =
                        currentAdapter.getPosition(PlayerListFragment.selectedPlayerId);
                if (PlayerListFragment.selectedPlayerPos != -1) {
                    PlayersListView listView =
                            (PlayersListView) getView().findViewById(R.id.players);
                    listView.setSelection(PlayerListFragment.selectedPlayerPos);
                    listView.invalidate();
                }
            }

            // The result box is redrawn after each load, whether or not a selection was restored.
            getView().findViewById(R.id.player_search_result_box_container).postInvalidate();

            // Set the item click listener for the list view.
            playersListView.setOnItemClickListener(onNotificationSelectedListener);
		}
    }


}
