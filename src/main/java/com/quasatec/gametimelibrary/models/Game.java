/*
 * Models one game as an ApiModel key/value map. Raw feed values such as "i", "st", "p", "cl",
 * "ser" and "is" are read through getString, while the teams, broadcaster, date and the four
 * league pass indicators are held in typed fields. Most classification comes from slicing the game
 * id. The first three characters give the game type, characters 7–8 give the playoff series, and
 * the last character gives the game within a series. isFinal, isLive and isScheduled lazily work
 * out the state from "st" and the date; getGameState, getStatus, getCurrentPeriod and
 * getRemainingTime read the stored state without doing so. Video and audio availability combine
 * indicator flags, MasterConfig switches, blackout checks and the summer league mode.
 */
package com.quasatec.gametimelibrary.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;
import com.quasatec.gametimelibrary.leaguepass.BlackoutManager;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.GameStateUtilities;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.StringUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

public class Game extends ApiModel implements Parcelable {
    private static final long serialVersionUID = -4087936762780898680L;

    /**
     * Both ids are read from MasterConfig when the class is initialised, so MasterConfig must be
     * able to supply them before Game is first touched; later config changes are not seen.
     */
    private static final String ALL_STAR_GAME_ID = MasterConfig.getInstance().getAllStarGameID();
    private static final String RISING_STARS_GAME_ID = MasterConfig.getInstance().getRisingStarGameID();

    /**
     * Compared with getPlayoffSeriesID, the two characters at index 7–8 of a ten-character game
     * id.
     */
    private static final String EASTERN_CONFERENCE_FINALS_PLAYOFF_ID = "30";
    private static final String WESTERN_CONFERENCE_FINALS_PLAYOFF_ID = "31";
    private static final String FINALS_PLAYOFF_ID = "40";
    private static final String Q1 = "Q1";
    private static final String HALF = "HALF";
    private static final String SERIES = " series";
    private static final String TWO = "2";
    private static final String TWELVE_MINUTES = "12:00";
    private static final String ZERO_MINUTES = "0:00";
    private static final String WINS = "wins";
    /**
     * Game-type prefixes matched against the first three characters of the game id: 001 preseason,
     * 002 regular season, 003 all-star, 004 playoffs.
     */
    private static final String _001 = "001";
    private static final String _002 = "002";
    private static final String _003 = "003";
    private static final String _004 = "004";
    private static final String ZERO = "0";
    private static final String LP = "LP";
    /**
     * Separator placed between the period label and the clock in getStatus, with two spaces on
     * each side.
     */
    private static final String SLASH = "  /  ";
    private static final String SPH = "SPH";
    private static final String RKE = "RKE";

    private static final String MONTH_DAY_FORMAT = "MM/dd";
    private static final String DAY_OF_WEEK_MONTH_FORMAT = "EEEE, MMM. d";
    private static final String HOUR_MIN_TIME_ZONE_FORMAT = "h:mmaa zz";
    private static final String FINAL = "FINAL";

    public enum GameType {
        REGULAR,
        ALL_STAR,
        PLAYOFFS
    }

    private Team away;
    private Broadcaster broadcaster;

    private Calendar date;
    private Calendar dateForUpcomingCountdown;
    private String dateString;
    private String dateStringWithoutYear;
    private String dateStringWithShortYear;
    private boolean firstElement;
    private String gameNumber;
    /**
     * Null means the state has not been determined yet; ensureGameStatusIsInitialised fills it on
     * demand.
     */
    private GameStatus gameStatus = null;
    private Team home;
    private String series;
    private String seriesId;
    private boolean allStarGame = false;
    private LeaguePassIndicator leaguePassIndicator;
    private AwayLeaguePassIndicator awayLeaguePassIndicator;
    private HomeLeaguePassIndicator homeLeaguePassIndicator;
    private CondensedLeaguePassIndicator condensedLeaguePassIndicator;

    public Game() {
        setAttributeKeys(AttributeKeys.GAME);
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one method without the other shifts every later read.
     */
    public Game(Parcel source) {
        ClassLoader currClassLoader = getClass().getClassLoader();
        this.allStarGame = readBooleanFromParcel(source);
        this.away = source.readParcelable(currClassLoader);
        // Unlike away and home, the broadcaster goes through its setter, so a null parcel value
        // becomes an empty Broadcaster.
        this.setBroadcaster(source.readParcelable(currClassLoader));
        long dateInMillis = source.readLong();
        // writeToParcel stores 0 for a missing date, so any non-positive value leaves date null.
        if (dateInMillis > 0) {
            Date dateFromSource = new Date(dateInMillis);
            this.date = Calendar.getInstance();
            this.date.setTime(dateFromSource);
        }
        // dateString is derived here rather than parcelled, so it is rebuilt from the restored
        // date, which may be null.
        this.dateString = CalendarUtilities.getDateString(date);
        this.firstElement = readBooleanFromParcel(source);
        this.gameNumber = source.readString();
        String gameStatusStr = source.readString();
        if (gameStatusStr != null) {
            // The state travels as its enum constant name and is restored with valueOf; a null
            // string leaves it undetermined for lazy evaluation.
            this.gameStatus = GameStatus.valueOf(gameStatusStr);
        }
        this.home = source.readParcelable(currClassLoader);
        this.series = source.readString();
        this.seriesId = source.readString();
        this.leaguePassIndicator = source.readParcelable(currClassLoader);
        this.homeLeaguePassIndicator = source.readParcelable(currClassLoader);
        this.awayLeaguePassIndicator = source.readParcelable(currClassLoader);
        this.condensedLeaguePassIndicator = source.readParcelable(currClassLoader);
        // The attribute map is restored last to match the final writeMap call.
        source.readMap(this.map, getClass().getClassLoader());
    }

    public boolean readBooleanFromParcel(Parcel source) {
        // Booleans travel as ints; only 1 reads as true, so any other value gives false.
        return source.readInt() == 1;
    }

    public void writeBooleanToParcel(boolean bool, Parcel source) {
        source.writeInt(bool ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeBooleanToParcel(allStarGame, dest);
        dest.writeParcelable(away, flags);
        dest.writeParcelable(broadcaster, flags);
        // 0 marks a missing date; the parcel constructor treats it as null.
        dest.writeLong(this.date != null ? this.date.getTimeInMillis() : 0);
        writeBooleanToParcel(this.firstElement, dest);
        dest.writeString(this.gameNumber);
        // Writing the enum name keeps the parcel readable by GameStatus.valueOf on the other side.
        dest.writeString(this.gameStatus != null ? this.gameStatus.name() : null);
        dest.writeParcelable(home, flags);
        dest.writeString(series);
        dest.writeString(seriesId);
        dest.writeParcelable(leaguePassIndicator, flags);
        dest.writeParcelable(homeLeaguePassIndicator, flags);
        dest.writeParcelable(awayLeaguePassIndicator, flags);
        dest.writeParcelable(condensedLeaguePassIndicator, flags);
        dest.writeMap(this.map);
    }

    public static final Parcelable.Creator<Game> CREATOR = new Parcelable.Creator<Game>() {
        @Override
        public Game createFromParcel(Parcel source) { return new Game(source); }

        @Override
        public Game[] newArray(int size) {
            return new Game[size];
        }
    };

    private void ensureGameStatusIsInitialised() {
        // Runs only while the state is null, so a value set through setGameState or restored from
        // a parcel is never recomputed.
        if (gameStatus == null) {
            setGameState(GameStateUtilities.determineGameState(getString("st"), date));
        }
    }

    public Team getAwayTeam() {
        return away;
    }

    /**
     * @return the score of the away team, or an empty string for scheduled games
     */
    public String getAwayTeamScore() {
        String score = "";
        // A null state is not SCHEDULED, so the team's "s" value is still returned when no state
        // has been set.
        if (getGameState() != GameStatus.SCHEDULED && getAwayTeam() != null) {
            score = getAwayTeam().getString("s");
        }
        return score;
    }

    private boolean isBlockingLeaguePass() {
        // League pass is blocked only for preseason games, and never in the summer league app,
        // because isPreseasonGame is false there.
        return this.isPreseasonGame();
    }

    private boolean ifSummerLeagueGameIsLPAvailable() {
        // True for any game that is not summer league; summer league games pass only when the
        // library runs as the summer league app.
        return !this.isSummerLeagueGame() || Library.isForSummerLeagueApp();
    }

    public String getGameNumber() {
        return gameNumber;
    }

    public void setGameNumber(String gameNumber) {
        this.gameNumber = gameNumber;
    }

    public Broadcaster getBroadcaster() {
        return broadcaster;
    }

    public String getBroadcasterString(boolean isPortrait) {
        String result;
        // A league pass broadcast of a preseason game shows no broadcaster text at all.
        if (isLeaguePass() && isBlockingLeaguePass()) {
            result = "";
        } else {
            String shorten = this.broadcaster.toString();
            // Any text starting with "LEAGUE PASS" in any case is shortened: for example "League
            // Pass" gives "LP" in portrait and "LEAGUE PASS" otherwise. A null string is returned
            // unchanged.
            if (shorten == null || !shorten.toUpperCase().startsWith("LEAGUE PASS")) {
                result = shorten;
            } else {
                result = isPortrait ? LP : "LEAGUE PASS";
            }
        }
        return result;
    }

    public String getBroadcasterNameForLogoURL() {
        String broadcastString = this.broadcaster.toString();
        // Only an exact, case-insensitive "LEAGUE PASS" becomes "LP"; longer names keep their full
        // text.
        if (broadcastString.equalsIgnoreCase("LEAGUE PASS"))  {
            broadcastString = LP;
        }
        return broadcastString;
    }

    public LeaguePassIndicator getLeaguePassIndicator() {
        return this.leaguePassIndicator;
    }

    public AwayLeaguePassIndicator getAwayLeaguePassIndicator() { return this.awayLeaguePassIndicator; }

    public HomeLeaguePassIndicator getHomeLeaguePassIndicator() { return this.homeLeaguePassIndicator; }

    public CondensedLeaguePassIndicator getCondensedLeaguePassIndicator() {
        return condensedLeaguePassIndicator;
    }

    public String getHomeArchiveOffset() {
        // Defaults to "0" when no home indicator is present.
        return this.getHomeLeaguePassIndicator() != null ? this.getHomeLeaguePassIndicator().getArchiveOffset() : ZERO;
    }

    public String getAwayArchiveOffset() {
        return this.getAwayLeaguePassIndicator() != null ? this.getAwayLeaguePassIndicator().getArchiveOffset() : ZERO;
    }

    public boolean isLeaguePassBroadcastAvailable() {
        // All five checks must pass: an indicator exists and reports availability, the game is not
        // preseason, no blackout applies, and a summer league game is allowed only in the summer
        // league app.
        return getLeaguePassIndicator() != null && getLeaguePassIndicator().isLeaguePassAvailable() && !isBlockingLeaguePass() && !isBlackedOut() && ifSummerLeagueGameIsLPAvailable();
    }

    public boolean isLeaguePass() {
        return this.broadcaster.isLeaguePass();
    }

    public boolean isArchivedVideoAvailable() {
        return isArchivedVideoAvailableForAway() || isArchivedVideoAvailableForHome() || isArchivedVideoAvailableForCondensed();
    }

    public boolean isArchivedVideoAvailableForAway() {
        // The away archive stays available during a blackout when the deep-link rule applies; the
        // home check has no such exception.
        return getAwayLeaguePassIndicator() != null && getAwayLeaguePassIndicator().isArchiveAvailable() && (!this.isBlackedOut() || shouldTWCDeepLinkForLALakers()) && MasterConfig.getInstance().getArchiveVideo();
    }

    public boolean isArchivedVideoAvailableForHome() {
        return getHomeLeaguePassIndicator() != null && getHomeLeaguePassIndicator().isArchiveAvailable() && !this.isBlackedOut() && MasterConfig.getInstance().getArchiveVideo();
    }

    public boolean isArchivedVideoAvailableForCondensed() {
        // Passing true skips the deep-link exception, so any regional blackout hides the condensed
        // video.
        return getCondensedLeaguePassIndicator() != null && getCondensedLeaguePassIndicator().isCondensedAvailable() && !isBlackedOut(true) && MasterConfig.getInstance().getCondensedVideo();
    }

    public boolean isStreamOnLiveAvailable() {
        return isAwayStreamOnLiveAvailable() || isHomeStreamOnLiveAvailable();
    }

    public boolean isAwayStreamOnLiveAvailable() {
        return getAwayLeaguePassIndicator() != null && getAwayLeaguePassIndicator().isLive() && MasterConfig.getInstance().getLiveVideo();
    }

    public boolean isHomeStreamOnLiveAvailable() { return getHomeLeaguePassIndicator() != null && getHomeLeaguePassIndicator().isLive() && MasterConfig.getInstance().getLiveVideo(); }

    public String getAwayStreamBroadcaster() {
        return getAwayLeaguePassIndicator() != null ? getAwayLeaguePassIndicator().getBroadcaster() : null;
    }

    public String getHomeStreamBroadcaster() {
        return getHomeLeaguePassIndicator() != null ? getHomeLeaguePassIndicator().getBroadcaster() : null;
    }

    public boolean isBlackedOut() {
        return isBlackedOut(false);
    }

    public boolean isBlackedOut(boolean shouldIgnoreTWCCheck) {
        // Without an indicator nothing counts as blacked out. With shouldIgnoreTWCCheck false, a
        // game that qualifies for the deep link is also not treated as blacked out, even inside a
        // blacked-out market.
        return this.getLeaguePassIndicator() != null && (shouldIgnoreTWCCheck || !shouldTWCDeepLinkForLALakers()) && BlackoutManager.isBlackedOutForRegion(this.getLeaguePassIndicator().getMarkets());
    }

    public boolean shouldTWCDeepLinkForLALakers() {
        // Every condition must hold, in short-circuit order. The build is neither ProjectN nor
        // Kindle, the stored preference is enabled, the stored deeplink regions contain one of the
        // indicator's full markets, the blackout manager reports those regions blacked out, and
        // the game is live. The final isLive call may initialise the game state as a side effect.
        String blackoutRegionsWithDeeplinkRules = SharedPreferencesManager.getBlackoutAppDeeplinkRegions();
        return !Library.isProjectNBuild() && !Library.isKindle() && SharedPreferencesManager.getTWCBlackoutAppDeeplinkIsEnabled() &&
                StringUtilities.containsAnyIgnoreCase(blackoutRegionsWithDeeplinkRules, getLeaguePassIndicator().getFullMarkets()) &&
                BlackoutManager.isBlackedOutForFullRegion(blackoutRegionsWithDeeplinkRules) && isLive();
    }

    public String getCurrentPeriod() {
        String currentPeriod;
        // Only live games have a period label; every other state gives an empty string.
        switch (getGameState()) {
            case LIVE:
                // With no "p" value the game has not progressed yet, so Q1 is shown; otherwise the
                // "st" text itself serves as the label.
                currentPeriod = getString("p").length() == 0 ? Q1 : getString("st");
                if (!currentPeriod.equals(HALF) && isGamePlayedInHalves()) {
                    // Halves games relabel quarters, so "Q2" becomes "H2", while "HALF" is left as
                    // is.
                    currentPeriod = currentPeriod.replace('Q', 'H');
                }
                break;

            default:
                currentPeriod = "";
                break;
        }
        return currentPeriod;
    }

    public Calendar getDate() {
        return date;
    }

    public String getGameId() {
        return getString("i");
    }

    // Retrieve the last digit of the game ID, which identifies what game it is in the series
    public String getSeriesGameNumber() {
        return getGameId().substring(getGameId().length() - 1);
    }

    public boolean isLastGameInSeries() {
        // The series text mentions "wins" once a team has taken the series.
        return getSeriesScore().indexOf(WINS) > -1;
    }

    public GameStatus getGameState() {
        return gameStatus;
    }

    public Team getHomeTeam() {
        return home;
    }

    /**
     * @return the score of the home team, or an empty string for scheduled games
     */
    public String getHomeTeamScore() {
        String score = "";
        if (getGameState() != GameStatus.SCHEDULED && getHomeTeam() != null) {
            score = getHomeTeam().getString("s");
        }
        return score;
    }

    public boolean isNeeded() {
        // Any "is" value other than "0", including an empty one, counts as needed.
        return !this.getString("is").equals(ZERO);
    }

    /**
     * Returns <city>@<city> e.g. New York@Indiana
     */
    public String getMatchup() {
        LinkedHashMap<String, TeamInfo> teamResources = LibraryUtilities.getTeamResources();
        // Cities are looked up in the team resources by each team's "t" value, away first, e.g.
        // "New York@Indiana".
        return teamResources.get(this.away.getString("t")).getCity() + "@" + teamResources.get(this.home.getString("t")).getCity();
    }

    public String getRemainingTime() {
        String remainingTimeString;
        switch (getGameState()) {
            case LIVE:
                remainingTimeString = getString("cl");
                // An empty clock is filled from the period. No period gives "12:00", period "2"
                // gives an empty string, and any other period gives "0:00".
                if (remainingTimeString.length() == 0) {
                    String periodString = getString("p");
                    if (periodString.length() == 0) {
                        remainingTimeString = TWELVE_MINUTES;
                    }
                    else if (periodString.equals(TWO)) {
                        remainingTimeString = "";
                    }
                    else {
                        remainingTimeString = ZERO_MINUTES;
                    }
                }
                break;

            default:
                remainingTimeString = "";
                break;
        }
        return remainingTimeString;
    }

    public String getSeries() {
        return series;
    }

    public String getSeriesId() {
        // Derived once and cached. The id's length minus 3 marks the start of two characters, so
        // for a ten-character id like "0041500123" start is 7 and the series id is "12".
        if (this.seriesId == null) {
            String gameId = this.getGameId();
            int start = gameId.length() - 3;
            this.seriesId = gameId.substring(start, start + 2);
        }
        return this.seriesId;
    }

    public String getSeriesScore() {
        // Strips the " series" suffix, e.g. "Series tied 2-2 series" keeps its text up to that
        // suffix.
        return getString("ser").replace(SERIES, "");
    }

    public String getStatus() {
        String liveStatusString;
        // Live games combine the "st" label with the normalised clock, scheduled games format "st"
        // as a date, and final games show FINAL. Any other state gives an empty string, which
        // isValid treats as invalid.
        switch (getGameState()) {
            case LIVE:
                String clock = getString("cl");
                liveStatusString = getLiveStatusString(getString("st"), clock, SLASH);
                break;

            case SCHEDULED:
                liveStatusString = CalendarUtilities.formatDate(getString("st"));
                break;

            case FINAL:
                liveStatusString = FINAL;
                break;

            default:
                liveStatusString = "";
                break;
        }

        return liveStatusString;
    }

    public static String getLiveStatusString(String quarter, String clock, String slash) {
        // Trimming first means a whitespace-only clock counts as empty, leaving the quarter label
        // returned unchanged.
        if (clock != null) {
            clock = clock.trim();
        }

        if (!StringUtil.isEmpty(clock)) {
            int colonPos = clock.indexOf(':');
            // The clock is padded to m:ss. "5" becomes "5:00", "4:5" becomes "4:05" and "4:"
            // becomes "4:00", so the result reads like "Q3  /  4:05".
            if (colonPos == -1) {
                clock = clock + ":00";
            } else if (colonPos == clock.length() - 2) {
                clock = clock.substring(0, colonPos + 1) + '0' + clock.substring(colonPos + 1);
            } else if (clock.length() > 0 && colonPos == clock.length() - 1) {
                clock = clock + "00";
            }

            quarter = quarter + slash + clock;
        }
        return quarter;
    }

    public String getDateStringWithDayOfWeekMonthDate() {
        // The three date formatters read the date field directly and need it to be set.
        return (String) DateFormat.format(DAY_OF_WEEK_MONTH_FORMAT, date);
    }

    public String getDateStringWithMonthDate() {
        return (String) DateFormat.format(MONTH_DAY_FORMAT, date);
    }

    public String getTimeStringWithHourMinTimeZone() {
        return (String) DateFormat.format(HOUR_MIN_TIME_ZONE_FORMAT, date);
    }

    public boolean isFinal() {
        ensureGameStatusIsInitialised();
        return gameStatus == GameStatus.FINAL;
    }

    public boolean isFirstElement() {
        return firstElement;
    }

    public boolean isGamePlayedInHalves() {
        boolean played = false;
        try {
            // Only the configured Rising Stars game is played in halves.
            played = getGameId().equals(RISING_STARS_GAME_ID);
        }
        catch (NumberFormatException e) {
            // do nothing
        }
        return played;
    }

    public boolean isHomeWinning() {
        // Compares integer scores; a tie returns false.
        return getHomeTeam().intScore() > getAwayTeam().intScore();
    }

    public boolean isLive() {
        ensureGameStatusIsInitialised();
        return gameStatus == GameStatus.LIVE;
    }

    public String getGameStatusString() {
        return this.getString("st");
    }

    private String getGameTypeId() {
        // The first three characters of the game id hold the game type.
        return getGameId().substring(0, 3);
    }

    public boolean isPreseasonGame() {
        // Always false in the summer league app, so preseason blocking never applies there.
        return Library.isForSummerLeagueApp() ? false : getGameTypeId().equals(_001);
    }

    public boolean isRegularSeasonGame() {
        Logger.i("GameTypeId: " + getGameTypeId());
        return getGameTypeId().equals(_002);
    }

    public boolean isAllStarGame() {
        return Library.isForSummerLeagueApp() ? false : getGameTypeId().equals(_003);
    }

    public boolean isPlayoffGame() {
        return getGameTypeId().equals(_004);
    }

    public boolean isFinalOrConferenceFinalGame() {
        return isFinalsPlayoffGame() || isConferenceFinalsPlayoffGame();
    }

    public boolean isRisingStarsGame() {
        return getGameId().equals(RISING_STARS_GAME_ID);
    }

    public boolean isAllStarSundayGame() {
        return getGameId().equals(ALL_STAR_GAME_ID);
    }

    public boolean isAllStarSaturdayCompetition() {
        // All-star type games other than the Sunday game count as Saturday competitions.
        return isAllStarGame() && !isAllStarSundayGame();
    }

    private boolean isSummerLeagueGame() {
        // In the summer league app every game counts as summer league. Otherwise only type ids
        // starting with "14" or "15" do, e.g. "142".
        boolean summerLeague = true;
        if (!Library.isForSummerLeagueApp()) {
            String id = getGameTypeId();
            if (!(id.charAt(0) == '1' && (id.charAt(1) == '4' || id.charAt(1) == '5'))) {
                summerLeague = false;
            }
        }
        return summerLeague;
    }

    public boolean isFinalsPlayoffGame() {
        return isPlayoffGame() && getPlayoffSeriesID().equals(FINALS_PLAYOFF_ID);
    }

    public boolean isConferenceFinalsPlayoffGame() {
        return isEasternConferenceFinalsPlayoffGame() || isWesternConferenceFinalsPlayoffGame();
    }

    public boolean isEasternConferenceFinalsPlayoffGame() {
        return isPlayoffGame() && getPlayoffSeriesID().equals(EASTERN_CONFERENCE_FINALS_PLAYOFF_ID);
    }

    public boolean isWesternConferenceFinalsPlayoffGame() {
        return isPlayoffGame() && getPlayoffSeriesID().equals(WESTERN_CONFERENCE_FINALS_PLAYOFF_ID);
    }

    // Returns an empty string when the game ID is not valid
    private String getPlayoffSeriesID() {
        // Only ten-character ids yield a series, taken from index 7 to 8; any other length gives
        // an empty string, so no finals check matches.
        return (getGameId() != null && getGameId().length() == 10) ? getGameId().substring(7, 9) : "";
    }

    public boolean isAudioEnabled() {
        // Audio, highlights and previews are off for summer league games, which means off for
        // every game in the summer league app.
        return isLive() && !isSummerLeagueGame();
    }

    public boolean isVideoHighlightsEnabled() {
        return !isScheduled() && !isSummerLeagueGame();
    }

    public boolean hasPreview() {
        return !isSummerLeagueGame();
    }

    public boolean isScheduled() {
        ensureGameStatusIsInitialised();
        return gameStatus == GameStatus.SCHEDULED;
    }

    /** Mutators **/
    public void setAwayTeam(Team team) {
        // A null team is replaced with an empty Team, so the team getters return non-null after a
        // setter call.
        away = team == null? new Team() : team;
    }

    public void setBroadcaster(Broadcaster broadcaster) {
        this.broadcaster = (broadcaster == null) ? new Broadcaster() : broadcaster;
    }

    public void setLeaguePassIndicator(LeaguePassIndicator lp) {
        this.leaguePassIndicator = lp;
    }

    public void setAwayLeaguePassIndicator(AwayLeaguePassIndicator awayLp) {
        this.awayLeaguePassIndicator = awayLp;
    }

    public void setHomeLeaguePassIndicator(HomeLeaguePassIndicator homeLp) {
        this.homeLeaguePassIndicator = homeLp;
    }

    public void setCondensedLeaguePassIndicator(CondensedLeaguePassIndicator condensedLp) {
        this.condensedLeaguePassIndicator = condensedLp;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public void setFirstElement(boolean firstElement) {
        this.firstElement = firstElement;
    }

    public void setGameState(GameStatus gamestate) {
        this.gameStatus = gamestate;
    }

    public void setHomeTeam(Team team) {
        home = team == null? new Team() : team;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    @Override
    public boolean equals(Object other) {
        boolean equal = false;

        if (other instanceof Game) {
            Game game = (Game) other;
            // Equality needs both the same id and the same status text, so two snapshots of one
            // game at different clocks are unequal. hashCode uses only the id, which stays
            // consistent with this.
            equal = getGameId().equals(game.getGameId()) && getStatus().equals(game.getStatus());
        }
        return equal;
    }

    @Override
    public int hashCode() {
        String gameId = getGameId();
        return gameId != null ? gameId.hashCode() : 0;
    }

    public boolean isAllStarWeekendGame() {
        String gameId = getGameId();
        // Covers the Rising Stars game and the All-Star Sunday game.
        return gameId.equals(RISING_STARS_GAME_ID) || gameId.equals(ALL_STAR_GAME_ID);
    }

    public boolean isValid() {
        // A game is valid only when getStatus yields text, which excludes states other than live,
        // scheduled and final.
        return getStatus() != null && getStatus().length() > 0;
    }

    public int getPeriodAsInteger() {
        int period = 0;
        try {
            // An empty or non-numeric "p" is logged and treated as period 0.
            period = Integer.parseInt(getString("p"));
        } catch (NumberFormatException e) {
            Logger.e("Cannot convert period in feed into integer! Defaulting to 0");
        }
        return period;
    }

    public boolean isOvertime() {
        int period = getPeriodAsInteger();
        // Rising Stars games go into overtime after period 2, and any game after period 4; for
        // example period 3 is overtime only in the Rising Stars game.
        return (isRisingStarsGame() && period > 2) || period > 4;
    }

    private String getCurrentOvertimeString() {
        // The overtime number is the period minus regulation periods, e.g. period 6 gives "2" and
        // Rising Stars period 3 gives "1".
        return (isOvertime()) ? (isRisingStarsGame() ? String.valueOf(getPeriodAsInteger() - 2) :
                String.valueOf(getPeriodAsInteger() - 4)) :
                "";
    }

    public String getFormattedOvertimeStringIfApplicable() {
        String overtimePeriods = getCurrentOvertimeString();
        // Produces text like " - OT2", or an empty string outside overtime.
        return StringUtilities.nonEmptyString(overtimePeriods) ? " - OT" + overtimePeriods : "";
    }

    public void setDateForUpcomingCountdownSportslock(Calendar date) {
        // Kept apart from the main date and not written by writeToParcel, so it is lost when a
        // game passes through a Parcel.
        dateForUpcomingCountdown = date;
    }

    public Calendar getDateForUpcomingCountdownSportslock() {
        return dateForUpcomingCountdown;
    }
}
