/*
 * Works out schedule days, season and event windows, and display strings for game times, using
 * either the device time zone or US/Eastern depending on a local-time flag read from
 * SharedPreferencesManager or LibraryUtilities. The current-date helpers feed
 * getValidScheduleDate, which moves a day into the preseason or schedule range bounded by
 * MasterConfig dates. The event-window checks (playoffs, draft, summer league, all-star,
 * standings) parse configured strings through getCalendarWithFormat, and most fall back to fixed
 * Eastern-time calendars when a string is missing or unparseable. The string helpers read "h:mm
 * AM" style times as today's Eastern time and format times, durations and month/day text. All
 * members are static, and the only shared mutable object is START_END_DATE_FORMAT, whose zone is
 * reset before each parse.
 */
package com.quasatec.gametimelibrary.util;

import android.text.format.DateFormat;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class CalendarUtilities {
    /**
     * Hour at which the schedule day rolls over: with getTodaysDateGivenRolloverTime, any time
     * before 4:00 still counts as the previous day.
     */
    public static final int DAY_START_HOUR = 4;
    public static final int DAY_END_HOUR = 23;
    /**
     * Together with END_TIME_FOR_TWO_DAYS_OF_GAMES this bounds the half-open hour window [3, 12)
     * checked by shouldLoadTwoDaysOfGamesForDash.
     */
    public static final int START_TIME_FOR_TWO_DAYS_OF_GAMES = 3;
    public static final int END_TIME_FOR_TWO_DAYS_OF_GAMES = 12;
    /**
     * Evaluated once when the class loads: 7 in the summer-league app and 12 otherwise.
     */
    public static final int DAY_START_HOUR_FOR_DASHBOARD = Library.isForSummerLeagueApp() ? 7 : 12;
    /**
     * Shared by getStartOfScheduleDate and getEndofScheduleDate, which both set its zone to
     * US/Eastern right before parsing.
     */
    private static final SimpleDateFormat START_END_DATE_FORMAT =
            new SimpleDateFormat("yyyyMMdd");
    public static final String DATE_FORMAT_FOR_PREDICTIVE_GAMING = "hh:mmaa";
    public static final String DATE_FORMAT_FROM_TEAM_SCORES = "yyyyMMdd hh:mm:ss a Z";
    /**
     * 24-hour pattern with a numeric zone offset, used to parse the all-star, playoff, standings
     * and draft-tile dates from MasterConfig.
     */
    public static final String DATE_FORMAT_FROM_CONFIGS = "yyyyMMdd HH:mm:ss Z";
    /**
     * Output pattern of formatDate(String), for example "7:05 PM".
     */
    public static final String FORMAT3 = "h:mm a";

    /**
     * Default output pattern for convertESTtoLocalTime, with no space before the AM/PM marker.
     */
    private static final String FORMAT2 = "h:mma";
    private static final String YYYY_MM_DD = "yyyyMMdd";
    private static final String TBD = "TBD";
    private static final String ET = "ET";
    private static final String EST = "EST";
    /**
     * Accepts one or two hour digits, a colon, two minute digits, optional whitespace, then AM or
     * PM in any case, optional whitespace and an optional ET. The (?i) flag applies to everything
     * after it, so ET is case-insensitive too. "5:00 PM ET" and "12:30am" match; "5 PM" does not.
     */
    private static final String TIME_REGEX = "^\\d{1,2}:\\d{2}\\s*(?i)(AM|PM)\\s*(ET)?$";
    private static final String MMM_DD_C_YYYY = "MMM dd, yyyy";
    /**
     * The escaped format string resolves to "%02d", which zero-pads to two digits, so 5 becomes
     * "05".
     */
    private static final String FORMAT = String.format("%%0%dd", 2);
    private static final String AM = "AM";

    /**
     * Returns the current date, moved back one day if the current hour is before
     * the rollover hour, with the hour of day set to the rollover hour.
     */
    public static GregorianCalendar getTodaysDateGivenRolloverTime(int rolloverTime) {
        // Worked example with rollover 4 and a current time of 2:30: the hour 2 is below 4, so the
        // calendar steps back one day and its hour is then set to 4. Minutes, seconds and
        // milliseconds keep their values from the current time.
        GregorianCalendar currentCalendar = shouldUseLocalTimeZone();

        // The comparison is strict, so exactly at the rollover hour the current day already
        // counts.
        if (currentCalendar.get(Calendar.HOUR_OF_DAY) < rolloverTime) {
            currentCalendar.add(Calendar.DAY_OF_YEAR, -1);
        }

        // Set after the day shift, so the hour lands on the adjusted day.
        currentCalendar.set(Calendar.HOUR_OF_DAY, rolloverTime);
        return currentCalendar;
    }

    /**
     * Today's schedule day under the 4:00 rollover, moved into the season range by
     * getValidScheduleDate.
     */
    public static GregorianCalendar getValidScheduleDateFromToday() {
        return getValidScheduleDate(getTodaysDateGivenRolloverTime(DAY_START_HOUR));
    }

    /**
     * Same as getValidScheduleDateFromToday, but with the later dashboard rollover, so the
     * previous day's schedule stays current until noon (7:00 in the summer-league app).
     */
    public static GregorianCalendar getValidScheduleDateFromTodayForDashboard() {
        return getValidScheduleDate(getTodaysDateGivenRolloverTime(DAY_START_HOUR_FOR_DASHBOARD));
    }


    /**
     * True only while now is before the end-of-schedule instant and the current hour in the
     * display zone is in [3, 12). For example, 11:59 gives true and 12:00 gives false.
     */
    public static boolean shouldLoadTwoDaysOfGamesForDash() {

        GregorianCalendar currentCalendar = shouldUseLocalTimeZone();

        return isBeforeEndOfSeasonDate(currentCalendar) &&
                currentCalendar.get(Calendar.HOUR_OF_DAY) >= START_TIME_FOR_TWO_DAYS_OF_GAMES &&
                currentCalendar.get(Calendar.HOUR_OF_DAY) < END_TIME_FOR_TWO_DAYS_OF_GAMES;
    }

    private static boolean isBeforeEndOfSeasonDate(GregorianCalendar currentCalendar) {
        // Compares full instants, so the cutoff is 2:00 Eastern on the configured end day (or the
        // fixed fallback).
        return currentCalendar != null && currentCalendar.before(getEndofScheduleDate());
    }

    /**
     * Returns a fresh calendar at the current instant. The zone is the device default when the
     * SharedPreferencesManager local-time flag is set and US/Eastern otherwise.
     */
    private static GregorianCalendar shouldUseLocalTimeZone() {
        GregorianCalendar currentCalendar = new GregorianCalendar();
        if (SharedPreferencesManager.getLocalTimeFlag()) {
            currentCalendar.setTimeZone(TimeZone.getDefault());
        } else {
            currentCalendar.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
        }
        return currentCalendar;
    }

    /**
     * Checks if a given game status is scheduled time or not
     * @param status string representing a game status
     * @return true if the string matches the TIME_REGEX constant,
     *         e.g. "5:00 PM ET"
     */
    public static boolean statusIsScheduledTime(String status) {
        // String.matches needs the whole string to match, and a null status throws
        // NullPointerException.
        return status.matches(TIME_REGEX);
    }

    public static boolean isTomorrow(Calendar date) {
        // Takes one off the given date's day-of-year and compares it with today's day-of-year from
        // getCurrentDate. Only day-of-year numbers are compared.
        int lDayOfYear = date.get(Calendar.DAY_OF_YEAR) - 1;

        GregorianCalendar gc = CalendarUtilities.getCurrentDate();
        int rDayOfYear = gc.get(Calendar.DAY_OF_YEAR);

        return lDayOfYear == rDayOfYear;
    }

    public static boolean isToday(Calendar date) {
        // Each calendar reports its fields in its own zone. The +1 on the month is applied to both
        // sides, so it does not change the outcome.
        int lMonth = date.get(Calendar.MONTH) + 1;
        int lYear = date.get(Calendar.YEAR);
        int lDay = date.get(Calendar.DAY_OF_MONTH);

        GregorianCalendar gc = CalendarUtilities.getCurrentDate();
        int rMonth = gc.get(Calendar.MONTH) + 1;
        int rYear = gc.get(Calendar.YEAR);
        int rDay = gc.get(Calendar.DAY_OF_MONTH);

        return lMonth == rMonth && lDay == rDay && lYear == rYear;
    }

    public static boolean isNextDay(Calendar date) {
        // Copies the given year, month and day into a device-zone calendar, adds one day and asks
        // isToday. The result is therefore true when the given date is the day before today. The
        // add handles rollover, so the last day of a month becomes the first of the next.
        Calendar c = Calendar.getInstance();
        c.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        c.add(Calendar.DAY_OF_MONTH, 1);
        return isToday(c);
    }

    public static GregorianCalendar getCurrentDate() {
        // The zone choice here comes from LibraryUtilities rather than SharedPreferencesManager.
        return LibraryUtilities.getLocalTimeFlag() ? getCurrentDate(true) : getCurrentDate(false);
    }

    public static GregorianCalendar getCurrentDate(boolean forLocalTimeZone) {
        if (forLocalTimeZone) {
            return new GregorianCalendar(TimeZone.getDefault());
        } else {
            return new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
        }
    }

    /**
     * Returns false for null. Otherwise it is true when today's Eastern calendar built from
     * gameTime is at or before now. If parsing throws IndexOutOfBoundsException, the result stays
     * true. NumberFormatException from non-numeric parts is not caught and propagates.
     */
    public static boolean isCurrentTimeAfterGivenTime(String gameTime){

        // Starts as true so that the caught-exception path returns true.
        boolean result = true;

        if (gameTime == null){
            result = false;
        } else {
            try {
                GregorianCalendar gameTimeMillis = CalendarUtilities.convertTimeStringToTodayCalendar(gameTime);
                GregorianCalendar currentTimeMillis = new GregorianCalendar();

                // Both values are absolute milliseconds, so the Eastern zone of the game calendar
                // and the default zone of now compare correctly.
                if (gameTimeMillis.getTimeInMillis() > currentTimeMillis.getTimeInMillis()){
                    result = false;
                }
            }
            catch (IndexOutOfBoundsException e){
                //do nothing
            }
        }

        return result;
    }

    /**
     * True when the game starts no more than timeDifferenceInMilliSeconds after now, including
     * games already under way, where the difference is negative. Example: with 3,600,000 and a
     * game at "7:30 PM", the result becomes true from 6:30 PM Eastern. A null gameTime gives
     * false, and an IndexOutOfBoundsException leaves it true.
     */
    public static boolean isGameIsWithinGivenTime(String gameTime, int timeDifferenceInMilliSeconds){

        boolean result = true;

        if (gameTime == null){
            result = false;
        } else {
            try {
                GregorianCalendar gameTimeMillis = CalendarUtilities.convertTimeStringToTodayCalendar(gameTime);
                GregorianCalendar currentTimeMillis = new GregorianCalendar();

                if ((gameTimeMillis.getTimeInMillis() - currentTimeMillis.getTimeInMillis()) > timeDifferenceInMilliSeconds) {
                    result = false;
                }
            }
            catch (IndexOutOfBoundsException e){
                //do nothing
            }
        }

        return result;
    }

    public static boolean isTodayBetweenAllStarWeekend() {
        // A bound that is missing or fails to parse comes back as null, which makes the result
        // false. after and before compare instants, so the default zone of the parsed calendars
        // does not matter.
        Calendar showDate = CalendarUtilities.getCalendarWithFormat(MasterConfig.getInstance().getAllStarEventStartDate(),
                CalendarUtilities.DATE_FORMAT_FROM_CONFIGS);

        Calendar endDate = CalendarUtilities.getCalendarWithFormat(MasterConfig.getInstance().getAllStarEventEndDate(),
                CalendarUtilities.DATE_FORMAT_FROM_CONFIGS);

        return showDate != null && endDate != null && CalendarUtilities.getCurrentDate().after(showDate)
                && CalendarUtilities.getCurrentDate().before(endDate);
    }

    /**
     * Trace for "7:30 PM ET": colon is 1, space is 4 and lastSpace is 7, giving minutes "30", ampm
     * "PM" and hour 7. The date is today's Eastern date. With no space after the minutes,
     * substring receives -1 and throws StringIndexOutOfBoundsException, which is a subclass of
     * IndexOutOfBoundsException. Non-numeric parts throw NumberFormatException.
     */
    public static GregorianCalendar convertTimeStringToTodayCalendar(String timeStr) throws
            IndexOutOfBoundsException {

        int colon = timeStr.indexOf(':');
        int space = timeStr.indexOf(' ');
        int lastSpace = timeStr.lastIndexOf(' ');

        // Minutes are the text between the colon and the first space, so the space is required.
        int min = Integer.parseInt(timeStr.substring(colon + 1, space));
        // With exactly one space, lastSpace equals space, so the rest of the string after that
        // space is taken as AM/PM.
        String ampm = lastSpace > space ? timeStr.substring(space + 1, lastSpace) : timeStr.substring(space + 1);
        int hour = Integer.parseInt(timeStr.substring(0, colon));
        // Calendar.HOUR takes values 0 to 11, so 12 becomes 0: "12:15 AM" yields 0:15 and "12:15
        // PM" yields 12:15.
        hour = hour == 12 ? 0 : hour;

        GregorianCalendar estGC = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
        estGC.set(Calendar.AM_PM, (ampm.equalsIgnoreCase(AM) ? 0 : 1));
        estGC.set(Calendar.MINUTE, min);
        estGC.set(Calendar.HOUR, hour);
        // Zeroing seconds and milliseconds makes comparisons with now work at minute precision.
        estGC.set(Calendar.SECOND, 0);
        estGC.set(Calendar.MILLISECOND, 0);

        return estGC;
    }

    private static Calendar getPlayoffsStartDate() {
        // Returns null when the configured string is null or does not parse. isDuringPlayoffs
        // replaces a null with a fixed default.
        return getCalendarWithFormat(MasterConfig.getInstance().getPlayoffsEventStartDate(), DATE_FORMAT_FROM_CONFIGS);
    }

    private static Calendar getPlayoffsEndDate() {
        return getCalendarWithFormat(MasterConfig.getInstance().getPlayoffsEventEndDate(), DATE_FORMAT_FROM_CONFIGS);
    }

    private static Calendar getStandingsPlayoffsStartDate() {
        // No fallback exists for the standings window. A null here reaches isStandingsPlayoffMode,
        // whose after/before calls return false for a null argument.
        return getCalendarWithFormat(MasterConfig.getInstance().getStandingsPlayoffsStartDate(), CalendarUtilities.DATE_FORMAT_FROM_CONFIGS);
    }

    private static Calendar getStandingsPlayoffsEndDate() {
        return getCalendarWithFormat(MasterConfig.getInstance().getStandingsPlayoffsEndDate(), CalendarUtilities.DATE_FORMAT_FROM_CONFIGS);
    }

    private static Calendar getDraftStartDate() {
        // The draft window uses "yyyyMMdd" with no time or zone, so it parses to midnight in the
        // device zone.
        return getCalendarWithFormat(MasterConfig.getInstance().getDraftStartDate(), YYYY_MM_DD);
    }

    private static Calendar getDraftEndDate() {
        return getCalendarWithFormat(MasterConfig.getInstance().getDraftEndDate(), YYYY_MM_DD);
    }

    private static Calendar getDraftTileEventStartDate() {
        // The draft tile window uses the config pattern, which includes a time and a zone offset.
        return getCalendarWithFormat(MasterConfig.getInstance().getDraftEventStartDate(), DATE_FORMAT_FROM_CONFIGS);
    }

    private static Calendar getDraftTileEventEndDate() {
        return getCalendarWithFormat(MasterConfig.getInstance().getDraftEventEndDate(), DATE_FORMAT_FROM_CONFIGS);
    }

    private static Calendar getSummerLeagueStartDate() {
        // Like the draft window, this is day-only: midnight of the configured day in the device
        // zone.
        return getCalendarWithFormat(MasterConfig.getInstance().getSummerLeagueStartDate(), YYYY_MM_DD);
    }

    private static Calendar getSummerLeagueEndDate() {
        return getCalendarWithFormat(MasterConfig.getInstance().getSummerLeagueEndDate(), YYYY_MM_DD);
    }

    public static boolean isStandingsPlayoffMode() {
        // Always false in the summer-league app. Otherwise it is true only while now lies strictly
        // inside the standings playoff window, and a null bound makes it false.
        return Library.isForSummerLeagueApp() ? false : getCurrentDate().after(getStandingsPlayoffsStartDate()) &&
                getCurrentDate().before(getStandingsPlayoffsEndDate());
    }

    public static boolean isDuringPlayoffs() {
        // Only for apps other than summer league. A missing bound is replaced by a fixed Eastern
        // calendar at 4:00, and the check is strictly between the two bounds.
        boolean result = false;

        if (!Library.isForSummerLeagueApp()) {
            Calendar playoffsStartDate = CalendarUtilities.getPlayoffsStartDate();
            Calendar playoffsEndDate = CalendarUtilities.getPlayoffsEndDate();

            if (playoffsStartDate == null) { // default start
                playoffsStartDate = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
                // set(year, month, day, hour, minute) leaves seconds and milliseconds at their
                // values from the current time.
                playoffsStartDate.set(2013, 3, 4, 4, 00);
            }

            if (playoffsEndDate == null) { // default end
                playoffsEndDate = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
                playoffsEndDate.set(2015, 5, 20, 4, 00);
            }

            result = getCurrentDate().after(playoffsStartDate) &&
                    getCurrentDate().before(playoffsEndDate);
        }

        return result;
    }

    public static boolean isDuringDraft() {
        boolean result = false;

        // Requires both a non-summer-league app and the draft-enabled flag from MasterConfig, and
        // uses fixed Eastern fallbacks for missing bounds.
        if (!Library.isForSummerLeagueApp() && MasterConfig.getInstance().getDraftEnabled()) {
            Calendar draftStartDate = CalendarUtilities.getDraftStartDate();
            Calendar draftEndDate = CalendarUtilities.getDraftEndDate();

            if (draftStartDate == null) {
                draftStartDate = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
                draftStartDate.set(2014, 5, 21, 4, 00);
            }

            if (draftEndDate == null) {
                draftEndDate = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
                draftEndDate.set(2014, 6, 7, 4, 00);
            }

            result = getCurrentDate().after(draftStartDate) &&
                    getCurrentDate().before(draftEndDate);
        }

        return result;
    }

    public static boolean isDuringDraftTileEventDate() {
        boolean result = false;

        // Unlike isDuringDraft, this does not check for the summer-league app; only the
        // draft-enabled flag gates it.
        if (MasterConfig.getInstance().getDraftEnabled()) {
            Calendar draftTileEventStartDate = CalendarUtilities.getDraftTileEventStartDate();
            Calendar draftTileEventEndDate = CalendarUtilities.getDraftTileEventEndDate();

            if (draftTileEventStartDate == null) {
                draftTileEventStartDate = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
                draftTileEventStartDate.set(2014, 5, 22, 4, 00);
            }

            if (draftTileEventEndDate == null) {
                draftTileEventEndDate = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
                draftTileEventEndDate.set(2014, 6, 7, 4, 00);
            }

            result = getCurrentDate().after(draftTileEventStartDate) &&
                    getCurrentDate().before(draftTileEventEndDate);
        }

        return result;
    }

    public static boolean isDuringSummerLeagueTileEventDate() {
        boolean result = false;

        // Gated only by the summer-league-enabled flag. Because the bounds are day-only strings,
        // the window opens at midnight device time of the start day.
        if (MasterConfig.getInstance().getSummerLeagueEnabled()) {
            Calendar summerLeagueEventStartDate = CalendarUtilities.getSummerLeagueStartDate();
            Calendar summerLeagueEventEndDate = CalendarUtilities.getSummerLeagueEndDate();

            if (summerLeagueEventStartDate == null) {
                summerLeagueEventStartDate = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
                summerLeagueEventStartDate.set(2014, 5, 24, 4, 00);
            }

            if (summerLeagueEventEndDate == null) {
                summerLeagueEventEndDate = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
                summerLeagueEventEndDate.set(2014, 6, 22, 4, 00);
            }

            result = getCurrentDate().after(summerLeagueEventStartDate) &&
                    getCurrentDate().before(summerLeagueEventEndDate);
        }

        return result;
    }

    public static GregorianCalendar getPreseasonStartTime() {
        // Fixed preseason start at 4:00 Eastern. A new instance is built on each call, so callers
        // may modify the result.
        GregorianCalendar slStart = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
        slStart.set(2012, 9, 5, 4, 00);
        return slStart;
    }

    public static GregorianCalendar getPreseasonEndTime() {
        // Fixed preseason end at 4:00 Eastern. getValidScheduleDate uses it to detect the gap
        // before the regular schedule.
        GregorianCalendar slEnd = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
        slEnd.set(2013, 3, 3, 4, 00);
        return slEnd;

    }

    public static GregorianCalendar getStartOfScheduleDate() {
        // Parses the configured start as midnight Eastern and adds two hours, giving 2:00 on that
        // day. On ParseException it logs and uses a fixed 4:00 Eastern fallback.
        GregorianCalendar slStart = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
        try {
            // The zone is set on the shared formatter before each parse so that the day string is
            // read as Eastern midnight.
            START_END_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
            slStart.setTime(START_END_DATE_FORMAT.parse(MasterConfig.getInstance().getStartDate()));
            slStart.add(Calendar.HOUR, 2);
        } catch (ParseException e) {
            slStart.set(2012, 9, 29, 4, 00); // default beginning date
            Logger.ex(e);
        }
        return slStart;
    }

    public static GregorianCalendar getEndofScheduleDate() {
        // Configured end day at 2:00 Eastern, or a fixed fallback with logging.
        // isBeforeEndOfSeasonDate and getValidScheduleDate both rely on this instant.
        GregorianCalendar slEnd = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
        try {
            START_END_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
            slEnd.setTime(START_END_DATE_FORMAT.parse(MasterConfig.getInstance().getEndDate()));
            slEnd.add(Calendar.HOUR, 2);
        } catch (ParseException e) {
            slEnd.set(2013, 3, 3, 4, 00); // default ending date
            Logger.ex(e);
        }
        return slEnd;
    }

    /**
     * Compares whole days only, and the order of the branches matters. First, a day before the
     * preseason start becomes the preseason start. Next, a day strictly between the preseason end
     * and the schedule start becomes the schedule start (2:00 Eastern). Last, a day after the
     * schedule end becomes the schedule end. Days inside the preseason or the schedule come back
     * as the same object that was passed in.
     */
    public static GregorianCalendar getValidScheduleDate(GregorianCalendar date) {
        // If date is before the preseason, return the preseason start
        if (CalendarUtilities.isDateBeforeDisregardTime(date, CalendarUtilities.getPreseasonStartTime())) {
            date = CalendarUtilities.getPreseasonStartTime();
        }
        // If date is between seasons, return date of when season starts
        else if (CalendarUtilities.isDateBeforeDisregardTime(CalendarUtilities.getPreseasonEndTime(), date) &&
                CalendarUtilities.isDateBeforeDisregardTime(date,
                        CalendarUtilities.getStartOfScheduleDate())) {
            date = CalendarUtilities.getStartOfScheduleDate();
        }
        // If date is after end of schedule, return end of schedule.
        else if (CalendarUtilities.isDateBeforeDisregardTime(CalendarUtilities.getEndofScheduleDate(),
                date)) {
            date = CalendarUtilities.getEndofScheduleDate();
        }
        return date;
    }

    /**
     * Checks if the date is within the schedule's date range,
     * disregarding of the hour of day.
     */
    public static boolean isValidScheduleDate(GregorianCalendar date) {
        // Inclusive at both ends, so the start day and the end day themselves are valid.
        return !isDateBeforeDisregardTime(date, getStartOfScheduleDate())
                && !isDateAfterDisregardTime(date, getEndofScheduleDate());
    }

    /**
     * Compares the year first and then the day-of-year, each in that calendar's own zone, and
     * returns false for the same day. The last day of a year is before the first day of the next
     * year even though its day-of-year is larger.
     */
    public static boolean isDateBeforeDisregardTime(GregorianCalendar date1, GregorianCalendar
            date2) {
        return ((date1.get(Calendar.YEAR) < date2.get(Calendar.YEAR)) ||
                (date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR) &&
                        date1.get(Calendar.DAY_OF_YEAR) < date2.get(Calendar.DAY_OF_YEAR)));
    }

    public static boolean isDateAfterDisregardTime(GregorianCalendar date1, GregorianCalendar date2) {
        // Strictly after: the arguments are swapped into isDateBeforeDisregardTime.
        return isDateBeforeDisregardTime(date2, date1);
    }

    public static Calendar convertEST2Local(Calendar gc) {
        Calendar calendar = gc;
        // Converts only when the LibraryUtilities flag is on and the calendar's zone ID equals
        // US/Eastern's. It then returns a new device-zone calendar at the same instant; otherwise
        // it returns the same object.
        if (LibraryUtilities.getLocalTimeFlag() && gc.getTimeZone().getID()
                .equals(TimeZone.getTimeZone("US/Eastern").getID())) {
            calendar = new GregorianCalendar(TimeZone.getDefault());
            calendar.setTimeInMillis(gc.getTimeInMillis());
        }
        return calendar;
    }

    public static String getLocalDate() {

        GregorianCalendar localTime = new GregorianCalendar();
        // Both calendars here use the device default zone, so subtracting and then adding the same
        // raw offset cancels out. The result is today's device-local day as yyyyMMdd.
        localTime.setTimeInMillis(localTime.getTimeInMillis() - localTime.getTimeZone()
                .getRawOffset());
        localTime.setTimeZone(Calendar.getInstance().getTimeZone());
        localTime.setTimeInMillis(localTime.getTimeInMillis() +
                localTime.getTimeZone().getRawOffset());
        // yyyyMMdd
        return DateFormat.format("yyyyMMdd", localTime).toString();
    }

    /**
     * Expects Eastern text such as "7:05 PM ET": hours are "7", minutes are the two characters
     * after the colon ("05"), and AM/PM is the two characters after the first space. It builds
     * today's Eastern 19:05, moves it to the device zone if the LibraryUtilities flag is on, and
     * returns "h:mm a" followed by a two-letter zone. Any exception returns the input unchanged.
     */
    public static String formatDate(String date) {
        try {
            int colon = date.indexOf(':');
            int space = date.indexOf(' ');

            String hours = date.substring(0, colon);
            String minutes = date.substring(colon + 1, colon + 3);
            String amPm = date.substring(space + 1, space + 3);

            // Non-numeric minutes or hours fall back to 0 instead of aborting.
            int min = 0;
            try {
                min = Integer.parseInt(minutes);
            } catch (Exception e) { /* no-op */ }

            int hr = 0;
            try {
                hr = Integer.parseInt(hours);
            } catch (Exception e) { /* no-op */ }

            GregorianCalendar fromDate = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));

            fromDate.set(Calendar.AM_PM, amPm.equalsIgnoreCase(AM) ? 0 : 1);

            fromDate.set(Calendar.MINUTE, min);
            // The % 12 maps 12 to 0 for Calendar.HOUR, so "12:00 PM" becomes noon.
            fromDate.set(Calendar.HOUR, hr % 12);

            GregorianCalendar toDate;
            if (LibraryUtilities.getLocalTimeFlag()) {
                toDate = new GregorianCalendar(TimeZone.getDefault());
                toDate.setTimeInMillis(fromDate.getTimeInMillis());
            } else {
                toDate = fromDate;
            }

            String formattedTime = DateFormat.format(FORMAT3, toDate).toString();
            // "zz" produces the short zone name of toDate's zone, such as "EST" or "EDT".
            String formattedTimeZone = DateFormat.format("zz", toDate).toString();

            // Keeps the first and third characters: "EDT" becomes "ET" and "PST" becomes "PT".
            // Shorter names are kept as they are.
            if (formattedTimeZone.length() >= 3) {
                formattedTimeZone = "" + formattedTimeZone.charAt(0) + formattedTimeZone.charAt(2);
            }

            date = formattedTime + " " + formattedTimeZone;

        } catch (Exception e) { /* no-op */ }

        return date;
    }

    private static boolean useLocalTimeZone() {
        return LibraryUtilities.getLocalTimeFlag();
    }

    /**
     * @param date date as string in the "yyyyMMdd" format
     * @return new gregorian calendar
     */
    public static GregorianCalendar getGregorianCalendar(String date) {
        // Reads the first eight characters by position as yyyyMMdd and converts the month to
        // zero-based. The time of day stays at now. Input rejected by
        // StringUtilities.nonEmptyString gives null, and a shorter string throws
        // StringIndexOutOfBoundsException.
        GregorianCalendar calendar;
        if (StringUtilities.nonEmptyString(date)) {
            int year = Integer.parseInt(date.substring(0, 4));
            int month = Integer.parseInt(date.substring(4, 6));
            int day = Integer.parseInt(date.substring(6, 8));

            if (useLocalTimeZone()) {
                calendar = new GregorianCalendar(TimeZone.getDefault());
            } else {
                calendar = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
            }
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, day);

        } else {
            calendar = null;
        }
        return calendar;
    }

    /**
     * Returns null when either argument is null or parsing fails. A new formatter is created on
     * each call, and the parsed instant is placed in a device-zone Calendar. With patterns ending
     * in Z, the offset in the string fixes the instant.
     */
    public static Calendar getCalendarWithFormat(String givenDate, String format) {
        if (givenDate != null && format != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            Date date;
            try {
                date = sdf.parse(givenDate);
                Calendar instance = Calendar.getInstance();
                instance.setTime(date);

                return instance;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static GregorianCalendar convertLocal2EST(GregorianCalendar gc) {
        GregorianCalendar calendar = gc;
        // Unlike convertEST2Local, this does not check the source zone. When the flag is on, any
        // calendar is copied into US/Eastern at the same instant; otherwise the same object is
        // returned.
        if (LibraryUtilities.getLocalTimeFlag()) {
            calendar = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
            calendar.setTimeInMillis(gc.getTimeInMillis());
        }
        return calendar;
    }

    /**
     * Method that converts an EST DateTime to Local Time
     *
     * @param estDateTime
     * @param format
     * @return A string of the Formatted Date
     */
    public static String convertESTtoLocalTime(String estDateTime, String format) {
        return convertESTtoLocalTime(estDateTime, format, FORMAT2);
    }

    public static String convertESTtoLocalTime(String estDateTime, String format, String outputFormat) {
        // Parses with the input pattern, formats in the device default zone and uppercases the
        // result. For example, "7:30PM EST" with "h:mma z" becomes the device-local "h:mma". On
        // ParseException it logs and returns "".
        String s = "";
        try {
            SimpleDateFormat output = new SimpleDateFormat(outputFormat);
            output.setTimeZone(Calendar.getInstance().getTimeZone());
            SimpleDateFormat input = new SimpleDateFormat(format);
            s = output.format(input.parse(estDateTime.trim())).toUpperCase();
        } catch (ParseException e) {
            Logger.ex(e);
        }
        return s;
    }

    /**
     * Example: 3,725,000 ms is 3,725 s, which is 62 min, which is 1 h; the remainders are 2 min
     * and 5 s, giving "1:02:05". 65,000 ms gives "01:05". Hours appear only when non-zero and are
     * never padded.
     */
    public static String getElapsedTimeMinutesSecondsString(long timeInMilliSeconds) {

        String elapsedTimeString;

        long totalElapsedTimeInHours;
        long totalElapsedTimeInMinutes;
        long totalElapsedTimeInSeconds;

        totalElapsedTimeInSeconds = timeInMilliSeconds / 1000;

        totalElapsedTimeInMinutes = totalElapsedTimeInSeconds / 60;

        totalElapsedTimeInHours = totalElapsedTimeInMinutes / 60;

        // The modulo runs after the larger units are derived, so those units still use the full
        // totals.
        totalElapsedTimeInSeconds %= 60;

        totalElapsedTimeInMinutes %= 60;

        elapsedTimeString = "";

        if (totalElapsedTimeInHours != 0) {
            elapsedTimeString += totalElapsedTimeInHours + ":";
        }

        elapsedTimeString += String.format(
                FORMAT, totalElapsedTimeInMinutes) + ":";

        elapsedTimeString += String.format(FORMAT,
                totalElapsedTimeInSeconds);

        return elapsedTimeString;
    }

    /**
     * <p>
     * Returns a date formatted as mm/dd/yyyy, or an empty string if the input is null.
     * </p>
     *
     * @param date
     */
    public static String getDateString(Calendar date) {
        return getDateString(date, false);
    }

    /**
     * <p>
     * Returns a date formatted as yyyy/mm/dd if {@code isYearFirst} is set,
     * otherwise as mm/dd/yyyy, or an empty string if
     * the {@code date} is {@code null}.
     * </p>
     *
     * @param date
     */
    public static String getDateString(Calendar date, boolean isYearFirst) {
        // Month and day come zero-padded from getDateWithoutYear, and the year comes unpadded from
        // Calendar.YEAR.
        if (date == null) {
            return "";
        } else {
            if (isYearFirst) {
                return Integer.toString(date.get(Calendar.YEAR)) + '/'
                        + getDateWithoutYear(date);
            } else {
                return getDateWithoutYear(date) + '/'
                        + Integer.toString(date.get(Calendar.YEAR));
            }
        }
    }

    public static String getDateStringWithShortYear(Calendar date) {
        // The year minus 2000 is not padded, so a year ending in 05 gives 5 rather than 05.
        if (date == null) {
            return "";
        } else {
            return getDateWithoutYear(date) + '/'
                    + (date.get(Calendar.YEAR) - 2000);
        }
    }

    public static String getFormattedDateForAnalytics(String date) {

        // Reparses "MM/dd/yyyy" text and writes it as "MMM dd, yyyy" in the default locale. Text
        // that does not parse is returned unchanged.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        try {
            cal.setTime(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            // couldn't parse the date string...pass it to analytics as it is
            return date;
        }

        SimpleDateFormat newSDF = new SimpleDateFormat(MMM_DD_C_YYYY);
        date = newSDF.format(cal.getTime());

        return date;
    }

    public static String getDateWithoutYear(Calendar date) {
        if (date == null) {
            return "";
        } else {
            StringBuilder sBuilder = new StringBuilder();
            {
                // Calendar.MONTH is zero-based, so 1 is added; single-digit values get a leading
                // zero to form "MM/DD".
                String month = Integer.toString(date.get(Calendar.MONTH) + 1);
                if (month.length() == 1) {
                    sBuilder.append('0');
                }
                sBuilder.append(month).append('/');
            }

            {
                String day = Integer.toString(date.get(Calendar.DAY_OF_MONTH));
                if (day.length() == 1) {
                    sBuilder.append('0');
                }
                sBuilder.append(day);
            }

            return sBuilder.toString();
        }
    }

    /**
     * Matches only the first three fields - DAY_OF_MONTH, MONTH, YEAR
     * and sets them to the dateToChange calendar object. Time of day
     * is left unchanged.
     *
     * @param dateToMatch
     * @param dateToChange
     */
    public static void matchCalendarDayMonthYear(GregorianCalendar dateToMatch,
                                                 Calendar dateToChange) {
        // Calendar.set only records fields and recomputes on the next read, so setting the day
        // before the month does not roll over even if that day does not exist in the old month.
        dateToChange.set(Calendar.DAY_OF_MONTH, dateToMatch.get(Calendar.DAY_OF_MONTH));
        dateToChange.set(Calendar.MONTH, dateToMatch.get(Calendar.MONTH));
        dateToChange.set(Calendar.YEAR, dateToMatch.get(Calendar.YEAR));
    }

    public static TimeZone getDisplayTimeZone() {
        // Same zone choice as shouldUseLocalTimeZone, but returned as a TimeZone rather than a
        // calendar.
        return SharedPreferencesManager.getLocalTimeFlag() ? TimeZone.getDefault() : TimeZone.getTimeZone("US/Eastern");
    }

    public static String formatDate(GregorianCalendar date, String format) {
        // Returns "" for a null date or an empty format instead of throwing.
        return date == null || StringUtil.isEmpty(format) ? "" : DateFormat.format(format, date).toString();
    }

    public static String getDateFromDateTimeString(String dateTime) {
        // Returns the text before the first space, so "yyyyMMdd hh:mm" gives "yyyyMMdd". Null,
        // empty or space-free input comes back unchanged.
        String date = dateTime;

        if (dateTime != null && dateTime.length() > 0 && dateTime.contains(" ")) {
            date = dateTime.substring(0, dateTime.indexOf(" "));
        }

        return date;
    }

    public static String getTimeAgo(Date currentDate, Date eventDate) {
        // "0m" remains only when an argument is null. A future event is clamped to 0 and gives
        // "0s".
        String timeAgo = "0m";

        if (currentDate != null && eventDate != null) {
            long timeDifferenceInMilliSeconds = currentDate.getTime() - eventDate.getTime();
            if (timeDifferenceInMilliSeconds <= 0) {
                timeDifferenceInMilliSeconds = 0;
            }
            long timeDifferenceInSeconds = timeDifferenceInMilliSeconds / 1000;
            long timeDifferenceInMinutes = timeDifferenceInSeconds / 60;
            long timeDifferenceInHours = timeDifferenceInMinutes / 60;
            long timeDifferenceInDays = timeDifferenceInHours / 24;

            // Uses the largest whole unit: 59 s gives "59s", 90 minutes gives "1h" and 36 hours
            // gives "1d".
            if (timeDifferenceInMinutes == 0) {
                timeAgo = Integer.toString((int) timeDifferenceInSeconds) + "s";
            } else if (timeDifferenceInHours == 0) {
                timeAgo = Integer.toString((int) timeDifferenceInMinutes) + "m";
            } else if (timeDifferenceInDays == 0) {
                timeAgo = Integer.toString((int) timeDifferenceInHours) + "h";
            } else {
                timeAgo = Integer.toString((int) timeDifferenceInDays) + "d";
            }
        }

        return timeAgo;
    }

    /**
     * Returns the string representing the date that will respect the user
     * preference of local time
     *
     * @param timeString date string expected to be in EST
     * @return the string correctly reflecting the user preference
     *         or the time string unchanged if it is empty
     */
    public static String getTimeStringBasedOnLocalTimeSetting(String timeString) {

        // Removes only the first space, so "7:30 PM ET" becomes "7:30PM ET". If the
        // SharedPreferencesManager flag is on and the text is not "TBD", it then swaps ET for EST,
        // parses with "h:mma z" and returns device-local "h:mma", or "" if parsing fails.
        if (StringUtilities.nonEmptyString(timeString)) {
            timeString = removeSpaceFromDateString(timeString);

            if (!timeString.equals(TBD) && SharedPreferencesManager.getLocalTimeFlag()) {
                timeString = convertESTtoLocalTime(timeString.replace(ET, EST), "h:mma z");
            }
        }
        return timeString;
    }

    private static String removeSpaceFromDateString(String date) {
        int spaceIndex = date.indexOf(' ');
        // Only the first space is dropped; any later spaces stay.
        return spaceIndex >= 0 ? date.substring(0, spaceIndex) + date.substring(spaceIndex + 1) : date;
    }

    public static String getCurrentYear() {
        // The year of the current instant in the device default zone.
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    public static boolean sameCalendarDate(Calendar calendarDateOne, Calendar calendarDateTwo) {
        // Check the year first and, if equal, the day of year.
        return sameCalendarYear(calendarDateOne, calendarDateTwo) && calendarDateOne.get(Calendar.DAY_OF_YEAR) == calendarDateTwo.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean sameCalendarYear(Calendar currentDate, Calendar gameDate) {
        return currentDate.get(Calendar.YEAR) == gameDate.get(Calendar.YEAR);
    }

    public static boolean isCalendarDatesOneDayApart(Calendar calendarDateOne, Calendar calendarDateTwo) {
        // False when either calendar is null. Otherwise it is true only when the first day-of-year
        // is exactly one greater than the second; years are not compared.
        boolean result = true;

        if (calendarDateOne == null || calendarDateTwo == null) {
            result = false;
        } else {
            // Order matters: days 45 and 44 give true, while 44 and 45 give a difference of -1 and
            // false.
            long differenceInDays = calendarDateOne.get(Calendar.DAY_OF_YEAR) - calendarDateTwo.get(Calendar.DAY_OF_YEAR);
            if (differenceInDays != 1) {
                result = false;
            }
        }
        return result;
    }
}
