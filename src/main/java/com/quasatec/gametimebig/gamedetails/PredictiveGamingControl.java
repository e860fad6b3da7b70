/*
 * Shows or hides a challenge banner in the action bar's custom view, driven by ad configuration.
 * The constructor resolves an image density suffix and the banner views, then registers a callback
 * with the AdConfigAccessor. Each config delivery resets the enabled flag. It sets up click
 * targets and images only if the attribute is enabled and the current Eastern time falls inside
 * its start-to-end window, then refreshes visibility. The banner is visible only when both that
 * flag and the externally set ready flag are true. After onDestory clears the activity,
 * validActivity blocks further image loads and screen launches.
 */
package com.quasatec.gametimebig.gamedetails;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.WebViewScreen;
import com.quasatec.gametimebig.videoplayer.VideoPlayerActivity;
import com.quasatec.gametimelibrary.accessors.AdConfigAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.parsers.AdConfig;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.ScreenUtilities;
import com.quasatec.gametimelibrary.util.UrlUtilities;

import java.util.Locale;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Class used for managing the predictive gaming banner in the action bar.
 * The banner is only shown during the period of time given by the
 * predictive gaming attribute of the AdConfig.
 */
public class PredictiveGamingControl {

    /**
     * Inserted into the background image URL for sponsored banners, before the density suffix.
     */
    private static final String SPONSOR_APPEND_CONSTANT = "_sponsored";
    /**
     * Set true only by setupPredictiveGamingBanner after the time check passes, and cleared at the
     * start of every config callback.
     */
    private boolean predictiveGamingEnabled = false;
    private BaseImageLoadingActivity activity;
    private boolean isReadyToShow = false;
    private Game game;
    /**
     * An underscore plus the density name, inserted into each banner image URL.
     */
    private String qualityString;
    private RelativeLayout predictiveGamingLayout;
    private ImageView predictiveGamingImageView;
    private View predictiveGamingFrame;
    private FrameLayout predictiveGamingSponsorLayout;
    private ImageView predictiveGamingSponsorImageView;
    private FeedAccessor.OnRetrieved<AdConfig> adConfigCallback =
            new FeedAccessor.OnRetrieved<AdConfig>() {
                @Override
                public void onRetrieved(AdConfig adConfig) {
                    AdConfig.Attribute predictiveGamingAttr = adConfig.getPredictiveGaming();
                    // Reset first, so a later config that disables the banner or falls outside its
                    // window hides it.
                    predictiveGamingEnabled = false;
                    if (predictiveGamingAttr != null) {
                        if (predictiveGamingAttr.isEnabled()) {
                            setupPredictiveGamingBanner(predictiveGamingAttr);
                        }
                    }
                    // Visibility is refreshed on every delivery, even when the attribute is
                    // missing.
                    updatePredictiveGamingBannerVisibility();
                }
            };

    /**
     * The quality string and views are prepared before registering, because the callback reads
     * both.
     */
    public PredictiveGamingControl(BaseImageLoadingActivity activity, Game game, AdConfigAccessor adConfigAccessor) {
        this.activity = activity;
        this.game = game;
        initImageQualityString(activity);
        initPredictiveGamingLayouts();
        adConfigAccessor.addListener(adConfigCallback);
    }

    private void initImageQualityString(BaseImageLoadingActivity activity) {
        // Fallback for when the activity is unusable; Locale.US keeps the lowercasing independent
        // of the device locale.
        String quality = ScreenUtilities.ScreenDensity.HDPI.toString().toLowerCase(Locale.US);
        if (validActivity()) {
            quality = ScreenUtilities.getQualityStringFromScreenDensity(activity, ScreenUtilities.ScreenDensity.HDPI);
        }
        qualityString = "_" + quality;
    }

    private void initPredictiveGamingLayouts() {
        if (validActivity()) {
            // If the activity is unusable, all banner views stay null, and the null checks
            // elsewhere then skip them.
            View view = activity.getSupportActionBar().getCustomView();
            predictiveGamingLayout = (RelativeLayout) view.findViewById(R.id.nba_challenge_layout);
            predictiveGamingImageView = (ImageView) view.findViewById(R.id.nba_challenge_image);
            predictiveGamingFrame = view.findViewById(R.id.nba_challenge_image_frame);
            predictiveGamingSponsorLayout = (FrameLayout) view.findViewById(R.id.nba_challenge_sponsor_layout);
            predictiveGamingSponsorImageView = (ImageView) view.findViewById(R.id.nba_challenge_sponsor_image);
        }
    }

    private void setupPredictiveGamingBanner(AdConfig.Attribute predictiveGamingAttr) {
        //Set up start and end time;
        String predictiveGameStartTime = predictiveGamingAttr.getGameStart();
        String predictiveGameEndTime = predictiveGamingAttr.getGameEnd();
        // Click, background and sponsor are set up only inside the window, and the enabled flag is
        // set last.
        if (isValidTimeToDisplayPredictiveBanner(predictiveGameStartTime, predictiveGameEndTime)) {
            setPredictiveBannerClick();
            setupPredictiveGamingBackground(predictiveGamingAttr);
            setupPredictiveGamingSponsor(predictiveGamingAttr);
            predictiveGamingEnabled = true;
        }
    }

    private void updatePredictiveGamingBannerVisibility() {
        if (predictiveGamingLayout != null) {
            if (predictiveGamingEnabled && isReadyToShow()) {
                predictiveGamingLayout.setVisibility(View.VISIBLE);
            } else {
                predictiveGamingLayout.setVisibility(View.GONE);
            }
        }
    }

    private void setupPredictiveGamingSponsor(final AdConfig.Attribute predictiveGamingAttr) {
        if (predictiveGamingAttr.isSponsor() && predictiveGamingSponsorImageView != null && predictiveGamingSponsorLayout != null) {
            // Sponsor images get only the density suffix, without the sponsor suffix used for the
            // background.
            String sponsorImageUrl = UrlUtilities.insertStringBeforeLastDot(predictiveGamingAttr.getImageUrl(), qualityString);
            if (validActivity()) {
                activity.loadImage(predictiveGamingSponsorImageView, sponsorImageUrl);
            }
            predictiveGamingSponsorLayout.setVisibility(View.VISIBLE);
            predictiveGamingSponsorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    predictiveGamingAttr.linkClicked(activity, WebViewScreen.class, VideoPlayerActivity.class, null);
                }
            });
        } else if (predictiveGamingSponsorLayout != null) {
            // A non-sponsor config hides a sponsor area that an earlier sponsored config may have
            // shown.
            predictiveGamingSponsorLayout.setVisibility(View.GONE);
        }
    }

    private void setupPredictiveGamingBackground(AdConfig.Attribute predictiveGamingAttr) {

        String backgroundImageUrl;
        if (predictiveGamingAttr.isSponsor()) {
            // Two insertions in order: the sponsor suffix first, then the density suffix into the
            // resulting URL.
            backgroundImageUrl = UrlUtilities.insertStringBeforeLastDot(predictiveGamingAttr.getGameImage(),
                    SPONSOR_APPEND_CONSTANT);
            backgroundImageUrl = UrlUtilities.insertStringBeforeLastDot(backgroundImageUrl, qualityString);
        } else {
            backgroundImageUrl = UrlUtilities.insertStringBeforeLastDot(predictiveGamingAttr.getGameImage(),
                    qualityString);
        }
        if (validActivity()) {
            activity.loadImage(predictiveGamingImageView, backgroundImageUrl);
        }
    }

    private void setPredictiveBannerClick() {
        String predictiveGaming;
        if (game != null) {
            // The click URL comes from MasterConfig, keyed by this game's id. With no game or an
            // empty value no listener is attached, and the frame keeps any earlier one.
            predictiveGaming = MasterConfig.getInstance().getPredictiveGaming(game.getGameId());
        } else {
            predictiveGaming = null;
        }

        if (predictiveGamingFrame != null && predictiveGaming != null && predictiveGaming.length() > 0) {
            final String param = predictiveGaming;
            predictiveGamingFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, WebViewScreen.class);
                    intent.putExtra("show_refresh", true);
                    intent.putExtra("url", param);
                    // Checked at click time, because a click can arrive after onDestory or while
                    // the activity is finishing.
                    if (validActivity()) {
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }

    private boolean isValidTimeToDisplayPredictiveBanner(String predictiveGameStartTime, String predictiveGameEndTime) {

        //Use GregorianCalendar for determining current date because that is what CalendarUtilities uses.
        GregorianCalendar currentDate = CalendarUtilities.getCurrentDate();

        // Both bounds are 12-hour times of day such as "11:55PM"; after the date is copied in
        // below, only their time parts matter.
        Calendar startTimeForPredictiveGaming = CalendarUtilities.getCalendarWithFormat(predictiveGameStartTime, "hh:mmaa");
        Calendar endTimeForPredictiveGaming = CalendarUtilities.getCalendarWithFormat(predictiveGameEndTime, "hh:mmaa");

        // The zone is set on all three before the current day, month and year are copied, so all
        // are compared in US Eastern time.
        setBaseTimeZoneToET(currentDate, startTimeForPredictiveGaming, endTimeForPredictiveGaming);//Setting time zone
        //Need to add date to both so that we can compare them.
        addCurrentDateParameter(currentDate, startTimeForPredictiveGaming, endTimeForPredictiveGaming);

        //Handles the case when the period of showing the banner crosses midnight, e.g. 11:55PM - 12:20AM
        if (startTimeForPredictiveGaming.get(Calendar.HOUR_OF_DAY) > endTimeForPredictiveGaming.get(Calendar.HOUR_OF_DAY)) {
            //If the current hour is not past the end hour, the period started the previous day, so we
            //subtract 1 day from start, otherwise add 1 day to end.
            if (currentDate.get(Calendar.HOUR_OF_DAY) <= endTimeForPredictiveGaming.get(Calendar.HOUR_OF_DAY)) {
                // Overnight window of 11:55PM to 12:20AM: start hour 23 exceeds end hour 0. At
                // 00:10 the current hour 0 is not past 0, so the start moves to yesterday 23:55
                // and now falls inside the window.
                startTimeForPredictiveGaming.add(Calendar.DATE, -1);
            } else {
                // At 23:58 the hour 23 is past 0, so the end moves to tomorrow 00:20 instead.
                endTimeForPredictiveGaming.add(Calendar.DATE, 1);
            }
        }

        // The comparisons are strict, so the exact start and end instants count as outside the
        // window.
        return currentDate.after(startTimeForPredictiveGaming) && currentDate.before(endTimeForPredictiveGaming);
    }

    private void addCurrentDateParameter(GregorianCalendar currentDate, Calendar startTimeForPredictiveGaming, Calendar endTimeForPredictiveGaming) {
        CalendarUtilities.matchCalendarDayMonthYear(currentDate, startTimeForPredictiveGaming);
        CalendarUtilities.matchCalendarDayMonthYear(currentDate, endTimeForPredictiveGaming);
    }

    private void setBaseTimeZoneToET(GregorianCalendar currentDate, Calendar startTime, Calendar endTime) {
        currentDate.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
        startTime.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
        endTime.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
    }

    /**
     * Drops the activity reference; validActivity then returns false, so later image loads and
     * click launches are skipped.
     */
    public void onDestory() {
        activity = null;
    }

    public boolean isReadyToShow() {
        return isReadyToShow;
    }

    /**
     * Applies the new flag immediately, combined with the result of the last config.
     */
    public void setReadyToShow(boolean isReadyToShow) {
        this.isReadyToShow = isReadyToShow;
        updatePredictiveGamingBannerVisibility();
    }

    /**
     * False after onDestory, or once the activity is finishing.
     */
    private boolean validActivity() {
        return activity != null && !activity.isFinishing();
    }
}
