/*
 * Starts reply, retweet and favorite actions for one activity. Each start method stores its
 * listener and argument in fields, asks TwitterUtils for a valid session through a listener tagged
 * with the action, records a social engagement through the push subscriber, and sends an analytics
 * event. When the session is valid, the listener launches the matching AsyncTask from the stored
 * fields; on error it shows a toast. The fields are read only when that callback fires, so the
 * values used are those from the latest start call of that action.
 */
package com.quasatec.gametimelibrary.twitter;

import android.app.Activity;
import android.widget.Toast;

import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.pushio.manager.PushIOManager;

public class TwitterActionsManager {

    /**
     * These prefixes are put in front of the analytics action names, chosen by the isAllStar flag.
     */
    private static final String allstarPrefix = "social:allstar2014:";
    private static final String regularPrefix = "nba:game pulse - ";
    private Activity activity;
    private long favId;
    private TwitterReweetAsyncTask.OnTwitterRetweetedListener onTwitterRetweetedListener;
    private TwitterReplyAsyncTask.OnTwitterRepliedListener onTwitterPostedListener;
    private long retweetId;
    private TwitterFavoriteAsyncTask.OnTwitterFavoritedListener onTwitterFavoritedListener;
    private String message;

    private enum TwitterAction {
        REPLY, RETWEET, FAVORITE
    }

    public TwitterActionsManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * The engagement and analytics are sent right away, before the session is confirmed, so they
     * are recorded even if the session step fails.
     */
    public void startTwitterReply(final TwitterReplyAsyncTask.OnTwitterRepliedListener onTwitterPostedListener, String message, boolean isAllStar) {
        this.onTwitterPostedListener = onTwitterPostedListener;
        this.message = message;


        String prefix = isAllStar ? allstarPrefix : regularPrefix;


        // The listener is tagged REPLY, so a valid session runs onStartTwitterReplyValidSession
        // with the message stored above.
        TwitterUtils.addAccessTokenObjectToModel(getValidSessionListener(TwitterAction.REPLY));

        PushNotificationSubscriber.trackEngagement(activity.getApplicationContext(), PushIOManager.PUSHIO_ENGAGEMENT_METRIC_SOCIAL);

        // There are three analytics branches: all-star, a favorite team set (which also sets the
        // team eVar), and the plain default. For example, with isAllStar false and a team set, the
        // page is "Twitter (Team Selected)" and the action is regularPrefix + "tweet reply".
        if(isAllStar) {
            InteractionAnalytics.setAnalytics("allstar2014:twitter", OmnitureTrackingHelper.Section.ALL_STAR.toString(), "allstar2014", OmnitureTrackingHelper.getOrientation(activity), "false", prefix + "twitter reply");
        } else if (OmnitureTrackingHelper.getAnalyticsFavoriteTeam() != null) {
            InteractionAnalytics.setAnalytics("twitter", OmnitureTrackingHelper.Section.HOME.toString(), "Twitter (Team Selected)", OmnitureTrackingHelper.getOrientation(activity), "false", prefix + "tweet reply");
            InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, OmnitureTrackingHelper.getAnalyticsFavoriteTeam());
        } else {
            InteractionAnalytics.setAnalytics("twitter", OmnitureTrackingHelper.Section.HOME.toString(), "Twitter", OmnitureTrackingHelper.getOrientation(activity), "false", prefix + "tweet reply");
        }
        InteractionAnalytics.sendAnalytics();
    }

    /**
     * Follows the same flow as startTwitterReply, storing retweetId for the retweet task and using
     * "retweet" action names.
     */
    public void startTwitterRetweet(final TwitterReweetAsyncTask.OnTwitterRetweetedListener onTwitterRetweetedListener, long retweetId, boolean isAllStar) {
        this.onTwitterRetweetedListener = onTwitterRetweetedListener;
        this.retweetId = retweetId;

        String prefix = isAllStar ? allstarPrefix : regularPrefix;

        TwitterUtils.addAccessTokenObjectToModel(getValidSessionListener(TwitterAction.RETWEET));


        PushNotificationSubscriber.trackEngagement(activity.getApplicationContext(), PushIOManager.PUSHIO_ENGAGEMENT_METRIC_SOCIAL);

        if(isAllStar) {
            InteractionAnalytics.setAnalytics("allstar2014:twitter", OmnitureTrackingHelper.Section.ALL_STAR.toString(), "allstar2014", OmnitureTrackingHelper.getOrientation(activity), "false", prefix + "twitter retweet");
        } else if (OmnitureTrackingHelper.getAnalyticsFavoriteTeam() != null) {
            InteractionAnalytics.setAnalytics("twitter", OmnitureTrackingHelper.Section.HOME.toString(), "Twitter (Team Selected)", OmnitureTrackingHelper.getOrientation(activity), "false", prefix + "retweet");
            InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, OmnitureTrackingHelper.getAnalyticsFavoriteTeam());
        } else {
            InteractionAnalytics.setAnalytics("twitter", OmnitureTrackingHelper.Section.HOME.toString(), "Twitter", OmnitureTrackingHelper.getOrientation(activity), "false", prefix + "retweet");
        }
        InteractionAnalytics.sendAnalytics();
    }

    /**
     * Follows the same flow as startTwitterReply, storing favId for the favorite task and using
     * "fav tweet" or "twitter favorite" action names.
     */
    public void startTwitterFavorite(final TwitterFavoriteAsyncTask.OnTwitterFavoritedListener onTwitterFavoritedListener, long favId, boolean isAllStar) {
        this.onTwitterFavoritedListener = onTwitterFavoritedListener;
        this.favId = favId;

        String prefix = isAllStar ? allstarPrefix : regularPrefix;

        TwitterUtils.addAccessTokenObjectToModel(getValidSessionListener(TwitterAction.FAVORITE));

        PushNotificationSubscriber.trackEngagement(activity.getApplicationContext(), PushIOManager.PUSHIO_ENGAGEMENT_METRIC_SOCIAL);

        if(isAllStar) {
            InteractionAnalytics.setAnalytics("allstar2014:twitter", OmnitureTrackingHelper.Section.ALL_STAR.toString(), "allstar2014", OmnitureTrackingHelper.getOrientation(activity), "false", prefix + "twitter favorite");
        } else if (OmnitureTrackingHelper.getAnalyticsFavoriteTeam() != null) {
            InteractionAnalytics.setAnalytics("twitter", OmnitureTrackingHelper.Section.HOME.toString(), "Twitter (Team Selected)", OmnitureTrackingHelper.getOrientation(activity), "false", prefix + "fav tweet");
            InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, OmnitureTrackingHelper.getAnalyticsFavoriteTeam());
        } else {
            InteractionAnalytics.setAnalytics("twitter", OmnitureTrackingHelper.Section.HOME.toString(), "Twitter", OmnitureTrackingHelper.getOrientation(activity), "false", prefix + "fav tweet");
        }
        InteractionAnalytics.sendAnalytics();
    }

    /**
     * The anonymous listener keeps the action it was created with and sends onValidSession to the
     * matching private starter.
     */
    private GetValidTwitterSessionListener getValidSessionListener(final TwitterAction twitterAction) {
        return new GetValidTwitterSessionListener() {
            @Override
            public void onValidSession() {
                switch (twitterAction) {
                    case REPLY:
                        onStartTwitterReplyValidSession();
                        break;

                    case RETWEET:
                        onStartTwitterRetweetValidSession();
                        break;

                    case FAVORITE:
                        onStartTwitterFavoriteValidSession();
                        break;
                }
            }

            @Override
            public void onError() {
                // The toast is shown with the stored activity as its context.
                Toast.makeText(activity, "Error: Unable to generate a Twitter session. Clear authorization in settings and try again!", Toast.LENGTH_LONG).show();
            }
        };
    }

    /**
     * Builds the task from the fields as they stand when the session callback runs.
     */
    private void onStartTwitterReplyValidSession() {
        TwitterReplyAsyncTask twitterReplyAsyncTask = new TwitterReplyAsyncTask(onTwitterPostedListener, message);
        twitterReplyAsyncTask.execute();
    }


    private void onStartTwitterRetweetValidSession() {
        TwitterReweetAsyncTask twitterReweetAsyncTask = new TwitterReweetAsyncTask(onTwitterRetweetedListener, retweetId);
        twitterReweetAsyncTask.execute();
    }

    private void onStartTwitterFavoriteValidSession() {
        TwitterFavoriteAsyncTask twitterFavoriteAsyncTask = new TwitterFavoriteAsyncTask(onTwitterFavoritedListener, favId);
        twitterFavoriteAsyncTask.execute();
    }

    /**
     * Implemented by the listener that getValidSessionListener hands to TwitterUtils.
     */
    public static interface GetValidTwitterSessionListener {
        void onValidSession();
        void onError();
    }
}
