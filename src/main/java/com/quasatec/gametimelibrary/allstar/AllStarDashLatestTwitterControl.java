/*
 * Reuses the homescreen latest-Twitter control for the all-star dash, flagging it as all-star in
 * the constructor and reporting a fixed handle in place of a team's.
 */
package com.quasatec.gametimelibrary.allstar;

import com.quasatec.gametimelibrary.baseactivity.CommonActivity;
import com.quasatec.gametimelibrary.dashcontrols.DashViewFeedControl;
import com.quasatec.gametimelibrary.dashcontrols.HomescreenLatestTwitterControl;

public class AllStarDashLatestTwitterControl extends HomescreenLatestTwitterControl implements DashViewFeedControl{
    private final static String NBAALLSTAR_TWITTER_HANDLE = "NBAAllStar";

    public AllStarDashLatestTwitterControl(CommonActivity activity) {
        super(activity);
        setIsForAllStars(true);
    }

    @Override
    public String getTeamTwitterHandle() {
        return NBAALLSTAR_TWITTER_HANDLE;
    }
}
