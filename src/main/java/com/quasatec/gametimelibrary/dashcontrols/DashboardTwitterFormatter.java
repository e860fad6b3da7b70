/*
 * Fills a twitter tile holder for the dashboard from one parsed tweet, using helpers inherited
 * from TwitterTileFormatter. formatTwitterTiles resets the retweet display and picks up the
 * retweet model. It then sets the profile and text, the posted time and the click listeners, in
 * that order.
 */
package com.quasatec.gametimelibrary.dashcontrols;

import com.quasatec.gametimelibrary.baseactivity.CommonActivity;
import com.quasatec.gametimelibrary.parsers.TwitterParseModel;
import com.quasatec.gametimelibrary.twitter.TwitterFavoriteAsyncTask;
import com.quasatec.gametimelibrary.twitter.TwitterReweetAsyncTask;
import com.xtremelabs.utilities.Logger;

/**
 * Sets twitter data for the dashboard view
 */
public class DashboardTwitterFormatter extends TwitterTileFormatter {
    /**
     * Pattern handed to the parent's setTime: abbreviated weekday and month, day, 24-hour time
     * with seconds, zone offset and year.
     */
    private static final String DASHBOARD_TWITTER_DATE_FORMAT = "EEE MMM dd HH:mm:ss Z yyyy";

    public DashboardTwitterFormatter(
            CommonActivity activity,
            TwitterTileHolder holder,
            TwitterParseModel twitterData,
            TwitterReweetAsyncTask.OnTwitterRetweetedListener onTwitterRetweetedListener,
            TwitterFavoriteAsyncTask.OnTwitterFavoritedListener onTwitterFavoritedListener,
            boolean isAllStar) {
        super(activity, holder, twitterData, onTwitterRetweetedListener,
                onTwitterFavoritedListener, isAllStar);
    }

    public void formatTwitterTiles() {
        // Runs before the null check, so the retweet display is reset even when formatting is
        // skipped and only an error is logged.
        resetDisplayRetweeted();
        if (twitterData != null && holder != null) {
            // Must be assigned before setRegularTweet, which chooses between the retweet and
            // regular layouts from it.
            retweetedTwitterData = twitterData.getRetweetModel();

            setRegularTweet();
            setTime();
            setTwitterClickListeners();
        } else {
            Logger.e("Trying to format Twitter Tiles without data and/or a view holder!" +
                            " Data Null=%b View Null=%b",
                    twitterData == null, holder == null);
        }
    }

    public void setTime() {
        if (isDataAndViewAvailable()) {
            super.setTime(DASHBOARD_TWITTER_DATE_FORMAT);
        }
    }

    protected void setRegularTweet() {
        // A retweet shows the retweeted user's profile plus the retweeted status text. Anything
        // else, including a retweet model without a user, uses the tweet's own profile. The tweet
        // text is set in both cases.
        if (retweetedTwitterData != null
                && retweetedTwitterData.getRetweetedUserParseModel() != null) {
            setRetweetedUserProfile(retweetedTwitterData.getRetweetedUserParseModel());
            displayRetweetedStatusText();
        } else {
            setRegularUserProfile();
        }
        setRegularTweetText();
    }

    private boolean isDataAndViewAvailable() {
        return twitterData != null && holder != null;
    }
}
