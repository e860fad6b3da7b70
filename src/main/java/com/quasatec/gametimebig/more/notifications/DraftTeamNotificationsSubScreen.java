/*
 * Lists one checkbox row per league team, in the order given by
 * LibraryUtilities.getLeagueTeamAbbrs, each showing whether the team's DRAFT_TEAM subscription is
 * active. Each row stores its team key, and a click registers or unregisters that team and logs
 * the team name with " on" or " off".
 */
package com.quasatec.gametimebig.more.notifications;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.NotificationItem;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

import java.util.ArrayList;

public class DraftTeamNotificationsSubScreen extends BaseListNotificationsScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is in place while the base class sets up its
        // views.
        shouldAddFooter = false;
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.team_draft_notifications_full).toUpperCase());
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendPageViewAnalytics();
    }

    @Override
    protected void generateDataForList() {
        list = new ArrayList<NotificationItem>();

        for ( String teamAbr : LibraryUtilities.getLeagueTeamAbbrs()) {
            TeamInfo team = LibraryUtilities.getTeamResources().get(teamAbr);
            String teamKey = team.getKey();
            // The empty first argument matches the register and unregister calls in onItemClick,
            // so the checked state reflects what those calls record.
            boolean isSubscribedToTeamDraftEvent = PushNotificationSubscriber.isSubscribedToTeamDraftEvent(getApplicationContext(),
                    "", teamKey, PushNotificationSubscriber.NotificationType.DRAFT_TEAM);

            // The team key travels with the row, so onItemClick can read it back without a second
            // lookup.
            list.add(new NotificationItem(team.getName(), isSubscribedToTeamDraftEvent, teamKey));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        NotificationItem item = adapter.getItem(position);
        Context context = getApplicationContext();

        final String teamKey = item.getTeamID();
        final String teamName = item.getLabel();

        // The row's checked state chooses the action: checked registers the team's draft alerts,
        // unchecked removes them.
        if (item.isChecked()) {
            PushNotificationSubscriber.registerNotificationForTeamDraft(context, "", teamKey, PushNotificationSubscriber.NotificationType.DRAFT_TEAM);
            sendInteractionAnalytics(teamName, " on");
        } else {
            PushNotificationSubscriber.unregisterNotificationForTeamDraft(context, "", teamKey, PushNotificationSubscriber.NotificationType.DRAFT_TEAM);
            sendInteractionAnalytics(teamName, " off");
        }
    }

    private void sendInteractionAnalytics(String teamName, String click){
        // The action text joins the team name and click, e.g. "settings:draft notifications:" +
        // name + " on", and the orientation is always sent as "Portrait".
        InteractionAnalytics.setAnalytics("Draft Notifications: Teams", OmnitureTrackingHelper.Section.SETTINGS.toString(), "Notifications", "Portrait", "false", "settings:draft notifications:" + teamName + click);
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, teamName);
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.SETTINGS.toString() + ":Notifications");
        InteractionAnalytics.sendAnalytics();
    }

    @Override
    protected void sendPageViewAnalytics(){
        PageViewAnalytics.setAnalytics("Draft Notifications: Teams", OmnitureTrackingHelper.Section.SETTINGS.toString(), "Notifications", "settings", "settings|notifications|draft notifications",
                OmnitureTrackingHelper.getOrientation(this), "false");
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.SETTINGS.toString() + ":Notifications");
        PageViewAnalytics.sendAnalytics();
    }

}
