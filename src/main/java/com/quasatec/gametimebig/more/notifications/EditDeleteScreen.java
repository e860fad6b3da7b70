/*
 * Shows the teams and players that currently have push notifications set, and lets the user open
 * settings for one of them or delete several at once. onCreate starts a player-search feed fetch;
 * its callback fills playersList and calls fillData. fillData matches the league team table and
 * that player list against the interests and categories PushNotificationSubscriber reports. Teams
 * and players each live in two parallel lists: display items, which the adapter shows, and keys or
 * ids, which the click and delete handlers read at the same index, so the pairs must stay aligned.
 * A menu press or long press toggles edit mode, leaving edit mode through the menu deletes the
 * checked rows, and the screen finishes itself once nothing is left.
 */
package com.quasatec.gametimebig.more.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.adapters.EditDeleteListAdapter;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.adapters.NotificationScreenAdapter;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.NotificationItem;
import com.quasatec.gametimelibrary.models.PlayerBasic;
import com.quasatec.gametimelibrary.models.PlayerList;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.PlayerListParser;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EditDeleteScreen extends BaseImageLoadingActivity {

    /**
     * While true, a tap checks or unchecks a row instead of opening its detail screen, and the
     * next menu press deletes the checked rows.
     */
    private boolean editMode;

    private ListView list;
    private FeedAccessor<PlayerList> playerListAccessor;

    /**
     * Kept from onCreateOptionsMenu so toggleEditMode can retitle the edit/delete item;
     * toggleEditMode dereferences it, so the menu must exist before edit mode is toggled.
     */
    private Menu actionMenu;

    /**
     * Id of each entry in players at the same index; every add and remove touches both lists
     * together so the index lookups in the click and delete handlers stay correct.
     */
    private final List<String> playerIds = new ArrayList<String>();
    private final List<NotificationItem> players = new ArrayList<NotificationItem>();
    private final List<NotificationItem> teams = new ArrayList<NotificationItem>();
    /**
     * Team key of each entry in teams at the same index; it is sent to the team detail screen and
     * passed as-is when unsubscribing.
     */
    private final List<String> teamKeys = new ArrayList<String>();
    private EditDeleteListAdapter adapter;
    /**
     * Taken from the starting intent and forwarded unchanged to whichever detail screen is opened.
     */
    private int sponsorColor;
    /**
     * Players returned by the search feed; only players found here can become rows, so no player
     * rows appear until the feed has been retrieved.
     */
    private final List<PlayerBasic> playersList = new ArrayList<PlayerBasic>();

    /**
     * True until the player list has been retrieved; the empty-list toast is only shown while set.
     */
    private boolean isFirstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_delete_screen);
        setActionBarTitle(getString(R.string.edit_delete).toUpperCase());
        // Setup Adapter and ListView
        adapter = new EditDeleteListAdapter(getApplicationContext(), players, teams);
        list = (ListView) findViewById(R.id.edit_delete_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(clickListener);
        list.setOnItemLongClickListener(longClickListener);

        // Falls back to the default notification screen color when the caller passed no sponsor
        // color.
        sponsorColor = getIntent()
                .getIntExtra("sponsorColor", getResources().getColor(R.color.notification_screen_default));

        // The listener is added and the receiver registered before fetch(), so the result reaches
        // playerListCallback, which triggers the first fillData.
        playerListAccessor = new FeedAccessor<PlayerList>(this, MasterConfig.getInstance().getPlayerSearchUrl(),
                PlayerListParser.class);
        playerListAccessor.addListener(playerListCallback);
        playerListAccessor.registerReceiver();
        playerListAccessor.fetch();
    }

    @Override
    protected void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("Edit/Delete Page", OmnitureTrackingHelper.Section.SETTINGS.toString(),
                "Notifications", "settings", "settings|notifications|edit/delete",
                OmnitureTrackingHelper.getOrientation(this), "false");
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                OmnitureTrackingHelper.Section.SETTINGS.toString() + ":Notifications");
        PageViewAnalytics.sendAnalytics();
    }

    @Override
    protected void onPause() {
        // Stops receiving feed results while the screen is not in the foreground.
        playerListAccessor.unregisterReceiver();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        // On return, for example from a detail screen that changed subscriptions, the rows are
        // rebuilt from the subscriber's current state; the display and key lists are cleared first
        // because fillData only appends. playersList is kept, so no new fetch is made.
        super.onRestart();
        // clear all data and refill the lists
        players.clear();
        playerIds.clear();
        teamKeys.clear();
        teams.clear();
        fillData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.edit_delete_menu, menu);
        actionMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Outside edit mode a press only enters edit mode; inside it the checked rows are deleted
        // first and then edit mode is left, so one button both confirms and exits.
        if (item.getItemId() == R.id.menu_edit_delete) {
            if (editMode) {
                deleteSelected();
            }
            toggleEditMode();
        }
        return super.onOptionsItemSelected(item);
    }

    /** delete all marked notifications */
    private void deleteSelected() {
        // Checked players are removed first, then checked teams. Player interests are unregistered
        // as "pl_" plus the id, matching the prefix fillDataFromTrackers strips. Team keys are
        // unregistered as interests and also passed to unregisterAllNotificationsForIds, which
        // removes per-type notifications that may be set for those keys.
        final Context context = getApplicationContext();

        List<String> idsToDelete = new ArrayList<String>();
        // delete the items from the list
        for (int i = 0; i < players.size(); i++) {
            NotificationItem player = players.get(i);
            if (player.isChecked()) {
                idsToDelete.add("pl_" + playerIds.get(i));
                players.remove(i);
                playerIds.remove(i);
                // Stepping back keeps the loop from skipping the item that shifted into the
                // removed slot. With rows 1 and 2 checked, removing 1 moves the old row 2 to index
                // 1; i-- followed by i++ checks index 1 again.
                i--;
            }
        }
        // delete the items from the notification service
        PushNotificationSubscriber.unregisterAllValuesForInterests(context, idsToDelete);

        // delete the items from the list
        idsToDelete.clear();
        // idsToDelete was cleared above and is reused here for team keys only; the same
        // remove-and-step-back pattern keeps teams and teamKeys aligned.
        for (int i = 0; i < teams.size(); i++) {
            NotificationItem team = teams.get(i);
            if (team.isChecked()) {
                idsToDelete.add(teamKeys.get(i));
                teams.remove(i);
                teamKeys.remove(i);
                i--;
            }
        }

        // If deleting emptied both lists the activity finishes. No toast is shown here because
        // isFirstLoad is already false once the feed has loaded.
        exitScreenIfNoNotificationsSet();

        adapter.notifyDataSetChanged();

        // delete the items from the notification service
        PushNotificationSubscriber.unregisterAllValuesForInterests(context, idsToDelete);

        // unregister by notification types in case any are indicated
        PushNotificationSubscriber.unregisterAllNotificationsForIds(context, "", idsToDelete);

    }

    /** toggle the mode of list delete mode. */
    private void toggleEditMode() {
        // The menu title and the adapter's mode are both updated, so the button reads "delete"
        // while rows can be checked.
        editMode = !editMode;
        actionMenu.findItem(R.id.menu_edit_delete).setTitle(editMode ? R.string.delete : R.string.edit);
        adapter.setEditDeleteMode(editMode);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning true keeps the menu displayed each time it is prepared.
        return true;
    }

    /**
     * Appends the fetched players and builds the rows. isFirstLoad is cleared only after fillData,
     * so the "nothing to edit" toast can appear only during that first build.
     */
    private FeedAccessor.OnRetrieved<PlayerList> playerListCallback = new FeedAccessor.OnRetrieved<PlayerList>() {

        @Override
        public void onRetrieved(PlayerList result) {
            playersList.addAll(result.getPlayers());
            fillData();

            isFirstLoad = false;
        }
    };

    private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (editMode) {
                // The row's checkbox is flipped and its state copied into the backing item,
                // because deleteSelected reads item.isChecked() rather than the view.
                NotificationScreenAdapter.ViewHolder holder = (NotificationScreenAdapter.ViewHolder) view.getTag();
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
                adapter.getItem(position).setChecked(holder.checkBox.isChecked());
            }
            else {
                Intent intent;
                // The offsets imply one row before the teams and one more between teams and
                // players. With 3 teams, positions 1 to 3 map to teams 0 to 2 via position - 1,
                // and position 5 maps to player 5 - 2 - 3 = 0.
                if (adapter.isTeam(position)) {
                    String teamName =
                            LibraryUtilities.getTeamResources().get(teams.get(position - 1).getTeamID())
                                    .getAnalyticsTeamName();
                    intent = new Intent(EditDeleteScreen.this, AdvancedTeamNotificationScreen.class);
                    intent.putExtra("teamKey", teamKeys.get(position - 1));
                    intent.putExtra("teamNameKey", teamName);
                }
                else {
                    intent = new Intent(EditDeleteScreen.this, AdvancedPlayerNotificationScreen.class);
                    intent.putExtra("player_id", playerIds.get(position - 2 - teams.size()));
                    intent.putExtra("player_name", players.get(position - 2 - teams.size()).getLabel());
                }
                // The sponsor color is forwarded so the detail screen uses the same color as this
                // one.
                intent.putExtra("sponsorColor", sponsorColor);
                startActivity(intent);
            }
        }
    };

    private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // A long press outside edit mode enters edit mode and checks the pressed row in one
            // step. Returning true consumes the press so the normal click does not fire as well;
            // in edit mode it returns false and the press is left unhandled.
            if (!editMode) {
                toggleEditMode();

                NotificationScreenAdapter.ViewHolder holder = (NotificationScreenAdapter.ViewHolder) view.getTag();
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
                adapter.getItem(position).setChecked(holder.checkBox.isChecked());
                return true;
            }
            else {
                return false;
            }
        }
    };

    private void fillData() {

        // Sets collect keys from both sources; a team found in both categories and interests is
        // counted once.
        HashSet<String> teamsWithNotifications = new HashSet<String>();
        HashSet<String> playersWithNotifications = new HashSet<String>();

        fillTeamDataFromCategories(teamsWithNotifications);
        fillDataFromTrackers(teamsWithNotifications, playersWithNotifications);

        // fill teams
        String[] teamNames = LibraryUtilities.getLeagueTeamNames();
        // Teams are added in the league table's order, not in subscription order, and any
        // collected key missing from the table is never shown.
        String[] referenceTeamKeys = LibraryUtilities.getLeagueTeamAbbrs();
        for (int i = 0, teamNamesLen = referenceTeamKeys.length; i < teamNamesLen; i++) {
            String key = referenceTeamKeys[i];
            if (teamsWithNotifications.contains(key)) {
                // Rows start unchecked; checks only come from edit-mode taps.
                teams.add(new NotificationItem(teamNames[i], false, referenceTeamKeys[i]));
                teamKeys.add(key);
            }
        }

        // fill players
        for (PlayerBasic player : playersList) {
            // Players are matched by their "i" field against the ids parsed from "pl_" interests;
            // that field is also the id sent to the player detail screen.
            if (playersWithNotifications.contains(((String) player.get("i")))) {
                players.add(new NotificationItem(player.getName(), false));
                playerIds.add(((String) player.get("i")));
            }
        }

        // Called after every rebuild, so a screen with no subscriptions closes right after the
        // first load.
        exitScreenIfNoNotificationsSet();

        adapter.notifyDataSetChanged();
    }

    /** closes the screen when neither teams nor players have notifications left */
    private void exitScreenIfNoNotificationsSet() {
        // The toast appears only before the first feed result has been handled; later empty states
        // close the screen silently.
        if (teams != null && players != null) {
            if (teams.size() == 0 && players.size() == 0) {
                if (isFirstLoad) {
                    Toast.makeText(this, "No teams or players have been selected to Edit/Delete!", Toast.LENGTH_SHORT)
                            .show();
                }
                finish();
            }
        }
    }

    /** extracts players and teams data from trackers */
    private void fillDataFromTrackers(HashSet<String> teamsWithNotifications, HashSet<String> playersWithNotifications) {
        // An interest starting with "pl_" yields a player id from the rest of the string, so
        // "pl_123" becomes "123". Any other interest is taken to start with a three-character team
        // key, and that prefix is added to the team set.
        Set<String> trackedInterests = PushNotificationSubscriber.getAllInterests(getApplicationContext());

        if (trackedInterests != null) {
            for (String interest : trackedInterests) {
                if (interest.startsWith("pl_")) {
                    playersWithNotifications.add(interest.substring(3));
                }
                else {
                    teamsWithNotifications.add(interest.substring(0, 3));
                }
            }
        }
    }

    /** extracts teams data from PushNotificationSubscriber categories */
    private void fillTeamDataFromCategories(HashSet<String> teamsWithNotifications) {

        List<String> trackedCategories = PushNotificationSubscriber.getAllRegisteredCategories(getApplicationContext());

        if (trackedCategories != null)
            for (String category : trackedCategories) {
                // Only categories with an underscore at index 3 count, and their first three
                // characters become the team key; for example "ABC_x" yields "ABC". Categories
                // with the league-wide prefix checked here are excluded because they are not team
                // subscriptions.
                if (category.indexOf('_') == 3 && !category.startsWith("NBA")) {
                    teamsWithNotifications.add(category.substring(0, 3));
                }
            }
    }
}
