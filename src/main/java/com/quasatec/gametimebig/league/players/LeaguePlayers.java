/*
 * Shows a searchable list of league players and opens the advanced player notification screen for
 * the one tapped. onCreate reads the intent extras, shows either a title or banner ads, restores a
 * saved search and player list, builds a FeedAccessor for the player search URL, attaches the
 * search box watcher and refetches when the network comes back. onResume either fetches the feed
 * or, when a list is already held, shows it filtered by searchString; onPause unregisters the
 * receiver registered there. Each text change cancels the running PlayerSearchAccessor and starts
 * another over playerList, and both the feed callback and onRetrievePlayer end in loadPlayerList,
 * which reuses one PlayerAdapter. The feed callback, the search start and the search result
 * handler each synchronize on the activity because they share playerList, searchString and
 * searchTask.
 */
package com.quasatec.gametimebig.league.players;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.quasatec.gametimebig.BaseNavigationDrawerActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.ReconnectedManager;
import com.quasatec.gametimebig.adapters.PlayerAdapter;
import com.quasatec.gametimebig.ads.FreeWheelController;
import com.quasatec.gametimebig.more.notifications.AdvancedPlayerNotificationScreen;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.PlayerSearchAccessor;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.models.PlayerBasic;
import com.quasatec.gametimelibrary.models.PlayerList;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.PlayerListParser;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;

import java.util.ArrayList;
import java.util.List;

public class LeaguePlayers extends BaseNavigationDrawerActivity implements PlayerSearchAccessor.OnRetrievePlayer {

    /**
     * Bundle key for the search text; written in onSaveInstanceState and read back in
     * restorePreviousSearchText.
     */
    private static final String SAVED_SEARCH_KEY = "search";

    /**
     * Bundle key for the serialized PlayerList, so a recreated activity can show the list without
     * fetching it again.
     */
    private static final String SAVED_PLAYER_LIST = "playerList";

    /**
     * Fetches and parses the whole player list; its result arrives in playerListCallback.
     */
    private FeedAccessor<PlayerList> playerListAccessor;
    /**
     * The latest search started by createNewSearchFilter, kept so the next keystroke can cancel it
     * and so a newly fetched list can be handed to it.
     */
    private PlayerSearchAccessor searchTask;
    /**
     * Starts empty, so until the user types, the list is shown through getPlayers with an empty
     * filter.
     */
    private String searchString = "";
    /**
     * Null until the feed returns or a saved list is restored; while it is null, onResume fetches
     * instead of filtering.
     */
    private PlayerList playerList;

    private boolean startedByNotifications;
    /**
     * Created by the first loadPlayerList call and reused afterwards; it is also where row taps
     * look up the player.
     */
    private PlayerAdapter currentAdapter;
    private int sponsorColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.league_player_screen);
        initializeNavigationDrawer();
        startedByNotifications = getIntent().getBooleanExtra("notifications", false);
        sponsorColor = getIntent().
                getIntExtra("sponsorColor", getResources().getColor(R.color.notification_screen_default));
        // Setup ads
        if (startedByNotifications) {
            // From the notification flow the screen gets a title and no banner ads; otherwise the
            // ad site section depends on whether the current session is a push engagement.
            setActionBarTitle(getString(R.string.players));
        } else if (PushNotificationSubscriber.isCurrentSessionAnEngagement(getApplicationContext())) {
            configureBannerAds(savedInstanceState, FreeWheelController.SiteSection.PLAYERS_PUSH);
        } else {
            configureBannerAds(savedInstanceState, FreeWheelController.SiteSection.PLAYERS);
        }

        // Runs before setupSearchBox, so putting the saved text back into the box does not reach
        // the watcher and no search starts here.
        restorePreviousSearchText(savedInstanceState);
        initPlayerListAccessors();
        setupSearchBox();
        // Fetches the whole feed again when connectivity returns, but only if the listener reports
        // that a connection was made.
        new ReconnectedManager(this, new InternetConnectivityReceiver.OnNetworkConnectedListener() {
            @Override
            public void onNetworkConnected(boolean hasInternetBeenConnected) {
                if (hasInternetBeenConnected) {
                    playerListAccessor.fetch();
                }
            }
        });
    }

    @Override
    protected void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("Advanced Player",
                OmnitureTrackingHelper.Section.PLAYERS.toString(),
                "Players List",
                "players",
                "players",
                OmnitureTrackingHelper.getOrientation(LeaguePlayers.this),
                "false");
        PageViewAnalytics.sendAnalytics();
    }

    private void initPlayerListAccessors() {
        // The accessor is bound to the player search URL from MasterConfig and parses responses
        // with PlayerListParser.
        playerListAccessor = new FeedAccessor<PlayerList>(this,
                MasterConfig.getInstance().getPlayerSearchUrl(),
                PlayerListParser.class);
        playerListAccessor.addListener(playerListCallback);
        playerListAccessor.registerReceiver();
    }

    /**
     * This is the callback handler for when the async task finishes.
     */
    private FeedAccessor.OnRetrieved<PlayerList> playerListCallback = new FeedAccessor.OnRetrieved<PlayerList>() {
        @Override
        public void onRetrieved(final PlayerList result) {
            // Takes the same lock as createNewSearchFilter and onRetrievePlayer, so a new search
            // is not created while the list and the task's list are being swapped.
            synchronized (LeaguePlayers.this) {
                playerList = result;
                if (searchTask != null) {
                    // A search started before the feed arrived was given the earlier, possibly
                    // null, list; this hands it the fresh one.
                    searchTask.setPlayerList(playerList);
                }
                // Shows the new list filtered by the current search text at once, without waiting
                // for a search task.
                loadPlayerList(playerList.getPlayers(searchString));
                LoadingSpinnerUtility.setLoadingSpinnerVisibility(LeaguePlayers.this, View.GONE);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        playerListAccessor.registerReceiver();
        // With a cached or restored list this only filters again; otherwise it fetches, and
        // playerListCallback fills the list later.
        loadAndExecutePlayerList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with registerReceiver in onResume.
        playerListAccessor.unregisterReceiver();
    }

    private void loadAndExecutePlayerList() {
        if (playerList == null) {
            // Load and execute from internet
            playerListAccessor.fetch();
        } else {
            // Load from cached instance
            loadPlayerList(playerList.getPlayers(searchString));
        }
    }

    private void setupSearchBox() {
        EditText searchText = (EditText) findViewById(R.id.search_box);
        searchText.addTextChangedListener(searchBarWatcher);
    }

    /**
     * This is the text watcher that determines when the user has typed a character in the search
     * box, and kicks off the search.
     */
    private TextWatcher searchBarWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            EditText searchText = (EditText) findViewById(R.id.search_box);
            CharSequence newSearch = s;
            // start is where the inserted text begins, so a newline as its first character means
            // Enter was pressed; the length check skips a deletion at the end, where start equals
            // the new length.
            if (start < s.length() && s.charAt(start) == '\n') {
                hideKeyboard(searchText);
                newSearch = getSearchWithoutNewline(s, start);
                // setText re-enters this watcher with the stripped text, so the nested call starts
                // a search and this call then starts another for the same text, cancelling the
                // nested one.
                searchText.setText(newSearch);
                // Puts the cursor after the last character of the replaced text.
                searchText.setSelection(searchText.getText().length());
            }
            createNewSearchFilter(newSearch.toString());
        }

        private void hideKeyboard(EditText searchText) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Do nothing
        }
    };

    private void loadPlayerList(final List<PlayerBasic> list) {
        // Hidden here as well because search results reach the list without passing through
        // playerListCallback.
        LoadingSpinnerUtility.setLoadingSpinnerVisibility(LeaguePlayers.this, View.GONE);
        final PlayersListView playersListView = (PlayersListView) findViewById(R.id.players);
        playersListView.removeAllViewsInLayout();
        // The first call builds the adapter and attaches it; later calls swap its players and
        // notify, keeping the same adapter on the view. A null list is shown as an empty one in
        // both branches.
        if (currentAdapter == null) {
            currentAdapter = new PlayerAdapter(this,
                            list == null ? new ArrayList<PlayerBasic>() : list);
            if (currentAdapter != null) {
                currentAdapter.notifyDataSetInvalidated();
            }
            playersListView.setAdapter(currentAdapter);
        } else {
            currentAdapter.setPlayers(list == null ? new ArrayList<PlayerBasic>() : list);
            currentAdapter.notifyDataSetChanged();
        }
        findViewById(R.id.player_search_result_box_container).postInvalidate();
        // The listener is a single field instance, so setting it on every load just puts the same
        // handler back.
        playersListView.setOnItemClickListener(onNotificationSelectedListener);
    }

    private AdapterView.OnItemClickListener onNotificationSelectedListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads from currentAdapter, the adapter attached to this list, so position matches
            // the tapped row.
            PlayerBasic player = currentAdapter.getItem(position);
            if (player != null) {
                Intent intent = new Intent(LeaguePlayers.this, AdvancedPlayerNotificationScreen.class);
                // The player's value stored under "i" is sent as player_id to the notification
                // screen.
                intent.putExtra("player_id", (String) player.get("i"));
                intent.putExtra("player_name", player.getName());
                intent.putExtra("sponsorColor", sponsorColor);
                startActivity(intent);
            }
        }
    };

    //region Init Support

    /**
     * Saves the search and the player list so they can be restored.
     * @param outState The bundle to store the state data in.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SAVED_SEARCH_KEY, searchString);
        // The PlayerList goes into the bundle through Serializable; it is null if the feed has not
        // returned yet.
        outState.putSerializable(SAVED_PLAYER_LIST, playerList);
    }

    /**
     * Restores the user's prior search and player list, if any were saved. Otherwise the search
     * is left empty.
     * @param savedInstanceState The bundle that contains the prior searched data (if they had one).
     */
    private void restorePreviousSearchText(final Bundle savedInstanceState) {
        EditText searchText = (EditText) findViewById(R.id.search_box);
        if (savedInstanceState != null) {
            // A restored list is what lets onResume skip the network fetch.
            playerList = (PlayerList) savedInstanceState.getSerializable(SAVED_PLAYER_LIST);
            String savedSearchText = savedInstanceState.getString(SAVED_SEARCH_KEY);
            if (savedSearchText != null) {
                searchText.setText(savedSearchText);
            }
        }
    }
    //endregion

    /**
     * Helper method to strip out the newline from the search text.
     * @param s The incoming text containing the newline.
     * @param start The start flag of the text change in the Editable, used in determining where the
     * newline is located.
     * @return The search text without the newline.
     */
    private CharSequence getSearchWithoutNewline(final CharSequence s, final int start) {
        // Keeps everything before start and everything after the newline. Example: "ko\nbe" with
        // start 2 gives "ko" + "be" = "kobe"; "kobe\n" with start 4 gives "kobe" + "" = "kobe".
        CharSequence newSearch = s.subSequence(0, start).toString();
        if (start < s.length()) {
            newSearch = newSearch.toString() + s.subSequence(start + 1, s.length());
        }
        return newSearch;
    }
    /**
     * Cancels any prior searches and starts a new one.
     * @param newSearchString The new search filter.
     */
    private void createNewSearchFilter(final String newSearchString) {
        synchronized (this) {
            searchString = newSearchString;
            // The previous search is asked to stop with cancel(true) before a newer one replaces
            // it.
            if (searchTask != null) {
                searchTask.cancel(true);
            }
            // playerList may still be null here; playerListCallback passes the list to this task
            // once the feed arrives.
            searchTask = new PlayerSearchAccessor(this, this, newSearchString, playerList);
            searchTask.execute();
        }
    }

    @Override
    public void onRetrievePlayer(final List<PlayerBasic> players) {
       synchronized (this) {
           // Search results go through the same loadPlayerList as the feed result, under the
           // activity lock.
           loadPlayerList(players);
       }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (startedByNotifications) {
            // No options menu when opened from the notification settings flow
            return false;
        } else {
            return super.onPrepareOptionsMenu(menu);
        }
    }

    @Override
    protected NavigationDrawerItem.DrawerNavigationType getDrawerNavigationType() {
        // Tells the navigation drawer base class that this screen is the players entry.
        return NavigationDrawerItem.DrawerNavigationType.PLAYERS;
    }
}
