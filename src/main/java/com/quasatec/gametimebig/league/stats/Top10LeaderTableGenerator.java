/*
 * Builds the top ten table for one category inside a fragment's page. The constructor inflates a
 * page layout into the given container and keeps that page's content layout. loadTableToPage
 * rebuilds the static header row with the category title, appends a new table and adds one row per
 * leader, ranked from 1. The first row uses a bold layout and later rows alternate dark and light.
 * Each row shows rank, name, team, position and formatted value, and a click opens
 * PlayerDetailsScreen for that player.
 */
package com.quasatec.gametimebig.league.stats;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.league.players.PlayerDetailsScreen;
import com.quasatec.gametimelibrary.models.PlayerLeader;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.StringUtilities;

import java.util.List;

public class Top10LeaderTableGenerator {
	private final List<PlayerLeader> playerLeaders;
	private final Fragment fragment;
	private final LinearLayout tableLayout;
	private final String category;
	private Activity activity;
	/**
	 * Rank of the row being built, reset to 1 for each load.
	 */
	private int rank;
	
	public Top10LeaderTableGenerator(Fragment fragment, List<PlayerLeader> playerLeaders,FrameLayout tableContainer,  String category){
		this.fragment = fragment;
		if (fragment != null){
			activity = fragment.getActivity();
		}
		this.playerLeaders = playerLeaders;
		this.category = category;
		// Passing the container as root attaches the page to it, so each generator adds another
		// page unless the container was cleared first.
		View top10TableView = View.inflate(fragment.getActivity(), R.layout.top10_table_page,   tableContainer);
		tableLayout =  (LinearLayout)top10TableView.findViewById(R.id.content);
	}
	
	public void loadTableToPage() {
		if (fragment != null) {
			// Inflated without a parent, then added to the kept content layout below.
			TableLayout top10LeaderTable = (TableLayout) activity.getLayoutInflater().inflate(
					R.layout.top10_empty_table, null);
			TableLayout staticHeaderTable = (TableLayout) fragment.getView().findViewById(R.id.static_header_table);
			// Replaces whatever row the header table held with a fresh one carrying the category
			// title.
			addStaticHeaderRow(staticHeaderTable);
			addCategoryTitleToHeaderRow((TableRow)staticHeaderTable.findViewById(R.id.table_row));

			tableLayout.addView(top10LeaderTable);

			rank = 1;
			// Holds the list's lock while iterating, so other code that locks the same list cannot
			// change it mid-loop.
			synchronized (playerLeaders) {
				boolean isLightColoredRow = true;
				boolean isFirstRowBolded = true;
				for (PlayerLeader playerLeader : playerLeaders) {
					// Row styles trace as rank 1 bold, 2 dark, 3 light, 4 dark and so on, because
					// the light flag flips after the bold first row.
					TableRow row = getTop10LeaderRow(isLightColoredRow, isFirstRowBolded);
					isFirstRowBolded = false;
					loadRowToTable(top10LeaderTable, row, playerLeader, rank);
					if (!isLightColoredRow) {
						isLightColoredRow = true;
					} else {
						isLightColoredRow = false;
					}
					rank++;
				}
			}
		}
	}
	
	private void addStaticHeaderRow(TableLayout staticHeaderTable) {
		if(staticHeaderTable != null) {
			staticHeaderTable.removeAllViews();
			View content = activity.getLayoutInflater().inflate(
					R.layout.top_10_table_row_static_header, null);
			TableRow staticHeaderRow = (TableRow) content.findViewById(R.id.table_row);
			addCategoryTitleToHeaderRow(staticHeaderRow);
			staticHeaderTable.addView(staticHeaderRow);
		}
	}

	private void addCategoryTitleToHeaderRow(TableRow tableRow) {
		// Sets the title only when the category has a shortened label, shown upper-cased;
		// otherwise the layout's text stays.
		if(category != null && LibraryUtilities.statCategoriesShortenedLabels.get(category) != null) {
			TextView staticHeaderCategoryTextView = (TextView) tableRow.findViewById(R.id.league_category_value);
            staticHeaderCategoryTextView.setText(LibraryUtilities.statCategoriesShortenedLabels.get(category).toUpperCase());
		}
	}
	
	private void loadRowToTable(TableLayout table, TableRow row, PlayerLeader playerLeader, int rank) {
		setRowContent(playerLeader, row, rank);
		if (table != null) {
			table.addView(row);
		}
	}

	private TableRow getTop10LeaderRow(boolean isLightColoredRow, boolean isBoldRow){
		TableRow row = null;
		if (isBoldRow){
			row = (TableRow)activity.getLayoutInflater().inflate(
					R.layout.top_10_table_row_light_bold, null).findViewById(R.id.table_row);
		} else if (isLightColoredRow){
			row = (TableRow)activity.getLayoutInflater().inflate(
					R.layout.top_10_table_row_light, null).findViewById(R.id.table_row);
		} else {
			row = (TableRow)activity.getLayoutInflater().inflate(
					R.layout.top_10_table_row_dark, null).findViewById(R.id.table_row);
		}
		return row;
	}

	private void setRowContent(PlayerLeader leader, TableRow row, int rank) {
		this.rank = rank;
		if (leader != null) {
			// A null leader skips this block, but loadRowToTable still adds the empty row, so it
			// still uses up a rank.
			setText(R.id.league_category_rank, row, "" + rank);
			setText(R.id.league_category_name, row, leader.getFullName());
			setText(R.id.league_category_teams, row, leader.getString("t"));
			setText(R.id.league_category_position, row, leader.getPosition());
			// Percentage formatting is chosen for the "fg", "ft" and "tp" codes, the ones the
			// activity pairs with the field goal, free throw and three point strings.
			String leaderValue = StringUtilities.getFormattedValue(leader.getValue(), isPercentageFormat());
            setText(R.id.league_category_value, row, leaderValue);
			// Each row gets its own listener holding the player id from the leader's "i" value.
			row.setOnClickListener(new OnRowClicked(leader.getString("i")));
		}
	}
	
	/**
     * determine if desired format should be percentage format
     */
    private boolean isPercentageFormat(){
    	boolean isPercent = false;
    	if ("fg".equalsIgnoreCase(category) 
    			||  "ft".equalsIgnoreCase(category) 
    			||  "tp".equalsIgnoreCase(category)){
    		isPercent = true;
    	}
    	return isPercent;
    }
	
	private void setText(int id, View view, String value) {
		TextView textView = (TextView) view.findViewById(id);
		if (textView != null) {
			textView.setText(value);
		}
	}
	
	/**
	 * A view listener that will launch the associated players detail screen
	 * when clicked.
	 */
	private class OnRowClicked implements View.OnClickListener {
		String playerId;
		
		public OnRowClicked(String playerId) {
			this.playerId = playerId;
		}
		
		@Override
		public void onClick(View v) {
			// Uses the activity taken from the fragment in the constructor; the extras pass the
			// player id and turn off team deep-link mode.
			Intent intent = new Intent(activity,PlayerDetailsScreen.class);
			intent.putExtra("player_id", playerId);
			intent.putExtra("isDeepLinkTeamMode", false);
			activity.startActivity(intent);
		}		
	}
}
