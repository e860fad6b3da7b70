/*
 * Runs a full-screen streaming video screen: it reads the stream URL, source, live/archive mode,
 * start offset, caption availability and analytics info from the launching Intent, then builds a
 * NexStreamingWrapper over the layout's renderer and starts playback at that offset. Player
 * callbacks drive the loading spinner, seek bar, elapsed and total time labels and analytics
 * reports, and a heartbeat is started and stopped alongside play and pause. Taps on the video area
 * toggle the control overlay, and a delayed, debounced update hides the system bars whenever that
 * overlay is hidden. Lifecycle methods hold a wake lock between onResume and onPause and pause
 * archived video when the screen leaves view, while live games are stopped and the activity
 * finished; teardown of the player is done under a shared lock.
 */
package com.quasatec.gametimebig.videoplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PowerManager;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quasatec.gametimebig.AudioScreen;
import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.allstars.AllStarEventDetailsActivity;
import com.quasatec.gametimebig.analytics.VideoAnalyticsHeartbeat;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.analytics.AnalyticsVideoInfo;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassPingTimer;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.quasatec.gametimelibrary.video.IVideoEventListener;
import com.quasatec.gametimelibrary.video.IVideoPlayer;
import com.nexstreaming.nexplayerengine.NexCaptionRenderer;
import com.nexstreaming.nexplayerengine.NexVideoRenderer;
import com.pushio.manager.PushIOManager;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.StringUtil;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Serves both as the IVideoEventListener that receives playback events and as an IVideoPlayer; it
 * passes itself to the NexStreamingWrapper constructor, and every real playback call goes through
 * the videoPlayer field.
 */
@SuppressLint("NewApi")
public class VideoPlayerActivity
        extends BaseImageLoadingActivity
        implements IVideoEventListener, IVideoPlayer {
    public static final String ARCHIVE_OFFSET_INTENT_KEY = "Archive Game";
    public static final String BAD_URL_ERROR_MESSAGE = "Cannot play the video!";
    public static final String GAME_INTENT_KEY = "game intent key";
    
    public static final String LIVE_GAME_INTENT_KEY = "Live Game";
    /**
     * Delay in milliseconds before a pending system bar update is applied; the same value is used
     * as the second pause delay in onBufferingEnd.
     */
    private static final int SYSTEM_UI_BAR_TOGGLE_DELAY = 800;

    public static boolean launchedVideoPlayer = false;


    private SurfaceView adSurfaceView;

    /**
     * Caption view added full-size to the caption container in onCreate and exposed through
     * getCaptionRendererForCEA608.
     */
    private NexCaptionRenderer captionRendererforCEA608;

    private ControlBar controlBar;
    private String currentSource;

    private TextView currentTime;

    private VideoAnalyticsHeartbeat heartbeat;

    private boolean isLeaguePass;

    private ImageButton pauseButton;

    private ImageButton playButton;

    /**
     * Set once the end of content is reached, so onStop skips its Stop analytics for a video that
     * finished normally.
     */
    private boolean playbackCompleted;

    private SeekBarControl seekBarControl;

    private ImageButton toggleCaptionsButton;

    private AnalyticsVideoInfo videoAnalyticsInfo;

    private ViewGroup videoClickArea;

    /**
     * The NexStreamingWrapper built in setupVideoPlayer; it is nulled in onStop for live games and
     * in onDestroy when initialized, so later uses check for null first.
     */
    private IVideoPlayer videoPlayer;

    private PowerManager.WakeLock wakeLock;

    /**
     * Monitor held by onPause, onStop and onDestroy while they pause, stop or drop videoPlayer,
     * and by onAdCompleted while it hands player setup to the UI thread.
     */
    private Object videoLock = new Object();

    private boolean activityStopped = false;

    /**
     * Becomes true on the first buffering end; before that, showing the controls does not enable
     * them.
     */
    private boolean videoStarted = false;

    private boolean isLiveGame = false;

    private boolean isCCAvailable = true;

    /**
     * Start offset in milliseconds, parsed from the archive extra in seconds and multiplied by
     * 1000; it is passed to the player and subtracted from reported progress and duration, so the
     * labels count from the offset.
     */
    private int archiveOffset = 0;

    /**
     * One-shot flag read in onBufferingEnd to leave the video paused once; it is cleared right
     * after use.
     */
    private boolean pauseVideoOnBufferingEnd = false;

    private boolean adHasBeenKilled = false;

    /**
     * Starts true, so a buffering end that arrives before onResume still leaves the video paused.
     */
    private boolean activityPaused = true;

    private String allStarActivityToReturnTo = "";

    private final int MIN_SDK_WITH_NAV_BAR_HIDING = Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    private final int MIN_SDK_WITH_NAV_BAR_HIDING_AND_UI_MARGINS = Build.VERSION_CODES.JELLY_BEAN;

    /**
     * Timestamp of the newest setNavVisibility request; each delayed update applies only if it
     * still matches this value, so a burst of requests results in one change.
     */
    private long lastNavToggleTimestamp = 0;

    View decorView = null;

    private View.OnClickListener onVideoButtonPressed = new View.OnClickListener() {
        public void onClick(View v) {
            handleButtonClick(v);
        }

        // Synchronized on the listener instance, so two clicks never interleave their button and
        // player updates.
        private synchronized void handleButtonClick(View v) {
            switch (v.getId()) {
                case R.id.play_button:
                    // Resume swaps the buttons so only pause shows, resumes the wrapped player and
                    // restarts the heartbeat that pauseVideo stopped.
                    videoAnalyticsInfo.reportVideoAnalytics("Resume");
                    videoAnalyticsInfo.reportInteractionAnalytics("Resume");
                    playButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                    videoPlayer.resumeVideo();
                    heartbeat.start();
                    break;
                case R.id.pause_button:
                    videoAnalyticsInfo.reportVideoAnalytics("Pause");
                    videoAnalyticsInfo.reportInteractionAnalytics("Pause");
                    pauseVideo();
                    break;
                case R.id.toggle_captions_button:
                    if (videoPlayer != null) {
                        // Reads the wrapper's caption state and flips it, mirroring the new state
                        // in the button's selected flag so the icon matches; this cast assumes
                        // videoPlayer is a NexStreamingWrapper, which setupVideoPlayer is the one
                        // place to create.
                        if (((NexStreamingWrapper) videoPlayer).getClosedCaptioningState()
                                == NexStreamingCaptionFormatter.ClosedCaptionState.OFF) {
                            ((NexStreamingWrapper) videoPlayer)
                                    .setClosedCaptioning(NexStreamingCaptionFormatter.ClosedCaptionState.ON);
                            v.setSelected(true);
                        } else {
                            ((NexStreamingWrapper) videoPlayer)
                                    .setClosedCaptioning(NexStreamingCaptionFormatter.ClosedCaptionState.OFF);
                            v.setSelected(false);
                        }
                        videoAnalyticsInfo.reportInteractionAnalytics("Caption Toggle");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnTouchListener onSurfaceTouchedListener = new View.OnTouchListener() {
        // Guards against toggling more than once per gesture: cleared on the first ACTION_DOWN and
        // set again on ACTION_UP.
        private boolean isListening = true;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean consumed = false;
            Logger.d("Surface touched %s %s, listening %s", v, event, isListening);

            // Only the first ACTION_DOWN of a gesture is consumed (returns true); it flips the
            // overlay and reschedules the system bar update, while every other event returns false
            // and falls through.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                isListening = true;
            } else if (isListening && event.getAction() == MotionEvent.ACTION_DOWN) {
                toggleControlsVisibility(!controlBar.isVisible());
                setNavVisibility();
                isListening = false;
                consumed = true;
            }
            return consumed;
        }
    };

    /**
     * Updates the system UI bars after a short delay, hiding them when no control overlay is showing.
     */
    private void setNavVisibility() {
        // not done on Kindle
        if (Build.VERSION.SDK_INT >= MIN_SDK_WITH_NAV_BAR_HIDING && !Library.isKindle()) {

            // Each request records its own timestamp; a runnable posted by an earlier request sees
            // a newer value in lastNavToggleTimestamp and does nothing, so two taps 300 ms apart
            // give one update 800 ms after the second tap.
            final long currentToggledTimestamp = System.currentTimeMillis();
            lastNavToggleTimestamp = currentToggledTimestamp;
            decorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (validTimeToAdjustNavVisibility(currentToggledTimestamp)) {
                        // Layout flags are always applied so the content stays laid out
                        // full-screen; the hide flags are added only when the overlay is not
                        // visible, so bars stay shown while controls are up.
                        int newVis = setDefaultSystemUIFlags();
                        if (noOverlayVisibleOnScreen()) {
                            newVis = setFlagsForHidingAllSystemUIBars(newVis);
                        }
                        decorView.setSystemUiVisibility(newVis);
                    }
                }

                private int setDefaultSystemUIFlags() {
                    int newVis = Library.isKindle() ? 0
                            : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    return newVis;
                }

                private int setFlagsForHidingAllSystemUIBars(int newVis) {
                    if (!Library.isKindle()) {
                        newVis |= View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
                    }
                    return newVis;
                }

                /**
                 * Only adjusts the nav bar if this is still the latest interaction, so that only the last
                 * pending update is applied.
                 * @param currentToggledTimestamp
                 * @return
                 */
                private boolean validTimeToAdjustNavVisibility(long currentToggledTimestamp) {
                    return lastNavToggleTimestamp == currentToggledTimestamp;
                }
            }, SYSTEM_UI_BAR_TOGGLE_DELAY);
        }
    }

    /**
     * @return true if the control bar is absent or not visible
     */
    private boolean noOverlayVisibleOnScreen() {
        return controlBar == null || !controlBar.isVisible();
    }

    /**
     * Moves the control overlay above the nav bar on devices without hardware keys.
     */
    private void recomputeControlOverlayNavigationMargins() {
        // Skipped below the SDK level set in MIN_SDK_WITH_NAV_BAR_HIDING, when Library.isKindle()
        // is true, and on devices that report a hardware Back or Home key.
        if (Build.VERSION.SDK_INT >= MIN_SDK_WITH_NAV_BAR_HIDING && !Library.isKindle()) {
            if (!hasHardwareKeys()) {
                int navBarHeightInPx = getNavBarSizeInPixels();
                setMarginForBottomControlBar(navBarHeightInPx);
            }
        }
    }

    private void setMarginForBottomControlBar(int navBarHeightInPx) {
        // Margins are changed only while the control bar is visible; toggleControlsVisibility
        // therefore recomputes them after fading the bar in.
        if (controlBar != null && controlBar.isVisible()) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) controlBar.getControlBarView().getLayoutParams();
            setMarginForNavBar(navBarHeightInPx, lp);
        }
    }

    @SuppressLint("NewApi")
    private boolean hasHardwareKeys() {
        // True when the device reports either a Back or a Home key in its key character map.
        return KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK) || KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
    }

    /**
     * Always returns 0.
     * 
     * @return
     */
    private int getNavBarSizeInPixels() {
        int navBarHeightImPixelsForJB = 0;
        return navBarHeightImPixelsForJB;
    }

    /**
     * Sets the bottom margin of the given layout params to the nav bar height and clears the right margin.
     * 
     * @param navBarHeightInPx
     * @param lp the layout params to update; ignored if null
     */
    private void setMarginForNavBar(int navBarHeightInPx, RelativeLayout.LayoutParams lp) {
        if (lp != null) {
            // The right margin is always cleared; with getNavBarSizeInPixels returning 0 the
            // bottom margin also ends up 0.
            lp.rightMargin = 0;
            lp.bottomMargin = navBarHeightInPx;
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger.d("VideoPlayerActivity onCreate");
        setContentView(R.layout.video_streaming_screen);
        // we don't use the action bar on this at all
        actionBar.hide();
        // Must run first: the heartbeat needs videoAnalyticsInfo, and setupButtons reads
        // isLiveGame and isCCAvailable to decide which buttons to hide.
        getDataFromIntent();
        heartbeat = new VideoAnalyticsHeartbeat(videoAnalyticsInfo);
        controlBar = new ControlBar(findViewById(R.id.control_bar), this);
        AudioScreen.stopAudio(this);
        // The two 20 values are passed straight to the NexCaptionRenderer constructor.
        captionRendererforCEA608 = new NexCaptionRenderer(this, 20, 20);
        ((RelativeLayout) findViewById(R.id.caption_container)).addView(captionRendererforCEA608, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setupButtons();
        currentTime = (TextView) findViewById(R.id.played_time);
        adSurfaceView = (SurfaceView) findViewById(R.id.ad_surface);
        // Full wake lock keeps the screen on; it is acquired in onResume and released in onPause,
        // so the two calls stay paired.
        wakeLock = ((PowerManager) getSystemService(POWER_SERVICE))
                .newWakeLock(
                        PowerManager.FULL_WAKE_LOCK,
                        "DoNotDimScreen");
        // Builds the player, seek bar and starts playback right away; onCreate runs on the UI
        // thread, so runOnUiThread inside executes immediately, which also assigns videoClickArea
        // before setupSystemUIVisibilityChangeListener uses it.
        onAdCompleted();
        if (videoAnalyticsInfo != null) {
            videoAnalyticsInfo.setActivity(this);
        }

        // Assigned before the system UI listener is set up, because setNavVisibility posts its
        // delayed update on decorView.
        decorView = getWindow().getDecorView();
        
        setupSystemUIVisibilityChangeListener();
    }

    private void setupSystemUIVisibilityChangeListener() {
        if (Build.VERSION.SDK_INT >= MIN_SDK_WITH_NAV_BAR_HIDING) {
            if (!Library.isKindle()) {
                videoClickArea.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // the system bars came back into view
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            if (noOverlayVisibleOnScreen()) {

                                boolean shouldBeVisible = !controlBar.isVisible();
                                toggleControlsVisibility(shouldBeVisible);

                                setNavVisibility();
                            }
                        }
                    }
                });

                // Schedules the initial hide of the system bars once the listener is in place.
                setNavVisibility();
            }
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        activityStopped = false;
    }

    protected void onResume() {
        super.onResume();
        Logger.d("VideoPlayerActivity onResume");
        activityPaused = false;
        // When adHasBeenKilled is set, the player is rebuilt through onAdCompleted and marked to
        // stay paused at its next buffering end.
        if (adHasBeenKilled) {
            pauseVideoOnBufferingEnd = true;
            adHasBeenKilled = false;
            onAdCompleted();
        }
        // Once the video has begun, resuming hides the ad surface and shows enabled controls so
        // the user can resume from the paused state.
        if (videoStarted) {
            setAdVisibility(View.GONE);
            // Hopefully instantly changing the visibility of controlbar is ok
            controlBar.fadeInControlBar();
            controlBar.setEnabled(true);
        }
        wakeLock.acquire();
    }

    protected void onPause() {
        super.onPause();
        Logger.d("VideoPlayerActivity onPause");
        activityPaused = true;
        wakeLock.release();
        synchronized (videoLock) {
            // Archived video is only paused here; a live game is also finished, so it never
            // resumes from a stale position.
            pauseVideo();
            if (isLiveGame) {
                this.finish();
            }
        }

        // When finishing with a return class name in the Intent, that activity is started by
        // reflection; an unknown class name prints the stack trace and nothing is launched.
        if (this.isFinishing()) {
            if (!StringUtil.isEmpty(allStarActivityToReturnTo)) {
                try {
                    Intent myIntent = this.getIntent();
                    Class returnClass = Class.forName(allStarActivityToReturnTo);
                    Intent returnIntent = new Intent(this, returnClass);
                    // Only for a return to AllStarEventDetailsActivity, its event data and venue
                    // data extras are copied from this Intent so that screen can rebuild itself.
                    if (myIntent != null &&
                            allStarActivityToReturnTo.equalsIgnoreCase(AllStarEventDetailsActivity.class.getName())) {
                        // if coming back to "All-Star Event details" activity
                        returnIntent.putExtra("allStarEventData",
                                (Parcelable) myIntent.getParcelableExtra("allStarEventData"));
                        returnIntent.putExtra(
                                "allStarEventMapsVenuesData",
                                myIntent.getSerializableExtra("allStarEventMapsVenuesData"));
                    }
                    startActivity(returnIntent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                
            }
        }
    }

    protected void onStop() {
        super.onStop();
        Logger.d("VideoPlayerActivity onStop");
        // The league pass ping timer started in getDataFromIntent is released whenever the screen
        // stops.
        LeaguePassPingTimer.getInstance().releaseTimer();
        // Stop analytics are sent only if playback did not reach the end; the two live type
        // strings report Stop, any other type reports Stop During Play.
        if (videoAnalyticsInfo != null && !playbackCompleted) {
            if (videoAnalyticsInfo.getType().equalsIgnoreCase("video:live:LP:video") ||
                    videoAnalyticsInfo.getType().equalsIgnoreCase("video:live:NONLP:video")) {
                videoAnalyticsInfo.reportVideoAnalytics("Stop");
                videoAnalyticsInfo.reportInteractionAnalytics("Stop");
            } else {
                videoAnalyticsInfo.reportVideoAnalytics("Stop During Play");
                videoAnalyticsInfo.reportInteractionAnalytics("Stop During Play");
            }
        }
        synchronized (videoLock) {
            if (videoPlayer != null) {
                if (videoPlayer.isInitialized()) {
                    // Live streams are stopped and the player dropped, while archived video is
                    // just paused so it can resume at the same position.
                    if (isLiveGame) {
                        videoPlayer.stopVideo();
                    } else {
                        videoPlayer.pauseVideo();
                    }
                }

                if (isLiveGame) {
                    videoPlayer = null;
                }
            }
            if (isLiveGame) {
                this.finish();
            }
        }
        activityStopped = true;
        heartbeat.stop();
    }

    public void onDestroy() {
        Logger.d("onDestroy");
        super.onDestroy();
        synchronized (videoLock) {
            if (videoPlayer != null) {
                if (videoPlayer.isInitialized()) {
                    videoPlayer.stopVideo();
                    videoPlayer = null;
                }
            }
        }
    }

    /**
     * Called from onCreate and from onResume after the ad was killed; it recreates the player and
     * seek bar each time and starts playback only if the wrapper initialized and the activity is
     * not stopped.
     */
    public void onAdCompleted() {
        synchronized (videoLock) {
            runOnUiThread(new Runnable() {
                public void run() {
                    showLoadingSpinner();

                    setupVideoPlayer();

                    initializeSeekBarControl();

                    if ((videoPlayer != null) && videoPlayer.isInitialized() && !activityStopped) {
                        playVideo();
                    }
                    // The heartbeat is started whether or not playback was started here.
                    heartbeat.start();
                }
            });
        }
    }

    /**
     * No-op when the player is null; otherwise it pauses, shows the play button and stops the
     * heartbeat, keeping the buttons and heartbeat in step with the player.
     */
    public void pauseVideo() {
        if (videoPlayer != null) {
            videoPlayer.pauseVideo();
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
            heartbeat.stop();
        }
    }

    /**
     * A singular method to toggle Control overlay visibility.
     * 
     * @param shouldBeVisible
     */
    private void toggleControlsVisibility(boolean shouldBeVisible) {
        // Hiding forces an immediate fade out; showing enables the controls only once the video
        // has started, so seeking is not offered before the first buffering end.
        if (!shouldBeVisible) {
            controlBar.forceFadeOut();
        } else {
            if (videoStarted) {
                controlBar.setEnabled(true);
            }
            controlBar.fadeInControlBar();
        }

        if (shouldBeVisible) {
            recomputeControlOverlayNavigationMargins();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Menu key is consumed so it has no effect on this screen; every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void getDataFromIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {
            currentSource = intent.getStringExtra("game_source");
            videoAnalyticsInfo = (AnalyticsVideoInfo) intent.getSerializableExtra(
                    "video_analytics_info");
            // Captions count as available when the extra is missing; the origin defaults to Video,
            // and the subsection is set only if present.
            isCCAvailable = intent.getBooleanExtra("cc_available", true);
            String origin = intent.getStringExtra("origin");
            if (origin == null) {
                origin = "Video";
            }
            if (videoAnalyticsInfo != null) {
                videoAnalyticsInfo.setOrigin(origin);
                String subsection = intent.getStringExtra("subsection");
                if (subsection != null) {
                    videoAnalyticsInfo.setSubsection(subsection);
                }
            }
            // Live games skip the archive offset, which stays 0; for archived ones an extra of
            // "90" gives 90000 ms, and an unparseable or missing value is logged and leaves 0.
            isLiveGame = intent.getBooleanExtra("Live Game", false);
            if (!isLiveGame) {
                archiveOffset = 0;
                if (intent.hasExtra("Archive Game")) {
                    try {
                        archiveOffset = Integer.parseInt(intent.getStringExtra("Archive Game"))
                                * 1000;
                    } catch (NumberFormatException e) {
                        Logger.i("error parsing archive offset");
                    }
                }
            }

            isLeaguePass = intent.getBooleanExtra("leaguePass", false);

            allStarActivityToReturnTo = intent.getStringExtra("return_intent_class");

            // Called last because it needs isLeaguePass and currentSource from the extras read
            // above.
            startPingTimerIfLPGame();
        }
    }

    private void startPingTimerIfLPGame() {
        if (isLeaguePass) { //Only start timer if leaguePass video AND not condensed or classic
            if (!isPlayingCondensedOrClassic()) {
                Logger.d("BILLING_LOGGER - VideoPlayerActivity - LP and Not Condense/Classic - Starting Ping Timer!");
                LeaguePassPingTimer timer = LeaguePassPingTimer.getInstance();
                timer.startTimer(this);
            } else {
                Logger.d("BILLING_LOGGER - VideoPlayerActivity - LP and IS Condense/Classic - Not Starting Ping Timer!");
            }
        }
    }

    private boolean isPlayingCondensedOrClassic() {
        boolean isPlayingCondensedOrClassic;
        //Need to check and see if we have a value for current source, and if not get it from intent
        if (!StringUtilities.nonEmptyString(currentSource)) {
            Intent startingIntent = getIntent();
            if (startingIntent != null) {
                currentSource = startingIntent.getStringExtra("game_source");
            }
        }

        isPlayingCondensedOrClassic = (("condensed".equalsIgnoreCase(currentSource) ||
                "classic".equalsIgnoreCase(currentSource)));

        return isPlayingCondensedOrClassic;
    }

    private void initializeSeekBarControl() {
        // Rebuilt on every onAdCompleted so it holds the newest videoPlayer; live games turn
        // seeking off.
        seekBarControl = new SeekBarControl((SeekBar) findViewById(R.id.seekBar_BandWidth), controlBar, currentTime, archiveOffset, videoPlayer, videoAnalyticsInfo);
        if (isLiveGame && seekBarControl != null) {
            seekBarControl.setSeekingMode(false);
        }
    }

    private void playVideo() {
        String url = getUrlFromIntent();
        // The URL is only checked for null; a missing url extra or player shows a long toast and
        // nothing plays.
        if (validUrl(url) && videoPlayer != null) {
            videoPlayer.playVideoFromUrlWithTimeOffset(url, archiveOffset);
        } else {
            Toast.makeText(this, "Cannot play video!", Toast.LENGTH_LONG).show();
        }

    }

    private boolean validUrl(String url) {
        return (url != null);
    }

    private void setupButtons() {
        pauseButton = (ImageButton) findViewById(R.id.pause_button);
        playButton = (ImageButton) findViewById(R.id.play_button);
        toggleCaptionsButton = (ImageButton) findViewById(R.id.toggle_captions_button);
        hideButtons();
        setupOnclickListener();
    }

    private void hideButtons() {
        // Live games hide both play and pause, so live playback cannot be paused from the buttons.
        if (isLiveGame) {
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
        }

        if (!isCCAvailable && toggleCaptionsButton != null) {
            toggleCaptionsButton.setVisibility(View.GONE);
        }
    }

    private void setupOnclickListener() {
        pauseButton.setOnClickListener(onVideoButtonPressed);
        playButton.setOnClickListener(onVideoButtonPressed);
        toggleCaptionsButton.setOnClickListener(onVideoButtonPressed);
    }

    private String getUrlFromIntent() {
        // Reads the url extra, returning null when there are no extras or no such key.
        Bundle extras = getIntent().getExtras();
        String url = null;
        if (extras != null) {
            url = extras.getString("url");
        }
        return url;
    }

    private void setAdVisibility(int visibility) {
        adSurfaceView.setVisibility(visibility);
        // The surrounding ad frame follows the same visibility when the layout has one.
        FrameLayout adFrame = (FrameLayout) findViewById(R.id.ad_surface_frame);
        if (adFrame != null) {
            adFrame.setVisibility(visibility);
        }
    }

    @Override
    public void stopVideo() {
        videoPlayer.stopVideo();
    }

    @Override
    public void onVideoReachedEndOfContent() {
        // Marks completion before reporting Complete and finishing, so the following onStop sends
        // no Stop event.
        playbackCompleted = true;
        if (this.videoAnalyticsInfo != null) {
            videoAnalyticsInfo.reportVideoAnalytics("Complete");
        }
        finish();
    }

    @Override
    public void onFatalError() {
        this.finish();
    }

    @Override
    public void onMaxDurationReceived(int durationInMilliseconds) {
        // The total time label shows the duration minus the offset: a 600000 ms video started at a
        // 90000 ms offset shows 510000 ms, formatted as minutes and seconds.
        seekBarControl.setVideoDuration(durationInMilliseconds);
        ((TextView) findViewById(R.id.total_time)).setText(CalendarUtilities.getElapsedTimeMinutesSecondsString(
                durationInMilliseconds - archiveOffset));
    }

    @Override
    public void onVideoProgressUpdate(int progress) {
        // Progress is shifted by the offset before reaching the seek bar, so 120000 ms with a
        // 90000 ms offset becomes 30000; the time label is left alone while the seek bar is
        // pressed so it does not fight the user's drag.
        progress -= archiveOffset;
        seekBarControl.updateProgress(progress);
        if (!seekBarControl.isPressed()) {
            currentTime.setText(CalendarUtilities.getElapsedTimeMinutesSecondsString(progress));
        }

    }

    public void onBufferingStart() {
        showLoadingSpinner();
    }

    public void onBufferingEnd() {
        // The first buffering end marks the video as started, which lets the controls be enabled
        // from then on.
        if (!videoStarted) {
            videoStarted = true;
        }
        hideLoadingSpinner();
        controlBar.setEnabled(true);
        runOnUiThread(new Runnable() {
            public void run() {
                // A pending pause request or a paused activity keeps the video paused and shows
                // the controls; otherwise, if the buttons show the paused state, the player is
                // paused now and again after 800 ms so the user's pause holds after buffering.
                if (pauseVideoOnBufferingEnd || activityPaused) {
                    controlBar.fadeInControlBar();
                    pauseVideo();
                    pauseVideoOnBufferingEnd = false;
                } else if (pauseButton != null &&
                        pauseButton.getVisibility() == View.GONE &&
                        playButton != null &&
                        playButton.getVisibility() == View.VISIBLE) {
                    pauseVideo();
                    pauseButton.postDelayed(new Runnable() {
                        public void run() {
                            pauseVideo();
                        }
                    }, 800);
                }
            }
        });
    }

    @Override
    public void onVideoStart() {
        hideLoadingSpinner();
        if (this.videoAnalyticsInfo != null) {
            if (videoPlayer != null) {
                // The duration is copied into the analytics info before the Play event is
                // reported, so that report carries it.
                videoAnalyticsInfo.setDuration(videoPlayer.getVideoDuration());
            } else {
                Logger.e("Video Player null! Cannot set video duration for analytics!");
            }
            videoAnalyticsInfo.reportVideoAnalytics("Play");
        }
        PushNotificationSubscriber.trackEngagement(getApplicationContext(),
                PushIOManager.PUSHIO_ENGAGEMENT_METRIC_PREMIUM_CONTENT);
    }

    private void showLoadingSpinner() {
        findViewById(R.id.general_progress_bar).setVisibility(View.VISIBLE);
        if (seekBarControl != null) {
            // Seeking is disabled while loading; hideLoadingSpinner turns it back on for non-live
            // video only.
            seekBarControl.setSeekingMode(false);
        }
    }

    private void hideLoadingSpinner() {
        findViewById(R.id.general_progress_bar).setVisibility(View.GONE);
        if (!isLiveGame && seekBarControl != null) {
            seekBarControl.setSeekingMode(true);
        }
    }

    private boolean isVideoSupported(Context context) {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        int[] version = new int[2];
        egl.eglInitialize(display, version);

        // Asks EGL for configs with at least 4 bits per red, green and blue channel that can
        // render OpenGL ES 2; the display is terminated after the query and the result is true
        // only if at least one config matched.
        int EGL_OPENGL_ES2_BIT = 4;
        int[] configAttribs = {
                EGL10.EGL_RED_SIZE, 4,
                EGL10.EGL_GREEN_SIZE, 4,
                EGL10.EGL_BLUE_SIZE, 4,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE
        };

        int[] num_config = new int[1];
        egl.eglChooseConfig(display, configAttribs, null, 0, num_config);

        egl.eglTerminate(display);

        return num_config[0] > 0;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (videoPlayer != null) {
            ((NexStreamingWrapper) videoPlayer).onConfigurationChanged(newConfig);
        }
        recomputeControlOverlayNavigationMargins();
    }

    private void setupVideoPlayer() {
        NexVideoRenderer nexVideoRendererView = (NexVideoRenderer) findViewById(R.id.video_surface);
        // Finishes when the layout has no renderer view; otherwise the click area gets the touch
        // listener and a player is created only when the EGL check passes, finishing if that check
        // or the wrapper's initialization fails.
        if (nexVideoRendererView == null) {
            finish();
            return;
        }
        nexVideoRendererView.setVisibility(View.VISIBLE);
        videoClickArea = (ViewGroup) findViewById(R.id.video_click_area);
        videoClickArea.setOnTouchListener(onSurfaceTouchedListener);
        videoClickArea.setVisibility(View.VISIBLE);
        ViewGroup videoContainer = (ViewGroup) findViewById(R.id.video_container);
        if (!isVideoSupported(this)) {
            Toast.makeText(this, getString(R.string.video_not_supported), Toast.LENGTH_LONG).show();
            finish();
        } else {
            videoPlayer = new NexStreamingWrapper(this, nexVideoRendererView, videoContainer, this);
            if (!videoPlayer.isInitialized()) {
                finish();
            }
        }
    }

    public NexCaptionRenderer getCaptionRendererForCEA608() {
        return captionRendererforCEA608;
    }

    @Override
    public void playVideoFromUrl(String url) {
    }

    @Override
    public void resumeVideo() {
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public int getVideoDuration() {
        return 0;
    }

    @Override
    public void seekTo(int seconds) {
    }

    @Override
    public void playVideoFromUrlWithTimeOffset(String url, int archiveOffset) {
    }

    @Override
    public boolean isInitialized() {
        return false;
    }
}
