/*
 * Builds and refreshes a dashboard list of tweets inside a LinearLayout, leaving the team handle
 * and the click action to subclasses. loadTwitterToView clears the layout and rebuilds it in a
 * fixed order: a follow row, one formatted tile per tweet, then a more-tweets row.
 * updateTwitterPostTime depends on that order to update only the time text on tiles already shown.
 * Retweet and favorite results arrive through onActivityResult and go to TwitterActionsManager
 * with the shared listener fields, which report the outcome as toasts. The isAllStar flag is
 * passed to every formatter and action.
 */
package com.quasatec.gametimelibrary.dashcontrols;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.baseactivity.CommonActivity;
import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.parsers.TwitterParseModel;
import com.quasatec.gametimelibrary.twitter.TwitterActionsManager;
import com.quasatec.gametimelibrary.twitter.TwitterFavoriteAsyncTask;
import com.quasatec.gametimelibrary.twitter.TwitterReweetAsyncTask;

import java.util.List;

public abstract class LatestTwitterControl extends DashViewControl {

    /**
     * Defaults to false and is read at each formatter or action call, so a change through
     * setIsForAllStars affects only later loads and results.
     */
    private boolean isAllStar;

    protected final String TWITTER_BASE_URL = "https://mobile.twitter.com/";
    protected final String NBA = "NBA";

    /**
     * Used by every tile formatter and by onActivityResult; each callback shows a toast only while
     * the activity exists and is not finishing, so a result that lands after the screen closes
     * shows nothing.
     */
    protected TwitterReweetAsyncTask.OnTwitterRetweetedListener onTwitterRetweetedListener = new
            TwitterReweetAsyncTask.OnTwitterRetweetedListener() {
        public void onTwitterReweetSuccess() {
            if(getActivity() != null && !getActivity().isFinishing()) {
                Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.twitter_retweet_success),Toast.LENGTH_LONG).show();
            }
        }

        public void onTwitterRetweetError() {
            if(getActivity() != null && !getActivity().isFinishing()) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.twitter_retweet_error), Toast.LENGTH_LONG).show();
            }

        }
    };

    /**
     * Same activity guard as the retweet listener, with favorite messages instead.
     */
    protected TwitterFavoriteAsyncTask.OnTwitterFavoritedListener onTwitterFavoritedListener = new
            TwitterFavoriteAsyncTask.OnTwitterFavoritedListener() {

        @Override
        public void onTwitterFavoriteSuccess()  {
            if(getActivity() != null && !getActivity().isFinishing()) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.twitter_favorite_success), Toast.LENGTH_LONG).show();
            }
        }
        @Override
        public void onTwitterFavoriteError()  {
            if(getActivity() != null && !getActivity().isFinishing()) {
                Toast.makeText(getActivity(),getActivity().getString(R.string.twitter_favorite_error), Toast.LENGTH_LONG).show();
            }
        }
    };

    public LatestTwitterControl(CommonActivity activity) {
        super(activity);

    }

    /**
     * Only the first tweet's text is compared, ignoring case; null or empty lists, or a null first
     * text, give false. Example: "Game on" against "GAME ON" is not new, while "Game on" against
     * "Final score" is.
     */
    protected boolean hasNewTwitterData(List<TwitterParseModel> currentData,List<TwitterParseModel> newFetchedData) {

        if (currentData != null && newFetchedData != null && currentData.size() > 0 && newFetchedData.size() > 0) {
            String firstTweetInCurrentList = currentData.get(0).getText();
            String firstTweetinNewList = newFetchedData.get(0).getText();

            if (firstTweetInCurrentList != null && firstTweetinNewList != null && !firstTweetInCurrentList.equalsIgnoreCase(firstTweetinNewList)) {
                return true;
            }
        }
        return false;
    }

    protected void setUpFollowButton(LinearLayout twitterLayout) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // Passing a new FrameLayout as root makes inflate attach the row to it and return that
            // FrameLayout, so the background and click listener below apply to the whole wrapper.
            View twitterRow = inflater.inflate((CommonApplication.getApp().getLayoutIds().getLayoutFollowTwitter()), new FrameLayout(getActivity()));
            String twitterUserName = getTeamTwitterHandle();
            TextView twitterText = (TextView) twitterRow.findViewById(R.id.follow_twitter_text);
            // The subclass handle must not be null; "Lakers" is shown as "FOLLOW @LAKERS".
            twitterText.setText("FOLLOW @" + twitterUserName.toUpperCase());
            twitterRow.setBackgroundResource(CommonApplication.getApp().getLayoutIds().getDrawableHomeScreenOnClick());
            twitterRow.setOnClickListener(getTwitterOnClickListener());
            twitterLayout.addView(twitterRow);
        }

    }

    /**
     * Resulting child order is follow row at index 0, tweets at 1 through n, and the more row at
     * n+1; updateTwitterPostTime relies on tweets starting at index 1.
     */
    protected void loadTwitterToView(LinearLayout twitterLayout,List<TwitterParseModel> twitterDataList) {

        if (twitterLayout != null && getActivity() != null && !getActivity().isFinishing()) {
            // Clearing first keeps repeated loads from stacking a second copy of every row.
            twitterLayout.removeAllViews();
            setUpFollowButton(twitterLayout);

            if(twitterDataList != null && !twitterDataList.isEmpty()) {

                for( int i =0;i < twitterDataList.size();i++) {

                    View twitterRowTile = inflateTwitterRow();

                    TwitterTileHolder twitterTileHolder = new TwitterTileHolder(twitterRowTile);
                    // A fresh formatter binds each tile to its own tweet while sharing the two
                    // listener fields.
                    DashboardTwitterFormatter dashboardTwitterFormatter = new DashboardTwitterFormatter(getActivity(), twitterTileHolder, twitterDataList.get(i), onTwitterRetweetedListener, onTwitterFavoritedListener,isAllStar);
                    dashboardTwitterFormatter.formatTwitterTiles();
                    twitterLayout.addView(twitterRowTile);

                }
            }

            setUpMoreButton(twitterLayout);

        }

    }

    /**
     * Refreshes times for at most the first three tweets. With two tweets, i=1 and i=2 map child 1
     * to tweet 0 and child 2 to tweet 1, and i=3 fails the size check; with five tweets, only
     * tweets 0 to 2 change. Missing children are skipped.
     */
    protected void updateTwitterPostTime(LinearLayout twitterLayout,List<TwitterParseModel> twitterDataList) {

       if(twitterLayout != null && twitterDataList != null) {

           //We are starting at position 1 and updating 3 rows because the first row is the follow button.

           for(int i = 1; i < 4 ; i++) {
               if(i<=twitterDataList.size()) {

                   View twitterRowTile = twitterLayout.getChildAt(i);
                   if (twitterRowTile != null) {
                       TwitterTileHolder twitterTileHolder = new TwitterTileHolder(twitterRowTile);
                       DashboardTwitterFormatter dashboardTwitterFormatter = new DashboardTwitterFormatter(getActivity(), twitterTileHolder, twitterDataList.get(i - 1), onTwitterRetweetedListener, onTwitterFavoritedListener, isAllStar);
                       dashboardTwitterFormatter.setTime();
                   }
               }
           }
       }
    }

    /**
     * Returns null when there is no usable activity; otherwise the LinearLayout root means the
     * returned view is that wrapper holding the row.
     */
    protected View inflateTwitterRow() {
        View twitterRowTile = null;
        if(getActivity() != null && !getActivity().isFinishing()) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            twitterRowTile = inflater.inflate((CommonApplication.getApp().getLayoutIds().getLayoutHomeScreenTwitterRow()), new LinearLayout(getActivity()));
        }
        return twitterRowTile;
    }

    /**
     * Unlike the follow row, the background and click listener go on the text view itself, not on
     * the wrapper.
     */
    protected void setUpMoreButton(LinearLayout twitterLayout) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View twitterRow = inflater.inflate((CommonApplication.getApp().getLayoutIds().getLayoutHomeScreenTwitterMoreRow()), new FrameLayout(getActivity()));
            TextView twitterText = (TextView) twitterRow.findViewById(R.id.more_row);
            twitterText.setText("MORE TWEETS");
            twitterText.setBackgroundResource(CommonApplication.getApp().getLayoutIds().getDrawableHomeScreenOnClick());
            twitterText.setOnClickListener(getTwitterOnClickListener());
            twitterLayout.addView(twitterRow);
        }

    }

    /**
     * Content here changes only through loadTwitterToView and updateTwitterPostTime.
     */
    @Override
    public void refreshView(boolean isLeagueView, Bundle savedInstanceState) {
        //NOOP

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Stays -1 when the intent or its extras are missing; present extras without the key give
        // 0 from getLong.
        long id = -1;


        if (data != null) {

            Bundle dataBundle = data.getExtras();

            if (dataBundle != null) {
                id = dataBundle.getLong("twitter_status_id");
            }
        }



        if (getActivity() != null && !getActivity().isFinishing()) {

            // Result codes other than 1 or 2 are ignored; request code 1 starts a retweet and 2 a
            // favorite, any other code does nothing.
            if (resultCode == 1 || resultCode == 2) {
                if (requestCode == 1) {
                    TwitterActionsManager twitterActionsManager = new TwitterActionsManager(getActivity());
                    twitterActionsManager.startTwitterRetweet(onTwitterRetweetedListener, id, isAllStar);
                } else if (requestCode == 2) {
                    TwitterActionsManager twitterActionsManager = new TwitterActionsManager(getActivity());
                    twitterActionsManager.startTwitterFavorite(onTwitterFavoritedListener, id, isAllStar);
                }

            }

        }

    }

    /**
     * Must return a non-null handle, since setUpFollowButton upper-cases it.
     */
    public abstract String getTeamTwitterHandle();

    /**
     * Called once for the follow row and once for the more row on each load.
     */
    public abstract View.OnClickListener getTwitterOnClickListener();

    public void setIsForAllStars(boolean isAllStar) {
        this.isAllStar = isAllStar;
    }

    public boolean isForAllStars() {
        return this.isAllStar;

    }

}
