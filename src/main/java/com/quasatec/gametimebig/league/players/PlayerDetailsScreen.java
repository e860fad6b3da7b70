/*
 * Shows a list of players or team players beside a details pane for one selected player, choosing
 * which panes appear from the launching intent's extras and the screen orientation. The selected
 * player's id and list position live in static fields of PlayerListFragment, which both this
 * activity and the list fragment read and write. Clicks in the list arrive as local broadcasts
 * while the activity is resumed, and each one swaps the details fragment to the clicked player.
 * The selection is saved with the instance state and cleared in onDestroy, except when onNewIntent
 * restarts the activity to switch between team and player mode.
 */
package com.quasatec.gametimebig.league.players;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.quasatec.gametimebig.BaseNavigationDrawerActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.StringUtil;

public class PlayerDetailsScreen extends BaseNavigationDrawerActivity {
    public static final boolean SHOW_PLAYER_LIST = false;
    public static final String PLAYER_BUNDLE_KEY = "playerIdKey";
    public static final String SELECTED_PLAYER_ID_BUNDLE_KEY = "selectedPlayerIdKey";
    public static final String SELECTED_POSITION_BUNDLE_KEY = "selectedPosKey";
    /**
     * Boolean extra; true makes the list pane hold a PlayerTeamListFragment and makes the drawer
     * report TEAMS.
     */
    public static final String BUNDLE_IS_TEAM_MODE = "isDeepLinkTeamMode";
    public static final String BUNDLE_IS_NAV_MODE = "isComingFromNavDrawer";
    public static final String PLAYER_NAME_KEY = "player_name";
    /**
     * Action of the local broadcast that PlayerListFragment sends on an item click and
     * mPlayerDetailFragmentReceiver handles.
     */
    public static final String PLAYER_DETAILS_INTENT_FILTER = "PlayerDetailsBroadcast";
    private boolean isTeamMode = false;
    /**
     * Set just before finish() in onNewIntent so that onDestroy keeps the shared selection for the
     * restarted instance, and cleared again in launchFragments.
     */
    private boolean isRelaunchingActivity = false;
    /**
     * Static, so both flags outlive the activity instance; readIntent and the receiver rewrite
     * them.
     */
    private static boolean isComingFromNavBar = false;
    private static boolean isNotDeepLinkedBeforeClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.player_detail_screen);
        // readIntent runs before loadSavedInstanceData, so on recreation the saved selection
        // replaces the player_id taken from the intent.
        readIntent();

        loadSavedInstanceData(savedInstanceState);
        // The spinner stays up until PlayerListFragment's feed callback hides it.
        LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.VISIBLE);
        setActionBarTitle(StringUtilities.getUpperCase(getString(R.string.player_details)));
        // Runs last so it sees the final mode flags and selection.
        launchFragments();

    }

    /**
     * Restores only the keys that are present; a missing key leaves the value that readIntent set.
     */
    private void loadSavedInstanceData(Bundle savedInstanceData) {
        if (savedInstanceData != null) {
            if (savedInstanceData.containsKey(SELECTED_PLAYER_ID_BUNDLE_KEY)) {
                PlayerListFragment.selectedPlayerId = savedInstanceData.getString(SELECTED_PLAYER_ID_BUNDLE_KEY);
            }
            if (savedInstanceData.containsKey(SELECTED_POSITION_BUNDLE_KEY)) {
                PlayerListFragment.selectedPlayerPos = savedInstanceData.getInt(SELECTED_POSITION_BUNDLE_KEY);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In portrait, when opened from the drawer with a player already selected, the first back
        // press only removes the details pane and clears the selection; the next one falls through
        // to the normal back handling.
        if (isPortrait() && isComingFromNavBar && !isNotDeepLinkedBeforeClick) {
            Fragment playerDetailFragment = getSupportFragmentManager().findFragmentById(R.id.player_detail_fragment_container);
            if (playerDetailFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(playerDetailFragment).commit();
                PlayerListFragment.selectedPlayerId = null;
                return;
            }
        }
        super.onBackPressed();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // Fragments built for one mode can't be swapped in place for the other, so a change of
        // team mode restarts the activity with the new intent; otherwise the panes are rebuilt for
        // the new extras.
        boolean oldDeepLinked = isTeamMode;
        readIntent();
        if (oldDeepLinked != isTeamMode) {
            isRelaunchingActivity = true;
            finish();
            startActivity(intent);
        } else {
            launchFragments();
        }

    }

    private void launchOrUpdatePlayerDetailsFragment() {
        if (!StringUtil.isEmpty(PlayerListFragment.selectedPlayerId)) {
            launchPlayerDetailFragment(PlayerListFragment.selectedPlayerId);
            findViewById(R.id.player_detail_fragment_container).setVisibility(View.VISIBLE);
        }
    }

    private void readIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras != null) {
                // A missing or empty "player_id" extra becomes null, so later checks see no
                // selection.
                PlayerListFragment.selectedPlayerId = StringUtil.isEmpty(getIntent().getExtras().getString("player_id"))
                        ? null : getIntent().getExtras().getString("player_id");
            }
            isTeamMode = extras.getBoolean(BUNDLE_IS_TEAM_MODE, false);
            isComingFromNavBar = extras.getBoolean(BUNDLE_IS_NAV_MODE, false);
            // Computed from the id just read, so it is true when the intent names no player.
            isNotDeepLinkedBeforeClick = StringUtil.isEmpty(PlayerListFragment.selectedPlayerId);

        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SELECTED_PLAYER_ID_BUNDLE_KEY, PlayerListFragment.selectedPlayerId);
        outState.putInt(SELECTED_POSITION_BUNDLE_KEY, PlayerListFragment.selectedPlayerPos);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isRelaunchingActivity) {
            // The next screen starts with no selection (empty id, position -1); this is skipped on
            // a mode-switch relaunch because the new instance still needs the selection.
            PlayerListFragment.selectedPlayerId = "";
            PlayerListFragment.selectedPlayerPos = -1;
            isNotDeepLinkedBeforeClick = false;
        }
    }

    /**
     * Chooses panes from the drawer flag, team mode and whether an id is selected; for example,
     * with no drawer flag, player mode and id "42", the details fragment for 42 is shown and the
     * list pane is hidden.
     */
    public void launchFragments() {
        if (isRelaunchingActivity) {
            isRelaunchingActivity = false;
        }
        if (!StringUtil.isEmpty(PlayerListFragment.selectedPlayerId)) {
            launchPlayerDetailFragment(PlayerListFragment.selectedPlayerId);
            findViewById(R.id.player_detail_fragment_container).setVisibility(View.VISIBLE);
        }
        if (isComingFromNavBar) {
            getSupportFragmentManager().beginTransaction().replace(R.id.player_detail_player_list, isTeamMode ? new PlayerTeamListFragment() : new PlayerListFragment()).commit();
            // A null id only logs and leaves any existing details fragment in place.
            launchPlayerDetailFragment(null);
            findViewById(R.id.player_detail_player_list).setVisibility(View.VISIBLE);
            findViewById(R.id.player_detail_fragment_container).setVisibility(View.VISIBLE);
        } else if (!isTeamMode && StringUtil.isEmpty(PlayerListFragment.selectedPlayerId)) {
            getSupportFragmentManager().beginTransaction().replace(R.id.player_detail_player_list, new PlayerListFragment()).commit();
            findViewById(R.id.player_detail_player_list).setVisibility(View.VISIBLE);
        } else if (!isTeamMode && !StringUtil.isEmpty(PlayerListFragment.selectedPlayerId)) {
            findViewById(R.id.player_detail_player_list).setVisibility(View.GONE);
        } else if (isTeamMode && StringUtil.isEmpty(PlayerListFragment.selectedPlayerId)) {
            getSupportFragmentManager().beginTransaction().replace(R.id.player_detail_player_list, new PlayerTeamListFragment()).commit();
            findViewById(R.id.player_detail_player_list).setVisibility(View.VISIBLE);
            if (isPortrait()) {
                findViewById(R.id.player_detail_fragment_container).setVisibility(View.GONE);
            }
        } else if (isTeamMode && !StringUtil.isEmpty(PlayerListFragment.selectedPlayerId)) {
            getSupportFragmentManager().beginTransaction().replace(R.id.player_detail_player_list, new PlayerTeamListFragment()).commit();
            findViewById(R.id.player_detail_player_list).setVisibility(View.VISIBLE);
            if (isPortrait() || !isPortrait()) {
                findViewById(R.id.player_detail_player_list).setVisibility(View.GONE);
            }
        }

        // In landscape, when no player was selected before the last intent or click, the list pane
        // is shown whatever branch ran above.
        if (isNotDeepLinkedBeforeClick && !isPortrait()) {
            findViewById(R.id.player_detail_player_list).setVisibility(View.VISIBLE);
        }
    }

    private boolean isPortrait() {
        return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    protected void onResume() {

        IntentFilter intentFilter = new IntentFilter(PLAYER_DETAILS_INTENT_FILTER);

        // Registered in onResume and unregistered in onPause, so only the resumed activity reacts
        // to list clicks, and clicks sent while it is paused are not received.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPlayerDetailFragmentReceiver, intentFilter);
        super.onResume();
    }

    @Override
    protected void onPause() {

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPlayerDetailFragmentReceiver);
        super.onPause();
    }

    private void launchPlayerDetailFragment(String playerId) {
        // The fragment tag is the player id, so choosing the player whose fragment is already
        // attached skips the replace.
        if (playerId != null && getSupportFragmentManager().findFragmentByTag(playerId) == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.player_detail_fragment_container, PlayerDetailsFragment.newInstance(playerId), playerId).commit();
        } else {
            Logger.e("No player ID");
        }
    }

    public View.OnClickListener onTitleBarClicked(TeamInfo teamInfo) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                return;
            }
        };
    }

    @Override
    protected NavigationDrawerItem.DrawerNavigationType getDrawerNavigationType() {
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if (extras.getBoolean(BUNDLE_IS_TEAM_MODE, false))
                return NavigationDrawerItem.DrawerNavigationType.TEAMS;
            else
                return NavigationDrawerItem.DrawerNavigationType.PLAYERS;
        } else
            return NavigationDrawerItem.DrawerNavigationType.PLAYERS;
    }


    private BroadcastReceiver mPlayerDetailFragmentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Recorded before the id is overwritten, so it reflects the state before this click;
            // the test is for null only.
            isNotDeepLinkedBeforeClick = PlayerListFragment.selectedPlayerId == null;
            PlayerListFragment.selectedPlayerId = intent.getExtras().getString("player_id");
            launchOrUpdatePlayerDetailsFragment();

        }
    };


}
