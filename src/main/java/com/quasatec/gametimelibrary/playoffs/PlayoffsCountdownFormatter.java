/*
 * Shows two conference rows of team logos for a playoff countdown screen, fades and slides them as
 * standings change, and runs a countdown clock through PlayoffsCountdownClockFormatter. The
 * constructor restores the last saved order for each conference from SharedPreferencesManager and
 * places the logos in that order. initAndCreateCountdownScreen starts a fetch that repeats every
 * fifteen minutes. Each result reaches standingsRegularSeasonListener, which splits it into east
 * and west lists and passes the start, old and new orders to doAnimation. Logo views are never
 * reordered: each keeps the child index it got at start and is shifted by translate animations
 * whose running offsets are kept per child, so each move begins where the last one ended.
 */
package com.quasatec.gametimelibrary.playoffs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.LeagueStandingsAccessor;
import com.quasatec.gametimelibrary.constants.IPlayoffCountdownExpiryNotification;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.models.TeamStandings;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Handles tightly coupled data retrieval and formatting for conference standings (Playoffs Countdown
 * Main Screen)
 *
 */
public class PlayoffsCountdownFormatter {

    /**
     * Root layout; it also schedules the periodic fetch runnable, and onDestroy removes that
     * runnable from it.
     */
    private RelativeLayout parentContainer;

    private LeagueStandingsAccessor standingsAccessor;

    /**
     * Rows parsed from the latest fetch, in the order received; they are cleared and refilled on
     * each non-empty result.
     */
    private List<TeamStandings> westStandingsData = new ArrayList<>();
    private List<TeamStandings> eastStandingsData = new ArrayList<>();
    private PlayoffsCountdownClockFormatter clockFormatter;
    private final int CONFERENCE_TEAMS = 15;
    /**
     * Logos per row; the west title width is divided by this to size each square logo.
     */
    private final int TOP_EIGHT = 8;
    /**
     * Index of the last playoff spot. Positions 0 to 7 are fully opaque and in the first row;
     * positions 8 and up are faded and, in portrait, sit in the second row.
     */
    private final int PLAYOFF_END_POS = 7;
    /**
     * Columns a non-playoff logo shifts left in portrait, so position 8 lands in column 1 and
     * position 14 in column 7.
     */
    private final int NOT_TOP_EIGHT_SIZE = 7;

    /**
     * Vertical shift between the two portrait rows, in multiples of a logo's own height; it is
     * replaced from the playoffs_countdown_logo_spacing resource when that parses.
     */
    private float NON_PLAYOFF_PORTRAIT_Y_DELTA = 1.7f;

    private LinearLayout westContainer;
    private LinearLayout eastContainer;

    /**
     * Running translate offset of each logo child, in logo widths, indexed by child index, which
     * is the team's position in the start list. The list is filled with zeros in
     * initImageViewTransparency and changed by performPortraitInitialMove and doAnimation.
     */
    private final ArrayList<Float> westXOffsets = new ArrayList<>();
    private final ArrayList<Float> eastXOffsets = new ArrayList<>();

    /**
     * Vertical counterpart of the X offsets, in logo heights.
     */
    private final ArrayList<Float> westYOffsets = new ArrayList<>();
    private final ArrayList<Float> eastYOffsets = new ArrayList<>();

    /**
     * Conference order when the screen started; a team's index here is the index of the child view
     * that shows its logo.
     */
    private ArrayList<String> westStartList = new ArrayList<>();
    private ArrayList<String> eastStartList = new ArrayList<>();
    /**
     * Order currently on screen; the delayed runnable in doAnimation replaces it with the new
     * order.
     */
    final ArrayList<String> westOldList = new ArrayList<>();
    final ArrayList<String> eastOldList = new ArrayList<>();
    /**
     * Order from the latest fetch; the listener appends to it, and it is cleared after each
     * animation pass.
     */
    final ArrayList<String> westNewList = new ArrayList<>();
    final ArrayList<String> eastNewList = new ArrayList<>();

    private final float LOGO_TRANSPARENT_ALPHA_FLOAT = 0.2f;
    /**
     * Delay before each standings animation starts; it is also the delay before the new order is
     * saved and becomes the old order.
     */
    private final long ANIM_START_OFFSET_MS = 500l;
    private final long ANIM_DURATION_MS = 3000l;

    /**
     * Duration of the first-run portrait move; later runs use zero, so logos jump straight to the
     * second row.
     */
    private final long ANIM_PORTRAIT_INIT_DURATION_MS = 2000l;
    private final long ANIM_PORTRAIT_INIT_START_OFFSET_MS = 1l;

    private Activity activity;

    /**
     * Passed on to the clock formatter, which is the part that uses it.
     */
    private IPlayoffCountdownExpiryNotification expiryNotificationListener = null;

    public PlayoffsCountdownFormatter(Activity activity, View parentContainer, LinearLayout westLogoLL, LinearLayout eastLogoLL,
                                      View westConfTitleImg, View eastConfTitleImg,
                                      int confTitleWidth, boolean shownUpgradeScreen, IPlayoffCountdownExpiryNotification notification) {
        this.activity = activity;
        this.parentContainer = (RelativeLayout) parentContainer;
        this.westContainer = westLogoLL;
        this.eastContainer = eastLogoLL;

        this.expiryNotificationListener = notification;

        // Orientation is captured once here for layout sizing; the animation methods check it
        // again each time.
        boolean isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        // The spacing must be read before any logo is moved, because performPortraitInitialMove
        // uses it.
        getDeltaValueSpacingFromDimens();

        initAndStartClockCountdown(activity, parentContainer, shownUpgradeScreen);

        // This also fills the offset lists with zeros. That must happen before
        // performPortraitInitialMove writes into them by index.
        initializeLogoImageViews(activity, westConfTitleImg, eastConfTitleImg, confTitleWidth, isPortrait);

        // The saved order must be loaded before updateOldListAndInitUI reads it. No fetch starts
        // in the constructor; initAndCreateCountdownScreen does that.
        getSavedStandingsOrderFromSharedPrefs();

        updateOldListAndInitUI();

        initStandingsAccessor(activity);
    }

    /**
     * Parses the spacing resource as a float; if the text does not parse, the 1.7 logo-height
     * default is kept.
     */
    private void getDeltaValueSpacingFromDimens() {
        try {
            NON_PLAYOFF_PORTRAIT_Y_DELTA = Float.parseFloat(activity.getResources().getString(R.dimen.playoffs_countdown_logo_spacing));
        } catch (NumberFormatException nfe) {
            NON_PLAYOFF_PORTRAIT_Y_DELTA = 1.7f;
        }
    }

    private void initAndStartClockCountdown(Activity activity, View parentContainer, boolean shownUpgradeScreen) {
        // The clock is created and started first, independently of the standings data.
        this.clockFormatter = new PlayoffsCountdownClockFormatter(activity, parentContainer, shownUpgradeScreen, this.expiryNotificationListener);
        this.clockFormatter.setupAndStartCountdownClock();
    }

    /**
     * With a saved order, both the on-screen order and the logos come from it, so the old list
     * equals the start list and later fetches animate from there. An empty saved list leaves that
     * row to be filled by the first fetch.
     */
    private void updateOldListAndInitUI() {
        if(westStartList != null && westStartList.size() > 0) {
            westOldList.addAll(westStartList);
            initializeTeamUI(westContainer, westStartList, true);
        }
        if(eastStartList != null && eastStartList.size() > 0) {
            eastOldList.addAll(eastStartList);
            initializeTeamUI(eastContainer, eastStartList, false);
        }
    }

    private void getSavedStandingsOrderFromSharedPrefs() {
        // true selects the west list, false the east.
        westStartList = SharedPreferencesManager.getSavedPlayoffRaceData(true);
        eastStartList = SharedPreferencesManager.getSavedPlayoffRaceData(false);
    }

    private void initializeLogoImageViews(Activity activity, View westConfTitleImgView, final View eastConfTitleImgView,
                                          int westConfTitleWidth, boolean isPortrait) {
        initImageViewTransparency();

        initImageViewLogoSizes(activity, westConfTitleImgView, eastConfTitleImgView, westConfTitleWidth, isPortrait);
    }


    /**
     * Logo size depends on the west title's measured width, which exists only after layout. The
     * work therefore runs in a global layout listener that removes itself on its first call, so
     * views are sized once.
     */
    private void initImageViewLogoSizes(final Activity activity, final View westConfTitleImgView, final View eastConfTitleImgView,
                                        final int confTitleWidth, final boolean isPortrait) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        westConfTitleImgView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                if (westConfTitleImgView != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        westConfTitleImgView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        westConfTitleImgView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
                int westWidth = westConfTitleImgView.getWidth();

                // If the title has no width yet, the drawable's intrinsic width is used instead.
                if (westWidth <= 0 && activity != null && !activity.isFinishing()) {
                    Drawable drawable = activity.getResources().getDrawable(R.drawable.countdown_western_conference_title);
                    westWidth = drawable.getIntrinsicWidth();
                }

                // Eight logos span the title width; for example, a 640 px title gives 80 px logos.
                int imageDim = westWidth / TOP_EIGHT;

                //set logo sizes
                setImageViewSizes(eastContainer, imageDim);
                setImageViewSizes(westContainer, imageDim);

                //set title padding
                if (isPortrait) {
                    // In portrait, 1.03 logo heights of padding separate each title from its
                    // logos.
                    westConfTitleImgView.setPadding(0, 0, 0, (int) (1.03f * imageDim));
                    eastConfTitleImgView.setPadding(0, (int) (1.03f * imageDim), 0, 0);
                }


                //set container heights
                ViewGroup.LayoutParams layoutParams = westContainer.getLayoutParams();
                // A portrait container is three logos tall, 240 px in the example above, to hold
                // both rows and the gap; a landscape container holds a single row.
                layoutParams.height = isPortrait ? imageDim * 3 : imageDim;
                westContainer.setLayoutParams(layoutParams);

                layoutParams = eastContainer.getLayoutParams();
                layoutParams.height = isPortrait ? imageDim * 3 : imageDim;
                eastContainer.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Runs once at construction, while every child is still in its start position. Children past
     * index 7 are faded, and every child gets zero offsets, which also sizes the offset lists to
     * the child count.
     */
    private void initImageViewTransparency() {
        View child;
        for (int i = 0; i < westContainer.getChildCount(); i++) {
            child = westContainer.getChildAt(i);
            setCurrentAlpha(child, i > PLAYOFF_END_POS ? LOGO_TRANSPARENT_ALPHA_FLOAT : 1f);
            westXOffsets.add(i, 0f);
            westYOffsets.add(i, 0f);
        }

        for (int i = 0; i < eastContainer.getChildCount(); i++) {
            child = eastContainer.getChildAt(i);
            setCurrentAlpha(child, i > PLAYOFF_END_POS ? LOGO_TRANSPARENT_ALPHA_FLOAT : 1f);
            eastXOffsets.add(i, 0f);
            eastYOffsets.add(i, 0f);
        }
    }

    /**
     * Phone builds use the large logo and other builds the extra-large one; a missing team or view
     * is skipped.
     */
    private void setTeamLogo(TeamInfo teamInfo, ImageView logoImgView) {
        if (teamInfo != null && logoImgView != null) {
            if (Library.isPhoneBuild()) {
                teamInfo.setLargeLogoDrawable(logoImgView);
            } else {
                teamInfo.setXLargeLogoDrawable(logoImgView);
            }
        }
    }

    /**
     * Places the saved-order logos: child i gets the logo for the i-th abbreviation, and
     * non-playoff children move to the portrait second row. The children must be ImageViews, with
     * at least as many as the list has entries.
     */
    private void initializeTeamUI(LinearLayout container, ArrayList<String> teamAbbrList, boolean isWest) {
        // The first-run flag is cleared as soon as it is read, so a later call in the same session
        // sees false and moves its logos instantly.
        boolean firstRun = SharedPreferencesManager.isFirstPlayoffAnimationRun();

        if(firstRun) {
            SharedPreferencesManager.onFirstPlayoffRunComplete();
        }

        for (int i = 0; i < teamAbbrList.size(); i++) {
            String abbr = teamAbbrList.get(i);

            ImageView logoImgView = (ImageView) container.getChildAt(i);
            performPortraitInitialMove(logoImgView, i, isWest, firstRun);

            TeamInfo teamInfo = LibraryUtilities.getTeamResources().get(abbr);
            setTeamLogo(teamInfo, logoImgView);
        }
    }

    /**
     * If orientation is portrait, move non-playoff teams to the second row
     * (animated on the first run, instantly otherwise)
     */
    public void performPortraitInitialMove(ImageView logoImgView, int pos, boolean isWest, boolean firstRun) {
        boolean portrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        if (portrait) {
            if (pos > PLAYOFF_END_POS) {
                // Shifts the logo seven logo widths left and one row vertically: west logos move
                // up (negative) and east logos move down.
                float xDelta = -NOT_TOP_EIGHT_SIZE;
                float yDelta;
                if(isWest) {
                    yDelta = -NON_PLAYOFF_PORTRAIT_Y_DELTA;
                } else {
                    yDelta = NON_PLAYOFF_PORTRAIT_Y_DELTA;
                }

                Animation anim = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, xDelta, Animation.RELATIVE_TO_SELF,
                        0f, Animation.RELATIVE_TO_SELF, yDelta);

                // A zero duration on later runs snaps the logo into place; fillAfter keeps the
                // translation after the animation ends.
                anim.setDuration(firstRun ? ANIM_PORTRAIT_INIT_DURATION_MS : 0l);
                anim.setFillAfter(true);
                logoImgView.startAnimation(anim);

                // The offsets are recorded so the next doAnimation starts its translation from
                // this spot, not from the layout position.
                if(isWest) {
                    westXOffsets.set(pos, xDelta);
                    westYOffsets.set(pos, yDelta);
                } else {
                    eastXOffsets.set(pos, xDelta);
                    eastYOffsets.set(pos, yDelta);
                }
            }
        }
    }

    /**
     * Reports whether a move of fullNewValue places from position i crosses the playoff line at
     * index 7. For example, i = 9 with -6 reaches 3 and crosses; i = 2 with +4 reaches 6 and does
     * not.
     */
    private boolean changedPlayoffClasses(int i, float fullNewValue) {
        boolean origInPlayoffs = i <= PLAYOFF_END_POS;
        boolean newPosInPlayoffs = i + fullNewValue <= PLAYOFF_END_POS;

        return origInPlayoffs != newPosInPlayoffs;
    }

    /**
     * Animate team position/alpha changes
     *
     * @param startList Order at app launch
     * @param oldList Previous order
     * @param newList New retrieved order
     * @param xOffsetsList Array of current X offsets for positions
     * @param yOffsetsList Array of current Y offsets for positions based on portrait handling
     */
    protected void doAnimation(ArrayList<String> startList, ArrayList<String> oldList, final ArrayList<String> newList,
                               ArrayList<Float> xOffsetsList, ArrayList<Float> yOffsetsList, LinearLayout container, final boolean isWest) {
        View currentChild;
        boolean portrait = this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        float xOffset;
        float yOffset;
        float xDelta;
        float yDelta;

        // Walks the on-screen order: i is a team's current position, newPos is its fetched
        // position, and its start-list index picks its child view and running offsets. Deltas are
        // in logo widths and heights because the translations are RELATIVE_TO_SELF.
        for (int i = 0; i < oldList.size(); i++) {
            int newPos = newList.indexOf(oldList.get(i));
            xOffset =  xOffsetsList.get(startList.indexOf(oldList.get(i)));
            yOffset =  yOffsetsList.get(startList.indexOf(oldList.get(i)));

            if (portrait) {
                if(changedPlayoffClasses(i, (newPos - i))) {
                    yDelta = 0;

                    //move between the 1st and 2nd row
                    boolean nowInTopEight = newPos <= PLAYOFF_END_POS;
                    if(isWest) {
                        // Entering the top eight reverses the row shift made in
                        // performPortraitInitialMove (west down, east up); leaving the top eight
                        // repeats that shift.
                        yDelta = nowInTopEight ? NON_PLAYOFF_PORTRAIT_Y_DELTA : -NON_PLAYOFF_PORTRAIT_Y_DELTA;
                    } else {
                        yDelta = nowInTopEight ? -NON_PLAYOFF_PORTRAIT_Y_DELTA : NON_PLAYOFF_PORTRAIT_Y_DELTA;
                    }
                    // Deltas are measured between visual columns, and a second-row position p sits
                    // in column p - 7. For example, i = 9 (column 2) rising to newPos 3 gives 3 -
                    // (9 - 7) = 1, and i = 3 dropping to newPos 10 gives 10 - 7 - 3 = 0, a
                    // straight vertical move.
                    xDelta = nowInTopEight ? (newPos - (i - NOT_TOP_EIGHT_SIZE)) : (newPos - NOT_TOP_EIGHT_SIZE - i);
                } else {
                    xDelta = (newPos - i);
                    yDelta = (0f);
                }
            } else {
                xDelta = (newPos - i);
                yDelta = (0.0f);
            }

            currentChild = container.getChildAt(startList.indexOf(oldList.get(i)));

            // A team whose place is unchanged gets no new animation, so its previous fill-after
            // state stays.
            if (xDelta != 0 || yDelta != 0) {

                AnimationSet animSet = new AnimationSet(true);
                animSet.setInterpolator(new AccelerateDecelerateInterpolator());
                animSet.setFillAfter(true);

                Animation transAnim = null;

                //pre-animation
                //playoffs
                if (i > PLAYOFF_END_POS && newPos <= PLAYOFF_END_POS) {
                    transAnim = new AlphaAnimation(LOGO_TRANSPARENT_ALPHA_FLOAT, 1f);
                    transAnim.setDuration(ANIM_DURATION_MS);
                    transAnim.setStartOffset(ANIM_START_OFFSET_MS);
                    animSet.addAnimation(transAnim);
                }

                //pre-animation
                //not playoffs
                else if (i <= PLAYOFF_END_POS && newPos > PLAYOFF_END_POS) {
                    transAnim = new AlphaAnimation(1f, LOGO_TRANSPARENT_ALPHA_FLOAT);
                    transAnim.setDuration(ANIM_DURATION_MS);
                    transAnim.setStartOffset(ANIM_START_OFFSET_MS);
                    animSet.addAnimation(transAnim);
                }

                //still not playoffs
                else if (i > PLAYOFF_END_POS && newPos > PLAYOFF_END_POS) {
                    // The team is outside the playoffs before and after the move. The animation
                    // holds alpha at 0.2 while the view's own alpha is set to 1, because an alpha
                    // animation's value is multiplied by the view's alpha.
                    transAnim = new AlphaAnimation(LOGO_TRANSPARENT_ALPHA_FLOAT, LOGO_TRANSPARENT_ALPHA_FLOAT);
                    transAnim.setDuration(ANIM_DURATION_MS);
                    transAnim.setStartOffset(ANIM_START_OFFSET_MS);
                    animSet.addAnimation(transAnim);
                    setCurrentAlpha(currentChild, 1f);
                }

                //movement animation
                final Animation anim = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, xOffset, Animation.RELATIVE_TO_SELF, xOffset + xDelta, Animation.RELATIVE_TO_SELF,
                        yOffset, Animation.RELATIVE_TO_SELF, yOffset + yDelta);

                anim.setDuration(ANIM_DURATION_MS);
                anim.setFillAfter(true);
                anim.setStartOffset(ANIM_START_OFFSET_MS);
                animSet.addAnimation(anim);


                currentChild.startAnimation(animSet);

                //adjust offset after animation
                xOffsetsList.set(startList.indexOf(oldList.get(i)), xOffset + xDelta);
                yOffsetsList.set(startList.indexOf(oldList.get(i)), yOffset + yDelta);
            }
        }

        //end alpha updates
        for (int i = 0; i <= PLAYOFF_END_POS; i++) {
            View child = container.getChildAt(startList.indexOf(newList.get(i)));
            setCurrentAlpha(child, 1.0f);
        }


        // After the start offset, the new order is saved and becomes the old order for the next
        // fetch, and newList is emptied so the listener can refill it.
        final Runnable contentUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                SharedPreferencesManager.savePlayoffRaceData(newList, isWest);

                oldList.clear();
                oldList.addAll(newList);

                newList.clear();
            }
        };
        container.postDelayed(contentUpdateRunnable, ANIM_START_OFFSET_MS);
    }

    /**
     * Before Honeycomb only ImageView takes an alpha, as an int, so other views are left unchanged
     * on those versions; for example, 0.2 becomes 51.
     */
    @SuppressLint("NewApi")
    private void setCurrentAlpha(View v, float a) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            v.setAlpha(a);
        } else if (v instanceof ImageView) {
            ImageView imgView = (ImageView) v;
            // setAlpha is expecting an int from 0-255.
            imgView.setAlpha((int) (255.0f * a));
        }
    }

    /**
     * Makes every child a square of imgDim pixels; a child without layout params gets its null
     * params back unchanged.
     */
    private void setImageViewSizes(View container, int imgDim) {
        if (container instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) container;

            ViewGroup.LayoutParams params;
            for (int i = 0; i < vg.getChildCount(); i++) {
                params = vg.getChildAt(i).getLayoutParams();
                if (params != null) {
                    params.height = imgDim;
                    params.width = imgDim;
                }
                vg.getChildAt(i).setLayoutParams(params);
            }
        }
    }


    /**
     * DATA STUFF
     **/
    public void initAndCreateCountdownScreen() {
        // Fetches once now, then schedules the repeating fetch.
        this.standingsAccessor.fetch();
        runPeriodicFetch();
    }

    private void runPeriodicFetch() {
        // Reschedules only while the container exists and the activity is not finishing. 900000 ms
        // is fifteen minutes, which matches the accessor's 900-second refresh interval.
        if (parentContainer != null && !activity.isFinishing()) {
            parentContainer.postDelayed(standingsFetchRunnable, 900000);
        }
    }

    /**
     * Fetches and then reschedules itself, so one post keeps the cycle going until onDestroy
     * removes it.
     */
    private Runnable standingsFetchRunnable = new Runnable() {
        @Override
        public void run() {
            if (standingsAccessor != null) {
                standingsAccessor.fetch();
            }

            runPeriodicFetch();
        }
    };

    /**
     * Both receiver methods delegate to the accessor, so they must not be called after onDestroy
     * has nulled it.
     */
    public void registerReceievers() {
        standingsAccessor.registerReceiver();
    }

    public void unregisterReceievers() {
        standingsAccessor.unregisterReceiver();
    }

    /**
     * Cancels the pending fetch and releases the activity, the accessor and the clock. The clock
     * formatter is dereferenced without a null check, so this method must be called only once.
     */
    public void onDestroy() {
        activity = null;

        if(this.parentContainer != null) {
            this.parentContainer.removeCallbacks(standingsFetchRunnable);
            parentContainer = null;
        }

        standingsAccessor = null;

        this.clockFormatter.onDestroy();
        this.clockFormatter = null;
    }

    /**
     * Results arrive as one list in which rows of display type 1 and 2 are headers: type 1 starts
     * the east section, type 2 the west, and rows before any header go west. For example, [type 1,
     * A, B, type 2, C] gives east A, B and west C.
     */
    private FeedAccessor.OnRetrieved<Vector<TeamStandings>> standingsRegularSeasonListener = new FeedAccessor.OnRetrieved<Vector<TeamStandings>>() {
        @Override
        public void onRetrieved(Vector<TeamStandings> results) {
            if (results != null && results.size() > 0) {
                eastStandingsData.clear();
                westStandingsData.clear();
            }

            TeamStandings standingsEntry;
            boolean isEast = false;
            for (int i = 0; i < results.size(); i++) {
                standingsEntry = results.get(i);

                if(standingsEntry.getDisplayType() == 1) { //East
                    isEast = true;
                }

                if(standingsEntry.getDisplayType() == 2) { //West
                    isEast = false;
                }

                if(standingsEntry.getDisplayType() == 1 || standingsEntry.getDisplayType() == 2) {
                    continue;
                }

                if(isEast) {
                    eastStandingsData.add(standingsEntry);
                } else {
                    westStandingsData.add(standingsEntry);
                }
            }

            // Same first-run flag as in initializeTeamUI; it is read and cleared once per result.
            boolean firstRun = SharedPreferencesManager.isFirstPlayoffAnimationRun();

            if(firstRun) {
                SharedPreferencesManager.onFirstPlayoffRunComplete();
            }

            //set team logos, do initial sort if save data is non-existent
            if(westStartList.size() == 0) {
                for (int i = 0; i < westStandingsData.size(); i++) {
                    TeamStandings standings = westStandingsData.get(i);
                    westStartList.add(standings.getAbbreviation());

                    TeamInfo teamInfo = LibraryUtilities.getTeamResources().get(standings.getAbbreviation());
                    setTeamLogo(teamInfo, (ImageView) westContainer.getChildAt(i));

                    performPortraitInitialMove((ImageView) westContainer.getChildAt(i), i, true, firstRun);
                }

                westOldList.addAll(westStartList);
            }

            if(eastStartList.size() == 0) {
                for (int i = 0; i < eastStandingsData.size(); i++) {
                    TeamStandings standings = eastStandingsData.get(i);
                    eastStartList.add(standings.getAbbreviation());

                    TeamInfo teamInfo = LibraryUtilities.getTeamResources().get(standings.getAbbreviation());
                    setTeamLogo(teamInfo, (ImageView) eastContainer.getChildAt(i));

                    performPortraitInitialMove((ImageView) eastContainer.getChildAt(i), i, false, firstRun);
                }

                eastOldList.addAll(eastStartList);
            }

            // newList was emptied by the previous pass's delayed runnable, so it now holds only
            // this fetch's order.
            for(TeamStandings standings : westStandingsData) {
                westNewList.add(standings.getAbbreviation());
            }

            for(TeamStandings standings : eastStandingsData) {
                eastNewList.add(standings.getAbbreviation());
            }

            // On a first fetch without saved data, the old and new orders match, so no logo moves;
            // only the playoff alpha loop and the save take effect.
            doAnimation(westStartList, westOldList, westNewList
                    , westXOffsets, westYOffsets, westContainer, true);
            doAnimation(eastStartList, eastOldList, eastNewList
                    , eastXOffsets, eastYOffsets, eastContainer, false);
        }
    };

    private void initStandingsAccessor(Activity activity) {
        // Conference standings, refreshed every 900 seconds; results go to
        // standingsRegularSeasonListener.
        standingsAccessor = new LeagueStandingsAccessor(activity, LeagueStandingsAccessor.StandingsType.CONFERENCE);
        standingsAccessor.setRefreshIntervalInSeconds(900);
        this.standingsAccessor.addListener(standingsRegularSeasonListener);
    }

    public boolean wasUpgradeDialogDisplayed() {
        // Returns true once the clock formatter has been released.
        return clockFormatter != null ? clockFormatter.wasUpgradeDialogDisplayed() : true;
    }
}
