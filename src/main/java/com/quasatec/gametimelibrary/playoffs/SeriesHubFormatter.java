/*
 * Fills the playoff series header bar of the hosting activity with upper-cased city and mascot
 * names for both teams, a left-to-right background gradient built from each team's colour, the
 * series title on phone, tablet and Kindle builds, and the series score of the last game in a
 * list. loadSeriesHeaderBar drives the names, the gradient and the title, while
 * setSeriesStatusInHeaderBar is called separately with the game list. Views are found through the
 * held activity. Once onDestroy clears it, or while it is finishing, both public loaders return
 * without touching views.
 */
package com.quasatec.gametimelibrary.playoffs;

import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.baseactivity.CommonActivity;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.PlayoffGameType;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.xtremelabs.utilities.Logger;

import java.util.List;

public class SeriesHubFormatter {

    /**
     * Cleared by onDestroy. The view lookups below are guarded by a null check and an isFinishing
     * check on it.
     */
    private CommonActivity activity;
    /**
     * Last title built by loadSeriesTitle. On phone builds it ends up holding the short form that
     * was given to the action bar.
     */
    private String seriesTitle;
    private String seriesId;
    /**
     * Alpha for the outer ends of the header gradient. The next stop inward uses half of it.
     */
    private static final double SERIES_HEADER_END_OPACITY = 0.75;
    public static final String STARTED_FROM_SERIES_HUB_DASH_KEY = "isStartedFromSeriesHubDashKey";

    public SeriesHubFormatter(CommonActivity activity, String seriesId) {
        this.activity = activity;
        this.seriesId = seriesId;
    }

    public void onResume() {
        //noop
    }

    public void onPause() {
        //noop
    }

    public void onDestroy() {
        activity = null;
    }

    /**
     * Sets the names first, then the gradient, then the title. The title step is skipped on builds
     * that are none of phone, tablet or Kindle. Null team info leaves that team's names untouched
     * and gives it colour 0 in the gradient.
     */
    public void loadSeriesHeaderBar(TeamInfo team1Info, TeamInfo team2Info) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        loadTeamNamesInSeriesBar(team1Info, team2Info);

        loadSeriesBarBackgroundGradient(team1Info, team2Info);

        if(Library.isPhoneBuild() || Library.isTabletBuild() || Library.isKindle()) {
            loadSeriesTitle();
        }
    }

    /**
     * Set the series status on the series bar
     * @param gameList the game list.
     */
    public void setSeriesStatusInHeaderBar(List<Game> gameList) {
        if(gameList == null || activity == null || activity.isFinishing()) {
            return;
        }

        TextView seriesStatusDisplayView = (TextView)activity.findViewById(R.id.series_status);
        // When the hide-scores preference is set, the status is blanked rather than left showing
        // an earlier score.
        if(seriesStatusDisplayView != null && !SharedPreferencesManager.getHideScoresFlag()){
            seriesStatusDisplayView.setText(getSeriesStatus(gameList));
        } else if(seriesStatusDisplayView != null) {
            seriesStatusDisplayView.setText("");
        }
    }

    /**
     * Returns the series score of the last game in the list. When the list is null or empty it
     * logs an error and returns an empty string.
     */
    private String getSeriesStatus(List<Game> gameList) {
        Game game = null;
        if(gameList != null && gameList.size() > 0) {
            game = gameList.get(gameList.size() > 0 ? gameList.size() - 1 : 0);
        }

        if(game == null) {
            Logger.e("Series Hub Game Tile Control - Game is null, can't get proper series status");
        }

        return game != null ? game.getSeriesScore() : "";
    }

    private void loadTeamNamesInSeriesBar(TeamInfo team1Info, TeamInfo team2Info) {

        if(team1Info != null && activity != null && !activity.isFinishing()) {
            TextView team1City = (TextView) activity.findViewById(R.id.team1_city);
            team1City.setText(StringUtilities.getUpperCase(team1Info.getCity()));

            TextView team1Mascot = (TextView) activity.findViewById(R.id.team1_mascot);
            team1Mascot.setText(StringUtilities.getUpperCase(team1Info.getMascotName()));
        }
        if(team2Info != null && activity != null && !activity.isFinishing()) {
            TextView team2City = (TextView) activity.findViewById(R.id.team2_city);
            team2City.setText(StringUtilities.getUpperCase(team2Info.getCity()));

            TextView team2Mascot = (TextView) activity.findViewById(R.id.team2_mascot);
            team2Mascot.setText(StringUtilities.getUpperCase(team2Info.getMascotName()));
        }
    }

    private void loadSeriesBarBackgroundGradient(TeamInfo team1Info, TeamInfo team2Info) {
        // Missing team info keeps colour 0, which setOpacity turns into black at the requested
        // alpha.
        int team1Colour = 0, team2Colour = 0;

        if (team1Info != null) {
            team1Colour = team1Info.getTeamColour();
        }

        if (team2Info != null) {
            team2Colour = team2Info.getTeamColour();
        }

        int leftColour1 = setOpacity(team1Colour, SERIES_HEADER_END_OPACITY);
        int leftColour2 = setOpacity(team1Colour, SERIES_HEADER_END_OPACITY / 2);
        int rightColour1 = setOpacity(team2Colour, SERIES_HEADER_END_OPACITY);
        int rightColour2 = setOpacity(team2Colour, SERIES_HEADER_END_OPACITY / 2);

        // Five stops: team one at 0.75 alpha, then team one at 0.375, a fully transparent middle
        // (0), then team two at 0.375 and at 0.75. Each team colour fades toward the centre.
        int[] colors1 = {
                leftColour1,
                leftColour2,
                0,
                rightColour2,
                rightColour1
        };

        GradientDrawable seriesHeaderGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors1);

        if(activity !=null && !activity.isFinishing()) {
            activity.findViewById(R.id.series_header).setBackgroundDrawable(seriesHeaderGradient);
        }

    }

    /**
     * Return a color with the given transparency value.
     * must be between 0 (transparent) and 1 (opaque)
     */
    private int setOpacity(int colour, double opacity) {

        // Keeps the RGB bits and replaces the alpha with the opacity scaled to 0-255 and
        // truncated. Example: colour 0xFF123456 at 0.75 gives 255*0.75=191.25, truncated to 191
        // (0xBF), so the result is 0xBF123456. At 0.375 the alpha is 95 (0x5F), giving 0x5F123456.
        // The shifted alpha is negative as an int, but adding it to a value whose top byte is
        // cleared still produces the intended bit pattern.
        return (colour & 0x00ffffff) + ((int) (255.0 * opacity) << 24);
    }

    private void loadSeriesTitle() {
        // The text view gets the full title, and on phone builds the action bar then gets the
        // SHORT abbreviation instead. Nothing is set when buildSeriesTitle returns null.
        seriesTitle = PlayoffGameType.buildSeriesTitle(seriesId);
        TextView seriesTitleTextView = null;

        if(activity != null && !activity.isFinishing()){
            seriesTitleTextView = (TextView)activity.findViewById(R.id.series_title);
        }

        if (seriesTitle != null) {
            if(seriesTitleTextView != null) {
                seriesTitleTextView.setText(seriesTitle);
            }
            if (Library.isPhoneBuild()) {
                seriesTitle = PlayoffGameType.buildSeriesTitle(seriesId, PlayoffGameType.Abbreviation.SHORT);
            }

            activity.setActionBarTitle(seriesTitle);
        }
    }
}
