/*
 * Exchanges an OAuth verifier for an access token off the main thread, using the shared Twitter
 * model from TwitterUtils, and then reports the token and secret, or the error, through the
 * callback on the main thread. It reuses the model without clearing it, while
 * TwitterAuthRequestAsyncTask clears it first, so the request-token step must run on that model
 * before this one.
 */
package com.quasatec.gametimelibrary.twitter;

import android.os.AsyncTask;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

public class TwitterAuthAccessAsyncTask extends AsyncTask<Void, Void, TwitterException> {

    public static interface OnAccessTokenRetrieved{
        void onAccessTokenRetrieved(String accessToken, String accessTokenSecret);
        void onAccessTokenRetrieveError(TwitterException twitterException);
    }

    private OnAccessTokenRetrieved callback;
    private String retrievedAccessToken;
    private String retrievedAccessTokenSecret;

    private AccessToken accessToken;
    private Twitter mTwitter;
    private String oAuthVerifier;

    public TwitterAuthAccessAsyncTask(OnAccessTokenRetrieved callback, String oAuthVerifier) {
        this.callback = callback;
        accessToken = null;
        // The model is fetched when the task is built, not in doInBackground.
        mTwitter = TwitterUtils.getTwitterModel();
        this.oAuthVerifier = oAuthVerifier;
    }

    @Override
    protected TwitterException doInBackground(Void... params) {
        TwitterException twitterException = null;

        try {
            accessToken = mTwitter.getOAuthAccessToken(oAuthVerifier);

            retrievedAccessToken = accessToken.getToken();
            retrievedAccessTokenSecret = accessToken.getTokenSecret();
        } catch (TwitterException e) {
            twitterException = e;
        }

        return twitterException;
    }

    @Override
    protected void onPostExecute(TwitterException twitterException) {
        // Success needs both no exception and a non-null token; otherwise the error callback
        // receives whatever exception was caught.
        if(twitterException == null && accessToken != null) {
            callback.onAccessTokenRetrieved(retrievedAccessToken, retrievedAccessTokenSecret);
        } else {
            callback.onAccessTokenRetrieveError(twitterException);
        }
    }
}
