/*
 * Shows the teams the user has already chosen, read from the stored authorization, and fixed
 * instructions for adding more. onCreate builds an HTML list of the chosen teams and works out how
 * many of five slots are left. It then fills four text views and turns the schedule address into a
 * clickable link. The screen asks the drawer for NO_ACTION.
 */
package com.quasatec.gametimebig;

import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.widget.TextView;

import com.quasatec.gametimelibrary.leaguepass.LeaguePassSharedPreferencesManager;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthorization;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LeaguePassTeamMessageScreen extends BaseNavigationDrawerActivity{

    @Override
    protected void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lp_team_message);

        final LeaguePassAuthorization auth = LeaguePassSharedPreferencesManager.getLeaguePassAuthorization();
        final ArrayList<String> teams = auth.getChoiceTeams();
        // The cap of five is fixed here. With three chosen teams, teamsLeft is 2 and the second
        // view reads "You can add [2] more."
        final int teamsLeft = 5 - teams.size();
        String teamsString = "";
        // Each team is followed by a br tag so that Html.fromHtml puts one team on each line. For
        // example, ["A","B"] becomes "A<br/>B<br/>".
        for(final String team : teams){
            teamsString += team + "<br/>";
        }
        // teamsLeft is 5 only when the list is empty, so the placeholder replaces an empty string
        // rather than a real list.
        if(teamsLeft == 5){
            teamsString = "None <br />";
        }

        ((TextView)findViewById(R.id.teams)).setText(Html.fromHtml((teamsString)));
        ((TextView)findViewById(R.id.add_more)).setText(String.format(
                "You can add [%d] more. NBA GAME TIME will only display live regular season NBA games and on-demand replays for the teams you have selected.",
                teamsLeft));

        final TextView toAddMore = (TextView)findViewById(R.id.to_add_more);
        toAddMore.setText(Html.fromHtml("To add more teams, please:<br/>"));

        final TextView link = (TextView)findViewById(R.id.link);
        link.setText(Html.fromHtml("www.leaguesite.example/leaguepass/schedule"));
        final Pattern pattern = Pattern.compile("www.leaguesite.example/leaguepass/schedule");
        // Linkify finds the shown address in the view's text by the pattern. The transform filter
        // then swaps the match for the full http address, because the displayed text has no
        // scheme.
        Linkify.addLinks(link, pattern, "", null, new Linkify.TransformFilter(){

            @Override
            public String transformUrl(final Matcher match, final String url){
                return "http://www.leaguesite.example/leaguepass/schedule";
            }
        });

        final TextView end = (TextView)findViewById(R.id.end);
        end.setText(
                Html.fromHtml(
                        "and hit the red \"Launch\" button<br/>"
                                + "- After you have logged in with your All Access email address and password, the NBA League Pass Broadband web player "
                                + "will launch.<br/>" + "- Click the settings \"cog\" in the upper right hand corner and select My Teams.<br/><br/>"
                                + "Please Note: Once you have selected a team it cannot be deleted from your selections."));
    }


    @Override
    protected NavigationDrawerItem.DrawerNavigationType getDrawerNavigationType(){
        return NavigationDrawerItem.DrawerNavigationType.NO_ACTION;
    }
}
