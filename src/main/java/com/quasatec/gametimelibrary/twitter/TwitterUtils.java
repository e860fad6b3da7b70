/*
 * Holds one lazily created Twitter4j client, plus shared constants for intent extras and request
 * and result codes, and wraps SharedPreferencesManager for the stored token, secret and user name.
 * getTwitterModel creates the client on first use; addAccessTokenObjectToModel rebuilds it with
 * the stored token attached; logoutTwitter blanks the stored values and drops the client. The
 * async tasks take the client when they are constructed, so they use whatever instance exists at
 * that moment.
 */
package com.quasatec.gametimelibrary.twitter;

import com.quasatec.gametimelibrary.util.SharedPreferencesManager;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

public class TwitterUtils {
    /**
     * Codes can share values, e.g. TWITTER_START_RETWEET_REQUEST_CODE and
     * TWITTER_AUTH_REQUEST_FINISH_REQUEST_CODE are both 1.
     */
    public static final int TWITTER_START_RETWEET_REQUEST_CODE = 1;
    public static final int TWITTER_START_FAVORITE_REQUEST_CODE = 2;
    public static final int TWITTER_AUTH_START_REQUEST_CODE = 0;
    public static final int TWITTER_AUTH_REQUEST_FINISH_REQUEST_CODE = 1;

    public static final int TWITTER_START_FAVORITE_RESULT_OK = 2;
    public static final int TWITTER_START_RETWEET_RESULT_OK = 1;
    public static final int TWITTER_AUTH_START_RESULT_OK = 1;
    public static final int TWITTER_AUTH_RESULT_OK = 1;
    public static final int TWITTER_AUTH_RESULT_FAIL = 2;
    public static final int RESULT_REQUEST_OAUTH_TOKEN_MISMATCH = 4;

    public static final String TWITTER_IDS_FOR_RETWEET_OR_FAVORITE = "twitter_status_id";
    public static final String TWITTER_SHOULD_REDIRECT_AFTER_LOGIN = "should_redirect_after_login";
    public static final String SUCCESS_MESSAGE = "success_message";
    public static final String RETWEET_ID = "retweet_id";
    public static final String FAVORITE_ID = "favorite_id";
    public static final String REPLY_USER_NAME = "reply_user_name";
    public static final String NEXT_INTENT = "next_intent";
    public static final int TWITTER_CHARACTER_COUNT = 140;
    public static final String OAUTH_TOKEN = "oauth_token";
    public static final String OAUTH_VERIFIER = "oauth_verifier";
    public static final String REQUEST_TOKEN = "request_token";

    private static boolean hasAuthStartedFlag = false;
    private static Twitter mTwitter;

    private TwitterUtils() {
    }

    /**
     * Synchronized with a null check, so concurrent first calls create one client and later calls
     * reuse it.
     */
    private static synchronized void initTwitterModel() {
        if (mTwitter == null) {
            mTwitter = new TwitterFactory().getInstance();
            mTwitter.setOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
        }
    }

    public static Twitter getTwitterModel() {
        initTwitterModel();
        return mTwitter;
    }

    /**
     * The next getTwitterModel call builds a new client with no access token; references already
     * handed out are not touched.
     */
    public static void clearTwitterModel() {
        mTwitter = null;
    }

    public static void saveAccessTokensVariables(String token, String tokenSecret) {
        SharedPreferencesManager.saveTwitterAuthAccessTokens(token, tokenSecret);
    }

    public static void saveAuthenticatedUserName(String userName) {
        SharedPreferencesManager.saveTwitterAuthenticatedUserName(userName);
    }

    public static String getAccessTokenVariable() {
        return SharedPreferencesManager.getTwitterAuthAccessToken();
    }

    public static String getAccessTokenSecretVariable() {
        return SharedPreferencesManager.getTwitterAuthAccessTokenSecret();
    }

    public static String getAuthenticatedUserName() {
        return SharedPreferencesManager.getTwitterAuthenticatedUserName();
    }

    /**
     * Starts from a new client so no earlier session's token remains, then calls onValidSession
     * only if both stored values are non-empty, and onError otherwise.
     */
    public static void addAccessTokenObjectToModel(final TwitterActionsManager.GetValidTwitterSessionListener callback) {
        clearTwitterModel();
        initTwitterModel();
        AccessToken twitterAccessToken = getAccessTokenObjectFromParameters();

        if (twitterAccessToken != null) {
            TwitterUtils.mTwitter.setOAuthAccessToken(twitterAccessToken);
            callback.onValidSession();
        } else {
            callback.onError();
        }
    }

    public static AccessToken getAccessTokenObjectFromParameters() {
        AccessToken token = null;
        if (isAuthenticatedAndSaved()) {
            token = new AccessToken(getAccessTokenVariable(), getAccessTokenSecretVariable());
        }
        return token;
    }

    public static boolean isAuthenticatedAndSaved() {
        String accessToken = getAccessTokenVariable();
        String accessTokenSecret = getAccessTokenSecretVariable();

        // Both values must be non-null and non-empty; for example, a stored token with a null
        // secret gives false.
        return !(accessToken == null || accessTokenSecret == null)
                && accessToken.length() > 0
                && accessTokenSecret.length() > 0;
    }

    public static void setAuthStartedFlag(boolean condition) {
        hasAuthStartedFlag = condition;
    }

    public static synchronized boolean getHasAuthStartedFlag() {
        return hasAuthStartedFlag;
    }

    public static void logoutTwitter() {
        // Empty strings are written rather than nulls, and isAuthenticatedAndSaved treats them as
        // logged out.
        TwitterUtils.saveAccessTokensVariables("", "");
        TwitterUtils.saveAuthenticatedUserName("");
        TwitterUtils.setAuthStartedFlag(false);

        if (mTwitter != null) {
            // The token is detached and the client shut down before the reference is cleared, so
            // the next getTwitterModel starts unauthenticated.
            mTwitter.setOAuthAccessToken(null);
            mTwitter.shutdown();
            TwitterUtils.clearTwitterModel();
        }
    }
}
