package com.quasatec.gametimelibrary.error;

import android.os.Looper;

import com.xtremelabs.utilities.Logger;

/**
 * Makes best effort to send crash data to server, but does not guarantee it. If exception was
 * thrown in the UI thread, logs the error and sends crash data to server. If thrown in another
 * thread, still sends crash data to the server in production mode, but the app will stay up.
 */
public class LoggingExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * The handler that was installed before this one. It receives every crash that is not
     * swallowed.
     */
    private final Thread.UncaughtExceptionHandler chain;

    public LoggingExceptionHandler(Thread.UncaughtExceptionHandler chain) {
        Validate.notNull(chain, "Chain must not be null");

        this.chain = chain;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String message = "Crash in handler";
        try {
            Validate.notNull(thread, "thread must not be null");
            Validate.notNull(ex, "ex must not be null");

            Logger.d("uncaughtException in thread %s, UI %s, Dev %s", thread,
                    isUiThread(thread), false, ex);

            ErrorReportService.logCrash("UNCAUGHT_EXCEPTION", thread, ex);

            // A crash on a background thread is swallowed. That thread dies, but the process keeps
            // running.
            if (!isUiThread(thread)) {
                Logger.d("Crashing thread {} is not UI thread and we are in prod mode so not crashing app", thread, ex);
            } else {
                Logger.d("Sending crash up the handler chain");
                // A crash on the UI thread always goes to the previous handler.
                chain.uncaughtException(thread, ex);
            }
        }
        catch (Throwable t) {
            // Calling toString on t may itself throw. The fallback message is then kept.
            try {
                message += ": " + t;
            }
            catch (Throwable t3) {
                // Who knows...
            }

            // If reporting fails, the crash is forwarded even from a background thread. The
            // original error is kept as the cause.
            chain.uncaughtException(thread, new RuntimeException(message, ex));
        }
    }

    /**
     * A thread counts as the UI thread only if it is the thread of the main Looper.
     */
    public static boolean isUiThread(Thread thread) {
        return thread == Looper.getMainLooper().getThread();
    }
}
