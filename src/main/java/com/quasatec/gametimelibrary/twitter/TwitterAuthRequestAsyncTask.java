/*
 * Runs the first OAuth step: it clears the shared Twitter model, fetches a request token with a
 * callback URL taken from resources, and reports the token or the error through the callback on
 * the main thread. The later access-token task reads the same shared model, so this step comes
 * first.
 */
package com.quasatec.gametimelibrary.twitter;

import android.app.Activity;
import android.os.AsyncTask;

import com.quasatec.gametimelibrary.R;
import com.xtremelabs.utilities.Logger;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.RequestToken;

public class TwitterAuthRequestAsyncTask extends AsyncTask<Void, Void, TwitterException> {


    public static interface OnRequestTokenRetrieved{
        void onRequestTokenRetrieved(RequestToken requestToken);
        void onRequestTokenRetrieveError(TwitterException twitterException);
    }

    private OnRequestTokenRetrieved callback;
    private RequestToken requestToken;
    private String callbackUrl;

    private Twitter mTwitter;

    public TwitterAuthRequestAsyncTask(Activity activity, OnRequestTokenRetrieved callback) {
        this.callback = callback;
        requestToken = null;
        // The callback URL is read in the constructor, because the activity is not kept for the
        // background step.
        callbackUrl = activity.getResources().getString(R.string.twitter_callback);
        // Clearing and then getting the model gives a fresh instance, which later steps share
        // through TwitterUtils.
        TwitterUtils.clearTwitterModel();
        mTwitter = TwitterUtils.getTwitterModel();
    }

    @Override
    protected TwitterException doInBackground(Void... params) {
        TwitterException twitterException = null;
        try {
            // Runs on a worker thread. A failure is logged and returned rather than thrown, so
            // onPostExecute receives it.
            requestToken = mTwitter.getOAuthRequestToken(callbackUrl);
        } catch (TwitterException e) {
            twitterException = e;
            Logger.e("Twitter4j - TwitterException: Getting Request Token Error: %s", e);
        }

        return twitterException;
    }

    @Override
    protected void onPostExecute(TwitterException twitterException) {
        // A token is reported only when no exception occurred and the token is non-null; any other
        // case goes to the error callback.
        if(twitterException == null && requestToken != null) {
            callback.onRequestTokenRetrieved(requestToken);
        } else {
            callback.onRequestTokenRetrieveError(twitterException);
        }
    }
}
