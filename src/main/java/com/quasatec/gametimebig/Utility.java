/*
 * Groups static helpers used across the app: a HEAD request that checks whether a URL answers 200,
 * a rate-limited toast for connection errors, reformatting of a game time string for Eastern or
 * local display, fade animations, screen density and size checks, and a map from stat keys to
 * labels. The error toast relies on shared static state: other code stores a message in
 * CONN_ERROR, and checkConnectionErrors shows it at most once per 15 s window and then clears it.
 */
package com.quasatec.gametimebig;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class Utility {

    // Toast: Connection Errors
    public static String CONN_ERROR = null;
    /**
     * Earliest time the next toast may show; null until the first error arrives.
     */
    private static Date lastTime;
    public static final short IO_ERROR = 0;
    public static final short NOT_FOUND_ERROR = 1;
    public static final short URL_ERROR = 2;

    public static final boolean SPAMMY_LOGGING = false;

    /**
     * Asks the server for the file's headers. It returns true only when the server answers 200 OK,
     * and false for any other answer, a URL that is not http or https, or a failed request.
     */
    public static boolean checkIfFileExistsAtURL(final String sURL) {
        boolean exists = false;
            try {
                URL url;
                url = new URL(sURL);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("HEAD");
                exists = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            } catch (final Exception e) {
            }
        return exists;
    }

    /**
     * The first error sets lastTime to now. A toast shows only once the current time is not
     * before lastTime, and each toast moves lastTime to 15 s ahead. For example: errors at 0 s and
     * 10 s, only the first toasts, leaving the limit at 15 s.
     */
    public static void checkConnectionErrors() {
        // An empty string is treated like null: no toast is shown and CONN_ERROR is left as it is.
        int stringLength = (CONN_ERROR != null) ? CONN_ERROR.length() : 0;
        // Check to show a toast.
        if (stringLength > 0) {
            if (lastTime == null) {
                lastTime = new Date(); // Now, so the first error shows.
            }
            // The finally block clears CONN_ERROR even when the window holds back the toast, so an
            // error inside the window is dropped rather than shown later.
            try {
                if (!lastTime.after(new Date())) {
                    Toast.makeText(LibraryUtilities.getApplicationContext(), "ERROR: " + CONN_ERROR , Toast.LENGTH_SHORT).show();
                    final Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.SECOND, 15);
                    lastTime = cal.getTime();
                }
            } catch (final Exception e) {
            } finally {
                CONN_ERROR = null; // Don't hold on to old error strings
            }
        }
    }

    public static String formatDate(String time, Context context) {
        // Returned unchanged when parsing fails, for example when the string has no colon or the
        // hour is not a number.
        String formattedDate = time;

        try {
            // Expects a form like "7:40 PM": the hour before the colon, two minute digits after
            // it, and two letters after the first space.
            final int colonIndex = time.indexOf(':');
            final int spaceIndex = time.indexOf(' ');
            final String hour = time.substring(0, colonIndex);
            final String minute = time.substring(colonIndex+1, colonIndex + 3);
            final String amPm = time.substring(spaceIndex+1, spaceIndex + 3);
            final int min = Integer.parseInt(minute);
            final int hr = Integer.parseInt(hour);
            // The date, seconds and milliseconds stay those of the current moment; only the hour,
            // minute and half of day come from the string.
            final GregorianCalendar date = new GregorianCalendar();

            // Any text other than "AM" counts as PM.
            date.set(GregorianCalendar.AM_PM,
                    amPm.equals("AM") ? GregorianCalendar.AM : GregorianCalendar.PM);

            date.set(GregorianCalendar.MINUTE, min);
            // Calendar.HOUR takes 0 to 11, so 12 becomes 0: noon with PM, midnight with AM.
            date.set(GregorianCalendar.HOUR, hr % 12);
            date.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
            // Both zone shifts use the Eastern raw offset, so they cancel and the instant stays
            // as interpreted in Eastern time.
            date.setTimeInMillis(date.getTimeInMillis() - date.getTimeZone().getRawOffset());
            TimeZone nbaTz = TimeZone.getTimeZone("US/Eastern");

            TimeZone updatedZone;
            // With the local time flag set, the time is shown in the zone of
            // ActivityManager.getCurrentDate(); otherwise it is shown in Eastern time.
            if (SharedPreferencesManager.getLocalTimeFlag()) {
                updatedZone = ActivityManager.getCurrentDate().getTimeZone();
            } else {
                updatedZone = nbaTz;
            }

            //restore the Eastern instant before showing it in updatedZone
            date.setTimeInMillis(date.getTimeInMillis() + nbaTz.getRawOffset());
            date.setTimeZone(updatedZone);

            time = DateFormat.format("h:mma", date).toString();
            String tz = new SimpleDateFormat("zz", Locale.US).format(date).toString();
            // The short zone name is cut to its first and third letters, so "EST" and "EDT" both
            // give "ET" and "PST" gives "PT"; names shorter than three characters are kept whole.
            if (tz.length() >= 3) {
                tz = "" + tz.charAt(0) + tz.charAt(2);
            }
            // time = "7:40PM ET"
            formattedDate = time + " " + tz;



        } catch (Exception e) {
        }
        return formattedDate;
    }

    public static void animateFadeIn(Activity activity, View view) {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        view.startAnimation(fadeInAnimation);
        view.setVisibility(View.VISIBLE);
    }

    public static void animateFadeOut(Activity activity, View view) {
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
        view.startAnimation(fadeOutAnimation);
        view.setVisibility(View.GONE);
    }

    /**
     * Densities must match exactly, so a device between the standard buckets returns false from
     * every one of these checks.
     */
    public static boolean isScreenHdpi(Activity a)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        a.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        return (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH);
    }

    public static boolean isScreenXhdpi(Activity a)
    {
        DisplayMetrics dm = new DisplayMetrics();
        a.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(dm);

        return (dm.densityDpi == DisplayMetrics.DENSITY_XHIGH);
    }

    public static boolean isScreenMdpi(Activity a)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        a.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        return (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT);
    }

    public static boolean isScreenTvdpi(Activity a)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        a.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        return (metrics.densityDpi == 213);
    }

    public static boolean isScreenLarge(Context c)
    {
        // The size bits are masked out and compared for equality, so large and xlarge exclude each
        // other: an xlarge screen returns false here.
        return ((c.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    public static boolean isScreenXLarge(Context c)
    {
        return ((c.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
    }

    /**
     * Filled by an instance initializer in an anonymous subclass, which is why it declares a
     * serialVersionUID. The map is public, static and mutable, so a put from any caller changes it
     * for all, and a key not listed returns null from get.
     */
    public static HashMap<String, String> statCategories = new HashMap<String, String>() {
        private static final long serialVersionUID = 4121961256753829568L;

        {
            put("pts", "Points");
            put("ast", "Assists");
            put("reb", "Rebounds");
            put("fg", "Field Goals");
            put("ft", "Free Throws");
            put("tp", "3-Pointers");
            put("blk", "Blocks");
            put("stl", "Steals");
            put("tu", "Turnovers");
            put("f", "Fouls");
            put("oreb", "Offensive");
            put("dreb", "Defensive");
        }
    };
}
