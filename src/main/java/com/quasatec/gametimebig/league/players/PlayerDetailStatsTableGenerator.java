/*
 * Fills two side-by-side TableLayouts, found inside a given container, from a PlayerDetail: one
 * holds season and team labels and the other holds numeric stats. The constructor looks up both
 * tables once. loadTableToView then removes rows added earlier, appends a career summary row to
 * the stats table, and adds one matching row to each table for every season shown. Rows are
 * inflated from light or dark layouts so consecutive seasons alternate in shade. Both tables
 * receive rows in lockstep so their rows line up.
 */
package com.quasatec.gametimebig.league.players;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.models.CareerStats;
import com.quasatec.gametimelibrary.models.PlayerDetail;
import com.quasatec.gametimelibrary.models.SeasonStats;

/**
 * Class to manage the tables to load in the player details page.
 * 
 * A row is added for every season in the data model, so any number of seasons can be shown.
 */
public class PlayerDetailStatsTableGenerator {
	
	/**
	 * The table types that can be generated: the current season only, or every season of the career.
	 */
	public enum PlayerTableType {
		SEASON,
		CAREER,
	}
	
	private PlayerDetail playerDetail;
	private Activity activity;
	/**
	 * Both tables are looked up only within the container given to the constructor, so two
	 * generators on different containers never touch each other's rows.
	 */
	private TableLayout playerStatsSeasonTable;
	private TableLayout playerStatsTable;
	private PlayerTableType tableType;
	
	/**
	 * Initialises the table generator.
	 * 
	 * @param activity - activity this is generated within
	 * @param tableType - the type of tables to load the data into (season or career)
	 * @param viewToFindTablesIn - view to look through for the table UI elements
	 * @param playerToLoadTablesWith - the player object that contains the stats to load into the tables
	 */
	public PlayerDetailStatsTableGenerator(Activity activity, PlayerTableType tableType, ViewGroup viewToFindTablesIn, PlayerDetail playerToLoadTablesWith) {
		this.activity = activity;
		this.playerDetail = playerToLoadTablesWith;
		this.tableType = tableType;
		this.initUI(viewToFindTablesIn);
	}
	
	private void initUI(ViewGroup viewToFindTablesIn) {
		this.playerStatsSeasonTable = (TableLayout)viewToFindTablesIn.findViewById(R.id.player_details_stats_season_year_table);
		this.playerStatsTable = (TableLayout)viewToFindTablesIn.findViewById(R.id.player_details_stats_table);
	}
	
	/**
	 * Loads the table with either the career or season stats (defined by the table type)
	 */
	public void loadTableToView() {

		// Clearing first lets loadTableToView run again on every feed refresh without duplicating
		// rows.
		clearTables();

		// The career row goes only into the stats table, which keeps one fixed row, while the
		// season table keeps two, so both tables hold the same number of rows before any season
		// rows are added.
		loadCareerStats();

		// Shading alternates and starts dark: with three seasons the rows come out dark, light,
		// dark.
		boolean isLightColouredRow = false;
		if (tableType == PlayerTableType.CAREER) {
		 	for (SeasonStats season : playerDetail.getSeasonStats()) {
				loadStats(season, isLightColouredRow);
				if (isLightColouredRow == false) {
					isLightColouredRow = true;
				}
				else {
					isLightColouredRow = false;
				}
			}
		}
		else if (tableType == PlayerTableType.SEASON){
			// Only the first season entry is shown, and get(0) throws on an empty list, so callers
			// must ensure at least one season exists; the fragment checks this before building
			// tables.
			loadStats(playerDetail.getSeasonStats().get(0), isLightColouredRow);
		}

	}
	
	private void clearTables() {
		clearSeasonTable();
		clearStatsTable();
	}
	
	private void clearSeasonTable() {
		// Counts down from the last child to index 2, so the first two rows stay. Going backwards
		// keeps the remaining indices valid as views are removed.
		for (int i = playerStatsSeasonTable.getChildCount() - 1; i > 1; i--) {
			playerStatsSeasonTable.removeViewAt(i);
		}
	}
	
	private void clearStatsTable() {
		// Keeps only the first row, the single fixed row of this table.
		for (int i = playerStatsTable.getChildCount() - 1; i > 0; i--) {
			playerStatsTable.removeViewAt(i);
		}
	}
	
	private void loadCareerStats() {
		CareerStats careerStats = playerDetail.getCareerStats();
		
		TableRow careerStatsRow = this.getPlayerStatsRow(true);
			
		setText(R.id.player_stats_mpg, careerStats.getMinutesPerGame(), careerStatsRow);
		setText(R.id.player_stats_fg, careerStats.getFieldGoalsPercentage(), careerStatsRow);
		setText(R.id.player_stats_three_point, careerStats.getThreePointersPercentage(), careerStatsRow);
		setText(R.id.player_stats_ft, careerStats.getFreeThrowsPercentage(), careerStatsRow);
		setText(R.id.player_stats_points, careerStats.getPoints(), careerStatsRow);
		setText(R.id.player_stats_reb, careerStats.getRebounds(), careerStatsRow);
		setText(R.id.player_stats_ast, careerStats.getAssists(), careerStatsRow);
		setText(R.id.player_stats_block, careerStats.getBlocks(), careerStatsRow);
		setText(R.id.player_stats_steal, careerStats.getSteals(), careerStatsRow);
		setText(R.id.player_stats_turnover, careerStats.getTurnovers(), careerStatsRow);
		playerStatsTable.addView(careerStatsRow);
	}
	
	/**
	 * Each season adds one row to each table with the same shade, which keeps the two tables
	 * row-aligned.
	 */
	private void loadStats(SeasonStats seasonStats, boolean isLightColouredRow) {
		this.loadStatsRowToSeasonTable(seasonStats, isLightColouredRow);
		this.loadStatsRowToStatsTable(seasonStats, isLightColouredRow);
	}
	
	private void loadStatsRowToSeasonTable(SeasonStats season, boolean isLightColouredRow) {
		TableRow seasonRow = this.getPlayerSeasonRow(isLightColouredRow);
		setText(R.id.player_stats_season_year, season.getSeason(), seasonRow);
		setText(R.id.player_stats_season_team, season.getTeam(), seasonRow);
		playerStatsSeasonTable.addView(seasonRow);
	}
	
	private void loadStatsRowToStatsTable(SeasonStats season, boolean isLightColouredRow) {
		TableRow seasonStatsRow = this.getPlayerStatsRow(isLightColouredRow);
		setText(R.id.player_stats_mpg, season.getMinutesPerGame(), seasonStatsRow);
		setText(R.id.player_stats_fg, season.getFieldGoalsPercentage(), seasonStatsRow);
		setText(R.id.player_stats_three_point, season.getThreePointersPercentage(), seasonStatsRow);
		setText(R.id.player_stats_ft, season.getFreeThrowsPercentage(), seasonStatsRow);
		setText(R.id.player_stats_points, season.getPoints(), seasonStatsRow);
		setText(R.id.player_stats_reb, season.getRebounds(), seasonStatsRow);
		setText(R.id.player_stats_ast, season.getAssists(), seasonStatsRow);
		setText(R.id.player_stats_block, season.getBlocks(), seasonStatsRow);
		setText(R.id.player_stats_steal, season.getSteals(), seasonStatsRow);
		setText(R.id.player_stats_turnover, season.getTurnovers(), seasonStatsRow);
		playerStatsTable.addView(seasonStatsRow);
	}
	
	private TableRow getPlayerStatsRow(boolean isLightColoredRow) {
		TableRow tableRow = null; 
		if(isLightColoredRow){
			// Inflated with no parent; the row is attached later by addView in the caller.
			tableRow = (TableRow) activity.getLayoutInflater().inflate(R.layout.player_stats_box_row_light, null);
		}
		else{
			tableRow = (TableRow) activity.getLayoutInflater().inflate(R.layout.player_stats_box_row_dark, null);
		}
		return tableRow;
	}
	
	private TableRow getPlayerSeasonRow(boolean isLightColouredRow) {
		TableRow tableRow = null; 
		if(isLightColouredRow){
			View view = activity.getLayoutInflater().inflate(R.layout.player_stats_box_season_row_light, null);
			// The season layout is inflated, and the TableRow with id table_row is taken from
			// inside it rather than by casting the inflated root.
			tableRow = (TableRow) view.findViewById(R.id.table_row);
		}
		else{
			View view = activity.getLayoutInflater().inflate(R.layout.player_stats_box_season_row_dark, null);
			tableRow = (TableRow) view.findViewById(R.id.table_row);
		}
		return tableRow;
	}
	
	/**
	 * The id must resolve to a TextView under parent; a missing id gives null and any other view
	 * type fails the cast.
	 */
	public static void setText(int id, CharSequence text, View parent) {
		((TextView) parent.findViewById(id)).setText(text);
	}
}
