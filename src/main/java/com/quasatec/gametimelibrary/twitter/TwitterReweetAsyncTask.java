/*
 * Retweets one status on a background thread using the shared client from TwitterUtils, then
 * reports success or failure to the listener on the UI thread. A caught TwitterException is
 * returned instead of thrown, and a null result means the retweet succeeded.
 */
package com.quasatec.gametimelibrary.twitter;

import android.os.AsyncTask;

import com.xtremelabs.utilities.Logger;

import twitter4j.Twitter;
import twitter4j.TwitterException;

public class TwitterReweetAsyncTask extends AsyncTask<Void, Void, TwitterException> {

    /**
     * Fixed at construction, and an AsyncTask instance can execute only once, so each retweet
     * needs a new task.
     */
    private long statusId;
    private OnTwitterRetweetedListener callback;
    private Twitter mTwitter;

    public TwitterReweetAsyncTask(OnTwitterRetweetedListener callback, long statusId) {
        this.callback = callback;
        this.statusId = statusId;
        mTwitter = TwitterUtils.getTwitterModel();
    }

    @Override
    protected TwitterException doInBackground(Void... params) {
        TwitterException exception = null;
        try {
            mTwitter.retweetStatus(statusId);
        } catch (TwitterException twitterException) {
            exception = twitterException;
        }
        return exception;
    }

    @Override
    protected void onPostExecute(TwitterException result) {
        if (result == null) { // this is good, null means successful
            callback.onTwitterReweetSuccess();
        } else {
            Logger.e("Twitter4j - TwitterException: Retweeting a Post Error: %s", result);
            callback.onTwitterRetweetError();
        }
    }

    public interface OnTwitterRetweetedListener {
        void onTwitterReweetSuccess();

        void onTwitterRetweetError();
    }
}
