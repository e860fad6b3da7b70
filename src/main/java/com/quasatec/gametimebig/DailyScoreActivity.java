/*
 * Shows one day's games as tiles in a grid, with action-bar buttons to step the day back or
 * forward or pick it from a dialog. Each date change mutates the calendar returned by
 * ActivityManager.getCurrentDate() in place, then updateDate builds fresh search options for that
 * day and asks gamesFeedAccessor to fetch. Results come back through gamesListListener, which
 * stores them in dailyScores, feeds the adapter and toggles the grid or the no-games text.
 * onResume rebuilds and registers the accessor and binds the grid before fetching, and onPause
 * unregisters it, so fetch results are expected only between those two calls.
 */
package com.quasatec.gametimebig;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.quasatec.gametimebig.adapters.ScheduleViewGameTileAdapter;
import com.quasatec.gametimebig.models.AdUnitControl;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.GamesFeedAccessor;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GamesFeedSearchOptions;
import com.quasatec.gametimelibrary.models.GamesList;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.TeamsParser;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.CustomIntentFilterReceiver;
import com.quasatec.gametimelibrary.util.CustomIntentReceiver;
import com.quasatec.gametimelibrary.util.GameTimeNetworkPopupWindow;
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;
import com.quasatec.gametimelibrary.util.LandingPageUtility;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.quasatec.gametimelibrary.widget.RobotoTextView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * This class is responsible for filling in the GridView with games.
 */
public class DailyScoreActivity extends BaseNavigationDrawerActivity
        implements InternetConnectivityReceiver.OnNetworkConnectedListener, CustomIntentFilterReceiver {

    /**
     * The raw offset of this zone is the eastern bound of the range checkTimeZone treats as North
     * America; US_ALASKA gives the western bound.
     */
    private static final String CANADA_NEWFOUNDLAND = "Canada/Newfoundland";
    public static final int UPDATE_FREQUENCY_IN_MILLI = 60 * 1000; // 60 seconds
    /**
     * Passed as the second argument to every GamesFeedAccessor built in setupGamesFeedAccessor.
     */
    private static final int UPDATE_INTERVAL = 10;
    private static final String US_ALASKA = "US/Alaska";

    private enum SavedGameActivityKeys {
        DAILY_SCORES;
    }

    /**
     * Id shared by showDialog, onCreateDialog and onPrepareDialog so they all recognise the date
     * picker.
     */
    private final int DATE_DIALOG = 1;

    private Bundle savedInstanceState;

    protected GamesFeedAccessor gamesFeedAccessor;
    /**
     * The tile click listener indexes this list by grid position, so it must be the same result
     * that was last passed to the adapter.
     */
    protected GamesList dailyScores; // Score data from the API


    private ImageButton prevDate;
    private ImageButton nextDate;
    private Button currDate;
    /**
     * Starts false and flips on every onDateSet, so analytics are skipped on the first, third,
     * fifth call and sent on the second, fourth and so on.
     */
    private boolean dateFlag = false;

    /**
     * Month abbreviation, two-digit day and four-digit year; the button shows it upper-cased.
     */
    private final String SCHEDULE_DATE_PICKER_DATE_FORMAT = "MMM dd, yyyy";

    /**
     * Debounce token for the prev/next buttons: only the delayed runnable whose captured timestamp
     * still matches this value may fetch.
     */
    private long lastPostTimestamp = 0;

    private GridView grid; // GridView containing all games on screen
    // Adapter for the grid view. Holds logic for setting values for each game tile.
    protected ScheduleViewGameTileAdapter gridAdapter = null;

    protected AdUnitControl adControl = new AdUnitControl();

    /**
     * Called with each fetched GamesList; it uses grid, so the grid must already be bound in
     * onResume.
     */
    private FeedAccessor.OnRetrieved<GamesList> gamesListListener = new FeedAccessor.OnRetrieved<GamesList>() {

        @Override
        public void onRetrieved(GamesList result) {

            dailyScores = result;
            // Replaces the text set by setCurrentDateText with the date of the first game that has
            // one.
            setDatePickerDateBasedOnData(dailyScores);

            // Only updateDate turns this on; it is switched off again after the tiles are drawn,
            // so any later result delivered with the same options appears without the animation.
            boolean shouldAnimateTiles = gamesFeedAccessor.getGamesFeedSearchOptions().shouldAnimateTiles();

            if (shouldAnimateTiles){
                Animation dropDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.grow_from_middle);
                LayoutAnimationController controller = new LayoutAnimationController(dropDownAnimation);
                // A zero delay makes every tile animate at the same moment instead of one after
                // another.
                controller.setDelay(0.0f);
                grid.setLayoutAnimation(controller);
            } else {
                grid.setLayoutAnimation(null);
            }

            gridAdapter.updateGameTiles(dailyScores);

            gamesFeedAccessor.getGamesFeedSearchOptions().configureShouldAnimateTiles(false);

            // A null game list counts as zero games and takes the empty path.
            List<Game> gameList = result.getGameList();
            TextView noGames = (TextView) findViewById(R.id.no_games);

            int numberOfGames = 0;
            if (gameList != null) {
                numberOfGames = gameList.size();
            }

            if (numberOfGames > 0) {
                setupGridWithGames(noGames);

            } else{
                setupGridWithNoGames(noGames);
            }

            setProgressBar(View.GONE);
        }

        private void setupGridWithNoGames(TextView noGames) {
            // Fades in only on the hidden-to-shown change, so repeated empty results don't restart
            // the animation.
            if (noGames.getVisibility() == View.GONE) {
                noGames.setVisibility(View.VISIBLE);
                noGames.startAnimation(AnimationUtils.loadAnimation(
                        DailyScoreActivity.this, R.anim.fade_in));
            }
            grid.setFocusable(false);
            grid.setEnabled(false);
        }

        private void setupGridWithGames(TextView noGames) {
            grid.setVisibility(View.VISIBLE);
            grid.setFocusable(true);
            // The click listener is set again each time games arrive; it reads dailyScores at
            // click time rather than capturing a list.
            setupGameTileClickListener();
            noGames.setVisibility(View.GONE);
            grid.setEnabled(true);
            gridAdapter.notifyDataSetChanged();
        }

        private void setupGameTileClickListener() {

            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                    if (view == null || view.getTag() == null) {
                        return; // don't respond as it isn't a game tile
                    }

                    // pos maps directly onto the list given to updateGameTiles, because
                    // dailyScores holds that same result.
                    Game currentGame = dailyScores.getGameList().get(pos);

                    Intent intent = new Intent(DailyScoreActivity.this, DetailsActivity.class);

                    // The cast fails with ClassCastException if this Game is not Parcelable.
                    intent.putExtra("game", (Parcelable) currentGame);

                    startActivity(intent);
                }
            });
        }
    };

    private final DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            GameTimeNetworkPopupWindow.clearActivityIdentifier();

            // Built in the default time zone; monthOfYear is zero-based, as DatePicker supplies
            // it.
            GregorianCalendar date = new GregorianCalendar(year, monthOfYear, dayOfMonth);

            // Out-of-season picks are clamped rather than rejected: a day before the season start
            // becomes the start day, a day after the end becomes the end day, with a toast either
            // way.
            if (CalendarUtilities.isDateBeforeDisregardTime(date, CalendarUtilities.getStartOfScheduleDate())) {
                Toast.makeText(getApplicationContext(), "Cannot select a date before the start of the season", Toast.LENGTH_LONG).show();
                Calendar startOfSchedule = CalendarUtilities.getStartOfScheduleDate();
                year = startOfSchedule.get(Calendar.YEAR);
                monthOfYear = startOfSchedule.get(Calendar.MONTH);
                dayOfMonth = startOfSchedule.get(Calendar.DAY_OF_MONTH);
            } else if (CalendarUtilities.isDateBeforeDisregardTime(CalendarUtilities.getEndofScheduleDate(), date)) {
                Toast.makeText(getApplicationContext(), "Cannot select a date after the end of the season", Toast.LENGTH_LONG).show();
                Calendar endOfSchedule = CalendarUtilities.getEndofScheduleDate();
                year = endOfSchedule.get(Calendar.YEAR);
                monthOfYear = endOfSchedule.get(Calendar.MONTH);
                dayOfMonth = endOfSchedule.get(Calendar.DAY_OF_MONTH);
            }
            // Sets only the year, month and day on the shared calendar, so its time of day and
            // time zone are kept.
            ActivityManager.getCurrentDate().set(year, monthOfYear, dayOfMonth);

            updateDate();
            if(dateFlag)
                sendPageViewAnalytics();
            dateFlag = !dateFlag;
        }
    };

    private final View.OnClickListener buttonClick = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            int i = v.getId();
            switch (i) {
                case R.id.prev_date_button:
                    // Works on a clone so that a rejected step leaves the shared date untouched.
                    GregorianCalendar date = (GregorianCalendar) ActivityManager.getCurrentDate().clone();
                    date.add(Calendar.DAY_OF_YEAR, -1);
                    if (CalendarUtilities.isDateBeforeDisregardTime(date, CalendarUtilities.getStartOfScheduleDate())) {
                        Toast.makeText(getApplicationContext(), "Cannot go to a date before the start of the season", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The shared date and button text change at once, but the fetch waits 300 ms
                    // in the posted runnable below.
                    ActivityManager.getCurrentDate().add(Calendar.DAY_OF_YEAR, -1);
                    setCurrentDateText();
                    // Each tap stamps elapsedRealtime; a runnable fetches only if no newer tap has
                    // replaced the stamp. Three taps 100 ms apart move the text three days but
                    // trigger one fetch, 300 ms after the last tap.
                    final long myTimestamp = SystemClock.elapsedRealtime();
                    lastPostTimestamp = myTimestamp;
                    // getHandler returns null if the view is not attached to a window.
                    v.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (lastPostTimestamp == myTimestamp) {
                                GameTimeNetworkPopupWindow.clearActivityIdentifier();
                                updateDate();
                                sendPageViewAnalytics();
                            }
                        }
                    }, 300);
                    break;
                case R.id.next_date_button:
                    // Reuses the date variable declared in the previous case, since all switch
                    // cases share one scope.
                    date = (GregorianCalendar) ActivityManager.getCurrentDate().clone();
                    date.add(Calendar.DAY_OF_YEAR, 1);
                    if (CalendarUtilities.isDateBeforeDisregardTime(CalendarUtilities.getEndofScheduleDate(), date)) {
                        Toast.makeText(getApplicationContext(), "Cannot go to a date after the end of the season", Toast.LENGTH_LONG).show();
                        return;
                    }
                    ActivityManager.getCurrentDate().add(Calendar.DAY_OF_YEAR, 1);
                    setCurrentDateText();
                    final long myTimestamp2 = SystemClock.elapsedRealtime();
                    lastPostTimestamp = myTimestamp2;
                    v.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (lastPostTimestamp == myTimestamp2) {
                                GameTimeNetworkPopupWindow.clearActivityIdentifier();
                                updateDate();
                                sendPageViewAnalytics();
                            }
                        }
                    }, 300);
                    break;
                case R.id.date_picker_button:
                    // onCreateDialog builds the picker the first time; onPrepareDialog runs before
                    // every showing.
                    showDialog(DATE_DIALOG);
                    break;
                default:
            }
        }
    };

    @Override
    public void onNetworkConnected(boolean isConnected) {
        // The date controls stay disabled while offline, so no fetch can start without a
        // connection.
        this.prevDate.setEnabled(isConnected);
        this.currDate.setEnabled(isConnected);
        this.nextDate.setEnabled(isConnected);

        if (isConnected) {
            GameTimeNetworkPopupWindow.clearActivityIdentifier();
        } else {
            GameTimeNetworkPopupWindow.displayNetworkErrorAlertBox(this);
        }
    }
    private void loadScheduleSwitcherInActionBar() {
        // Inflated with no parent, so the layout parameters are supplied when the view is set on
        // the action bar.
        View scheduleSwitcher = LayoutInflater.from(this).inflate(R.layout.title_schedule, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        prevDate = (ImageButton) scheduleSwitcher.findViewById(R.id.prev_date_button);
        currDate = (Button) scheduleSwitcher.findViewById(R.id.date_picker_button);
        nextDate = (ImageButton) scheduleSwitcher.findViewById(R.id.next_date_button);
        RobotoTextView scheduleTitle = (RobotoTextView) scheduleSwitcher.findViewById(R.id.game_detail_title);
        scheduleTitle.setText("  " + getResources().getString(R.string.schedule));

        prevDate.setOnClickListener(buttonClick);
        currDate.setOnClickListener(buttonClick);
        nextDate.setOnClickListener(buttonClick);

        // actionBar comes from the base activity; this runs after setContentView in onCreate.
        actionBar.setCustomView(scheduleSwitcher, layoutParams);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    /**
     * Fetches new score data for the current date and updates the scoreboard
     * accordingly.
     */
    public void updateDate() {
        setCurrentDateText();
        // Fresh options replace the previous ones, and the animate flag makes the next result drop
        // the tiles in.
        GamesFeedSearchOptions gamesFeedSearchOptions = new GamesFeedSearchOptions();
        gamesFeedSearchOptions.configureForDateSearch(ActivityManager.getCurrentDate());
        gamesFeedSearchOptions.configureShouldAnimateTiles(true);
        gamesFeedAccessor.setGamesFeedSearchOptions(gamesFeedSearchOptions);
        gamesFeedAccessor.fetch();
    }

    public void setCurrentDateText() {
        GregorianCalendar currentDate = ActivityManager.getCurrentDate();
        // Formats the calendar's own fields, so the text follows its time zone, which setTimeZone
        // may change.
        String date = DateFormat.format(SCHEDULE_DATE_PICKER_DATE_FORMAT, currentDate).toString();
        this.currDate.setText(date.toUpperCase());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.savedInstanceState = savedInstanceState;
        // No fetch happens here; the first one runs in onResume after the grid is bound.
        this.setupGamesFeedAccessor();
        this.gridAdapter = new ScheduleViewGameTileAdapter(this);
        // We pass in a listener so we can listen for when network connectivity is restored
        // and enable the date buttons accordingly.
        new ReconnectedManager(this, this);

        setContentView(R.layout.games);

        // Adjusts the shared date's zone before the accessor's options are rebuilt from it in
        // onResume.
        checkTimeZone();
        fetchMasterConfig();
        fetchTeamsJson();

        loadScheduleSwitcherInActionBar();
        // Paired with removeListener in onDestroy.
        CustomIntentReceiver.getInstance().addListener(this);
    }

    /**
     * Creates a new accessor on every call, with options for the current date and no animate flag,
     * so fetches started from onResume draw tiles without the drop-in animation.
     */
    private void setupGamesFeedAccessor() {
        this.gamesFeedAccessor = new GamesFeedAccessor(this, UPDATE_INTERVAL);
        GamesFeedSearchOptions gamesFeedSearchOptions = new GamesFeedSearchOptions();
        gamesFeedSearchOptions.configureForDateSearch(ActivityManager.getCurrentDate());
        this.gamesFeedAccessor.setGamesFeedSearchOptions(gamesFeedSearchOptions);
        this.gamesFeedAccessor.addListener(this.gamesListListener);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with registerReceiver in onResume.
        this.gamesFeedAccessor.unregisterReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CustomIntentReceiver.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilt on each resume so the search uses whatever the shared date is now.
        this.setupGamesFeedAccessor();
        this.gamesFeedAccessor.registerReceiver();
        this.grid = (GridView) findViewById(R.id.games_grid);

        // The null check covers only the adapter binding; onRetrieved uses grid without one.
        if (this.grid != null) {
            this.grid.setAdapter(gridAdapter);
            this.grid.setSmoothScrollbarEnabled(true);
        }
        this.gamesFeedAccessor.fetch();
        setCurrentDateText();
        checkTimeZone();

        // Check to see if we need to pop a landing page from onResume
        LandingPageUtility.popLandingPageIfMatch(this);
    }


    /**
     * Needs a non-empty game list and the action-bar button already inflated; otherwise the text
     * is left as it is.
     */
    protected void setDatePickerDateBasedOnData(GamesList data) {
        if (data != null && data.getGameList().size() > 0 && currDate != null) {
            List<Game> gameList = data.getGameList();
            for (Game eachGame : gameList) {
                if (eachGame.getDate() != null) {
                    String date = DateFormat.format(SCHEDULE_DATE_PICKER_DATE_FORMAT, eachGame.getDate()).toString();
                    currDate.setText(date.toUpperCase());
                    break;
                }
            }
        }
    }

    private void checkTimeZone() {

        // Does nothing unless the local-time preference is set.
        if(SharedPreferencesManager.getLocalTimeFlag())    {

            int americaWestZone = TimeZone.getTimeZone(US_ALASKA).getRawOffset();
            int americaEastZone = TimeZone.getTimeZone(CANADA_NEWFOUNDLAND).getRawOffset();
            TimeZone defaultTimeZone = TimeZone.getDefault();
            int defaultTimeZoneOffset = defaultTimeZone.getRawOffset();

            // The device's raw offset must fall within the raw offsets of the two zones,
            // inclusive. A device at UTC+1, for example, is outside that range and uses US/Eastern
            // instead.
            boolean isInNorthAmerica = defaultTimeZoneOffset <= americaEastZone && defaultTimeZoneOffset >= americaWestZone;

            if (!isInNorthAmerica) {
                TimeZone easternTimeZone = TimeZone.getTimeZone("US/Eastern");
                defaultTimeZone = easternTimeZone;
            }
            setTimeZone(defaultTimeZone);
        }

    }

    /**
     * The stored instant moves by the new zone's raw offset minus the old one's; if both raw
     * offsets match it is unchanged. Raw offsets leave daylight saving out.
     */
    private void setTimeZone(TimeZone newTimeZone) {

        GregorianCalendar currentDate = ActivityManager.getCurrentDate();
        currentDate.setTimeInMillis(currentDate.getTimeInMillis() - currentDate.getTimeZone().getRawOffset());
        currentDate.setTimeZone(newTimeZone);
        currentDate.setTimeInMillis(currentDate.getTimeInMillis() + currentDate.getTimeZone().getRawOffset());
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DATE_DIALOG) {
            // Seeds the picker from the shared date the first time the dialog is created.
            DatePickerDialog picker = new DatePickerDialog(this, dateListener, ActivityManager.getCurrentDate().get(Calendar.YEAR), ActivityManager.getCurrentDate().get(Calendar.MONTH), ActivityManager.getCurrentDate().get(Calendar.DAY_OF_MONTH));
            return picker;
        } else {
            return super.onCreateDialog(id);
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        if (id == DATE_DIALOG) {
            DatePickerDialog dpd = (DatePickerDialog) dialog;
            // Resyncs the cached dialog, since the shared date may have moved through the
            // prev/next buttons since it was built.
            dpd.updateDate(ActivityManager.getCurrentDate().get(Calendar.YEAR), ActivityManager.getCurrentDate().get(Calendar.MONTH), ActivityManager.getCurrentDate().get(Calendar.DAY_OF_MONTH));
        }
        super.onPrepareDialog(id, dialog);
    }

    private void fetchMasterConfig() {
        Date date = new Date();
        long currentDateLong = date.getTime();
        long savedMasterConfigExpirationDate = SharedPreferencesManager.getMasterConfigExpiryTime();
        // Fetches only once the current epoch milliseconds pass the saved expiry time.
        if (currentDateLong > savedMasterConfigExpirationDate) {
            MasterConfig.fetchMasterConfig();
        }
    }

    private void fetchTeamsJson() {
        Date date = new Date();
        long currentDateLong = date.getTime();
        // The same expiry check as fetchMasterConfig, using the teams expiry time.
        long savedMasterConfigExpirationDate = SharedPreferencesManager.getTeamsJsonExpiryTime();
        if (currentDateLong > savedMasterConfigExpirationDate) {
            TeamsParser.fetchTeams();
        }
    }

    @Override
    protected void sendPageViewAnalytics() {
        // Reports the schedule page, including the current screen orientation.
        PageViewAnalytics.setAnalytics("schedule page", OmnitureTrackingHelper.Section.SCHEDULE.toString(), "Schedule Page", "schedule", "schedule", OmnitureTrackingHelper.getOrientation(this), "false");
        PageViewAnalytics.sendAnalytics();
    }

    @Override
    protected NavigationDrawerItem.DrawerNavigationType getDrawerNavigationType() {
        return NavigationDrawerItem.DrawerNavigationType.SCHEDULE;
    }

    /**
     * Called by CustomIntentReceiver; when the device is unlocked, the teams expiry is checked
     * again.
     */
    @Override
    public void eventNotify(String action) {
        if(action.equals(Intent.ACTION_USER_PRESENT)) {
            fetchTeamsJson();
        }
    }

    /**
     * The progress bar view must exist in the games layout, or this throws.
     */
    private void setProgressBar(int setVisible) {
        findViewById(R.id.general_progress_bar).setVisibility(setVisible);
    }
}
