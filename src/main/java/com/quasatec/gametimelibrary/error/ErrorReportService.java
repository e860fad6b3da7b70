/*
 * A started service that sends crash reports to a remote error server. logCrash gathers build
 * data, the printed stack trace, the thread name and whether that thread is the main thread into
 * an ErrorReport, then starts the service with it. onStartCommand uploads the report on a new
 * background thread and stops the service for that start once the upload ends, whether it
 * succeeded or not.
 */
package com.quasatec.gametimelibrary.error;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.xtremelabs.utilities.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class ErrorReportService extends Service {

    public enum IntentExtra {
        ERROR,
        EXCEPTION,
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d("Service {} started", this);
        // A sticky service restarted by the system gets a null intent. There is nothing to send,
        // so it stops for this start and asks not to be restarted.
        if (intent == null) {
            stopSelfResult(startId);
            return START_NOT_STICKY;
        }

        final ErrorReport error = (ErrorReport) intent.getSerializableExtra(IntentExtra.ERROR
                .name());
        // A start without the report extra throws IllegalArgumentException here, on the service's
        // main thread.
        Validate.notNull(error, "Intent extras " + intent.getExtras() + " must have key "
                + IntentExtra.ERROR);

        // Each start gets its own thread, keeping the network call off the main thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    ErrorReportServer server = new ErrorReportServer(
                            "http://errors.example:8080/rest-server");
                    server.sendErrorReport(error);
                } catch (Throwable tt) {
                    Logger.e("Could not send server notice of crashing thread", tt);
                }

                // stopSelfResult stops only when startId is the most recent start. With two
                // reports in flight, the first thread's call leaves the service running for the
                // second.
                if (stopSelfResult(startId)) {
                    Logger.d("Service {} stopped");
                }
            }
        }).start();

        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    /**
     * Any null argument throws IllegalArgumentException before a report is built.
     */
    public static void logCrash(String crashDescription, Thread thread, Throwable ex) {
        Validate.notNull(crashDescription, "error must not be null");
        Validate.notNull(thread, "thread must not be null");
        Validate.notNull(ex, "ex must not be null");
        
        ErrorReport error = new ErrorReport();

        error.setAndroidSdk(Build.VERSION.SDK_INT);
        error.setAndroidVersion(Build.VERSION.CODENAME);
        error.setMessage(crashDescription);
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        // The stack trace field holds a header line with the current date, followed by the full
        // printed trace including its causes.
        error.setStackTrace("NBA GAMETIME CRASH at " + new Date() + "\n" + sw.toString());
        error.setThreadName(thread.getName());
        error.setUiThread(LoggingExceptionHandler.isUiThread(thread));

        Intent service = new Intent(CommonApplication.getApp(), ErrorReportService.class);
        service.putExtra(IntentExtra.ERROR.name(), error);
        service.putExtra(IntentExtra.EXCEPTION.name(), ex);

        // Starting through the application object lets this run from an uncaught-exception handler
        // when no activity is at hand.
        CommonApplication.getApp().startService(service);
    }
}
