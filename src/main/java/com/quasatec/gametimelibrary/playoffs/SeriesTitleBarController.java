/*
 * Drives a small animated bar that shows the state of one playoff series. The constructor sets up
 * a games feed accessor for the series, registers it and fetches at once. Each retrieval picks the
 * game to show and plays the opening animation; when that ends, the texts are written and the
 * closing animation plays. Successive updates alternate between two views of the same game, such
 * as game number with broadcaster, then the clock or the date. A final game stops the feed for
 * good, and the host stops and restarts the feed through unregisterReceiver and registerReceiver.
 */
package com.quasatec.gametimelibrary.playoffs;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.GamesFeedAccessor;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GamesFeedSearchOptions;
import com.quasatec.gametimelibrary.models.GamesList;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.ScreenUtilities;

import java.util.List;

/**
 *
 * Controls the state of the scrolling series title bar
 *
 *
 */
public class SeriesTitleBarController {


    private Activity activity;
    private View box;
    private String seriesId;
    private GamesFeedAccessor gameAccessor;
    /**
     * Game currently shown. It is replaced on each retrieval that contains games.
     */
    private Game game;
    /**
     * Toggled after each non-final state write to alternate the two texts. It starts false, so the
     * first display is the game number and broadcaster.
     */
    private boolean firstState = false;
    /**
     * Cleared once a final game is shown, or when the host asks, so that registerReceiver stops
     * restarting the feed.
     */
    private boolean shouldReregister = true;

    public SeriesTitleBarController(Activity activity, View box, String seriesId) {
        this.activity = activity;
        this.box = box;
        this.seriesId = seriesId;
        gameAccessor = new GamesFeedAccessor(activity, 10);

        initAccessor();
    }

    /**
     * The listener and search options are set before registerReceiver and fetch, so the first
     * result reaches gamesListCallback.
     */
    private void initAccessor(){
        gameAccessor.setRefreshIntervalInSeconds(10);
        GamesFeedSearchOptions gamesFeedSearchOptions = new GamesFeedSearchOptions();
        gamesFeedSearchOptions.configureForPlayoffsSeriesSearch(seriesId);
        gameAccessor.setGamesFeedSearchOptions(gamesFeedSearchOptions);
        gameAccessor.addListener(gamesListCallback);
        gameAccessor.registerReceiver();
        gameAccessor.fetch();
    }

    /**
     * Picks the first game whose status is not "final", ignoring case; when every game is final,
     * the last game is used. For statuses final, final, live, the third game is shown. An empty
     * list keeps the previous game and plays no animation.
     */
    private final FeedAccessor.OnRetrieved<GamesList> gamesListCallback = new FeedAccessor.OnRetrieved<GamesList>() {

        @Override
        public void onRetrieved(GamesList model) {
            List<Game> gameList= model.getGameList();
            Game nextGame = null;

            //Set the game to the next game
            for(Game g : gameList){
                if (!g.getStatus().equalsIgnoreCase("final")){
                    nextGame = g;
                    break;
                }
            }

            //Get the last game
            if (model.getGameList().size() > 0){
                if (nextGame == null) {
                    nextGame = gameList.get(gameList.size() - 1);
                }
                game = nextGame;
                setupAnimation();
            }
        }
    };

    /**
     * The texts are written only in onAnimationEnd of the opening animation, and the closing
     * animation is started right after that write.
     */
    private void setupAnimation() {
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.series_title_bar_animation);
        final Animation animationClose = AnimationUtils.loadAnimation(activity, R.anim.series_title_bar_animation_close);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                setGameState();
                box.startAnimation(animationClose);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        box.startAnimation(animation);
    }

    private void setGameState() {

        TextView leftTextView = (TextView) this.box.findViewById(R.id.series_title_bar_left_textview);
        TextView rightTextView = (TextView) this.box.findViewById(R.id.series_title_bar_right_textview);

        // Game states other than FINAL, LIVE and SCHEDULED change no text but still flip
        // firstState.
        switch(game.getGameState()){
            case FINAL:
                leftTextView.setText(game.getSeriesScore());
                leftTextView.setGravity(Gravity.CENTER);

                //We want this to be centered for this state, so set it to the whole width
                leftTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                // After centring the series score over the full width, the feed is stopped and
                // registerReceiver is blocked. The return skips the firstState flip, so the final
                // text stays.
                gameAccessor.unregisterReceiver();
                shouldReregister = false;
            return;

            case LIVE:
                resetTextViewAlignment(leftTextView, rightTextView);

                if (firstState) {
                    // HDPI devices with a large screen layout get the shorter label.
                    if(ScreenUtilities.getScreenDensity(activity, null) == ScreenUtilities.ScreenDensity.HDPI &&
                            (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                        leftTextView.setText("LIVE");
                    } else {
                        leftTextView.setText("LIVE NOW");
                    }

                    // Example: period 3 gives "Q3/" followed by the remaining time string.
                    rightTextView.setText("Q" + game.getPeriodAsInteger() + "/" + game.getRemainingTime());

                } else {
                    leftTextView.setText("Game " + game.getSeriesGameNumber());
                    rightTextView.setText(game.getBroadcasterString(true));
                }
                break;

            case SCHEDULED:
                resetTextViewAlignment(leftTextView, rightTextView);

                if (firstState){
                    // The date text is Today, Tomorrow, or the month and date form.
                    leftTextView.setText(getDateText());
                    rightTextView.setText(game.getGameStatusString());
                } else {
                    leftTextView.setText("Game " + game.getSeriesGameNumber());
                    rightTextView.setText(game.getBroadcasterString(true));
                }

                break;

            default:
            break;
        }

        firstState = firstState ? false : true;
    }

    /**
     * Undoes the FINAL layout only when the left text's gravity is exactly CENTER, restoring left
     * gravity and wrap-content height. The right text view is not changed.
     */
    private void resetTextViewAlignment(TextView leftTextView, TextView rightTextView) {
        //This state needs the textviews aligned to the left and right side, so reset it here
        if (leftTextView.getGravity() == Gravity.CENTER){
            leftTextView.setGravity(Gravity.LEFT);
            leftTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    private String getDateText(){
        if (CalendarUtilities.isToday(this.game.getDate())){
            return "Today";
        } else if (CalendarUtilities.isTomorrow(game.getDate())){
            return "Tomorrow";
        } else {
            return game.getDateStringWithMonthDate();
        }
    }

    /**
     * The flag decides whether a later registerReceiver resumes the feed. Passing true also
     * re-enables the feed after a final game.
     */
    public void unregisterReceiver(boolean shouldReregister){
        gameAccessor.unregisterReceiver();
        this.shouldReregister = shouldReregister;
    }

    /**
     * Fetches right after registering, so fresh data arrives without waiting for the next refresh.
     */
    public void registerReceiver(){
        if (shouldReregister){
            gameAccessor.registerReceiver();
            gameAccessor.fetch();
        }
    }
}
