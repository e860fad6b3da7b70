/*
 * Renders a flat standings list into a page of tables; each row's display type decides whether it
 * is a team, a division heading or a heading that opens a new table. The constructor inflates the
 * page into the given parent and keeps its content LinearLayout. loadTableToPage then walks the
 * rows once, appending tables to that layout and team rows to the newest table in alternating
 * light and dark shades. The table kind set by the last heading picks which games-back figure each
 * team row shows, and protected layout getters let subclasses swap the inflated layouts.
 */
package com.quasatec.gametimebig;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.models.TeamStandings;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

import java.util.Vector;

public class StandingsPageGenerator {
    private static final String EASTERN = "EASTERN";
    private static final String WESTERN = "WESTERN";
    private static final String NBA = "NBA";
    private static final String REGULAR_SEASON_STANDINGS = "REGULAR SEASON STANDINGS";
    private static final String CONFERENCE   = "CONFERENCE";

    /**
     * Only records which heading opened the next table: LEAGUE adds a header view above that
     * table, and SUMMER_LEAGUE adds none.
     */
    private enum HeaderType{
        LEAGUE,
        SUMMER_LEAGUE;
    }

    /**
     * Set by headings and read in setRowContent to pick the games-back value and to decide whether
     * a clinch mark may appear.
     */
    private enum CurrentTableType  {
        LEAGUE,
        DIVISION,
        CONFERENCE
    }

    protected final Activity activity;
    private final Vector<TeamStandings> table;
    private final LinearLayout page;
    /**
     * Stays null until a heading of type 3, 4 or 5 has been read.
     */
    private CurrentTableType currentTableType;

    public StandingsPageGenerator(final Activity activity, final Vector<TeamStandings> table, final FrameLayout parent){
        this.activity = activity;
        this.table = table;

        // Inflating with the parent as root attaches the page to it at once; only the content
        // layout is kept, and every table and header goes into it.
        page = (LinearLayout) View.inflate(activity, getStandingsPageLayout(), parent).findViewById(R.id.content);
    }

    protected int getStandingsPageLayout(){
        return R.layout.standings_page_tablet;
    }

    public void loadTableToPage(){
        // Null until the first type 3 or 5 heading, so the list must open with one of those before
        // any type 0 or 4 row; otherwise that row has no table to go into.
        TableLayout currentTable = null;
        boolean isLightColouredRow = true;
        HeaderType currentHeaderType = null;
        for (TeamStandings standingsRow : table){
            // Display types other than 0, 3, 4 and 5 pass through with no effect.
            switch (standingsRow.getDisplayType())
            {
                // team row
                case 0:
                    loadRowToTable(currentTable, standingsRow, isLightColouredRow);
                    if (isLightColouredRow)
                        isLightColouredRow = false;
                    else
                        isLightColouredRow = true;
                    break;

                // league heading
                case 3:
                    currentTableType = CurrentTableType.LEAGUE;
                    currentHeaderType = HeaderType.LEAGUE;
                    break;

                // division heading
                case 4:
                     currentTableType = CurrentTableType.DIVISION;
                     // A division heading is drawn as a shaded row inside the current table rather
                     // than as a new table, and it takes a turn in the alternation. Example: after
                     // a type 5 heading, rows of types 4, 0, 0, 4, 0 come out light, dark, light,
                     // dark, light.
                     loadDivisionHeader(standingsRow, currentTable, isLightColouredRow);
                     if (isLightColouredRow)
                         isLightColouredRow = false;
                     else
                         isLightColouredRow = true;
                     break;

                // summer league heading
                case 5:
                    currentTableType = CurrentTableType.CONFERENCE;
                    currentHeaderType = HeaderType.SUMMER_LEAGUE;
                    break;
            }
            // Runs once per league or summer heading: shading restarts at light, a header view is
            // added for league headings only, and a fresh table becomes current. Clearing the type
            // stops a second table from opening for the same heading.
            if (currentHeaderType != null){
                isLightColouredRow = true;
                if (currentHeaderType != HeaderType.SUMMER_LEAGUE)
                    loadHeaderToTable(currentHeaderType);

                currentTable = addNewPostHeaderTable();
                currentHeaderType = null;
            }
        }
    }

    protected void loadDivisionHeader(TeamStandings row, TableLayout currentTable, boolean isLightColouredRow) {
        // With a new FrameLayout as root, inflate returns that wrapper, so the title lookup, the
        // background and the add to the table all act on the wrapper.
        View standingsDivisionHeader = View.inflate(activity, R.layout.standings_division_header_tablet, new FrameLayout(activity));
        TextView text = (TextView) standingsDivisionHeader.findViewById(R.id.title);
        text.setText(row.getString("a"));
        // The light flag maps to standings_cell_alt and the dark flag to standings_cell.
        int i = isLightColouredRow ? com.quasatec.gametimebig.R.drawable.standings_cell_alt : com.quasatec.gametimebig.R.drawable.standings_cell;
        standingsDivisionHeader.setBackgroundDrawable(activity.getResources().getDrawable(i));

        currentTable.addView(standingsDivisionHeader);
    }

    private TableLayout addNewPostHeaderTable() {
        // With no root, the inflated table itself is returned and then appended after whatever is
        // already on the page.
        TableLayout newTable = (TableLayout) activity.getLayoutInflater().inflate(R.layout.standings_empty_table, null);
        page.addView(newTable);
        return newTable;
    }

    protected int getStandingsHeaderRow() {
        return R.layout.standings_table_heading_row_tablet;
    }

    private void loadHeaderToTable(final HeaderType headerType) {
        // Added to the page rather than to a table, so it sits between the previous table and the
        // one created next.
        View header = activity.getLayoutInflater().inflate(R.layout.standings_header, null);
        page.addView(header);
    }

    private void loadRowToTable(final TableLayout table, final TeamStandings standingsRow, final boolean isLightColouredRow) {
        // Teams are matched by abbreviation in the shared team resources; a row with no match adds
        // nothing, while loadTableToPage still flips the shade.
        TeamInfo teamInfo = LibraryUtilities.getTeamResources().get(standingsRow.getAbbreviation());
        if (teamInfo != null){
            TableRow row = getTableRow(isLightColouredRow);
            setRowContent(standingsRow, row, teamInfo);
            table.addView(row);
        }
    }

    protected void setRowContent(final TeamStandings standingsRow, final TableRow row, final TeamInfo teamInfo) {
        final TextView clinchedView = (TextView) row.findViewById(R.id.is_clinched);
        // The clinch mark needs a division or conference table, a clinched team and playoff mode,
        // so league tables never show it. Rows are freshly inflated, so this text is only ever
        // set, never cleared.
        final boolean showAsTeamColor = (currentTableType != CurrentTableType.LEAGUE && standingsRow.isClinched() && CalendarUtilities.isStandingsPlayoffMode());
        if (showAsTeamColor)
            clinchedView.setText("\u2022");

        // Landscape shows the full team name from TeamInfo; portrait shows the abbreviation from
        // the standings row.
        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            setText(R.id.team_abbr, row, teamInfo.getName());
        else
            setText(R.id.team_abbr, row, standingsRow.getAbbreviation());

        setText(R.id.wins, row, standingsRow.getString("w"));
        setText(R.id.losses, row, standingsRow.getString("l"));
        setText(R.id.percentage, row, standingsRow.getWinningPercentageAsString());
        // currentTableType must already be set here, and each table kind reads its own games-back
        // value.
        switch (currentTableType){
            case CONFERENCE:
                setText(R.id.games_back, row, standingsRow.getConferenceGamesBackAsString());
                break;
            case DIVISION:
                setText(R.id.games_back, row, standingsRow.getDivisionGamesBackAsString());
                break;
            case LEAGUE:
                setText(R.id.games_back, row, standingsRow.getLeagueGamesBackAsString());
                break;
        }
        setText(R.id.conf, row, standingsRow.getString("cr"));
        setText(R.id.div, row, standingsRow.getString("dr"));
        setText(R.id.l10, row, standingsRow.getString("l10"));
        setText(R.id.streak, row, standingsRow.getString("str"));
    }

    protected void setText(int id, View parent, String text){
        TextView textView = (TextView) parent.findViewById(id);
        // Missing ids are skipped, so a row layout may leave out columns and still be filled.
        if (textView != null){
            textView.setText(text);
        }
    }

    protected TableRow getTableRow(final boolean isLightColouredRow) {
        // Either shade is inflated without a root and the row is then found by its id, so both
        // layouts must contain a table_row.
        return isLightColouredRow ? (TableRow) activity.getLayoutInflater().inflate(getStandingsTableRowLight(), null).findViewById(R.id.table_row) :
                                    (TableRow) activity.getLayoutInflater().inflate(getStandingsTableRowDark(), null).findViewById(R.id.table_row);
    }

    protected int getStandingsTableRowDark() {
        return R.layout.standings_table_row_dark_tablet;
    }

    protected int getStandingsTableRowLight() {
        return R.layout.standings_table_row_light_tablet;
    }
}
