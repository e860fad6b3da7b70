/*
 * Drives the home screen twitter feed. It receives home screen content through
 * onDashViewContentAvailable and keeps the latest tweet list, loading it into the twitter_feed
 * layout or only refreshing post times when nothing is new. It also supplies a click listener that
 * opens the twitter page for the favourite team in team dashboard mode, or the default handle
 * otherwise. Before starting the page, the listener records a social engagement and interaction
 * analytics. The host activity must implement IHomeScreen, since both the handle lookup and the
 * analytics cast it.
 */
package com.quasatec.gametimelibrary.dashcontrols;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.baseactivity.CommonActivity;
import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.constants.HomeScreenMode;
import com.quasatec.gametimelibrary.constants.IHomeScreen;
import com.quasatec.gametimelibrary.models.DashViewXmlContent;
import com.quasatec.gametimelibrary.models.HomeScreenXmlContent;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.parsers.TwitterParseModel;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.pushio.manager.PushIOManager;

import java.util.List;

/**
 * Latest twitter control for the home screen
 */
public class HomescreenLatestTwitterControl extends LatestTwitterControl
        implements DashViewFeedControl {

    /**
     * Kept alongside the parent's reference because the click listener uses it for the application
     * context and the home screen mode check.
     */
    private CommonActivity activity;

    private LinearLayout twitterLayout;

    /**
     * Last tweets loaded into the layout; it stays null until the first content arrives, and new
     * content is compared against it.
     */
    private List<TwitterParseModel> twitterDataList;

    // Opens the twitter page and tracks the interaction for the homescreen
    private View.OnClickListener twitterOnClickListener
            = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            // Tablet builds hand the page to an external viewer through ACTION_VIEW. Other builds
            // open the app's configured web view screen with the URL and a flag that turns off the
            // desktop user agent.
            if (Library.isTabletBuild()) {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://mobile.twitter.com/"
                                + getTeamTwitterHandle()));
            } else {
                intent = new Intent(getActivity(),
                        CommonApplication
                                .getApp()
                                .getSettings()
                                .getWebViewScreenClass());
                intent.putExtra("url",
                        "https://mobile.twitter.com/"
                                + getTeamTwitterHandle());
                intent.putExtra(CommonApplication.getApp()
                        .getSettings().getUsesDesktopUserAgentExtraKey(), false);
            }
            PushNotificationSubscriber.trackEngagement(
                    activity.getApplicationContext(),
                    PushIOManager.PUSHIO_ENGAGEMENT_METRIC_SOCIAL);

            // The team-selected label needs three things: the favourite-team feature, a known
            // analytics favourite team and team dashboard mode; that label also records the team
            // name. Every other case logs the generic label, and either way the event is sent
            // before the page opens.
            if (CommonApplication.getApp()
                    .getSettings().isFavTeamEnabled()
                    && OmnitureTrackingHelper.getAnalyticsFavoriteTeam() != null
                    && activity != null
                    && (((IHomeScreen) activity).getHomeScreenMode()
                    == HomeScreenMode.TEAM_DASHBOARD)) {
                InteractionAnalytics.setAnalytics("twitter", OmnitureTrackingHelper.Section.HOME.toString(),
                        "Twitter (Team Selected)",
                        OmnitureTrackingHelper.getOrientation(activity),
                        "false", "social:twitter follow");
                InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME,
                        OmnitureTrackingHelper.getAnalyticsFavoriteTeam());
            } else {
                InteractionAnalytics.setAnalytics("twitter", OmnitureTrackingHelper.Section.HOME.toString(),
                        "Twitter",
                        OmnitureTrackingHelper.getOrientation(activity),
                        "false", "social:twitter follow");
            }

            InteractionAnalytics.sendAnalytics();


            if (intent != null) {
                getActivity().startActivity(intent);
            }
        }
    };

    public HomescreenLatestTwitterControl(CommonActivity activity) {
        super(activity);

        this.activity = activity;
        this.twitterLayout =
                (LinearLayout) getActivity().findViewById(R.id.twitter_feed);
    }

    @Override
    public void onDashViewContentAvailable(DashViewXmlContent dashViewXmlContent) {

        if (dashViewXmlContent != null) {
            List<TwitterParseModel> newTwitterUpdates
                    = ((HomeScreenXmlContent) dashViewXmlContent).getTweets();

            // Only timestamps are refreshed when a non-empty list is already shown and
            // hasNewTwitterData reports nothing new. The first content, an empty cached list or
            // changed tweets replace the list and reload the views.
            if (this.twitterDataList != null && !this.twitterDataList.isEmpty() &&
                    !hasNewTwitterData(this.twitterDataList, newTwitterUpdates)) {
                // Simply refresh twitter view for time
                updateTwitterPostTime(twitterLayout, this.twitterDataList);
            } else {
                this.twitterDataList = newTwitterUpdates;
                loadTwitterToView(twitterLayout, this.twitterDataList);
            }
        }
    }


    /**
     * Starts from a fixed default handle, which only team dashboard mode replaces with the
     * favourite team's handle in upper case; for example, a stored handle teamx yields TEAMX. A
     * team missing from the resources map, or one without a handle, keeps the default.
     */
    public String getTeamTwitterHandle() {
        String twitterHandleName = "NBA";

        if (((IHomeScreen) getActivity()).getHomeScreenMode()
                == HomeScreenMode.TEAM_DASHBOARD) {
            TeamInfo teamInfo
                    = LibraryUtilities.getTeamResources()
                    .get(getFavouriteTeamAbbr());

            if (teamInfo != null && teamInfo.getTwitterHandle() != null) {
                twitterHandleName = teamInfo.getTwitterHandle().toUpperCase();
            }
        }

        return twitterHandleName;
    }

    public View.OnClickListener getTwitterOnClickListener() {
        return twitterOnClickListener;
    }

    /**
     * Left empty: this control updates its views only when feed content arrives.
     */
    @Override
    public void refreshView(boolean leagueMode, Bundle savedInstanceBundle) {

    }
}
