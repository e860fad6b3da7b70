/*
 * Runs the app under DeviceApp, which installs a recording default handler before
 * GameTimeApplication.onCreate installs the app's own. A worker-thread crash must start
 * ErrorReportService without reaching the recording handler; running that service must write the
 * report, with its thread name, to target/error-reports.log. A main-thread crash must reach the
 * recording handler and also start the service. After each test, the JVM's original handler is put
 * back and the recordings are cleared.
 */
package com.quasatec.gametimelibrary.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quasatec.gametimebig.AppHost;
import com.quasatec.gametimebig.GameTimeApplication;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A crash goes through the handler the application installs to the crash-report server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggingExceptionHandlerTest.DeviceApp.class)
public class LoggingExceptionHandlerTest {

    /** Android's runtime has a default handler (it ends the process) before the app starts. */
    public static class DeviceApp extends GameTimeApplication {
        /**
         * A copy-on-write list because the handler can run on a worker thread while the test
         * thread reads it.
         */
        static final List<Throwable> processKills = new CopyOnWriteArrayList<>();
        static Thread.UncaughtExceptionHandler jvmHandler;

        @Override
        public void onCreate() {
            // Captured before it is replaced, so restoreJvmHandler can put it back.
            jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> processKills.add(ex));
            // Called last, so the app installs its handler with the recording one already in place
            // as the previous default.
            super.onCreate();
        }
    }

    @BeforeClass
    public static void feeds() throws Exception {
        AppHost.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        AppHost.stopFeeds();
    }

    @After
    public void restoreJvmHandler() {
        Thread.setDefaultUncaughtExceptionHandler(DeviceApp.jvmHandler);
        DeviceApp.processKills.clear();
    }

    @Test
    public void workerCrashIsReportedAndTheAppStaysUp() throws Exception {
        // nanoTime makes the marker unique, so a report left in the log by an earlier run cannot
        // satisfy the check.
        String marker = "t6 worker crash " + System.nanoTime();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException(marker);
        }, "feed-worker");
        worker.start();
        // The uncaught-exception handler runs on the worker before it terminates, so after join
        // the handler's effects are visible.
        worker.join();

        assertTrue(DeviceApp.processKills.isEmpty());
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no crash report service started", report);
        assertEquals(ErrorReportService.class.getName(), report.getComponent().getClassName());
        // A started service does not run on its own here; it is built from the captured intent and
        // given a start command with flags 0 and startId 1.
        Robolectric.buildService(ErrorReportService.class, report).create().startCommand(0, 1);
        Path kept = Paths.get("target", "error-reports.log");
        assertTrue("the crash server got no report",
                AppHost.waitFor(() -> read(kept).contains(marker), Duration.ofSeconds(10)));
        assertTrue(read(kept).contains("\"threadName\":\"feed-worker\""));
    }

    @Test
    public void mainThreadCrashStillEndsTheProcess() {
        IllegalStateException crash = new IllegalStateException("t6 main crash");
        // Calls the installed handler directly with the main looper's thread, as the runtime would
        // for a crash on that thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(), crash);
        assertEquals(List.of(crash), DeviceApp.processKills);
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /**
     * A missing file or a failed read gives an empty string, so waitFor keeps polling instead of
     * throwing.
     */
    private static String read(Path file) {
        try {
            return Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "";
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
