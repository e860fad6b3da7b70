/*
 * Marks one status as a favorite on a background thread using the shared Twitter4j client from
 * TwitterUtils, then reports the outcome on the UI thread. Any TwitterException becomes the task's
 * result instead of being thrown, and onPostExecute treats a null result as success and anything
 * else as a logged error.
 */
package com.quasatec.gametimelibrary.twitter;

import android.os.AsyncTask;

import com.xtremelabs.utilities.Logger;

import twitter4j.Twitter;
import twitter4j.TwitterException;

public class TwitterFavoriteAsyncTask extends AsyncTask<Void, Void, TwitterException> {

    private long id;
    private OnTwitterFavoritedListener callback;
    private Twitter mTwitter;

    public TwitterFavoriteAsyncTask(OnTwitterFavoritedListener callback, long id) {
        this.callback = callback;
        this.id = id;
        // The client reference is taken at construction, so a later TwitterUtils.clearTwitterModel
        // does not change the instance this task uses.
        mTwitter = TwitterUtils.getTwitterModel();
    }

    @Override
    protected TwitterException doInBackground(Void... params) {
        TwitterException exception = null;
        try {
            mTwitter.createFavorite(id);
        } catch (TwitterException twitterException) {
            exception = twitterException;
        }
        return exception;
    }

    @Override
    protected void onPostExecute(TwitterException result) {
        if (result == null) { // this is good, null means successful
            callback.onTwitterFavoriteSuccess();
        } else {
            Logger.e("Twitter4j - TwitterException: Favoriting a Post Error: %s", result);
            callback.onTwitterFavoriteError();
        }
    }

    public interface OnTwitterFavoritedListener {
        void onTwitterFavoriteSuccess();

        void onTwitterFavoriteError();
    }
}
