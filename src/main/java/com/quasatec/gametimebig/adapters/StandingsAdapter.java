/*
 * Backs a standings table whose first row is a column header and whose later rows each show one
 * team from teamList. getView reuses each row's StandingsView holder, which it reaches through the
 * view's tag. It stores that holder in the standingsView field so the private helpers style
 * whichever row is being bound. Every bind resets text colour, typeface, gravity and backgrounds,
 * because a recycled view may last have been the header or a highlighted row. In playoff mode rows
 * show a clinch bullet, use a dimmer text colour, and the first eight teams get white text with a
 * west or east coloured clinch cell.
 */
package com.quasatec.gametimebig.adapters;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.models.TeamStandings;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class StandingsAdapter extends BaseAdapter {
    /**
     * Marks a clinched team's row in playoff mode and doubles as the legend symbol in the header
     * row.
     */
    public static final String BULLET = "\u2022";

    /**
     * Holds a row's cells so findViewById runs only once per inflated row, and lists them in
     * fields so the format helpers can loop over every cell.
     */
    class StandingsView {
        public final TextView clinched;
        public final TextView name;
        public final TextView conference;
        public final TextView division;
        public final TextView wins;
        public final TextView losses;
        public final TextView percent;
        public final TextView gamesback;
        public final TextView lastTen;
        public final TextView streak;
        public final List<TextView> fields;
        public final int divisionGravity;
        LinearLayout conferenceData;

        public StandingsView(View view) {
            conferenceData = (LinearLayout) view.findViewById(R.id.conference_data);
            clinched = (TextView) view.findViewById(R.id.standings_team_clinched);
            name = (TextView) view.findViewById(R.id.standings_team_name);
            conference = (TextView) view.findViewById(R.id.standings_team_conference);
            division = (TextView) view.findViewById(R.id.standings_team_division);
            // Keeps the layout's own gravity so data rows can restore it after the header row has
            // set the division cell to CENTER; without this a recycled header view would keep
            // centred division text.
            divisionGravity = division.getGravity();
            wins = (TextView) view.findViewById(R.id.standings_team_wins);
            losses = (TextView) view.findViewById(R.id.standings_team_losses);
            percent = (TextView) view.findViewById(R.id.standings_team_percent);
            gamesback = (TextView) view.findViewById(R.id.standings_team_gamesback);
            lastTen = (TextView) view.findViewById(R.id.standings_team_last_ten);
            streak = (TextView) view.findViewById(R.id.standings_team_streak);

            fields = Collections.unmodifiableList(Arrays.asList(clinched, name, conference, division, wins, losses, percent, gamesback, lastTen, streak));
        }

    }

    /**
     * Holds the row being bound; getView sets it before any helper runs, so the helpers must only
     * be called after that point.
     */
    private StandingsView standingsView;

    private Vector<TeamStandings> teamList;
    /**
     * Chooses between the west and east highlight colours for the top eight playoff rows.
     */
    private boolean isWest;
    private boolean isPlayoffs;

    /**
     * isWest and isPlayoffs are fixed here; only the team list can be replaced later, through the
     * chainable setTeamList.
     */
    public StandingsAdapter(Vector<TeamStandings> teams, boolean isWest, boolean isPlayoffs) {
        super();
        this.teamList = teams;
        this.isWest = isWest;
        this.isPlayoffs = isPlayoffs;
    }

    public StandingsAdapter setTeamList(Vector<TeamStandings> teams) {
        this.teamList = teams;
        return this;
    }

    /**
     * No row is selectable, which matches the non-clickable, disabled row views built in getView.
     */
    @Override
    public boolean isEnabled(int position) {
        //disables all positions
        return false;
    }

    @Override
    public int getCount() {
        // One extra row for the header: 15 teams give 16 rows, and an empty list still gives the
        // header alone.
        return teamList.size() + 1;
    }

    @Override
    public TeamStandings getItem(int position) {
        // Takes a team index, not a list position; getView converts by subtracting one for the
        // header.
        return teamList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            int resId = R.layout.standing_row;
            // Passing a fresh LinearLayout as root attaches the inflated row to it and returns
            // that wrapper, so convertView is the wrapper and findViewById searches through it.
            convertView = View.inflate(LibraryUtilities.getApplicationContext(), resId, new LinearLayout(LibraryUtilities.getApplicationContext()));
            convertView.setTag(new StandingsView(convertView));
            convertView.setFocusable(false);
            convertView.setEnabled(false);
            convertView.setClickable(false);
        }

        standingsView = (StandingsView) convertView.getTag();

        // The header row gets white bold text, the header cell drawable on most cells and the
        // header colour on the clinch and name cells.
        if (position == 0) {
            setHeaderRowText();
            formatWhiteText();
            formatBoldText();
            setupBackgroundResources(R.drawable.gametime_table_header_cell_background, R.color.gametime_table_header_cell, true);
            standingsView.division.setGravity(Gravity.CENTER);
        } else{
            // Data rows reset colour and typeface first because the recycled view may still carry
            // header or highlight styling.
            if(isPlayoffs){
                formatDefaultTextColorForPlayoff();
            }else{
                formatDefaultTextColorRegular();
            }
            formatNormalText();
            standingsView.division.setGravity(standingsView.divisionGravity);
            TeamStandings team = getItem(position - 1);
            // Only display type 0 fills the row; other types get just the colour, typeface and
            // gravity reset above.
            switch (team.getDisplayType()) {
                case 0: {
                    int cellId;
                    int clinchCellId;
                    // A bullet only when in playoffs and the team has clinched; otherwise a space
                    // keeps the cell blank.
                    String clinchedStringValue = isPlayoffs && team.isClinched() ? BULLET : " ";

                    standingsView.conferenceData.setVisibility(View.VISIBLE);
                    setStandingsCellData(team, clinchedStringValue);

                    // Rows alternate by position: position 1 (the first team) is dark, position 2
                    // light, and so on.
                    cellId = position % 2 == 0 ? R.drawable.standings_cell_light : R.drawable.standings_cell_dark;

                    // By default the clinch cell matches the rest of the row; only highlighted
                    // playoff rows change it.
                    clinchCellId = cellId;
                    // Positions 1 to 8 are the first eight teams; they keep the light and dark
                    // alternation but in conference colours.
                    if (isPlayoffsShowTopEightHighlighted(position)) {
                        formatWhiteText();
                        if(isWest){
                            clinchCellId = position % 2 == 0 ? R.color.standings_table_clinched_cell_west_light : R.color.standings_table_clinched_cell_west_dark;
                        }else{
                            clinchCellId = position % 2 == 0 ? R.color.standings_table_clinched_cell_east_light : R.color.standings_table_clinched_cell_east_dark;
                        }
                    }
                    // The right padding is saved because setting a background can replace a view's
                    // padding with the drawable's; afterwards it is restored with the other sides
                    // set to zero.
                    int paddingRight = standingsView.division.getPaddingRight();
                    setupBackgroundResources(cellId, clinchCellId, false);
                    standingsView.division.setPadding(0, 0, paddingRight, 0);
                    if(isPlayoffs){
                        // Left padding in pixels, so the name stands clear of the clinch cell.
                        standingsView.name.setPadding(10, 0, 0, 0);
                    }
                    break;
                }

            }
        }
        return convertView;
    }

    /**
     * Most cells come from string keys in the team data; percent and games back use the team's own
     * formatters.
     */
    private void setStandingsCellData(TeamStandings team, String clinchedStringValue) {
        //for the two LA teams, show full team name to be unambiguous
        standingsView.name.setText(getUnambiguousCity(team)); //team's city
        standingsView.conference.setText(team.getString("cr"));
        standingsView.division.setText(team.getString("dr"));
        standingsView.wins.setText(team.getString("w"));
        standingsView.losses.setText(team.getString("l"));
        standingsView.percent.setText(removeLeadingZero(team.getWinningPercentageAsString()));
        standingsView.gamesback.setText(team.getConferenceGamesBackAsString());
        standingsView.lastTen.setText(team.getString("l10"));
        standingsView.streak.setText(team.getString("str"));
        standingsView.clinched.setText(clinchedStringValue);
    }

    /**
     * Turns "0.500" into ".500"; "1.000" and any value not starting with "0." pass through
     * unchanged.
     */
    private String removeLeadingZero(String decimalWithLeadingZero) {
        return decimalWithLeadingZero.startsWith("0.") ? decimalWithLeadingZero.substring(1) : decimalWithLeadingZero;
    }

    /**
     * Teams sharing a city (LAL and LAC) show the full team name from the shared team resources;
     * all others show the city.
     */
    private String getUnambiguousCity(TeamStandings team) {
        return teamCityHasMoreThanOneTeam(team)
                ? LibraryUtilities.getTeamResources().get(team.getAbbreviation()).getFullTeamName() : team.getCity();
    }

    private static boolean teamCityHasMoreThanOneTeam(TeamStandings team) {
        return team.getAbbreviation().equals("LAL") || team.getAbbreviation().equals("LAC");
    }

    /**
     * In playoffs the clinch column shows the bullet and the name column "clinch " as a legend for
     * the bullet in the data rows.
     */
    private void setHeaderRowText() {
        standingsView.clinched.setText((isPlayoffs ? BULLET : " "));
        standingsView.name.setText((isPlayoffs ? "clinch " : " "));
        standingsView.conference.setText("CONF");
        standingsView.division.setText("DIV");
        standingsView.wins.setText("W");
        standingsView.losses.setText("L");
        standingsView.percent.setText("%");
        standingsView.gamesback.setText("GB");
        standingsView.lastTen.setText("L 10");
        standingsView.streak.setText("STRK");
    }

    /**
     * Applies the cell backgrounds of the current row.
     * @param normalBkgrndId background of the regular cells
     * @param startBkgrndId background of the clinched cell
     */
    private void setupBackgroundResources(int normalBkgrndId, int startBkgrndId, boolean isHeader) {
        standingsView.clinched.setBackgroundResource(startBkgrndId);
        //The header row uses startBkgrndId for the name cell, other rows use normalBkgrndId
        standingsView.name.setBackgroundResource(isHeader ? startBkgrndId : normalBkgrndId);
        standingsView.conference.setBackgroundResource(normalBkgrndId);
        standingsView.division.setBackgroundResource(normalBkgrndId);
        standingsView.wins.setBackgroundResource(normalBkgrndId);
        standingsView.losses.setBackgroundResource(normalBkgrndId);
        standingsView.percent.setBackgroundResource(normalBkgrndId);
        standingsView.gamesback.setBackgroundResource(normalBkgrndId);
        standingsView.lastTen.setBackgroundResource(normalBkgrndId);
        standingsView.streak.setBackgroundResource(normalBkgrndId);
    }

    /**
     * Colours are ARGB ints with full alpha.
     */
    private void formatWhiteText() {
        for (TextView field : standingsView.fields) {
            field.setTextColor(0xfff1f1f1);
        }
    }

    private void formatBoldText() {
        for (TextView field : standingsView.fields) {
            field.setTypeface(null, Typeface.BOLD);
        }
    }

    private void formatNormalText() {
        for (TextView field : standingsView.fields) {
            field.setTypeface(null, Typeface.NORMAL);
        }
    }

    /**
     * Text colour for data rows outside playoff mode.
     */
    private void formatDefaultTextColorRegular() {
        for (TextView field : standingsView.fields) {
            field.setTextColor(0xFFbebebe);
        }
    }
    /**
     * Text colour for data rows in playoff mode; highlighted rows override it with white.
     */
    private void formatDefaultTextColorForPlayoff() {
        for (TextView field : standingsView.fields) {
            field.setTextColor(0xFF807e7e);
        }
    }

    private boolean isPlayoffsShowTopEightHighlighted(int position) {
        // True only in playoffs and for positions 1 through 8; the header at position 0 is
        // excluded.
        return isPlayoffs && position > 0 && position < 9;
    }
}
