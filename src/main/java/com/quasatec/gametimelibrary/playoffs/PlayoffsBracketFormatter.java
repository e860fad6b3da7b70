/*
 * Fills the boxes of a playoff bracket screen from a feed of series keyed by series id. The
 * constructor builds a FeedAccessor whose callback clears the team-two fields of the boxes, fills
 * a box for each begun non-final series, sets up the final box, shows the winner overlay and hides
 * the spinner. On the first delivery the callback also sends page-view analytics. onResume
 * registers receivers, requests data at once and starts a timer that re-requests every 30 seconds;
 * onPause undoes this, and onDestroy drops the activity, loader and accessor, so no lifecycle call
 * may follow it. The playoffsMap field is shared by the callback, the click handler and the
 * overlay setup, and tablet builds also keep one SeriesTitleBarController per display letter.
 */
package com.quasatec.gametimelibrary.playoffs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.models.Series;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.models.TeamSeries;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.PlayoffBracketParser;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;
import com.quasatec.gametimelibrary.util.LogoView;
import com.quasatec.gametimelibrary.util.ScreenUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.xtremelabs.imageutils.ImageLoader;
import com.xtremelabs.utilities.Logger;

import java.util.Locale;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PlayoffsBracketFormatter {
    
    /**
     * Intent extra holding the clicked series id; TEAM_ONE and TEAM_TWO hold the team names, and
     * each name is an empty string when that team is null.
     */
    public static final String PLAYOFF_SERIES_ID_KEY = "playoff_series_id";
    public static final String TEAM_ONE = "TEAM_ONE";
    public static final String TEAM_TWO = "TEAM_TWO";

    /**
     * Feed key of the final series; it is also the tag on the final box and the id given to its
     * title bar controller.
     */
    private static final String FINAL_GAME_ID = "40";

    /**
     * Display letter of the final, which has no entry in seriesToResource; it is also the pivot
     * for title colours, since letters before "h" get red and letters after it get blue.
     */
    private static final String finalSeriesDisplayValue = "h";

    /**
     * Maps a series display letter to its box view id: fourteen letters, a to g and i to o. It is
     * static, so every formatter shares it.
     */
    private static final HashMap<String, Integer> seriesToResource = new HashMap<String, Integer>(15);
    
    /**
     * Used as both the timer delay and the timer period, and divided by 1000 it gives the accessor
     * a 30-second refresh interval.
     */
    private static final long UPDATE_PERIOD_IN_MILLISECONDS = 30 * 1000;

    static {
        seriesToResource.put("a", R.id.box_a);
        seriesToResource.put("b", R.id.box_b);
        seriesToResource.put("c", R.id.box_c);
        seriesToResource.put("d", R.id.box_d);
        seriesToResource.put("e", R.id.box_e);
        seriesToResource.put("f", R.id.box_f);
        seriesToResource.put("g", R.id.box_g);

        // no more "h"
        seriesToResource.put("i", R.id.box_i);
        seriesToResource.put("j", R.id.box_j);
        seriesToResource.put("k", R.id.box_k);
        seriesToResource.put("l", R.id.box_l);
        seriesToResource.put("m", R.id.box_m);
        seriesToResource.put("n", R.id.box_n);
        seriesToResource.put("o", R.id.box_o);
    }

    /**
     * Keeps analytics to the first non-null delivery for this formatter instance.
     */
    private boolean analyticsSent = false;

    private Activity activity;

    private HashMap<String, Series> playoffsMap;
    private FeedAccessor<HashMap<String, Series>> bracketAccessor;
    private ImageLoader imageLoader;
    private RelativeLayout winnerOverlayFrame;
    /**
     * Round number taken from the highest begun series id, or 4 once the final has begun; it is
     * only read by sendPageViewAnalytics.
     */
    private int currentRound;
    private Timer timer;
    /**
     * Keyed by display letter, with at most one controller per letter; filled only on tablet
     * builds and registered or unregistered with the screen lifecycle.
     */
    private HashMap<String,SeriesTitleBarController> barControllers = new HashMap<String,SeriesTitleBarController>();

    private FeedAccessor.OnRetrieved<HashMap<String, Series>> bracketCallback = new FeedAccessor.OnRetrieved<HashMap<String,Series>>() {
        @Override
        public void onRetrieved(HashMap<String, Series> playoffsMap) { 
            // A null delivery changes nothing: the old map and the views already drawn stay as
            // they are.
            if (playoffsMap != null) {
                PlayoffsBracketFormatter.this.playoffsMap = playoffsMap;
                
                // remove data from separate update
                for(Integer box : seriesToResource.values()){
                    // After onDestroy the activity is null, so a delivery that comes late skips
                    // the clearing step.
                    if(activity != null && !activity.isFinishing()){
                        emptyTeamBox((ViewGroup) activity.findViewById(box));
                    }
                }
                
                // The order matters: this sets currentRound from the series ids, the final setup
                // may then raise it to 4, and analytics reads it last.
                populateNonFinalSeriesBoxes(playoffsMap);

                setupFinalSeriesWhenStarted(playoffsMap);     
                
                // Reads the playoffsMap field assigned just above.
                setUpWinnerOverlayIfAvailable();
                LoadingSpinnerUtility.setLoadingSpinnerVisibility(PlayoffsBracketFormatter.this.activity, View.GONE);
                
                // sending analytics
                if(!analyticsSent){
                    sendPageViewAnalytics();
                    analyticsSent = true;
                }
            }
        }

        // Draws a box for each begun series except the final and records the highest id among
        // them.
        private void populateNonFinalSeriesBoxes(HashMap<String, Series> playoffsMap) {
            // Ids are compared as strings, so "23" beats "11". With ids "11", "12" and "23" begun,
            // maxRound ends as "23". If none has begun it stays "0" and the round is 0.
            String maxRound = "0";
            for(String seriesId: playoffsMap.keySet()){
                Series s = playoffsMap.get(seriesId);
                
                // skip missing or not yet begun series, and the finals
                if(s == null 
                    || !s.hasBegun() 
                    || finalSeriesDisplayValue.equalsIgnoreCase(s.getDisplay())){
                    continue;
                }
                
                // Series data is initialised before its display letter, teams or colours are read.
                s.initSeriesData();
                
                if(s.hasBegun() && seriesId.compareTo(maxRound) > 0){
                    maxRound = seriesId;
                }
                
                String display = s.getDisplay();
                // A series with an empty display letter gets no box. A non-empty letter must be a
                // key of seriesToResource, since the looked-up id is unboxed to find the view.
                if(StringUtilities.nonEmptyString(display)){
                    
                    ViewGroup box = (ViewGroup) activity.findViewById(seriesToResource.get(display));
                    // The tag carries the series id to onSeriesClicked, which uses it to look up
                    // the series and fill the intent.
                    box.setTag(seriesId);
                    
                    box.setOnClickListener(onSeriesClicked);
                    if (Library.isTabletBuild()) {
                        // Passing false selects white header text for the non-final boxes.
                        setTitleBarForTablet(box, display, s, seriesId, false);
                    }
                    
                    setupTeam1(s, box);
                    setupTeam2(s, box);
                }
            }

            // The first character of the highest id is the round, for example "32" gives 3; that
            // character must be a digit or parseInt throws.
            currentRound = Integer.parseInt(maxRound.substring(0,1));            
        }

        // Runs whenever the map holds the final key, begun or not; setupFinalBox then chooses
        // between the filled box and the pre-final image.
        private void setupFinalSeriesWhenStarted(HashMap<String, Series> playoffsMap) {
            Series finalSeries = playoffsMap.get(FINAL_GAME_ID);
            if (finalSeries != null) {

                finalSeries.initSeriesData();
                
                if (finalSeries.hasBegun()) {
                    // A begun final sets the round to 4 for analytics, overriding the value found
                    // by the loop above.
                    currentRound = 4;
                }
                setupFinalBox(finalSeries);
            }
        }
      
    };

    /**
     * Opens the series hub screen for the box that was clicked.
     */
    private View.OnClickListener onSeriesClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Boxes are tagged with their series id in populateNonFinalSeriesBoxes, and the final
            // containers with FINAL_GAME_ID in setupFinalBoxStates.
            String seriesId = (String) v.getTag();

            Intent intent = setupIntentForSeriesHubScreen(seriesId);
            activity.startActivity(intent);
        }

        private Intent setupIntentForSeriesHubScreen(String seriesId) {
            // The target activity class comes from the application settings, not from this
            // library.
            Intent intent = new Intent(activity,CommonApplication.getApp().getSettings().getSeriesHubScreenClass());
            intent.putExtra(PLAYOFF_SERIES_ID_KEY, seriesId);

            // If the id is no longer in the latest map, the intent carries only the series id and
            // no team names.
            Series series = playoffsMap.get(seriesId);

            if (series != null) {
                String team1Name = "";
                String team2Name = "";

                if (series.getTeam1() != null) {
                    team1Name = series.getTeam1().getName();
                }

                if (series.getTeam2() != null) {
                    team2Name = series.getTeam2().getName();
                }

                intent.putExtra(TEAM_ONE, team1Name);
                intent.putExtra(TEAM_TWO, team2Name);
            }

            return intent;
        }
    };

    /**
     * Tablet and Kindle builds colour the title bars of the boxes already found in the activity,
     * so the layout should be set before construction. No data is fetched here.
     */
    public PlayoffsBracketFormatter(Activity activity) {
        this.activity = activity;
        this.imageLoader = ImageLoader.buildImageLoaderForActivity(activity);
        
        if (Library.isTabletBuild() || (Library.isKindle())) {
            setupSeriesBoxTitlesForTablet();
        }

        // The accessor is only created here; its first fetch happens in onResume.
        initBracketAccessor();
    }

    private void initBracketAccessor(){
        Logger.d("CACHETEST creating new bracket accessor. Init");
        bracketAccessor = new FeedAccessor<HashMap<String, Series>>(activity, MasterConfig.getInstance().getPlayoffsBracketUrl(), PlayoffBracketParser.class);
        bracketAccessor.addListener(bracketCallback);
        // 30000 / 1000 gives a refresh interval of 30 seconds.
        bracketAccessor.setRefreshIntervalInSeconds((int)(UPDATE_PERIOD_IN_MILLISECONDS / 1000));
    }

    /**
     * Shows a full-screen winner image once the final is over, until the user dismisses it.
     */
    private void setUpWinnerOverlayIfAvailable() {
        Series finalSeries = playoffsMap.get(FINAL_GAME_ID);
        
        if (finalSeries != null && finalSeries.isOver()) {
            String winnerTriCode = null;
            
            // Team one wins only when it leads and is present; in every other case team two is
            // taken, if present.
            if (finalSeries.isTeam1Leading() && finalSeries.getTeam1() != null) {
                winnerTriCode = finalSeries.getTeam1().getName();
            }
            else if (finalSeries.getTeam2() != null) {
                winnerTriCode = finalSeries.getTeam2().getName();
            }
            
            // Only three-character names are used. They are lowercased with Locale.US, so the
            // image URL does not depend on the device language.
            if (winnerTriCode != null && winnerTriCode.length() == 3) {
                winnerTriCode = winnerTriCode.toLowerCase(Locale.US);
                winnerOverlayFrame = (RelativeLayout) activity.findViewById(R.id.winner_overlay_frame);
                
                // Dismissal is stored in shared preferences, so later refreshes and later sessions
                // do not show the overlay again.
                if (!SharedPreferencesManager.isPlayoffFinalOverlayDismissed() && (winnerOverlayFrame != null)) {
                    winnerOverlayFrame.setVisibility(View.VISIBLE);
                    Button winnerOverlayCloseButton = (Button) activity.findViewById(R.id.winner_overlay_close_button);
                    ImageView winnerImage = (ImageView) activity.findViewById(R.id.winner_overlay_image);
                    
                    String quality = ScreenUtilities.getQualityStringFromScreenDensityWithThreshold(activity,
                            ScreenUtilities.ScreenDensity.HDPI, ScreenUtilities.ScreenDensity.XHDPI);
                    String winnerOverlayImageUrl = MasterConfig.getInstance().getPlayoffsBracketWinnerImageUrl(quality, winnerTriCode);
                    
                    if (winnerImage != null && winnerOverlayImageUrl != null && imageLoader != null) {
                        imageLoader.loadImage(winnerImage, winnerOverlayImageUrl);
                    }
                    
                    // Returning true consumes every touch, so views under the visible overlay
                    // receive none.
                    winnerOverlayFrame.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                        
                    });
                    
                    if (winnerOverlayCloseButton != null) {
                        winnerOverlayCloseButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dismissal is stored before the frame is hidden, and the
                                // stored flag is what stops it reappearing on the next delivery.
                                SharedPreferencesManager.onPlayoffFinalOverlayDismiss();
                                winnerOverlayFrame.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        }        
    }

    /**
     * Shows the spinner and asks the accessor to fetch; the spinner is hidden again only in the
     * callback, when the result is non-null. Besides onResume, it is also run from the timer's own
     * thread.
     */
    private void requestBracketData(){
        Logger.d("CACHETEST requesting bracket data");
        LoadingSpinnerUtility.setLoadingSpinnerVisibility(activity, View.VISIBLE);
        if(bracketAccessor != null){
            Logger.d("CACHETEST bracket accessor not null; requesting");
            bracketAccessor.fetch();
        } else {
            Logger.d("CACHETEST bracket accessor null; cannot request");
            Logger.e("Playoffs Bracket Formatter");
        }
    }
    
    /**
     * Any earlier timer is cancelled first, so repeated onResume calls leave only one timer. The
     * first timed run comes 30 seconds later, because onResume has just requested data.
     */
    private void startTimer() {
        releaseTimer();
        timer = new Timer(false);
        timer.scheduleAtFixedRate(getTimerTask(),
                UPDATE_PERIOD_IN_MILLISECONDS, UPDATE_PERIOD_IN_MILLISECONDS);
    }
    
    private void releaseTimer() {
        if(timer != null){
            timer.cancel();
            // purge drops the cancelled tasks from the timer's queue before the reference is
            // cleared.
            timer.purge();
            timer = null;
        }
    }
    
    /**
     * Each call returns a new task that requests bracket data; it is protected so a subclass can
     * supply its own task.
     */
    protected TimerTask getTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                requestBracketData();
            }
        }; 
    }

    /**
     * The hint is shown only while its preference flag is set, and clearing the flag afterwards
     * means it appears once.
     */
    private void notifyIfScoresAreHidden(){
        if (SharedPreferencesManager.getNotifyScoresAreHiddenOnBracket()) {
            Toast.makeText(activity, "Bracket results are currently hidden.  To display them, please disable 'Hide Scores' in the 'More' menu.", Toast.LENGTH_LONG).show();
            SharedPreferencesManager.setNotifyScoresAreHiddenOnBracket(false);
        }
    }
    
    /**
     * Must not run after onDestroy, because bracketAccessor is null from then on.
     */
    public void onResume(){
        Logger.d("CACHETEST registering bracket accessor on resume");
        bracketAccessor.registerReceiver(); 
        // Re-registers every controller built by setTitleBarForTablet during earlier deliveries.
        for(String key : barControllers.keySet()){
            barControllers.get(key).registerReceiver();
        }
        requestBracketData();
        startTimer();
        notifyIfScoresAreHidden();
    }

    private void sendPageViewAnalytics() {
        // For example, currentRound 4 gives "bracket round 4".
        String subsection = "bracket round " + currentRound;
        
        PageViewAnalytics.setAnalytics("playoff 2014 bracket"
                , OmnitureTrackingHelper.Section.PLAYOFFS.toString()
                , "adbp:none"
                , "adbp:none"
                , "playoffs2014"
                , "Portrait"
                , "false");

        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, subsection);
        
        PageViewAnalytics.sendAnalytics();
    }

    /**
     * Case-insensitive match against the final's display letter "h".
     */
    private boolean idIsNBAFinals(String id) {
        return finalSeriesDisplayValue.equalsIgnoreCase(id);
    }
    
    /**
     * True when the id sorts before "h" ignoring case, so "c" gives true and "k" gives false; "h"
     * itself gives false.
     */
    private boolean idIsWestConference(String id) {
        return finalSeriesDisplayValue.compareToIgnoreCase(id) > 0;
    }
    
    /**
     * Stops updates: it unregisters the accessor and each title bar controller, then cancels the
     * timer. onResume restarts all of them.
     */
    public void onPause(){
        Logger.d("CACHETEST unregistering bracket accessor ONPAUSE");
        bracketAccessor.unregisterReceiver();
        for(String key : barControllers.keySet()){
            barControllers.get(key).unregisterReceiver(true);
        }
        releaseTimer();
    }
    
    /**
     * Clears the activity and image loader and cancels the timer; after this onResume and onPause
     * would fail because bracketAccessor is null.
     */
    public void onDestroy() {
        activity = null;
        if(imageLoader != null){
            imageLoader.destroy();
        }
        imageLoader = null;
        releaseTimer();
        Logger.d("CACHETEST destroying bracketaccessor");
        bracketAccessor = null;
    }

    /**
     * The final uses box_h, which is not in seriesToResource, so the loop over mapped boxes never
     * touches it.
     */
    private void setupFinalBox(Series s) {
        ViewGroup finalBox = (ViewGroup) activity.findViewById(R.id.box_h);
        View titleBar = finalBox.findViewById(R.id.layoutSeriesBoxTitle);
                
        // A begun final hides the pre-final image, shows its container and fills both teams;
        // otherwise only the tune-in image is loaded into that same prefinal view.
        if (s.hasBegun()) {
            setupFinalBoxStates(finalBox);
            fillTeamOneForFinalSeries(s, finalBox);
            fillTeamTwoForFinalSeries(s, finalBox);
            if (Library.isTabletBuild()) {
                setTitleBarColorFromIDForTablet(s.getDisplay(), titleBar);
                // True selects black header text for the final's title bar.
                setTitleBarForTablet(finalBox, s.getDisplay(), s, FINAL_GAME_ID, true);
            }
        } else {
            // assume we are pre-final.
            setupTuneInOverlayForPreFinal(finalBox);
        }
    }

    /**
     * The final box is tagged with the final id. Tablets then show and wire the outer container
     * and phones the inner one; a build that is neither gets no listener.
     */
    private void setupFinalBoxStates(ViewGroup finalBox) {
        finalBox.setTag(FINAL_GAME_ID);

        finalBox.findViewById(R.id.prefinal).setVisibility(View.GONE);
        View finalOuterContainer = finalBox.findViewById(R.id.final_series_root_box);
        View finalInnerContainer = finalBox.findViewById(R.id.final_series);

        if (Library.isTabletBuild()) {
            if (finalOuterContainer != null) {
                finalOuterContainer.setVisibility(View.VISIBLE);
                finalOuterContainer.setTag(FINAL_GAME_ID);
                finalOuterContainer.setOnClickListener(onSeriesClicked);
            }
        }
        else if (Library.isPhoneBuild()) {
            if (finalInnerContainer != null) {
                finalInnerContainer.setVisibility(View.VISIBLE);
                finalInnerContainer.setTag(FINAL_GAME_ID);
                finalInnerContainer.setOnClickListener(onSeriesClicked);
            }
        }
    }

    private void fillTeamTwoForFinalSeries(Series s, ViewGroup finalBox) {
        TeamSeries team2 = s.getTeam2();
        ViewGroup team2View = (ViewGroup) finalBox.findViewById(R.id.team2);
        // While scores are hidden the text is white instead of the team colour.
        fillTeamInfo(SharedPreferencesManager.getHideScoresFlag()?Color.WHITE:s.getTeam2Color(), team2, team2View);
    }

    private void fillTeamOneForFinalSeries(Series s, ViewGroup finalBox) {
        TeamSeries team1 = s.getTeam1();
        ViewGroup team1View = (ViewGroup) finalBox.findViewById(R.id.team1);
        fillTeamInfo(SharedPreferencesManager.getHideScoresFlag()?Color.WHITE:s.getTeam1Color(), team1, team1View);
    }

    /**
     * Picks the portrait or landscape tune-in file name from the current orientation and loads it
     * into the prefinal view.
     */
    private void setupTuneInOverlayForPreFinal(ViewGroup finalBox) {
        MasterConfig mc = MasterConfig.getInstance();
        String quality = ScreenUtilities.getQualityStringFromScreenDensity(activity, ScreenUtilities.ScreenDensity.HDPI);
        String tuneInImageUrl = isPortrait()
                ? mc.getBracketsTuneInImageUrl(quality, mc.getBracketsTuneInFileNamePortrait())
                : mc.getBracketsTuneInImageUrl(quality, mc.getBracketsTuneInFileNameLandscape());
        
        if (imageLoader != null) {
            imageLoader.loadImage((ImageView) finalBox.findViewById(R.id.prefinal), tuneInImageUrl);
        }
    }

    private boolean isPortrait() {
        return activity.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * The team's name is the key into the team resource map, and the TeamInfo found there drives
     * the logo view.
     */
    private void fillTeamInfo(int color, TeamSeries team, ViewGroup teamBox) {
        TeamInfo teamInfo = LibraryUtilities.getTeamResources().get(team.getName());

        setSeed(color, team, teamBox);
        setWins(color, team, teamBox);
        setLogo(teamBox, teamInfo);
    }

    private void setSeed(int color, TeamSeries team, ViewGroup teamBox) {
        TextView seed = (TextView) teamBox.findViewById(R.id.seed);
        seed.setText(team.getSeed());
        seed.setTextColor(color);
    }

    private void setLogo(ViewGroup teamBox, TeamInfo teamInfo) {
        LogoView logoView = (LogoView) teamBox.findViewById(R.id.logo);
        logoView.setTeamInfo(teamInfo);
    }

    /**
     * Hidden scores show "-". A negative wins count leaves whatever text the view already had,
     * though its colour is still updated.
     */
    private void setWins(int color, TeamSeries team, ViewGroup teamBox) {
        TextView wins = (TextView) teamBox.findViewById(R.id.wins);
        if(SharedPreferencesManager.getHideScoresFlag()){
            wins.setText("-");
        } else if(team.getWins() >= 0){
            wins.setText(Integer.toString(team.getWins()));
        }
        wins.setTextColor(color);
    }

    /**
     * Clears only the team-two seed, name and wins; team-one fields and colours stay as they were.
     */
    private void emptyTeamBox(ViewGroup box){
        ((TextView) box.findViewById(R.id.team2_seed)).setText("");        
        ((TextView) box.findViewById(R.id.team2_name)).setText("");

        ((TextView) box.findViewById(R.id.team2_wins)).setText("");
    }

    /**
     * Unlike setWins, a negative wins count here blanks the field. Hidden scores give white text
     * and "-".
     */
    private void setupTeam2(Series s, ViewGroup box) {
        int t2Color;
        
        if(SharedPreferencesManager.getHideScoresFlag()){
            t2Color = Color.WHITE;
        } else {
            t2Color = s.getTeam2Color();
        }
        
        TeamSeries team2 = s.getTeam2();

        TextView team2Seed = (TextView) box.findViewById(R.id.team2_seed);
        team2Seed.setText(team2.getSeed());
        team2Seed.setTextColor(t2Color);

        TextView team2NameTV = (TextView) box.findViewById(R.id.team2_name);
        team2NameTV.setTextColor(t2Color);
        team2NameTV.setText(team2.getName());
        
        TextView team2Wins = (TextView) box.findViewById(R.id.team2_wins);
        team2Wins.setTextColor(t2Color);

        if(SharedPreferencesManager.getHideScoresFlag()){
            team2Wins.setText("-");
        } else if (team2.getWins() >= 0) {
            team2Wins.setText(Integer.toString(team2.getWins()));
        } else {
            team2Wins.setText("");
        }
    }

    /**
     * Mirrors setupTeam2 for team one, with the same colour and wins rules.
     */
    private void setupTeam1(Series s, ViewGroup box) {
        int t1Color;
        
        if(SharedPreferencesManager.getHideScoresFlag()){
            t1Color = Color.WHITE;
        } else {
            t1Color = s.getTeam1Color();
        }

        TeamSeries team1 = s.getTeam1();

        TextView team1Seed = (TextView) box.findViewById(R.id.team1_seed);
        team1Seed.setText(team1.getSeed());
        team1Seed.setTextColor(t1Color);

        TextView team1Tv = (TextView) box.findViewById(R.id.team1_name);
        team1Tv.setTextColor(t1Color);
        team1Tv.setText(team1.getName());

        TextView team1Wins = (TextView) box.findViewById(R.id.team1_wins);
        team1Wins.setTextColor(t1Color);
        if(SharedPreferencesManager.getHideScoresFlag()){
            team1Wins.setText("-");
        } else if (team1.getWins() >= 0) {
            team1Wins.setText(Integer.toString(team1.getWins()));
        } else {
            team1Wins.setText("");
        }
    }

    /**
     * Always returns null.
     */
    public LinearLayout getBracketSeriesRoot() {
        return null;
    }

    /**
     * Returns the shared static map itself, so a change made by a caller affects every formatter.
     */
    public HashMap<String, Integer> getSeriesToResource() {
        return seriesToResource;
    }

    /**
     * Null until the first non-null delivery; afterwards the most recent map.
     */
    public HashMap<String, Series> getPlayoffsMap() {
        return playoffsMap;
    }

    /**
     * Colours the title bar of each mapped box found in the activity and adds a touch listener to
     * it.
     */
    private void setupSeriesBoxTitlesForTablet() {
        for(String seriesId: seriesToResource.keySet()) {
            int layoutID = seriesToResource.get(seriesId);
            ViewGroup box = (ViewGroup) activity.findViewById(layoutID);

            if(box != null) {
                View box_title = box.findViewById(R.id.layoutSeriesBoxTitle);

                if(box_title != null) {
                    setTitleBarColorFromIDForTablet(seriesId, box_title);
                }

                box.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Both branches return false, so no touch is consumed and the box still
                        // receives its clicks.
                        if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
                            return false;
                        } else {
                            return false;
                        }
                    }
                });
            }
        }        
    }

    /**
     * Finished series show a centred score line across the full width, with the right text blanked
     * and that letter's controller unregistered. Unfinished series get a controller the first time
     * their letter appears. The background colour is applied in either case.
     */
    private void setTitleBarForTablet(ViewGroup box, String display, Series s, String id, boolean finalSeries) {
        View box_title = box.findViewById(R.id.layoutSeriesBoxTitleText);

        if(box_title != null) {
            TextView leftHeaderTextView = (TextView) box_title.findViewById(R.id.series_title_bar_left_textview);
            TextView rightHeaderTextView = (TextView) box_title.findViewById(R.id.series_title_bar_right_textview);
            
            if (finalSeries) {
                leftHeaderTextView.setTextColor(activity.getResources().getColor(R.color.black));
                rightHeaderTextView.setTextColor(activity.getResources().getColor(R.color.black));
            } else {
                leftHeaderTextView.setTextColor(activity.getResources().getColor(R.color.white));    
                rightHeaderTextView.setTextColor(activity.getResources().getColor(R.color.white));
            }
            
            if (s.isOver()) {
                // Finished series - display series score in left textview, empty on the right
                if (leftHeaderTextView != null) {
                    leftHeaderTextView.setText(getSeriesScoreStringForTablet(s));
                    leftHeaderTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.FILL_PARENT);
                    leftHeaderTextView.setLayoutParams(params);
                    
                    if(barControllers.get(display) != null) {
                        barControllers.get(display).unregisterReceiver(false);
                    }
                }
                
                if (rightHeaderTextView != null) {
                    rightHeaderTextView.setText("");
                }
            } else {
                // Set up a title bar controller while the series isn't over
                if(barControllers.get(display) == null){
                    barControllers.put(display, new SeriesTitleBarController(activity, box_title, id));
                }
            }
            
            setTitleBarColorFromIDForTablet(display, box_title);
        }
    }
    
    /**
     * "h" gets the final colour, letters before it red and letters after it blue.
     */
    private void setTitleBarColorFromIDForTablet(String id, View box_title) {
        if (idIsNBAFinals(id)) {
            box_title.setBackgroundColor(activity.getResources().getColor(R.color.bracket_final_box_title));
        } else if (idIsWestConference(id)) {
            box_title.setBackgroundColor(activity.getResources().getColor(R.color.game_status_live_red));
        } else {
            box_title.setBackgroundColor(activity.getResources().getColor(R.color.game_status_final_blue));
        }
    }
    
    /**
     * The team with more wins is named first, so team1 "AAA" with 4 and team2 "BBB" with 2 gives
     * "AAA wins 4-2". Equal wins take the team-two branch, so 3 and 3 give "BBB wins 3-3".
     */
    private CharSequence getSeriesScoreStringForTablet(Series s) {
        String firstName;
        String score1;
        String score2;
        
        score1 = Integer.toString(s.getTeam1().getWins());
        score2 = Integer.toString(s.getTeam2().getWins());
        
        if (s.getTeam1().getWins() > s.getTeam2().getWins()) {
            firstName = s.getTeam1().getName();
            return firstName + " wins " + score1 + "-" + score2;
        } else {
            firstName = s.getTeam2().getName();
            return firstName + " wins " + score2 + "-" + score1;
        }

    }
}
