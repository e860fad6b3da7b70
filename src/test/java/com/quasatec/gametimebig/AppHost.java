package com.quasatec.gametimebig;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import com.google.xlgson.Gson;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassSharedPreferencesManager;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassUsernameAndPassAuth;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthentication;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthorization;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassGeoLocation;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;

import feedstub.FeedServer;

/**
 * Robolectric as the app's host: the feed stand-in, screens started the way Android starts them,
 * time passing on the main looper while the app's worker threads run, and screenshots.
 */
public final class AppHost {

    /** A landscape tablet screen. */
    public static final String TABLET = "w1280dp-h752dp-xlarge-land-mdpi";

    private static FeedServer feeds;

    /** The screens the running test opened, and the application they run in. */
    private static final List<Activity> screens = new ArrayList<>();
    private static Application screensApp;

    private AppHost() {
    }

    public static synchronized void startFeeds() throws IOException {
        if (feeds == null) {
            feeds = new FeedServer();
            feeds.start();
        }
    }

    public static synchronized void stopFeeds() {
        if (feeds != null) {
            feeds.stop();
            feeds = null;
        }
    }

    /** Creates, starts and resumes the activity the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        stopTimersOfEarlierTests();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller.get());
        idle(Duration.ofMillis(200));
        return controller.get();
    }

    /**
     * Android stops the screens the user has left; Robolectric keeps an earlier test's screens, and
     * the timers they started go on asking for feeds in the next test, whose environment no longer
     * takes their onPause. Their timers are stopped here instead, as their onPause would.
     */
    private static void stopTimersOfEarlierTests() {
        if (screensApp == RuntimeEnvironment.getApplication()) {
            return;
        }
        for (Activity screen : screens) {
            for (Class<?> type = screen.getClass(); type != Activity.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if (field.getType() == Timer.class) {
                        Timer timer = ReflectionHelpers.getField(screen, field.getName());
                        if (timer != null) {
                            timer.cancel();
                        }
                    }
                }
            }
        }
        screens.clear();
        screensApp = RuntimeEnvironment.getApplication();
    }

    /** Starts the activity that {@code from} asked for last, or fails. */
    public static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        }
        return launch(next);
    }

    /** A device on Wi-Fi: the app's connection-type checks expect a named network. */
    public static void onWifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(wifi);
    }

    /** Taps the navigation drawer's row with this title, as the user does. */
    public static void clickDrawerItem(Activity screen, String title) {
        ListView drawer = (ListView) screen.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (title.equals(((NavigationDrawerItem) drawer.getAdapter().getItem(i)).getTitle())) {
                drawer.performItemClick(drawer.getChildAt(i - drawer.getFirstVisiblePosition()), i, i);
                return;
            }
        }
        throw new AssertionError("no drawer item " + title);
    }

    /**
     * A test that begins behind the League Pass sign-in, which the stand-in always refuses: stores
     * what a successful sign-in stores, a League Pass Choice of these teams for a day.
     */
    public static void signInToLeaguePass(String... choiceTeams) {
        long day = System.currentTimeMillis() + Duration.ofDays(1).toMillis();
        LeaguePassAuthorization authorization = new LeaguePassAuthorization();
        authorization.setAuthorized(true);
        authorization.setSuccess(true);
        authorization.setAuthz("authz");
        authorization.setExpiration(day);
        authorization.setPrivileges(List.of("lpbc", ("lpbc_" + String.join("_", choiceTeams)).toLowerCase()));
        LeaguePassGeoLocation geoLocation = new LeaguePassGeoLocation();
        geoLocation.setStatus("success");
        geoLocation.setSg("sg");
        LeaguePassSharedPreferencesManager.setLeaguePassCredentials("fan@example.com", "secret");
        LeaguePassSharedPreferencesManager.saveLoginAuth(new Gson().fromJson(
                "{tid:'tid',authid:'authid',success:true,expiration:" + day + "}", LeaguePassAuthentication.class),
                authorization, geoLocation);
    }

    /** Forgets a stored sign-in, in memory too, as the app's own sign-out does. */
    public static void forgetLeaguePassSignIn() {
        new LeaguePassUsernameAndPassAuth(null).logOutOfLeaguePass();
    }

    /** Lets time pass in small steps until the condition holds; false when it never did. */
    public static boolean waitFor(BooleanSupplier condition, Duration limit) {
        long end = System.currentTimeMillis() + limit.toMillis();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle(Duration.ofMillis(100));
        }
        return true;
    }

    /** Runs the main looper for the given time, giving worker threads real time too. */
    public static void idle(Duration time) {
        try {
            Thread.sleep(Math.min(time.toMillis(), 100));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Writes target/screens/NAME.png of the activity's window. */
    public static File screenshot(Activity activity, String name) throws IOException {
        return draw(activity.getWindow().getDecorView(), name);
    }

    public static File screenshot(Dialog dialog, String name) throws IOException {
        return draw(dialog.getWindow().getDecorView(), name);
    }

    private static File draw(View root, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
