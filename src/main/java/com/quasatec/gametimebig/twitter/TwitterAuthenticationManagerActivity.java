/*
 * Runs a two-step Twitter OAuth sign-in and reports the outcome to its caller as result 1 for
 * success or 2 for failure, then finishes. onCreate starts a request-token task. Its callback
 * opens WebViewScreen with the authentication URL. The verifier that comes back in
 * onActivityResult goes to an access-token task, whose tokens are saved before the success path
 * runs. A shared started flag in TwitterUtils blocks overlapping attempts, and two local flags
 * turn pausing, or returning from the web view without a verifier, into a failure.
 */
package com.quasatec.gametimebig.twitter;

import android.content.Intent;
import android.os.Bundle;

import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.WebViewScreen;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.twitter.TwitterAuthAccessAsyncTask;
import com.quasatec.gametimelibrary.twitter.TwitterAuthRequestAsyncTask;
import com.quasatec.gametimelibrary.twitter.TwitterUtils;
import com.xtremelabs.utilities.Logger;

import twitter4j.TwitterException;
import twitter4j.auth.RequestToken;

public class TwitterAuthenticationManagerActivity extends BaseImageLoadingActivity implements
		TwitterAuthRequestAsyncTask.OnRequestTokenRetrieved, TwitterAuthAccessAsyncTask.OnAccessTokenRetrieved {

	/**
	 * True only while the sign-in web view is open and has not returned a verifier. If it is still
	 * set in onResume, the attempt counts as failed.
	 */
	private boolean webViewStartedFlag;
	/**
	 * Set by onPause and cleared by onResume. A request token that arrives while this is true
	 * fails the flow instead of opening the web view in the background.
	 */
	private boolean isActivityPaused;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_authentication);
		webViewStartedFlag = false;
		isActivityPaused = false;
		startTwitterAuthRequest();
	}

	@Override
	protected boolean isAudioMenuItemEnabled() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActivityPaused = false;
		// Coming back while the web view is still marked as started means it did not return a verifier
		if (webViewStartedFlag) {
			onAuthFailed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActivityPaused = true;
	}

	public void startTwitterAuthRequest() {
		// The shared started flag prevents a second request while one is running. When already
		// authenticated, this finishes with result 1 and sends no request. When already started but
		// not authenticated, this finishes with result 2 and sends no request.
		if (!TwitterUtils.isAuthenticatedAndSaved()
				&& !TwitterUtils.getHasAuthStartedFlag()) {
			// Set before the task runs so that a second call, from here or from
			// TwitterAuthenticationScreen, sees it and does not send a duplicate request.
			// onAuthFailed clears it again.
			TwitterUtils.setAuthStartedFlag(true);
			TwitterAuthRequestAsyncTask authRequestAsyncTask = new TwitterAuthRequestAsyncTask(
					this, this);
			authRequestAsyncTask.execute();
		} else if (TwitterUtils.isAuthenticatedAndSaved()) {
			onAuthSuccessAndComplete();
		} else {
			onAuthFailed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// Any other result code for request 0 leaves webViewStartedFlag set, so the following
			// onResume reports failure.
			switch (resultCode) {
			case 1:
				// Cleared here because Android delivers onActivityResult before onResume. Without
				// this, a returned verifier would still be counted as a failure.
				webViewStartedFlag = false;
				String oAuthVerifier = data.getStringExtra("oauth_verifier");
				TwitterAuthAccessAsyncTask authAccessAsyncTask = new TwitterAuthAccessAsyncTask(
						this, oAuthVerifier);
				authAccessAsyncTask.execute();
				break;
			case 4:
				Logger.e("Twitter4j - Error: Request Token and OAuth Token Mismatch!");
				onAuthFailed();
				break;
			}

			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestTokenRetrieved(RequestToken requestToken) {
		Intent intent = new Intent(this, WebViewScreen.class);
		intent.putExtra("url", requestToken.getAuthenticationURL());
		intent.putExtra("request_token", requestToken.getToken());
		intent.putExtra("show_refresh", false);

		// Opening the web view only while in the foreground keeps the result from landing on a
		// paused screen.
		if (!isActivityPaused) {
			webViewStartedFlag = true;
			startActivityForResult(intent, 0);
		} else {
			onAuthFailed();
		}

	}

	@Override
	public void onRequestTokenRetrieveError(TwitterException error) {
		Logger.e("Twitter4j - TwitterException Error on getting Request Token %s",
				error);
		onAuthFailed();
	}

	@Override
	public void onAccessTokenRetrieved(String retrievedAccessToken,
			String retrievedAccessTokenSecret) {
		TwitterUtils.saveAccessTokensVariables(retrievedAccessToken,
				retrievedAccessTokenSecret);
		onAuthSuccessAndComplete();
	}

	@Override
	public void onAccessTokenRetrieveError(TwitterException error) {
		Logger.e("Twitter4j - TwitterException Error on getting Access Token %s", error);
		onAuthFailed();
	}

	private void onAuthSuccessAndComplete() {
		// The caller, TwitterAuthenticationScreen, reads result 1 as success.
		setResult(1, getIntent());

		InteractionAnalytics.setAnalytics(
				"Twitter Authentication",
				OmnitureTrackingHelper.Section.HOME.toString(),
				"Twitter",
				OmnitureTrackingHelper.getOrientation(this),
				"false",
				"social:twitter log-in");
		InteractionAnalytics.sendAnalytics();

		finish();
	}

	public void onAuthFailed() {
		Logger.e("Twitter4j - TwitterAuthActivity - onAuthFailed called");
		// Clearing the shared flag lets a later sign-in attempt start. Otherwise every call to
		// startTwitterAuthRequest would fail at once.
		TwitterUtils.setAuthStartedFlag(false);
		setResult(2, getIntent());
		finish();
	}
}
