/*
 * Fills an all-star game's score header from a single game-detail feed. The constructor builds a
 * feed accessor for the given game date and attaches the callback.
 * fetchAndFormatAllStarGamesHeader stores and shows the container, points the accessor at the
 * event type and starts the fetch. When a result arrives, the callback hides the loading spinner
 * and writes scores, status text, logos and, for the rising-stars event only, city and mascot
 * names into that container. The register and unregister methods wrap the accessor's receiver, and
 * onDestroy drops every reference, after which a fetch only logs an error.
 */
package com.quasatec.gametimelibrary.allstar;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.GameDetailAccessor;
import com.quasatec.gametimelibrary.models.AllStarEvent;
import com.quasatec.gametimelibrary.models.GameDetail;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.xtremelabs.imageutils.ImageLoader;
import com.xtremelabs.utilities.Logger;

import java.util.Locale;

public class AllStarGamesScoreHeaderFormatter {

    /**
     * Prefix for tablet logo addresses; constructLogoUrlForTablet puts the lower-cased team
     * abbreviation between this and WIDE_URL_CONSTANT.
     */
    private static final String BASE_LOGO_URL = "http://i.cdn.turner.com/nba/nba/.element/img/2.0/products/noseason/android/logos/";
    private static final String WIDE_URL_CONSTANT = "_wide.png";
    private Activity activity;
    private ImageLoader imageLoader;
    private GameDetailAccessor allStarRelatedGameAccessor;
    private AllStarEvent.AllStarEventType allStarEventType;
    /**
     * Read only when the accessor is built in initializeAllStarRelatedGameAccessor, so the date is
     * fixed for that accessor.
     */
    private String gameDate;
    /**
     * Stays null until a non-null view is passed to fetchAndFormatAllStarGamesHeader; the callback
     * drops any result while it is null.
     */
    private View gamesScoreContainer;

    public AllStarGamesScoreHeaderFormatter(Activity activity, ImageLoader imageLoader,
                                            AllStarEvent.AllStarEventType allStarEventType, String gameDate) {
        this.activity = activity;
        this.allStarEventType = allStarEventType;
        this.imageLoader = imageLoader;
        this.gameDate = gameDate;
        initializeAllStarRelatedGameAccessor();
    }

    /**
     * A null container makes this call a no-op with no fetch. The container is stored before the
     * fetch starts so the callback has a view to write into.
     */
    public void fetchAndFormatAllStarGamesHeader(View gamesScoreContainer) {
        if (gamesScoreContainer != null) {
            this.gamesScoreContainer = gamesScoreContainer;
            this.gamesScoreContainer.setVisibility(View.VISIBLE);
            if (allStarRelatedGameAccessor != null) {
                // The feed address depends on the event type, so it is set again before every
                // fetch.
                allStarRelatedGameAccessor.setAllStarRelatedGameUrlForEventDetail(allStarEventType);
                allStarRelatedGameAccessor.fetch();
            } else {
                Logger.e("All Star Game Accessor null, will not fetch data!");
            }
        }
    }


    /**
     * Calling this again replaces the accessor with a fresh one for the same date and callback;
     * later fetch, register and unregister calls use only the new one.
     */
    public void initializeAllStarRelatedGameAccessor() {
        this.allStarRelatedGameAccessor = new GameDetailAccessor(this.activity, null);
        this.allStarRelatedGameAccessor.setGameDate(this.gameDate);
        this.allStarRelatedGameAccessor.addListener(allStarRelatedGameCallback);
    }

    /**
     * Results are ignored when the detail is null or no container is held, for example after
     * onDestroy has cleared it. The spinner is hidden first, then scores, status and logos are
     * written.
     */
    protected FeedAccessor.OnRetrieved<GameDetail> allStarRelatedGameCallback = new FeedAccessor.OnRetrieved<GameDetail>() {

        @Override
        public void onRetrieved(GameDetail newGameDetail) {

            if (newGameDetail != null && gamesScoreContainer != null) {

                if (gamesScoreContainer.findViewById(R.id.games_score_loading_spinner) != null) {
                    gamesScoreContainer.findViewById(R.id.games_score_loading_spinner).setVisibility(View.GONE);
                }
                setScores(newGameDetail);
                setRemainingTime(newGameDetail);
                setLogos(newGameDetail);

                // Only the rising-stars event fills the city and mascot labels; other events leave
                // those views as the layout has them.
                if (isRisingStarsGame()) {
                    setCityAndTeamMascotName(newGameDetail);
                }
            }
        }
    };

    /**
     * Writes the raw score strings, then colors the winner blue only for a final game whose two
     * scores both parse as integers. Example: final, home "120", away "118" colors the home score;
     * away "" leaves both uncolored.
     */
    private void setScores(GameDetail newGameDetail) {
        String awayTeamScore = newGameDetail.getAwayTeamDetail().getString("s");  // "s" stands for score
        String homeTeamScore = newGameDetail.getHomeTeamDetail().getString("s");
        TextView awayTeamScoreTextView = (TextView) gamesScoreContainer.findViewById(R.id.all_star_away_score);
        if (awayTeamScoreTextView != null) {
            awayTeamScoreTextView.setText(awayTeamScore);
        }
        TextView homeTeamScoreTextView = (TextView) gamesScoreContainer.findViewById(R.id.all_star_home_score);
        if (homeTeamScoreTextView != null) {
            homeTeamScoreTextView.setText(homeTeamScore);
        }

        // Cleared when either parse fails, so a missing or non-numeric score never picks a winner.
        boolean scoreOk = true;
        int awayTeamScoreInt = 0;
        try {
            awayTeamScoreInt = Integer.parseInt(awayTeamScore);
        } catch (NumberFormatException nfe) {
            scoreOk = false;
        }

        int homeTeamScoreInt = 0;
        try {
            homeTeamScoreInt = Integer.parseInt(homeTeamScore);
        } catch (NumberFormatException nfe) {
            scoreOk = false;
        }

        // Equal scores fall into the else branch, so a final tie colors the away score.
        if (newGameDetail.isFinal() && scoreOk) {
            if (homeTeamScoreInt > awayTeamScoreInt) {
                homeTeamScoreTextView.setTextColor(activity.getResources().getColor(R.color.game_status_final_blue));
            } else {
                awayTeamScoreTextView.setTextColor(activity.getResources().getColor(R.color.game_status_final_blue));
            }
        }
    }

    /**
     * Final games hide the status view. A live game shows its status plus " / " and the live
     * clock, except at "HALF" (any case), which shows the status alone. A game that is neither
     * live nor final treats the status string as a start time and shows it converted to the local
     * time setting.
     */
    private void setRemainingTime(GameDetail newGameDetail) {
        TextView allStarGameStatus = (TextView) gamesScoreContainer.findViewById(R.id.all_star_game_status);
        if (allStarGameStatus != null) {
            allStarGameStatus.setVisibility(View.VISIBLE);
            if (newGameDetail != null && !newGameDetail.isFinal()) {
                if (newGameDetail.isLive()) {
                    String quarterStatusText = newGameDetail.getGameStatusString();
                    String gameTimeText = "";
                    if (!"HALF".equalsIgnoreCase(quarterStatusText)) {
                        if (isRisingStarsGame() && StringUtilities.nonEmptyString(quarterStatusText)) {
                            // Turns every 'Q' into 'H' for this event; for example status "Q2"
                            // with clock "5:32" shows "H2 / 5:32".
                            quarterStatusText = quarterStatusText.replace('Q', 'H');
                        }
                        gameTimeText = " / " + newGameDetail.getLiveClock();
                    }
                    allStarGameStatus.setText(quarterStatusText + gameTimeText);
                } else {
                    String timeStringConformedToLocalTime = CalendarUtilities.getTimeStringBasedOnLocalTimeSetting(newGameDetail.getGameStatusString());
                    allStarGameStatus.setText(timeStringConformedToLocalTime);
                }
            } else {
                // INVISIBLE rather than GONE keeps the status view's space in the layout.
                allStarGameStatus.setVisibility(View.INVISIBLE);
            }

        }

    }

    private void setLogos(GameDetail newGameDetail) {
        if (Library.isTabletBuild()) {
            setLogosForTablet(newGameDetail);
        } else {
            setLogosForPhone(newGameDetail);
        }
    }

    /**
     * Phone logos come from the bundled team resources keyed by abbreviation; an unknown
     * abbreviation leaves that logo view unchanged.
     */
    private void setLogosForPhone(GameDetail newGameDetail) {
        if (newGameDetail.getAwayTeamDetail() != null) {
            TeamInfo awayTeamInfo = LibraryUtilities.getTeamResources().get(newGameDetail.getAwayTeamDetail().getAbbreviation());
            ImageView awayTeamLogo = (ImageView) gamesScoreContainer.findViewById(R.id.all_star_away_logo);
            if (awayTeamInfo != null) {
                awayTeamInfo.setXLargeLogoDrawable(awayTeamLogo);
            }
        }

        if (newGameDetail.getHomeTeamDetail() != null) {
            TeamInfo homeTeamInfo = LibraryUtilities.getTeamResources().get(newGameDetail.getHomeTeamDetail().getAbbreviation());
            ImageView homeTeamLogo = (ImageView) gamesScoreContainer.findViewById(R.id.all_star_home_logo);
            if (homeTeamInfo != null) {
                homeTeamInfo.setXLargeLogoDrawable(homeTeamLogo);
            }
        }
    }

    /**
     * Tablet logos are loaded from the network through the image loader; a side is skipped when
     * the loader is null (after onDestroy) or its abbreviation is empty.
     */
    private void setLogosForTablet(GameDetail newGameDetail) {
        if (newGameDetail.getAwayTeamDetail() != null) {
            ImageView awayTeamLogo = (ImageView) gamesScoreContainer.findViewById(R.id.all_star_away_logo);
            String awayTeamAbbreviation = newGameDetail.getAwayTeamDetail().getAbbreviation();
            if (imageLoader != null && StringUtilities.nonEmptyString(awayTeamAbbreviation)) {
                imageLoader.loadImage(awayTeamLogo, constructLogoUrlForTablet(awayTeamAbbreviation));
            }
        }
        if (newGameDetail.getHomeTeamDetail() != null) {
            ImageView homeTeamLogo = (ImageView) gamesScoreContainer.findViewById(R.id.all_star_home_logo);
            String homeTeamAbbreviation = newGameDetail.getHomeTeamDetail().getAbbreviation();
            if (imageLoader != null && StringUtilities.nonEmptyString(homeTeamAbbreviation)) {
                imageLoader.loadImage(homeTeamLogo, constructLogoUrlForTablet(homeTeamAbbreviation));
            }
        }
    }

    /**
     * Example: abbreviation "ABC" becomes BASE_LOGO_URL + "abc" + "_wide.png", then UrlUtilities
     * adjusts the file name for quality using the activity. Locale.US keeps lower-casing
     * independent of the device locale.
     */
    private String constructLogoUrlForTablet(String teamAbbreviation) {
        return UrlUtilities.getFileNameAppendedWithQuality(activity, BASE_LOGO_URL + teamAbbreviation.toLowerCase(Locale.US) + WIDE_URL_CONSTANT);
    }


    /**
     * Each side is written only when its team is found and both labels exist; the mascot name is
     * upper-cased with the default locale.
     */
    private void setCityAndTeamMascotName(GameDetail newGameDetail) {
        if (newGameDetail.getAwayTeamDetail() != null) {
            TeamInfo awayTeamInfo = LibraryUtilities.getTeamResources().get(newGameDetail.getAwayTeamDetail().getAbbreviation());
            TextView awayTeamCityName = (TextView) gamesScoreContainer.findViewById(R.id.all_star_away_city);
            TextView awayTeamMascotName = (TextView) gamesScoreContainer.findViewById(R.id.all_star_away_name);

            if (awayTeamInfo != null && awayTeamCityName != null && awayTeamMascotName != null) {
                awayTeamCityName.setText(awayTeamInfo.getCity());
                awayTeamMascotName.setText(awayTeamInfo.getMascotName().toUpperCase());
            }
        }

        if (newGameDetail.getHomeTeamDetail() != null) {
            TeamInfo homeTeamInfo = LibraryUtilities.getTeamResources().get(newGameDetail.getHomeTeamDetail().getAbbreviation());
            TextView homeTeamCityName = (TextView) gamesScoreContainer.findViewById(R.id.all_star_home_city);
            TextView homeTeamMascotName = (TextView) gamesScoreContainer.findViewById(R.id.all_star_home_name);

            if (homeTeamInfo != null && homeTeamCityName != null && homeTeamMascotName != null) {
                homeTeamCityName.setText(homeTeamInfo.getCity());
                homeTeamMascotName.setText(homeTeamInfo.getMascotName().toUpperCase());
            }
        }
    }

    /**
     * Returns false after onDestroy, because allStarEventType is then null.
     */
    private boolean isRisingStarsGame() {
        return allStarEventType == AllStarEvent.AllStarEventType.RISING_STARS;
    }

    public void registerAllStarGamesReceiver() {
        if (allStarRelatedGameAccessor != null) {
            allStarRelatedGameAccessor.registerReceiver();
        }
    }

    public void unregisterAllStarGamesReceiver() {
        if (allStarRelatedGameAccessor != null) {
            allStarRelatedGameAccessor.unregisterReceiver();
        }
    }

    /**
     * After this, register and unregister do nothing and a fetch only logs an error. The image
     * loader is destroyed here even though the caller supplied it, so the caller must not reuse
     * it.
     */
    public void onDestroy() {
        this.activity = null;
        this.allStarRelatedGameAccessor = null;
        this.allStarEventType = null;
        this.gamesScoreContainer = null;
        if (imageLoader != null) {
            this.imageLoader.destroy();
        }
        this.imageLoader = null;
    }
}
