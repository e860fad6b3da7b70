package com.quasatec.gametimelibrary.accessors;

import android.app.Activity;
import android.os.AsyncTask;

import com.quasatec.gametimelibrary.util.GameTimeNetworkPopupWindow;
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;

import java.lang.ref.WeakReference;

/**
 * Base task that, on completion, shows the network alert and clears shouldExecuteOnPostExecute
 * when there is no result or no connection. Subclasses read the flag.
 */
public class GameTimeAsyncTask<S, U, T> extends AsyncTask<S, U, T> {
    protected boolean shouldExecuteOnPostExecute = true;
    private static final String NETWORK_CONNECTION = "Network Connection";
    private static final String NETWORK_IS_NOT_AVAILABLE = "Network is not available";
    /**
     * Weak, so a running task does not keep a finished activity alive.
     */
    private WeakReference<Activity> activity;

    public GameTimeAsyncTask(Activity activity) {
        super();
        this.activity = new WeakReference<Activity>(activity);
    }

    /**
     * Subclasses override this method to retrieve something from the server.
     */
    @Override
    protected T doInBackground(S... params) {
        // This default result is null, which always clears shouldExecuteOnPostExecute.
        return null;
    }

    @Override
    protected void onPostExecute(T resultObject) {
        onPostExecute2(resultObject, false);
    }

    protected void onPostExecuteFinishActivityIfNoInternet(T resultObject) {
        onPostExecute2(resultObject, true);
    }

    /**
     * Shows the network alert box depending on the internet connection,
     * then decides whether shouldExecuteOnPostExecute stays true.
     * shouldFinishActivity means that, after the alert box popped up, the activity should be finished.
     */
    @SuppressWarnings("PMD.UnnecessaryFinalModifier")
    private void onPostExecute2(final T result, final boolean shouldFinishActivity) {
        Activity act = activity.get();
        if(act != null) {
            // The alert receives the current connectivity state; shouldFinishActivity decides
            // whether the activity is finished afterwards.
            GameTimeNetworkPopupWindow.
                    alertbox(act,
                            NETWORK_CONNECTION,
                            NETWORK_IS_NOT_AVAILABLE,
                            InternetConnectivityReceiver.isInternetConnected(),
                            shouldFinishActivity);
        }

        // Runs even when the activity has been collected and no alert was shown.
        checkIfShouldExecuteOnPostExecute(result);
    }

    protected void checkIfShouldExecuteOnPostExecute(final T result) {
        boolean internetConnrection = InternetConnectivityReceiver.isInternetConnected();

        // There is something cached, but no internet, let's be sure what's the status of internet
        if (result != null && !internetConnrection) {
            // With a result in hand, a "not connected" state is checked again before the result is
            // discarded.
            internetConnrection = InternetConnectivityReceiver.checkInternetConnection();
        }

        // This class only ever sets the flag to false, never back to true.
        if (result == null || !internetConnrection) {
            shouldExecuteOnPostExecute = false;
        }

    }

    protected Activity getActivity() {
        return activity.get();
    }
}
