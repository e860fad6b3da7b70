/*
 * Extends the feed accessor with self-scheduling refreshes. Each delivered result is checked for a
 * next URL, which becomes the URL of the following request. A path marker in that URL sets how
 * often a single-thread executor calls fetch again. fetch shows an optional loading spinner and
 * receiverAction hides it, so the spinner covers one request. The timer is replaced on every
 * result, and unregisterReceiver shuts it down, which stops the polling.
 */
package com.quasatec.gametimelibrary.accessors;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.feedmanager.FeedManager;
import com.quasatec.gametimelibrary.models.NextUrlApiModel;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NextUrlFeedAccessor<T> extends FeedAccessor<T> {

    private static final String FIVE_SECONDS_STRING = "/5s";
	private static final String TEN_SECONDS_STRING = "/10s";
	private static final String THIRTY_SECONDS_STRING = "/30s";
	private static final String FIFTEEN_MINUTES_STRING = "/15m";

	private boolean shouldShowSpinner = false;
    private Integer loadingSpinnerId;

    /**
     * Runs on the executor thread and fetches only while an activity is still attached.
     */
    private Runnable nextUrlRunnable = new Runnable() {
		@Override
		public void run() {
			if (getActivity() != null) {
				fetch();
			}
		}
	};

	/**
	 * Replaced after every result, because a shut-down executor cannot accept new tasks.
	 */
	private ScheduledThreadPoolExecutor nextUrlTimer = new ScheduledThreadPoolExecutor(1);

    /**
     * @see com.quasatec.gametimelibrary.accessors.FeedAccessor#FeedAccessor
     */
    public NextUrlFeedAccessor(Activity activity, String url, Class<? extends CachableModelParser> parserReference, int defaultRefreshIntervalInSeconds) {
        super(activity, url, parserReference);
        // This interval holds only until the first result, after which the next URL decides it.
        setRefreshIntervalInSeconds(defaultRefreshIntervalInSeconds);
    }

    public void addLoadingSpinner(int loadingSpinnerId) {
        this.loadingSpinnerId = loadingSpinnerId;
    }

	public void setShouldShowSpinner(boolean shouldShowSpinner) {
		this.shouldShowSpinner = shouldShowSpinner;
	}

	/**
	 * Looks up the model cached under the current URL. Its data may be a single next-URL model, or
	 * a list in which the first next-URL model wins. When neither is found, the current URL is
	 * kept.
	 */
	private final String getNextUrl() {
		String url = getUrl();

		@SuppressWarnings("unchecked")
		CachableModel<NextUrlApiModel> model = (CachableModel<NextUrlApiModel>) FeedManager.getInstance().getModel(url);
		if (model != null) {
			Object data = model.getCachedData();
			if (data instanceof NextUrlApiModel) {
				url = getNextUrl((NextUrlApiModel) data);
			} else if (data instanceof ArrayList) {
				for (Object item : (ArrayList<?>) data) {
					if (item instanceof NextUrlApiModel) {
						url = getNextUrl((NextUrlApiModel) item);
						break;
					}
				}
			}
		}

		return url;
	}

	private final String getNextUrl(NextUrlApiModel model) {
		String nextUrl = model.getNextUrl();

		// A missing or empty next URL keeps the current one, so polling continues on the same
		// feed.
		if (!StringUtilities.nonEmptyString(nextUrl)) {
			nextUrl = getUrl();
		}

		return nextUrl;
	}

    /**
     * Markers are tested in order, so a URL containing both /5s and /30s gets 5. For example,
     * .../10s/... gives 10 and .../15m/... gives 900. An unmarked URL gives 3600, and a null or
     * empty one gives 30.
     */
    private static int getExpiryInSecondsFromURL(String nextURL) {
    	int refreshIntervalInSeconds;
        if (nextURL == null || nextURL.length() == 0) {
            refreshIntervalInSeconds = 30;
        } else if (-1 < nextURL.indexOf(FIVE_SECONDS_STRING)) {
            refreshIntervalInSeconds = 5;
        } else if (-1 < nextURL.indexOf(TEN_SECONDS_STRING)) {
            refreshIntervalInSeconds = 10;
        } else if (-1 < nextURL.indexOf(THIRTY_SECONDS_STRING)) {
            refreshIntervalInSeconds = 30;
        } else if (-1 < nextURL.indexOf(FIFTEEN_MINUTES_STRING)) {
            refreshIntervalInSeconds = 900;
        } else {
            refreshIntervalInSeconds = 3600;
        }
        return refreshIntervalInSeconds;
    }

    @Override
    public void receiverAction(Intent intent) {
        super.receiverAction(intent);
        // Hides the spinner shown by fetch once the broadcast has been handled.
        setSpinnerVisibility(false);
    }

    @Override
    protected void notifyReceivers(T result) {
        super.notifyReceivers(result);

        // Read after receivers are notified, from the model the base class cached under the
        // current URL.
        final String url = getNextUrl();

        final int newRefreshIntervalInSeconds = getExpiryInSecondsFromURL(url);

        setUrl(url);
        setRefreshIntervalInSeconds(newRefreshIntervalInSeconds);

        // The previous schedule is cancelled first, so only one polling timer runs at a time.
        destroyNextUrlTimer();

        if (newRefreshIntervalInSeconds > 0) {
            nextUrlTimer = new ScheduledThreadPoolExecutor(1);

            // The first call comes one full interval after this result and then repeats at that
            // period.
            nextUrlTimer.scheduleAtFixedRate(nextUrlRunnable, newRefreshIntervalInSeconds,
                    newRefreshIntervalInSeconds, TimeUnit.SECONDS);
        } else {
            Logger.e("NextURL: Trying to refresh with a 0 time period");
        }
    }

    @Override
    public void unregisterReceiver() {
        super.unregisterReceiver();
        destroyNextUrlTimer();
	}

    /**
     * Setting the field to null makes a second call do nothing.
     */
    private void destroyNextUrlTimer() {
        if (nextUrlTimer != null) {
            nextUrlTimer.purge();
            nextUrlTimer.shutdown();
            nextUrlTimer = null;
        }
    }

	@Override
	public void fetch() {
		setSpinnerVisibility(true);
        super.fetch();
	}

	private void setSpinnerVisibility(final boolean visible) {
		if (shouldShowSpinner) {
            if (loadingSpinnerId != null) {
                LoadingSpinnerUtility.setLoadingSpinnerVisibility(getActivity(), loadingSpinnerId, (visible ? View.VISIBLE : View.GONE));
            } else {
                LoadingSpinnerUtility.setLoadingSpinnerVisibility(getActivity(), (visible ? View.VISIBLE : View.GONE));
            }
		}
	}

	/**
	 * Force an immediate fetch from the server by clearing the refresh
	 * interval before fetching.
	 * <p/>
	 * <i>Warning: Invoking this method will result in the forced consumption of
	 * network resources.</i>
	 */
	public synchronized void forceFetchFromServer() {
        this.setRefreshIntervalInSeconds(0);
		fetch();
	}
}
