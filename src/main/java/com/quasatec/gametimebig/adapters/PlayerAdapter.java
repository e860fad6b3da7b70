/*
 * Shows players as name rows, with a letter heading above the first row of each initial, and acts
 * as a SectionIndexer for fast scrolling. The constructor and setPlayers cache the row count and
 * rebuild the map from initial to position and the ordered section list. getView,
 * getPositionForSection and getSectionForPosition all read these. An empty list still yields one
 * row, which is drawn as a no-match message.
 */
package com.quasatec.gametimebig.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.models.PlayerBasic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayerAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Maps each upper-cased initial to the first position holding it. The sections appear in
     * alphabetSectionList in order of first appearance.
     */
    private HashMap<String, Integer> alphabetIndexerMap = new HashMap<>();
    private ArrayList<String> alphabetSectionList = new ArrayList<>();
    private final Context context;
    private List<PlayerBasic> visiblePlayers;
    /**
     * Cached from determineCount and refreshed only by setPlayers, so changes to the list must go
     * through setPlayers to be counted.
     */
    private int count;


    public PlayerAdapter(Context context, List<PlayerBasic> visibilePlayers) {
        this.context = context;
        this.visiblePlayers = visibilePlayers;
        count = determineCount();
        setupSectionIndexer(visibilePlayers);
    }

    /**
     * Records the first position of each upper-cased initial. For example "adams", "Baker", "bell"
     * gives A→0, B→1. This runs from the constructor and from setPlayers, which rebuilds the
     * sections. An empty name throws.
     */
    private void setupSectionIndexer(List<PlayerBasic> visiblePlayers) {
        for (int i = 0; i < visiblePlayers.size(); i++) {
            String playerInitial = (visiblePlayers.get(i).getName().substring(0, 1)).toUpperCase();
            if (!alphabetIndexerMap.containsKey(playerInitial)) {
                alphabetIndexerMap.put(playerInitial, i);
                alphabetSectionList.add(playerInitial);
            }
        }
    }

    private int determineCount() {
        int size =  visiblePlayers.size();
        // Zero players gives a count of 1 so the ListView still draws the message row; getItem(0)
        // then returns null.
        return (size > 0) ? size : 1;
    }

    public int getPosition(String selectedPlayerId) {
    	for(int i=0; i<visiblePlayers.size(); i++){
    		// Matches by player id. A null id, or no match, gives -1.
    		if(selectedPlayerId != null && selectedPlayerId.compareTo(visiblePlayers.get(i).getPlayerId()) == 0){
    			return i;
    		}
    	}
    	return -1;
    }

	@Override
	public int getCount() {
		return this.count;
	}

	@Override
	public PlayerBasic getItem(int position) {
		// A position past the end gives null, which is what the single row of an empty list gets.
		return (position < visiblePlayers.size()) ? visiblePlayers.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.player_list_item, null);
		}
        if(visiblePlayers.size() == 0){
            // Only row 0 exists when the list is empty; any other position would get blank text.
            String noPlayerString = (position == 0) ? "No players matching that name" : "";
            ((TextView) convertView.findViewById(R.id.heading)).setVisibility(View.GONE);
            ((TextView) convertView.findViewById(R.id.player_list_name)).setText(noPlayerString);
        } else {
            // Show a heading whenever the first initial differs from the previous player's
            String name = this.getItem(position).getName();
            String previousFirstInitial;
            String currentFirstInitial = name.substring(0, 1).toUpperCase();
            if (position != 0) {
                previousFirstInitial = this.getItem(position - 1).getName();
            } else {
                // Row 0 is compared against a space, which sorts before letters and digits, so a
                // name starting with a letter or digit always gets a heading.
                previousFirstInitial = " ";
            }
            // Example: "Baker" after "Adams" compares B against A, which differ, so heading B is
            // shown. "bell" after "Baker" compares B against B, so the heading is hidden.
            previousFirstInitial = previousFirstInitial.substring(0, 1).toUpperCase();
            // When the initial sorts before the previous row's initial, the row shows the swapped
            // names and the model is left as it was. The heading uses the initial of the shown
            // name. Both comparisons ignore case.
            if ((currentFirstInitial.compareTo(previousFirstInitial)) < 0) {
                name = this.getItem(position).getString("fn") + " " + this.getItem(position).getString("ln");
                currentFirstInitial = name.substring(0, 1).toUpperCase();
            }

            if (currentFirstInitial.equals(previousFirstInitial)) {
                ((TextView) convertView.findViewById(R.id.heading)).setVisibility(View.GONE);
            } else {
                TextView heading = ((TextView) convertView.findViewById(R.id.heading));
                heading.setText(currentFirstInitial);
                heading.setVisibility(View.VISIBLE);
            }

            ((TextView) convertView.findViewById(R.id.player_list_name)).setText(name);
        }
		return convertView;
	}

	public void setPlayers(List<PlayerBasic> players) {
        visiblePlayers = players;
        count = determineCount();
        alphabetIndexerMap.clear();
        alphabetSectionList.clear();
        // Both structures are cleared first because setupSectionIndexer only adds initials that
        // are missing from the map.
        setupSectionIndexer(players);
	}

    @Override
    public int getPositionForSection(int section) {
    	if(alphabetIndexerMap != null && alphabetSectionList != null){
            // With sections [A, B] whose first rows are at positions 0 and 3, section 1 returns 3.
            // A section outside the list makes get throw.
            return alphabetIndexerMap.get(alphabetSectionList.get(section));
    	}
        return 0;
    }

    @Override
    public Object[] getSections() {
        return alphabetSectionList.toArray();
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns -1 when the initial is not among the sections, and 0 for the message row.
        if (visiblePlayers.size() == 0) {
            return 0;
        }
        // Uses the stored name, not the swapped name that getView may show, so the result can
        // differ from the visible heading.
        String playerInitial = (visiblePlayers.get(position).getName().substring(0, 1)).toUpperCase();
        return alphabetSectionList.indexOf(playerInitial);
    }

}
