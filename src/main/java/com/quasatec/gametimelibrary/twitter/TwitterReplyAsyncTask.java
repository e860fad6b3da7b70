/*
 * Posts a status update with the given text on a background thread through TwitterUtils' shared
 * client, then reports to an OnTwitterRepliedListener on the UI thread. A caught TwitterException
 * becomes the result; null means the post went through, and any other result is logged before the
 * error callback runs.
 */
package com.quasatec.gametimelibrary.twitter;

import android.os.AsyncTask;

import com.xtremelabs.utilities.Logger;

import twitter4j.Twitter;
import twitter4j.TwitterException;

public class TwitterReplyAsyncTask extends AsyncTask<Void, Void, TwitterException>{

    private String message;
    private OnTwitterRepliedListener callback;
    private Twitter mTwitter;

    public TwitterReplyAsyncTask(OnTwitterRepliedListener callback, String message) {
        this.callback = callback;
        this.message = message;
        mTwitter = TwitterUtils.getTwitterModel();
    }

    @Override
    protected TwitterException doInBackground(Void... params) {
        TwitterException exception = null;
        try {
            // No length check is made here, so the text is sent exactly as given.
            mTwitter.updateStatus(message);
        } catch (TwitterException twitterException) {
            exception = twitterException;
        }
        return exception;
    }
    
    @Override
    protected void onPostExecute(TwitterException result) {
        if (result == null) { // this is good, null means successful 
            callback.onTwitterReplySuccess();
        } else {
            Logger.e("Twitter4j - TwitterException: Tweeting a Post Reply Error: %s", result);
            callback.onTwitterReplyError();
        }
    }
    
    public interface OnTwitterRepliedListener {
        void onTwitterReplySuccess();
        void onTwitterReplyError();
    }
}
