/*
 * Reads the authenticated account's screen name off the UI thread, then on success saves it
 * through SharedPreferencesManager and passes it to the listener. Both TwitterException and
 * IllegalStateException are returned as the result rather than thrown, and userName is set only
 * when the result is null.
 */
package com.quasatec.gametimelibrary.twitter;

import android.os.AsyncTask;

import com.quasatec.gametimelibrary.util.SharedPreferencesManager;

import twitter4j.Twitter;
import twitter4j.TwitterException;

public class TwitterGetUserAsyncTask extends AsyncTask<Void, Void, Exception> {

    private OnTwitterGotUserNameListener callback;
    private Twitter mTwitter;
    private String userName;

    public TwitterGetUserAsyncTask(OnTwitterGotUserNameListener callback) {
        this.callback = callback;
        mTwitter = TwitterUtils.getTwitterModel();
    }

    @Override
    protected Exception doInBackground(Void... params) {
        Exception exception = null;
        try {
            userName = mTwitter.getScreenName();
        } catch (TwitterException twitterException) {
            exception = twitterException;
        } catch (IllegalStateException i) {
            exception = i;
        }
        return exception;
    }

    @Override
    protected void onPostExecute(Exception result) {
        if (result == null) {
            // The name is saved before the listener runs, so a listener reading it back through
            // TwitterUtils.getAuthenticatedUserName sees the new value.
            SharedPreferencesManager.saveTwitterAuthenticatedUserName(userName);
            callback.onTwitterGotUserNameSuccess(userName);
        } else {
            callback.onTwitterGotUserNameError(result);
        }
    }

    public interface OnTwitterGotUserNameListener {
        void onTwitterGotUserNameSuccess(String userName);

        void onTwitterGotUserNameError(Exception result);
    }
}
