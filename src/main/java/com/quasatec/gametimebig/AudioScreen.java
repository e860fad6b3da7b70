/*
 * Lists the games that carry audio, lets the user start or stop one stream and set the
 * music-stream volume, and sends each radio action to analytics. On create and on every resume it
 * fetches the schedule for one date through a games feed accessor. The retrieved list is filtered
 * to audio-enabled games and bound to an adapter, which supplies the URL that the play button
 * uses. The player, the playing flag and the analytics details are static, so playback state and
 * the last saved game outlive this screen and are shared with callers of the static start, stop
 * and save methods. saveCurrentAudioInfoForAnalytics should run before startAudio, or the radio
 * events carry the previously saved or initial details.
 */
package com.quasatec.gametimebig;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;

import com.quasatec.gametimebig.adapters.AudioAdapter;
import com.quasatec.gametimebig.audioplayer.IAudioPlayer;
import com.quasatec.gametimebig.audioplayer.NexAudioPlayer;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.GamesFeedAccessor;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.analytics.RadioAnalytics;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GamesFeedSearchOptions;
import com.quasatec.gametimelibrary.models.GamesList;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;

import java.util.ArrayList;
import java.util.List;

public class AudioScreen extends BaseImageLoadingActivity {
    /**
     * Intent extra key: a non-empty value marks that game as currently playing in the adapter and
     * flags the audio as started from game details.
     */
    public static final String PASSED_GAME_ID = "passed_game_id";
    private AudioManager audioManager;
    private List<Game> games;
    private GamesFeedAccessor gamesControl;
    /**
     * Guards the lazy creation of the shared player in onCreate and startAudio, so both paths end
     * up with a single instance.
     */
    private static Object audioLock = new Object();
    /**
     * Static so the play/pause state survives recreation of this screen and is visible to static
     * callers; only startAudio and stopAudio change it.
     */
    private static boolean isAudioPlaying = false;
    private AudioAdapter audioAdapter;
    private SeekBar volumeControl;
    /**
     * One player per process, built from the application context so it is not tied to the lifetime
     * of any one activity.
     */
    private static IAudioPlayer audioPlayer = null;
    /**
     * Picks the feed-source value, "Home" or "Away", that is sent with analytics while audio
     * plays.
     */
    private static boolean isHomeTeamPlaying = false;

    /**
     * Game details for radio analytics, written by saveCurrentAudioInfoForAnalytics and read back
     * through the static getters.
     */
    private static String eventDetail = "";
    private static String section = "";
    private static String subSection = "";
    private static String teamName = "";
    private static String gameId = "";
    private static String gameDate = "";
    private static String type = "";
    private static String homeName = "";
    private static String awayName = "";

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (audioLock) {
            if(audioPlayer == null) {
                audioPlayer = new NexAudioPlayer(getApplicationContext());
            }
        }
        setContentView(R.layout.game_audio);
        setPlayPauseButtonsClickListener();
        setActionBarTitle(getString(R.string.live_game_audio));
        // The buttons follow the static flag, so playback started elsewhere shows as a pause
        // button here.
        setPlayPauseButtonsVisibilty();
        // The accessor must exist before onResume, which registers its receiver and fetches
        // through it.
        createGamesControl();
        // A reconnect on a different active network triggers a refetch; a reconnect on the same
        // network does nothing.
        new ReconnectedManager(this, new InternetConnectivityReceiver.OnNetworkConnectedListener() {
            @Override
            public void onNetworkConnected(boolean wasActiveNetworkchanged) {
                if (wasActiveNetworkchanged) {
                    getGamesList();
                }
            }
        });
    }

    @Override
    protected boolean isAudioMenuItemEnabled() {
        return false;
    }

    @Override
    protected void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("Game Radio", OmnitureTrackingHelper.Section.SCHEDULE.toString(), "Game Radio", "radio", "schedule|radio", OmnitureTrackingHelper.getOrientation(this), "true");
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.SCHEDULE.toString() + ":radio");
        PageViewAnalytics.sendAnalytics();
    }

    /**
     * Both buttons share one listener, which decides by the playing flag rather than by which
     * button was pressed.
     */
    private void setPlayPauseButtonsClickListener() {
        ((ImageButton) findViewById(R.id.play_btn)).setOnClickListener(onPlayPressedListener);
        ((ImageButton) findViewById(R.id.pause_btn)).setOnClickListener(onPlayPressedListener);
    }

    /** {@inheritDoc} */
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregisterReceiver in onPause, so each resume and pause stay balanced.
        gamesControl.registerReceiver();
        getGamesList();
        // Re-read on every resume because the system volume can change while this screen is away.
        configureSeekBar();
        setPlayPauseButtonsVisibilty();
    }

    /** {@inheritDoc} */
    @Override
    protected void onPause() {
        super.onPause();
        gamesControl.unregisterReceiver();
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden button's space in the layout, so the visible one
     * does not shift.
     */
    public void setPlayPauseButtonsVisibilty() {
        if (isAudioPlaying) {
            ((ImageButton) findViewById(R.id.play_btn)).setVisibility(View.INVISIBLE);
            ((ImageButton) findViewById(R.id.pause_btn)).setVisibility(View.VISIBLE);
        } else {
            ((ImageButton) findViewById(R.id.play_btn)).setVisibility(View.VISIBLE);
            ((ImageButton) findViewById(R.id.pause_btn)).setVisibility(View.INVISIBLE);
        }
    }

    private void configureSeekBar() {
        // audioManager is first assigned here, so the volume-key handlers rely on onResume having
        // run.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeControl = (SeekBar) findViewById(R.id.volume_control);
        // The range matches the music stream's index range, so progress maps directly to a volume
        // index; for example, a max of 15 and progress 7 mean index 7.
        volumeControl.setMax(maxVolume);
        volumeControl.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeControl.setOnSeekBarChangeListener(onVolumeChanged);
    }

    private void getGamesList() {
        // The spinner stays visible until onRetrieved hides it.
        LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.VISIBLE);
        GamesFeedSearchOptions options = new GamesFeedSearchOptions();
        options.configureForDateSearch(CalendarUtilities.getValidScheduleDateFromToday());
        gamesControl.setGamesFeedSearchOptions(options);
        gamesControl.fetch();
    }

    private void createGamesControl() {
        gamesControl = new GamesFeedAccessor(this, 40);
        gamesControl.addListener(gamesControlListener);
    }

    /**
     * Handles fetch results by storing the list, hiding the spinner and rebuilding the audio list.
     */
    private FeedAccessor.OnRetrieved<GamesList> gamesControlListener = new FeedAccessor.OnRetrieved<GamesList>() {

        @Override
        public void onRetrieved(GamesList model) {
            games = model.getGameList();
            LoadingSpinnerUtility.setLoadingSpinnerVisibility(AudioScreen.this, View.GONE);
            loadAvailableAudioStreams();
        }

    };

    /**
     * While audio plays, a press stops it. Otherwise it plays the adapter's selected URL, and does
     * nothing if no list has loaded yet or nothing is selected.
     */
    private View.OnClickListener onPlayPressedListener = new View.OnClickListener() {
        public void onClick(View v) {
            if(isAudioPlaying) {
                stopAudio(AudioScreen.this);
                setPlayPauseButtonsVisibilty();
            } else if (audioAdapter != null) {
                String url = audioAdapter.getSelectedUrl();
                if (url != null) {
                    startAudio(AudioScreen.this, url);
                    setPlayPauseButtonsVisibilty();
                }
            }
        }
    };

    private void loadAvailableAudioStreams() {
        ListView audioList;
        audioList = (ListView) findViewById(R.id.audio_feeds);

        List<Game> gameList = checkAvailableGames(games);
        // show the no-audio message when no game has audio or live radio is disabled
        if (gameList != null && gameList.size() != 0 && MasterConfig.getInstance().getLiveRadio()) {
            hideNoGamesMessage();
            findViewById(R.id.media_bar).setVisibility(View.VISIBLE);
            // The first load creates the adapter. Later loads reuse it and re-attach it if the
            // empty-list branch had cleared the list's adapter.
            if (audioAdapter == null) {
                audioAdapter = new AudioAdapter(this, gameList);
                // The passed game is marked before the adapter is bound, so the first draw already
                // shows it as playing.
                getAndSetPreviouslySelectedGameAudio();
                audioList.setAdapter(audioAdapter);
            } else {
                audioAdapter.setListOfGames(gameList);
                getAndSetPreviouslySelectedGameAudio();
                audioAdapter.notifyDataSetChanged();
                if (audioList.getAdapter() == null) {
                    audioList.setAdapter(audioAdapter);
                }
            }
        } else {
            findViewById(R.id.media_bar).setVisibility(View.GONE);
            showNoAudioMessage();
            audioList.setAdapter(null);
        }
    }

    /**
     * The launching intent is read again on every load, so the passed game stays marked after each
     * refetch.
     */
    private void getAndSetPreviouslySelectedGameAudio() {
        Intent intent = getIntent();
        String passedInGameId = intent.getStringExtra(PASSED_GAME_ID);
        if (passedInGameId != null && passedInGameId.length() > 0) {
            audioAdapter.setCurrentlyPlayingGameId(passedInGameId);
            audioAdapter.setAudioStartedFromGameDetails(true);
        }
    }

    /**
     * Keeps feed order and returns an empty list, never null, when no game has audio enabled.
     */
    private List<Game> checkAvailableGames(List<Game> games) {
        List<Game> availableGames = new ArrayList<Game>();
        for (Game game : games) {
            if (game.isAudioEnabled()) {
                availableGames.add(game);
            } 
        }
        return availableGames;
    }

    private void showNoAudioMessage() {
        findViewById(R.id.no_audio).setVisibility(View.VISIBLE);
    }

    private void hideNoGamesMessage() {
        findViewById(R.id.no_audio).setVisibility(View.GONE);
    }

    public static boolean isAudioPlaying() {
        return isAudioPlaying;
    }

    /**
     * Does nothing when nothing is playing. The STOP event is sent before the flag clears, so it
     * still carries the feed source.
     */
    public static void stopAudio(Activity context) {
        if (isAudioPlaying) {
            doRadioAnalytics(context, RadioAnalytics.RadioInteractionType.STOP);
            audioPlayer.stop();
            isAudioPlaying = false;
        }
    }

    public static void startAudio(Activity context, String url) {
        // The START event is sent before the flag is set, so a fresh start goes out without a feed
        // source, while switching streams includes one.
        doRadioAnalytics(context, RadioAnalytics.RadioInteractionType.START);
        synchronized (audioLock) {
            if (audioPlayer == null) {
                audioPlayer = new NexAudioPlayer(context.getApplicationContext());
            }
        }

        // The current stream is stopped before the new URL plays, so only one stream runs at a
        // time.
        if(isAudioPlaying ) {
            audioPlayer.stop();
        }
        audioPlayer.playUrl(url);
        isAudioPlaying = true;
    }

    /**
     * Builds a radio event from the static game details and sends it tagged with the interaction
     * type, such as START, STOP or VOLUME.
     */
    private static void doRadioAnalytics(Activity context, RadioAnalytics.RadioInteractionType callType) {
        RadioAnalytics.setAnalytics("Game Radio", getSection(), getType(),
                getEventDetail(), "Game Radio",
                "radio " + callType, OmnitureTrackingHelper.getOrientation(context), "true");
        RadioAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, getSubSection());
        RadioAnalytics.setEvar(OmnitureTrackingHelper.eVar.GAME_ID, getGameId());
        RadioAnalytics.setEvar(OmnitureTrackingHelper.eVar.MATCHUP, getMatchUp());
        if (isAudioPlaying) {
            RadioAnalytics.setEvar(OmnitureTrackingHelper.eVar.FEED_SOURCE, getHomeOrAway());
        }
        RadioAnalytics.sendAnalytics(callType);
    }

    /** {@inheritDoc} */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed so the music stream and the seek bar move together; other keys
        // go to the base activity.
        boolean isHandled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                decreaseVolume();
                isHandled = true;
                break;
            }
            case KeyEvent.KEYCODE_VOLUME_UP: {
                increaseVolume();
                isHandled = true;
                break;
            }
            default: {
                isHandled = super.onKeyDown(keyCode, event);
                break;
            }
        }
        return isHandled;
    }

    /**
     * Raises the volume by one system step, then reads the resulting level back, since
     * AudioManager applies the step and the clamp at the maximum.
     */
    private void increaseVolume() {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                AudioManager.FLAG_PLAY_SOUND);
        // This setProgress reaches onProgressChanged with fromUser false, so the listener does not
        // set the volume a second time.
        volumeControl.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        doRadioAnalytics(this, RadioAnalytics.RadioInteractionType.VOLUME);
    }

    private void decreaseVolume() {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_PLAY_SOUND);
        volumeControl.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        doRadioAnalytics(this, RadioAnalytics.RadioInteractionType.VOLUME);
    }

    private SeekBar.OnSeekBarChangeListener onVolumeChanged = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Acts only on user drags; setProgress calls from the volume keys and from resume are
            // ignored.
            if (!fromUser) {
                return;
            }
            volumeControl.setProgress(progress);
            // Progress is used directly as the stream index because configureSeekBar set the bar's
            // max to the stream maximum.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
                    AudioManager.FLAG_PLAY_SOUND);
            doRadioAnalytics(AudioScreen.this, RadioAnalytics.RadioInteractionType.VOLUME);
        }
    };

    /**
     * Caches one game's details for later radio events. With away team A and home team B, the
     * event detail is "A vs B"; with isHome true, the team name is B and the feed source is
     * "Home".
     */
    public static void saveCurrentAudioInfoForAnalytics(Game game, String section, String subSection, boolean isHome) {
        homeName = game.getHomeTeam().getTeamInfo().getAnalyticsTeamName();
        awayName = game.getAwayTeam().getTeamInfo().getAnalyticsTeamName();
        AudioScreen.eventDetail = awayName + " vs " + homeName;
        AudioScreen.section = section;
        AudioScreen.subSection = subSection;
        AudioScreen.teamName =  isHome ? homeName : awayName;
        AudioScreen.gameId = game.getGameId();
        AudioScreen.gameDate = CalendarUtilities.getDateString(game.getDate());
        isHomeTeamPlaying = isHome;
        AudioScreen.type = "radio:live:LP:radio feed";
    }

    /**
     * Builds "away @ home", each name prefixed, followed by a bar and the formatted date. It
     * returns null when no date is saved, and that null is then sent as the matchup.
     */
    private static String getMatchUp() {
        if(awayName != null && homeName != null && getGameDate().length() > 0) {
            return "NBA-" + awayName + " @ NBA-" + homeName + " | " + OmnitureTrackingHelper.gameDateToStringHelper(getGameDate());
        } else return null;
    }

    public static String getType() {
        return AudioScreen.type;
    }


    public static String getEventDetail() {
        return AudioScreen.eventDetail;
    }

    public static String getSection() {
        return AudioScreen.section;
    }

    public static String getSubSection() {
        return AudioScreen.subSection;
    }

    public static String getTeamName() {
        return teamName;
    }

    public static String getGameId() {
        return AudioScreen.gameId;
    }

    public static String getGameDate() {
        return AudioScreen.gameDate;
    }

    public static String getHomeOrAway() {
        return isHomeTeamPlaying ? "Home" : "Away";
    }

    public static boolean isHomeTeamPlaying() {
        return isHomeTeamPlaying;
    }

    @Override
    protected void onDestroy() {
        // The adapter is released before super.onDestroy, which destroys the image loader.
        if (audioAdapter != null) {
            audioAdapter.onDestroy();
        }
        super.onDestroy();
    }
}
