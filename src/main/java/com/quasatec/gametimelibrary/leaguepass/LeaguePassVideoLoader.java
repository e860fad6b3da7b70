/*
 * Authorizes a game video for the hosting Activity, then fetches its stream and starts the player.
 * playVideo picks an authorization chain by source. For condensed or classic sources it tries a
 * cached server check with GameTimePlusAuthenticationSelector, then AuthenticationSelector, then a
 * live server billing check. Every other source uses AuthenticationSelector alone. Each success
 * ends in saveAuthInfoAndContinueToGetVideo, which stores the credentials, loads the config, pings
 * (for sources other than condensed or classic) to get a cid, and runs
 * LeaguePassVideoStreamFetcher. Failures reach VideoLoaderListener.onAuthenticationFailed. The
 * steps share state through instance fields that playVideo sets, so it must run before any
 * callback fires.
 */
package com.quasatec.gametimelibrary.leaguepass;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.widget.Toast;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.analytics.AnalyticsVideoInfo;
import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfig;
import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfigHolder;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassPing;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.xtremelabs.utilities.Logger;

/**
 * Holds per-playback state. The anonymous listeners read and write its fields, so one instance
 * serves one playVideo call at a time.
 */
public final class LeaguePassVideoLoader {
    /**
     * Static, so it is shared by every loader. It must be set through setFreePreviewScreenClass
     * before a free-preview playback reaches the stream callback, because the preview Intent is
     * built from this class.
     */
    private static Class<? extends Activity> sFreePreviewScreenClass;

    private Activity activity;
    private VideoLoaderListener listener;
    private String origin;
    /**
     * Positional game data read by index: 0 game id, 1 status, 2 home team name, 3 time, 4 date, 5
     * the "Archive Game" extra, 6 away abbreviation and 7 home abbreviation. Analytics reads up to
     * index 7, so at least eight entries are needed.
     */
    private String[] gameInfo;
    private Intent returnIntent;
    private Game game;
    private String source;
    /**
     * Stays NO_AUTH until an authorization callback overwrites it. The value is passed to the
     * stream fetcher and decides the free-preview screen.
     */
    private LeaguePassConstants.AuthenticationType authType = LeaguePassConstants.AuthenticationType.NO_AUTH;
    private String tid;
    private String authz;
    private String geoLocationSg;
    private LeaguePassConfig config;
    /**
     * Set only after a successful ping. For condensed or classic sources no ping is made, so this
     * stays null and the fetch gets no cid.
     */
    private LeaguePassPing ping;
    private boolean showFreePreviewScreenBeforeVideo;
    private Intent freePreviewIntent;
    /**
     * Kept in a field because two different steps of the condensed/classic chain each create a
     * selector here, the cache check and then the server billing check.
     */
    private GameTimePlusAuthenticationSelector gameTimePlusAuthSelector;

    /**
     * Chain for sources other than condensed or classic. There is no fallback, so any error from
     * AuthenticationSelector is passed straight to the caller.
     */
    private AuthenticationSelectionListener selectionListenerForLiveArchiveStreams =
        new AuthenticationSelectionListener() {
            @Override
            public void onAuthenticationSelected(final String tid,
                                                 final String authz,
                                                 final String geoLocationSg,
                                                 final LeaguePassConstants.AuthenticationType authType) {
                Logger.d("BILLING_LOGGER - LeaguePassVideoLoader - Live/Archive "
                        + "Stream Listener (LeaguePass) onAuthSelected tid=%s authz=%s sg=%s "
                        + "authType=%s",
                    tid, authz, geoLocationSg, (authType != null ? authType.toString() : "nullAuthType"));
                saveAuthInfoAndContinueToGetVideo(tid, authz, geoLocationSg, authType);
            }

            @Override
            public void onError(final String errorMessage,
                                final LeaguePassConstants.ErrorState errorState) {
                Logger.d("--- not authorized league pass video loader");
                Logger.d("BILLING_LOGGER - LeaguePassVideoLoader - Live/Archive "
                        + "Stream Listener (LeaguePass)  Error - NOT AUTHORIZED! To watch.  "
                        + "Error State=%s", (errorState != null ? errorState.toString() : "errorStateNull"));
                listener.onAuthenticationFailed(errorState);
            }
        };

    /**
     * First link of the condensed/classic chain. A cached server result skips the
     * AuthenticationSelector check entirely. Any error here only means nothing usable was cached,
     * so the chain moves on instead of failing.
     */
    private AuthenticationSelectionListener gameTimePlusCacheListenerForCondensedClassicStreams =
        new AuthenticationSelectionListener() {
            @Override
            public void onAuthenticationSelected(final String tid,
                                                 final String authz,
                                                 final String geoLocationSg,
                                                 final LeaguePassConstants.AuthenticationType authType) {
                Logger.d("BILLING_LOGGER - LeaguePassVideoLoader - Condensed/Classic "
                        + "Stream Listener (Game Time Plus Server Side IAP) onAuthSelected "
                        + "FROM CACHE BYPASS LP CHECK! "
                        + "tid=%s authz=%s sg=%s authType=%s",
                    tid, authz, geoLocationSg, (authType != null ? authType.toString() : "nullAuthType"));
                saveAuthInfoAndContinueToGetVideo(tid, authz, geoLocationSg, authType);
            }

            @Override
            public void onError(final String errorMessage,
                                final LeaguePassConstants.ErrorState errorState) {
                Logger.d("BILLING_LOGGER - LeaguePassVideoLoader - Condensed/Classic "
                        + "Stream Listener - GTP SERVER NOT CACHED.  Going through LP/GTP Auth "
                        + "Process Check.  Checking LP Auth First. Source=%s",
                    source);
                // Second link: on a cache miss, ask AuthenticationSelector, whose result goes to
                // selectionListenerForCondensedClassicStreams.
                new AuthenticationSelector(activity,
                        selectionListenerForCondensedClassicStreams)
                        .getAuthorizationInfo();
            }
        };

    /**
     * Second link of the condensed/classic chain. A success stores the credentials, and an error
     * decides whether the server billing check is still worth trying.
     */
    private AuthenticationSelectionListener selectionListenerForCondensedClassicStreams =
        new AuthenticationSelectionListener() {
            @Override
            public void onAuthenticationSelected(final String tid,
                                                 final String authz,
                                                 final String geoLocationSg,
                                                 final LeaguePassConstants.AuthenticationType authType) {
                Logger.d("BILLING_LOGGER - LeaguePassVideoLoader - Condensed/Classic "
                        + "Stream Listener (LeaguePass) onAuthSelected tid=%s authz=%s sg=%s "
                        + "authType=%s",
                    tid, authz, geoLocationSg, (authType != null ? authType.toString() : "nullAuthType"));
                saveAuthInfoAndContinueToGetVideo(tid, authz, geoLocationSg, authType);
            }

            @Override
            public void onError(final String errorMessage,
                                final LeaguePassConstants.ErrorState errorState) {
                Logger.d("BILLING_LOGGER - LeaguePassVideoLoader - Condensed/Classic "
                        + "Stream Listener (LeaguePass)  Error - NOT AUTHORIZED! "
                        + "Error State=%s", (errorState != null ? errorState.toString() : "errorStateNull"));

                // For location-services-disabled or blacked-out states the server check is skipped
                // and the error is reported at once. Any other state, including null, falls
                // through to the server billing check.
                if (isLocationServiceUnavilOrBlackoutError(errorState)) {
                    Logger.d("BILLING_LOGGER - LeaguePassVideoLoader - Condensed/Classic "
                            + "Stream Listener (LeaguePass) does not exist.  Also has location "
                            + "disabled and or blackout error, NOT checking GTP.  Whole auth fail");
                    listener.onAuthenticationFailed(errorState);
                } else {
                    Logger.d("BILLING_LOGGER - LeaguePassVideoLoader - Condensed/Classic "
                            + "Stream Listener (LeaguePass) does not exist.  Now checking GTP "
                            + "Server Auth");
                    gameTimePlusAuthSelector = new GameTimePlusAuthenticationSelector(
                            activity, gameTimePlusListenerForCondensedClassicStreams);
                    gameTimePlusAuthSelector.checkForValidServerGTPInAppBillingAuth();
                }
            }

            // A null state returns false, so a null error still leads to the server billing check.
            private boolean isLocationServiceUnavilOrBlackoutError(final LeaguePassConstants.ErrorState errorState) {
                return errorState != null && (errorState == LeaguePassConstants.ErrorState.LOCATION_SERVICES_DISABLED ||
                    errorState == LeaguePassConstants.ErrorState.BLACKED_OUT);
            }
        };

    /**
     * Last link of the condensed/classic chain. The cache and AuthenticationSelector have already
     * failed, so an error here ends the attempt and its state goes to the caller.
     */
    private AuthenticationSelectionListener gameTimePlusListenerForCondensedClassicStreams =
        new AuthenticationSelectionListener() {
            @Override
            public void onAuthenticationSelected(final String tid,
                                                 final String authz,
                                                 final String geoLocationSg,
                                                 final LeaguePassConstants.AuthenticationType authType) {
                Logger.d("BILLING_LOGGER - LeaguePassVideoLoader - Condensed/Classic "
                        + "Stream Listener (Game Time Plus Server Side IAP) onAuthSelected! "
                        + "tid=%s authz=%s sg=%s authType=%s",
                    tid, authz, geoLocationSg, (authType != null ? authType.toString() : "nullAuthType"));
                saveAuthInfoAndContinueToGetVideo(tid, authz, geoLocationSg, authType);
            }

            @Override
            public void onError(final String errorMessage,
                                final LeaguePassConstants.ErrorState errorState) {
                listener.onAuthenticationFailed(errorState);
            }
        };

    /**
     * Final step. It builds the player Intent from the fetched stream, optionally wraps it in the
     * free-preview screen, starts it and closes the current Activity.
     */
    private LeaguePassVideoStreamFetcher.StreamDataListener streamDataListener =
        new LeaguePassVideoStreamFetcher.StreamDataListener() {
        @Override
        public void onStreamDataRetrieved(final LeaguePassStream streamData) {
            Logger.d("BILLING_LOGGER LeaguePassVideoLoader - stream retrieved! "
                    + "Stream url=%s Going to start video",
                (streamData != null ? streamData.getUrl() : "Stream Data null!"));
            final Intent videoIntent = new Intent(activity, Library.getVideoPlayerActivityClass());
            final String streamUrl = streamData.getUrl();
            videoIntent.putExtra("url", streamUrl);
            videoIntent.putExtra("leaguePass", true);
            // Index 5 of gameInfo is passed through under the "Archive Game" key.
            videoIntent.putExtra("Archive Game", gameInfo[5]);
            videoIntent.putExtra("return_intent", returnIntent);
            videoIntent.putExtra("game_source", source);
            // Analytics are attached to the player Intent before any wrapping, so the extra
            // travels inside next_intent when the preview screen is shown.
            handleAnalytics(videoIntent);

            // The preview screen is used only on phone builds. Other builds go straight to the
            // player even when showFreePreviewScreenBeforeVideo is true.
            if (showFreePreviewScreenBeforeVideo && Library.isPhoneBuild()) {
                freePreviewIntent =
                    new Intent(activity, sFreePreviewScreenClass);
                // The player Intent is nested so the preview screen can read it under next_intent.
                // In this branch the game and the live extras are put on the outer Intent, not on
                // the nested one.
                freePreviewIntent.putExtra("next_intent", videoIntent);
                freePreviewIntent.putExtra("return_intent",
                    returnIntent);
                if (game != null) {
                    freePreviewIntent.putExtra("game", (Parcelable) game);
                }
                setupIntentForLiveGames(freePreviewIntent);
                activity.startActivity(freePreviewIntent);
            } else {
                if (game != null) {
                    videoIntent.putExtra("game", (Parcelable) game);
                }
                setupIntentForLiveGames(videoIntent);
                activity.startActivity(videoIntent);
            }
            // Runs in both branches, so the launching Activity is closed once the preview or
            // player has been started.
            activity.finish();
        }

        @Override
        public void onError(final String errorMessage) {
            // The Toast is posted with runOnUiThread so it shows on the main thread whatever
            // thread calls onError.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // These three messages get no generic Toast because each is mapped below to
                    // its own ErrorState for the caller to handle. Any other message shows the
                    // Toast and is reported with a null state.
                    if (!errorMessage.equals("bad tid or authz") &&
                            !errorMessage.equals("blacked out") &&
                            !errorMessage.equals("bad geo location")) {
                        Toast.makeText(activity, LeaguePassConstants.getAppLeaguePassProductName()
                                + " authentication failed!", Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Matching is exact and case-sensitive. For example, "blacked out" becomes
            // BLACKED_OUT, while "Blacked Out" is treated as unknown and reported as null.
            if (errorMessage.equals("blacked out")) {
                listener.onAuthenticationFailed(LeaguePassConstants.ErrorState.BLACKED_OUT);
            } else if (errorMessage.equals("bad geo location")) {
                listener.onAuthenticationFailed(LeaguePassConstants.ErrorState.LOCATION_SERVICES_DISABLED);
            } else if (errorMessage.equals("bad tid or authz")) {
                listener.onAuthenticationFailed(
                    LeaguePassConstants.ErrorState.ERROR_MISSING_OR_EXPIRED_TID_OR_AUTHZ);
            } else {
                listener.onAuthenticationFailed(null);
            }
        }
    };

    /**
     * The only channel back to the caller. A null errorState means a generic failure such as a
     * missing config, a failed ping or an unrecognized fetch error.
     */
    public interface VideoLoaderListener {
        void onAuthenticationFailed(LeaguePassConstants.ErrorState errorState);
    }

    /**
     * Stores the Activity used for Toasts, Intents, the selectors and finish(), and the listener
     * that receives every failure.
     */
    public LeaguePassVideoLoader(final Activity activity, final VideoLoaderListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public static void setFreePreviewScreenClass(final Class<? extends Activity>
                                                     freePreviewScreenClass) {
        LeaguePassVideoLoader.sFreePreviewScreenClass = freePreviewScreenClass;
    }

    /**
     * Entry point. It records the request and starts the chain that matches the source. The game
     * may be null, which is expected for classic games, and is then left out of the Intents.
     */
    public void playVideo(final String origin,
                          final String[] gameInfo,
                          final Game game,
                          String source,
                          final Intent returnIntent) {
        this.origin = origin;
        this.gameInfo = gameInfo;
        this.returnIntent = returnIntent;
        this.game = game;

        // Source is expected to be home, away, classic or condensed. Matching is case-insensitive,
        // and any other value takes the non-condensed/classic path.
        this.source = source; //home, away, classic, condensed
        if (game == null) {
            Logger.d("SOURCE_LOGGER LeaguePassVideo  playVideo, game is null, expected if classic");
        }

        Logger.d("SOURCE_LOGGER LeaguePassVideo playVideo source=%s", source);
        // Condensed and classic sources begin with the cached server check. All other sources go
        // straight to AuthenticationSelector.
        if (isPlayingCondensedOrClassicGame(source)) {
            Logger.d("BILLING_LOGGER - LeaguePassVideoLoader - starting Condense/Classic "
                    + "auth check for video playing. process  Checking GTP Server cache first "
                    + "before LP Checks. Source=%s",
                source);
            gameTimePlusAuthSelector =
                new GameTimePlusAuthenticationSelector(
                    activity, gameTimePlusCacheListenerForCondensedClassicStreams);
            gameTimePlusAuthSelector.checkForValidServerGTPCached();
        } else {
            Logger.d("BILLING_LOGGER - LeaguePassVideoLoader - starting Live/Archive "
                    + "auth check for video playing.  Source=%s", source);
            new AuthenticationSelector(this.activity, selectionListenerForLiveArchiveStreams)
                .getAuthorizationInfo();

        }
    }

    /**
     * Shared success handler for every chain. It stores the credentials in fields for the ping and
     * the stream fetch, decides on the free-preview screen, then loads the config.
     */
    private void saveAuthInfoAndContinueToGetVideo(final String tid,
                                                   final String authz,
                                                   final String geoLocationSg,
                                                   final LeaguePassConstants.AuthenticationType authType) {
        this.tid = tid;
        this.authz = authz;
        this.geoLocationSg = geoLocationSg;
        this.authType = authType;

            Logger.d("BILLING_LOGGER - LeaguePassVideoLoader - Determining if should show Free Preview Screen "
                    + "isAuthFP=%s isSprintUserPlayingCondenseClassic=%s",
                authType == LeaguePassConstants.AuthenticationType.FREE_PREVIEW, isSprintUserPlayingCondenseOrClassicGame());
        // The flag is set only for FREE_PREVIEW authorization when the carrier check is not also
        // true for a condensed or classic source. For example, FREE_PREVIEW with source "home"
        // sets true. FREE_PREVIEW with "condensed" on a device where
        // CarrierUtility.isSprintFamily() is true sets false.
        if (authType == LeaguePassConstants.AuthenticationType.FREE_PREVIEW
                && !isSprintUserPlayingCondenseOrClassicGame()) {
            showFreePreviewScreenBeforeVideo = true;
        } else {
            showFreePreviewScreenBeforeVideo = false;
        }
        Logger.d("BILLING_LOGGER - LeaguePassVideoLoader - Determining if should "
                + "show Free Preview Screen... Result=%s",
            showFreePreviewScreenBeforeVideo);

        getConfigAndContinue();
    }

    /**
     * Both the carrier check and a condensed or classic source are required. A null source gives
     * false.
     */
    private boolean isSprintUserPlayingCondenseOrClassicGame() {
        return CarrierUtility.isSprintFamily() && isPlayingCondensedOrClassicGame(source);
    }

    /**
     * Loads the config asynchronously through LeaguePassConfigHolder. A null config shows a Toast
     * and reports a null error state. Otherwise the config is stored for the ping and the fetcher.
     */
    private void getConfigAndContinue() {

        LeaguePassConfigHolder.getLeaguePassConfig(new LeaguePassConfigHolder.OnLeaguePassConfigAvailable() {
            @Override
            public void onLeaguePassConfigAvailable(final LeaguePassConfig config) {
                Logger.d("BILLING_LOGGER - LeaguePassVideoLoader - League Pass Config retrieved");

                if (config == null) {
                    Toast.makeText(
                        activity, activity.getString(R.string.no_config_error), Toast.LENGTH_LONG)
                        .show();
                    listener.onAuthenticationFailed(null);
                } else {
                    LeaguePassVideoLoader.this.config = config;
                    Logger.d("BILLING_LOGGER - LeaguePassVideoLoader - League Pass Config retrieved - "
                            + "Determine if should make Ping for LP or not for condensed");
                    // Condensed and classic sources skip the ping, so ping stays null and the
                    // fetch runs without a cid.
                    if (isPlayingCondensedOrClassicGame(source)) {
                        Logger.d("BILLING_LOGGER - LeaguePassVideoLoader - League Pass Config "
                                + "retrieved - SKIP PING CHECK! Go straight to retrieve stream with no CID");
                        runStreamDataCheck();
                    } else {
                        Logger.d("BILLING_LOGGER - LeaguePassVideoLoader - League "
                                + "Pass Config retrieved - About to make ping for LP Vids");
                        makeFirstPing();
                    }
                }
            }
        });
    }

    /**
     * Runs PingTool.ping in the background with the stored tid and config, then goes on to the
     * stream fetch on the main thread. Any exception from the ping is swallowed and becomes a null
     * result, which is reported as a null error state.
     */
    private void makeFirstPing() {
        Logger.d("BILLING_LOGGER - LeaguePassVideoLoader - Making first video ping");
        new AsyncTask<Void, Void, LeaguePassPing>() {
            @Override
            protected LeaguePassPing doInBackground(final Void... params) {
                LeaguePassPing ping = null;
                try {
                    ping = PingTool.ping(true, tid, config);
                } catch (final Exception ignored) {
                }
                return ping;
            }

            @Override
            protected void onPostExecute(final LeaguePassPing result) {
                super.onPostExecute(result);

                if (pingWasSuccessful(result)) {
                    LeaguePassVideoLoader.this.ping = result;
                    runStreamDataCheck();
                } else {
                    listener.onAuthenticationFailed(null);
                }
            }

            private boolean pingWasSuccessful(final LeaguePassPing result) {
                // Also requires gameInfo to be non-null, because runStreamDataCheck and the stream
                // callback index into it.
                return result != null && result.isSuccessful() && gameInfo != null;
            }
        }.execute();
    }

    /**
     * Takes the cid from the ping when there is one and starts the asynchronous stream fetch. The
     * result comes back through streamDataListener.
     */
    private void runStreamDataCheck() {
        Logger.d("BILLING_LOGGER LeaguePassVideoLoader - Making stream fetch");
        Logger.d("SOURCE_LOGGER LeaguePassVideoLoader runStreamDataCheck source=%s ping=%s", source, ping);
        // Stays null when no ping was made, as for condensed or classic sources. The ping's cid
        // may itself be null, which the logs treat as expected for in-app purchases.
        String cid = null;
        if (ping != null) {
            cid = ping.getCid();
            Logger.d("SOURCE_LOGGER LeaguePassVideoLoader cid=%s", cid);
            if (cid == null) {
                Logger.d("SOURCE_LOGGER LeaguePassVideoLoader cid IS NULL! Expected if IAP");
            } else {
                Logger.d("SOURCE_LOGGER LeaguePassVideoLoader cid IS NOT null! Expected if Login");
            }
        } else {
            Logger.d("SOURCE_LOGGER LeaguePassVideoLoader PING IS NULL if source is condense/classic expected. Source=%s", source);
        }

        // gameInfo[0], the game id, selects the stream. The remaining arguments are the stored
        // authorization fields and the config.
        new LeaguePassVideoStreamFetcher(
                this.authType,
                gameInfo[0],
                source,
                tid,
                authz,
                geoLocationSg,
                cid,
                config,
                streamDataListener)
                .execute();
    }

    /**
     * Builds the analytics record and adds it to the Intent. For example, date "a/b", away "AAA",
     * home "HHH" and source "home" give the title "channels/lpbb/a/b/ab-AAA-HHH-home".
     */
    private void handleAnalytics(final Intent intent) {
        String gameId = gameInfo[0];
        String gameStatus = gameInfo[1];
        String homeTeam = gameInfo[2];

        String gameTime = gameInfo[3];

        String homeTeamAbbr = gameInfo[7];
        String awayTeamAbbr = gameInfo[6];

        String gameDate = gameInfo[4];
        // A null date becomes "" so the replace calls below work and the title contains no "null"
        // text.
        if (gameDate == null) {
            gameDate = "";
        }
        // Any source other than home, away, condensed or classic leaves the title empty.
        String title = "";
        // home/away feeds: channels/lpbb/<date>/<date without slashes>-AWAY-HOME-source
        if ("home".equalsIgnoreCase(source) || "away".equalsIgnoreCase(source)) {
            title = "channels/lpbb/" + gameDate + "/" + gameDate.replace("/", "") + "-"
                + awayTeamAbbr + "-" + homeTeamAbbr + "-" + source;
            // condensed and classic feeds end in ".nba"; classic uses the home team name with dashes
        } else if ("condensed".equalsIgnoreCase(source)) {
            title = "channels/" + gameDate + "/" + gameDate.replace("/", "")
                + "-" + awayTeamAbbr + "-"
                + homeTeamAbbr + "-" + source + ".nba";
        } else if ("classic".equalsIgnoreCase(source)) {
            // Spaces in the home team name become dashes for classic titles. For example, "Home
            // Team" becomes "Home-Team". An empty or null name is used unchanged.
            if (StringUtilities.nonEmptyString(homeTeam)) {
                homeTeam = homeTeam.replace(" ", "-");
            }
            title = "channels/" + gameDate + "/" + gameDate.replace("/", "") + "-" + homeTeam
                + "-" + source + ".nba";
        }

        AnalyticsVideoInfo videoAnalyticsInfo = new AnalyticsVideoInfo();
        videoAnalyticsInfo.setActivity(activity);
        videoAnalyticsInfo.setTitle(title);
        videoAnalyticsInfo.setVideoTitle(title);
        videoAnalyticsInfo.setGameId(awayTeamAbbr + " at " + homeTeamAbbr + " "
                + CalendarUtilities.getFormattedDateForAnalytics(gameDate));
        videoAnalyticsInfo.setOrigin(origin);
        videoAnalyticsInfo.setSubsection("League Pass");
        videoAnalyticsInfo.setAuthRequired("true");
        videoAnalyticsInfo.setAwayTeam(awayTeamAbbr);
        videoAnalyticsInfo.setHomeTeam(homeTeamAbbr);
        videoAnalyticsInfo.setFeedSource(source);
        // When the origin is "Scores", the subsection set above is replaced with "Video".
        if (origin.equals("Scores")) {
            videoAnalyticsInfo.setSubsection("Video");
        }

        videoAnalyticsInfo.setGameDate(gameDate);

        // FINAL and LIVE statuses are matched case-insensitively and each sets a category and a
        // type. Any other status sets only the generic category and leaves the type unset.
        if (gameStatus.equalsIgnoreCase("FINAL")) {
            videoAnalyticsInfo.setCategory("league pass archive");
            videoAnalyticsInfo.setType("video:vod:lp:game");
        } else if (gameStatus.equalsIgnoreCase("LIVE")) {
            videoAnalyticsInfo.setCategory("league pass live");
            videoAnalyticsInfo.setType("video:live:LP:video");
        } else {
            videoAnalyticsInfo.setCategory("league pass");
            Logger.d("Incorrect Game Status or Classic!");
        }

        if (videoAnalyticsInfo != null) {
            intent.putExtra("video_analytics_info", videoAnalyticsInfo);
        }
    }

    /**
     * Only a LIVE status, case-insensitive, adds the game and the "Live Game" flag. The subsection
     * extra is always added.
     */
    private void setupIntentForLiveGames(final Intent intent) {
        if (gameInfo[1].equalsIgnoreCase("LIVE")) {
            intent.putExtra("game", (Parcelable) game);
            intent.putExtra("Live Game", true);
        }
        intent.putExtra("subsection", "Game Video");
    }

    /**
     * Case-insensitive match, so "Condensed" also counts. A null source gives false.
     */
    private boolean isPlayingCondensedOrClassicGame(final String source) {
        return "condensed".equalsIgnoreCase(source) || "classic".equalsIgnoreCase(source);
    }
}
