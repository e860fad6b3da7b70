/*
 * Lists the league's teams so the user can pick one for advanced team notification settings.
 * onStart fills the list from LibraryUtilities.getLeagueTeamAbbrs() through a TeamAdapter. A row
 * tap opens AdvancedTeamNotificationScreen with that team's key, analytics name and the sponsor
 * colour taken from the launching intent. The "notifications" extra only controls whether the
 * options menu is shown, and the page view is reported under the settings notifications section.
 */
package com.quasatec.gametimebig.league;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.adapters.TeamAdapter;
import com.quasatec.gametimebig.more.notifications.AdvancedTeamNotificationScreen;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

public class LeagueTeams extends BaseImageLoadingActivity {
    private TeamAdapter teamAdapter;
    /**
     * Read from the "notifications" intent extra in onCreate; true means the screen was opened
     * from the notification settings flow.
     */
    private boolean startedByNofifications = false;
    /**
     * The caller's colour, forwarded unchanged to every team screen opened from here; defaults to
     * the notification_screen_default colour resource.
     */
    private int sponsorColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.league_teams_list);

        startedByNofifications = getIntent().getBooleanExtra("notifications", false);
        sponsorColor = getIntent().
            getIntExtra("sponsorColor", getResources().getColor(R.color.notification_screen_default));
        setActionBarTitle(getString(R.string.select_team).toUpperCase());
    }

    @Override
    public void onStart() {
        // The adapter and listener are rebuilt on every onStart, so the list is refilled each time
        // the activity becomes visible, including on return from a team screen.
        ListView teamList = (ListView) findViewById(R.id.team_list);
        teamList.setOnItemClickListener(onTeamNotificationSelected);
        teamAdapter = new TeamAdapter(this, LibraryUtilities.getLeagueTeamAbbrs());
        teamList.setAdapter(teamAdapter);
        super.onStart();
    }

    private AdapterView.OnItemClickListener onTeamNotificationSelected = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            // position comes from the list backed by teamAdapter, so the item cast here is the
            // TeamInfo shown in the tapped row.
            TeamInfo teamInfo = (TeamInfo) teamAdapter.getItem(position);
            Intent intent = new Intent(LeagueTeams.this, AdvancedTeamNotificationScreen.class);
            intent.putExtra("teamKey", teamInfo.getKey());
            intent.putExtra("teamNameKey", teamInfo.getAnalyticsTeamName());
            intent.putExtra("sponsorColor", sponsorColor);
            startActivity(intent);
        }
    };

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (startedByNofifications) {
            // No options menu when opened from the notification settings flow
            return false;
        } else {
            return super.onPrepareOptionsMenu(menu);
        }
    }

    @Override
    protected void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("Team List Page",
                OmnitureTrackingHelper.Section.SETTINGS.toString(),
                "Team Select",
                "Team Selection",
                OmnitureTrackingHelper.Section.SETTINGS.toString() + "|Notifications|Advanced Team",
                OmnitureTrackingHelper.getOrientation(LeagueTeams.this),
                "false");
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.SETTINGS.toString() + ":Notifications");
        PageViewAnalytics.sendAnalytics();
    }
}
