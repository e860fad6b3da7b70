/*
 * Drives an eight-digit days, hours, minutes and seconds countdown to a configured zero date,
 * ticking once a second through a Handler. setupAndStartCountdownClock parses the zero date and
 * then waits for the container's first global layout, because the container's width is only known
 * then. That one-shot listener sizes the digit views, starts the tick loop, and swaps the progress
 * bar for the timer. Each tick recomputes the remaining time from the current date and writes it
 * into the digit array. When the time runs out, the loop stops, the digits show zeros and the
 * expiry listener is told. onDestroy drops the view references and cancels pending ticks.
 */
package com.quasatec.gametimelibrary.playoffs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.constants.IPlayoffCountdownExpiryNotification;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.widget.CountdownTimerDigit;

import java.util.Calendar;

public class PlayoffsCountdownClockFormatter {
    private Activity activity;
    private RelativeLayout parentContainer;

    /**
     * Read at construction but only parsed in setupAndStartCountdownClock; if parsing yields null,
     * every tick shows zeros.
     */
    private String countdownZeroTime = MasterConfig.getInstance().getCountdownClockZeroDate();
    private Calendar countdownZeroDateCalendar;

    /**
     * Set only by stopClock; the runnable checks it after each update to decide whether to post
     * itself again.
     */
    private boolean stopClock = false;

    private static final long UPDATE_PERIOD_IN_MILLISECONDS = 1000;
    /**
     * Index 0 is the seconds ones digit and index 7 is the days tens digit, in pairs of ones then
     * tens; the length 8 is also the divisor used when sizing digits.
     */
    private CountdownTimerDigit[] countdownTimerDigits = new CountdownTimerDigit[8];
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs
     * this object; nulled in onDestroy.
     */
    private Handler countdownClockHandler = new Handler();
    private int parentContainerWidthInPixels;
    private Calendar currentTimeCalendar;

    private IPlayoffCountdownExpiryNotification expiryNotificationListener;
    private boolean wasUpgradeDialogDisplayed = false;

    /**
     * The container must be a RelativeLayout, otherwise the cast throws ClassCastException.
     */
    public PlayoffsCountdownClockFormatter(Activity activity, View parentContainer,
            boolean wasUpgradeDisplayed, IPlayoffCountdownExpiryNotification expiryNotification) {

        this.activity = activity;
        this.parentContainer = (RelativeLayout) parentContainer;
        wasUpgradeDialogDisplayed = wasUpgradeDisplayed;
        expiryNotificationListener = expiryNotification;
    }

    public void setupAndStartCountdownClock() {
        countdownZeroDateCalendar = CalendarUtilities.getCalendarWithFormat(countdownZeroTime,
                "yyyyMMdd HH:mm:ss Z");

        if (parentContainer != null) {
            // Before layout the container's width is 0, so sizing is deferred until the first
            // layout pass.
            parentContainer.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onGlobalLayout() {
                            if (parentContainer != null) {
                                // The listener removes itself so the setup below runs once; API 16
                                // renamed the removal method, hence the branch.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    parentContainer.getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                } else {
                                    parentContainer.getViewTreeObserver()
                                            .removeGlobalOnLayoutListener(this);
                                }
                            }
                            // Width is read only after layout; getMaxAvailableWidthForDigits
                            // depends on this field.
                            parentContainerWidthInPixels = parentContainer.getWidth();
                            initDigitViews();

                            startCountdownClock();
                            // Expects the container to hold countdown_timer_container; the first
                            // tick has already been posted, so the digits are set shortly after
                            // they appear.
                            parentContainer.findViewById(R.id.countdown_timer_container)
                                    .setVisibility(View.VISIBLE);
                            View timer = parentContainer.findViewById(R.id.timer_progress_bar);
                            if (timer != null) timer.setVisibility(View.GONE);
                        }
                    });
        }
    }

    private void startCountdownClock() {
        countdownClockHandler.post(countdownClockRunnable);
    }

    private void initDigitViews() {
        if (parentContainer != null) {
            countdownTimerDigits[0] = (CountdownTimerDigit) parentContainer
                    .findViewById(R.id.seconds_ones);
            countdownTimerDigits[1] = (CountdownTimerDigit) parentContainer
                    .findViewById(R.id.seconds_tens);
            countdownTimerDigits[2] = (CountdownTimerDigit) parentContainer
                    .findViewById(R.id.minutes_ones);
            countdownTimerDigits[3] = (CountdownTimerDigit) parentContainer
                    .findViewById(R.id.minutes_tens);
            countdownTimerDigits[4] = (CountdownTimerDigit) parentContainer
                    .findViewById(R.id.hours_ones);
            countdownTimerDigits[5] = (CountdownTimerDigit) parentContainer
                    .findViewById(R.id.hours_tens);
            countdownTimerDigits[6] = (CountdownTimerDigit) parentContainer
                    .findViewById(R.id.days_ones);
            countdownTimerDigits[7] = (CountdownTimerDigit) parentContainer
                    .findViewById(R.id.days_tens);
        }

        setDigitViewWidth();
    }

    private void setDigitViewWidth() {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The background drawable's intrinsic width is the digits' natural width.
        int oldWidth = activity.getResources().getDrawable(R.drawable.countdown_digit_background)
                .getIntrinsicWidth();
        // Example: a 1080 px container with 16 px side margins (32), a 4 px digit margin (64) and
        // 20 px colons (60) leaves 924 px, so newWidth is 924 / 8 = 115.
        int newWidth = (int) (getMaxAvailableWidthForDigits() / countdownTimerDigits.length);

        // Digits are only ever narrowed, never widened past the drawable; a non-positive result
        // means nothing is changed.
        if (oldWidth > newWidth && newWidth > 0) {
            for (int i = 0; i < countdownTimerDigits.length; i++) {
                countdownTimerDigits[i].getLayoutParams().width = newWidth;
            }
        }
    }

    private float getMaxAvailableWidthForDigits() {
        return parentContainerWidthInPixels
                - getTotalClockSideMarginsInPixels()
                - getTotalClockDigitMarginsInPixels()
                - getTotalColonTextViewWidthsInPixels();
    }

    private float getTotalColonTextViewWidthsInPixels() {
        // All three colons are taken to be as wide as the first one.
        float colonWidth = parentContainer
                .findViewById(R.id.countdown_colon_1).getWidth();
        return 3 * colonWidth;
    }

    private float getTotalClockDigitMarginsInPixels() {
        float digitMargins = activity.getResources()
                .getDimension(R.dimen.countdown_timer_digit_margin);
        // Counts sixteen digit margins in total.
        return 4 * 4 * digitMargins;
    }

    private float getTotalClockSideMarginsInPixels() {
        float timerMargins = activity.getResources()
                .getDimension(R.dimen.countdown_timer_side_margin);
        return 2 * timerMargins;
    }

    /**
     * Reposts itself every UPDATE_PERIOD_IN_MILLISECONDS until stopClock sets the flag.
     */
    private Runnable countdownClockRunnable = new Runnable() {
        @Override
        public void run() {
            updateCountdown();
            // The flag is checked after updateCountdown because removeCallbacks in stopClock
            // cannot cancel the run already in progress; without this check the runnable would
            // post itself again.
            if (!stopClock) {
                countdownClockHandler.postDelayed(this, UPDATE_PERIOD_IN_MILLISECONDS);
            }
        }
    };

    private void updateCountdown() {
        currentTimeCalendar = CalendarUtilities.getCurrentDate();

        if (countdownZeroDateCalendar != null && currentTimeCalendar != null) {
            long timeDifferenceInMilliSeconds = countdownZeroDateCalendar.getTimeInMillis()
                    - currentTimeCalendar.getTimeInMillis();

            // Example: 90061000 ms gives 90061 s, so seconds = 1, minutes = 1501 % 60 = 1, hours =
            // 25 % 24 = 1, and days = 1.
            long diffSeconds = timeDifferenceInMilliSeconds / 1000 % 60;
            long diffMinutes = timeDifferenceInMilliSeconds / (60 * 1000) % 60;
            long diffHours = timeDifferenceInMilliSeconds / (60 * 60 * 1000) % 24;
            // Days are not wrapped, so the days tens digit is a single digit only while diffDays
            // is below 100.
            long diffDays = timeDifferenceInMilliSeconds / (24 * 60 * 60 * 1000);

            // A zero or negative difference means the zero date has been reached.
            if (timeDifferenceInMilliSeconds > 0) {
                updateClockDigits(diffSeconds, diffMinutes, diffHours, diffDays);
            } else {
                stopClock();
                setClockToZeros();
            }
        } else {
            // A missing zero date or current date shows zeros, but the clock keeps ticking and
            // does not notify expiry.
            setClockToZeros();
        }
    }

    private void updateClockDigits(long diffSeconds, long diffMinutes, long diffHours,
            long diffDays) {
        // % 10 gives the ones digit and / 10 the tens digit; for 47 seconds, index 0 gets 7 and
        // index 1 gets 4.
        countdownTimerDigits[0].setDigit((int) (diffSeconds % 10));
        countdownTimerDigits[1].setDigit((int) (diffSeconds / 10));
        countdownTimerDigits[2].setDigit((int) (diffMinutes % 10));
        countdownTimerDigits[3].setDigit((int) (diffMinutes / 10));
        countdownTimerDigits[4].setDigit((int) (diffHours % 10));
        countdownTimerDigits[5].setDigit((int) (diffHours / 10));
        countdownTimerDigits[6].setDigit((int) (diffDays % 10));
        countdownTimerDigits[7].setDigit((int) (diffDays / 10));
    }

    private void setClockToZeros() {
        countdownTimerDigits[0].setDigit(0);
        countdownTimerDigits[1].setDigit(0);
        countdownTimerDigits[2].setDigit(0);
        countdownTimerDigits[3].setDigit(0);
        countdownTimerDigits[4].setDigit(0);
        countdownTimerDigits[5].setDigit(0);
        countdownTimerDigits[6].setDigit(0);
        countdownTimerDigits[7].setDigit(0);
    }

    /**
     * Cancels queued ticks, sets the flag so the running tick does not post itself again, then
     * notifies the listener.
     */
    private void stopClock() {
        if (countdownClockHandler != null) {
            countdownClockHandler.removeCallbacks(countdownClockRunnable);
            stopClock = true;
            if (expiryNotificationListener != null) {
                expiryNotificationListener.clockExpired();
            }
        }
    }

    /**
     * Releases the activity and view references and cancels queued ticks.
     */
    public void onDestroy() {
        activity = null;
        parentContainer = null;
        countdownClockHandler.removeCallbacks(countdownClockRunnable);
        countdownClockHandler = null;
    }

    /**
     * Returns the flag given to the constructor; this class never changes it.
     */
    public boolean wasUpgradeDialogDisplayed() {
        return wasUpgradeDialogDisplayed;
    }
}
