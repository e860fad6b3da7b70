/*
 * Shows three Twitter feeds on the series hub, one for the league account and one per team, each
 * in its own layout under its own tab. onDashViewContentAvailable receives each content refresh.
 * For each feed it either replaces the data and rebuilds the layout when new tweets arrive, or
 * only refreshes the displayed post times. The league tab is hidden, and a listener notified, when
 * the league feed has nothing to show. loadingTwitterFeed records which feed is being built so
 * getTeamTwitterHandle can answer for it. The click listener instead reads which tab is selected
 * to open that account's page in the app's web view screen.
 */
package com.quasatec.gametimelibrary.playoffs;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.baseactivity.CommonActivity;
import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.dashcontrols.DashViewFeedControl;
import com.quasatec.gametimelibrary.dashcontrols.LatestTwitterControl;
import com.quasatec.gametimelibrary.models.DashViewXmlContent;
import com.quasatec.gametimelibrary.models.SeriesHubScreenXmlContent;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.TwitterParseModel;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.widget.RobotoTextView;

import java.util.List;

public class SeriesHubLatestTwitterControl extends LatestTwitterControl implements DashViewFeedControl{

    /**
     * Fixed label shown on the league tab.
     */
    private static final String NBA_COM = "NBACOM";

    /**
     * Last tweet lists accepted for each feed. Each stays null until a non-empty or changed list
     * arrives.
     */
    private List<TwitterParseModel> nbaTwitterDataList;
    private List<TwitterParseModel> teamOneTwitterDataList;
    private List<TwitterParseModel> teamTwoTwitterDataList;

    /**
     * Looked up when the instance is created. Field initializers run after the superclass
     * constructor, so getActivity is reachable here.
     */
    private LinearLayout nbaTwitterLayout = (LinearLayout)getActivity().findViewById(R.id.nba_twitter_feed);
    private LinearLayout teamOneTwitterLayout = (LinearLayout)getActivity().findViewById(R.id.team1_twitter_feed);
    private LinearLayout teamTwoTwitterLayout = (LinearLayout)getActivity().findViewById(R.id.team2_twitter_feed);

    private RobotoTextView nbaTab;
    private RobotoTextView teamOneTab;
    private RobotoTextView teamTwoTab;
    private IHideNbaTabListener hideNbaTabListener;

    /**
     * Which feed is being rendered: 0 is the league, 1 is team one, 2 is team two. It is set just
     * before each loadTwitterToView call because getTeamTwitterHandle branches on it.
     */
    private int loadingTwitterFeed = 0;

    public enum TeamToLoad {
        NBA,
        TEAM_ONE,
        TEAM_TWO
    }

    /**
     * The tab views must be RobotoTextView instances, or the casts throw ClassCastException. The
     * listener may be null.
     */
    public SeriesHubLatestTwitterControl(CommonActivity activity, View nbaTab, View teamOneTab, View teamTwoTab, IHideNbaTabListener listener) {
        super(activity);
        this.nbaTab = (RobotoTextView)nbaTab;
        this.teamOneTab = (RobotoTextView)teamOneTab;
        this.teamTwoTab = (RobotoTextView)teamTwoTab;
        this.hideNbaTabListener = listener;
    }

    @Override
    public void onDashViewContentAvailable(DashViewXmlContent content){
        if(content != null) {
            // The content is cast to the series hub subtype, so any other DashViewXmlContent
            // throws ClassCastException.
            List<TwitterParseModel> nbaTwitterUpdates = ((SeriesHubScreenXmlContent)content).getNBATweets();
            List<TwitterParseModel> teamOneTwitterUpdates = ((SeriesHubScreenXmlContent)content).getTeamOneTweets();
            List<TwitterParseModel> teamTwoTwitterUpdates = ((SeriesHubScreenXmlContent)content).getTeamTwoTweets();

            //if the list hasn't been created yet and it has a tweet
            //or if the list has a tweet, but it's not current
            if((nbaTwitterDataList==null && nbaTwitterUpdates.size()>0) ||
                    hasNewTwitterData(nbaTwitterDataList, nbaTwitterUpdates)) {
                nbaTwitterDataList = nbaTwitterUpdates;
                loadingTwitterFeed = 0;
                loadTwitterToView(nbaTwitterLayout, nbaTwitterDataList);
                setupNBATab();
            } else if (nbaTwitterDataList != null && nbaTwitterUpdates.size() != 0) {
                updateTwitterPostTime(nbaTwitterLayout, nbaTwitterDataList);
            } else {
                hideNBATab();
            }

            // Team feeds follow the same rebuild rule but never hide their tab. When unchanged,
            // only the post times are refreshed.
            if((teamOneTwitterDataList==null && teamOneTwitterUpdates.size()>0) ||
                    hasNewTwitterData(teamOneTwitterDataList, teamOneTwitterUpdates)) {
                teamOneTwitterDataList =teamOneTwitterUpdates;
                loadingTwitterFeed = 1;
                loadTwitterToView(teamOneTwitterLayout, teamOneTwitterDataList);
                setupTeamOneTab();
            } else {
                updateTwitterPostTime(teamOneTwitterLayout, teamOneTwitterDataList);
            }

            if((teamTwoTwitterDataList==null && teamTwoTwitterUpdates.size()>0) ||
                    hasNewTwitterData(teamTwoTwitterDataList, teamTwoTwitterUpdates)) {
                teamTwoTwitterDataList =teamTwoTwitterUpdates;
                loadingTwitterFeed = 2;
                loadTwitterToView(teamTwoTwitterLayout, teamTwoTwitterDataList);
                setupTeamTwoTab();
            } else {
                updateTwitterPostTime(teamTwoTwitterLayout, teamTwoTwitterDataList);
            }

        }
    }

    /**
     * Shows the league tab and its layout only once the league list holds tweets.
     */
    private void setupNBATab() {
        if(nbaTab == null || !isTwitterDataValid(nbaTwitterDataList)) {
            return;
        }

        nbaTab.setText(NBA_COM);
        nbaTab.setVisibility(View.VISIBLE);
        nbaTwitterLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the tab, its layout and the divider, then tells the listener so the host can react.
     */
    private void hideNBATab() {
        if(nbaTab == null) {
            return;
        }

        nbaTab.setVisibility(View.GONE);
        nbaTwitterLayout.setVisibility(View.GONE);
        if(getActivity() != null && !getActivity().isFinishing()) {
            getActivity().findViewById(R.id.nba_tab_divider).setVisibility(View.GONE);
        }

        if(hideNbaTabListener != null) {
            hideNbaTabListener.onHideNbaTab();
        }
    }

    private void setupTeamOneTab() {
        if(teamOneTab == null || !isTwitterDataValid(teamOneTwitterDataList)) {
            return;
        }

        // The tab text is the upper-cased mascot of the team named by the first tweet's team code.
        // The lookup honours the historical team substitution setting.
        TeamInfo teamInfo = LibraryUtilities.getTeamResources().get(teamOneTwitterDataList.get(0).getTeamCode(), MasterConfig.getInstance().isHistoricalTeamSubstitutionsEnabled());
        teamOneTab.setText(teamInfo.getMascotName().toUpperCase());
    }

    private void setupTeamTwoTab() {
        if(teamTwoTab == null || !isTwitterDataValid(teamTwoTwitterDataList)) {
            return;
        }

        TeamInfo teamInfo = LibraryUtilities.getTeamResources().get(teamTwoTwitterDataList.get(0).getTeamCode(), MasterConfig.getInstance().isHistoricalTeamSubstitutionsEnabled());
        teamTwoTab.setText(teamInfo.getMascotName().toUpperCase());
    }

    @Override
    protected void setUpFollowButton(LinearLayout twitterLayout) {
        super.setUpFollowButton(twitterLayout);
    }

    /**
     * Returns the handle for the feed named by loadingTwitterFeed. It returns an empty string when
     * that feed has no tweets or the handle lookup yields null.
     */
    @Override
    public String getTeamTwitterHandle() {
        String twitterUserName = "";

        if(loadingTwitterFeed == 0 && isTwitterDataValid(nbaTwitterDataList)) {
            twitterUserName = getTwitterHandleForNBACOM();
        } else if (loadingTwitterFeed == 1 && isTwitterDataValid(teamOneTwitterDataList)) {
            twitterUserName =  getTwitterHandleForTeamOne();
        } else if (loadingTwitterFeed == 2 && isTwitterDataValid(teamTwoTwitterDataList)) {
            twitterUserName = getTwitterHandleForTeamTwo();
        }

        if(twitterUserName == null) {
            twitterUserName = "";
        }

        return twitterUserName;
    }


    /**
     * Chooses by tab selection, checking league, then team one, then team two. If no selected tab
     * holds tweets, the handle is empty.
     */
    private String getTwitterHandleForWebview() {
        String twitterHandle = "";

        if(nbaTab.isSelected() && isTwitterDataValid(nbaTwitterDataList)) {
            twitterHandle = getTwitterHandleForNBACOM();
        } else if (teamOneTab.isSelected() && isTwitterDataValid(teamOneTwitterDataList)) {
                twitterHandle = getTwitterHandleForTeamOne();
        } else if (teamTwoTab.isSelected() && isTwitterDataValid(teamTwoTwitterDataList)) {
            twitterHandle = getTwitterHandleForTeamTwo();
        }

        return twitterHandle;
    }


    /**
     * The league handle comes from the first tweet itself, not from team resources, and is not
     * upper-cased.
     */
    private String getTwitterHandleForNBACOM() {
        return isTwitterDataValid(nbaTwitterDataList) ? nbaTwitterDataList.get(0).getParentTwitterHandle() : "";
    }

    /**
     * Returns the upper-cased handle of the team named by the first team two tweet, or empty when
     * the team or its handle is missing. Both callers check that the list holds tweets before
     * calling.
     */
    private String getTwitterHandleForTeamTwo() {
        TeamInfo teamInfo = LibraryUtilities.getTeamResources().get(teamTwoTwitterDataList.get(0).getTeamCode(), MasterConfig.getInstance().isHistoricalTeamSubstitutionsEnabled());
        if (teamInfo != null) {
            String twitterHandle = teamInfo.getTwitterHandle();
            if(twitterHandle != null) {
                return twitterHandle.toUpperCase();
            }
        }

        return "";
    }

    /**
     * Same lookup as the team two version, using the first team one tweet.
     */
    private String getTwitterHandleForTeamOne() {
        TeamInfo teamInfo = LibraryUtilities.getTeamResources().get(teamOneTwitterDataList.get(0).getTeamCode(), MasterConfig.getInstance().isHistoricalTeamSubstitutionsEnabled());
        if (teamInfo != null) {
            String twitterHandle = teamInfo.getTwitterHandle();
            if(twitterHandle != null) {
                return twitterHandle.toUpperCase();
            }
        }

        return "";
    }

    @Override
    public View.OnClickListener getTwitterOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the configured web view screen at the mobile Twitter site followed by the
                // selected tab's handle, with the desktop user agent extra set to false.
                Intent intent = new Intent(getActivity(), CommonApplication.getApp().getSettings().getWebViewScreenClass());
                intent.putExtra("url", "https://mobile.twitter.com/" + getTwitterHandleForWebview());
                intent.putExtra(CommonApplication.getApp().getSettings().getUsesDesktopUserAgentExtraKey(), false);
                getActivity().startActivity(intent);
            }
        };
    }

    /**
     * True only for a non-null list with at least one tweet.
     */
    private boolean isTwitterDataValid(List<TwitterParseModel> twitterDataList) {
        return twitterDataList != null && twitterDataList.size() > 0;
    }


    /**
     * Implemented by the host to react when the league tab is hidden.
     */
    public interface IHideNbaTabListener {
        public void onHideNbaTab();
    }
}
