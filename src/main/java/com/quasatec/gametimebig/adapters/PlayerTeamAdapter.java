/*
 * Backs a player list grouped by team. setPlayers copies the given players, sorts the copy by team
 * abbreviation ignoring case, fixes the row count and rebuilds the section index, and both the
 * constructor and any later refresh go through it. getView shows a team heading only on the first
 * row of each run of equal abbreviations, found by comparing with the previous row, and shows a
 * single message row when there are no players. The section index maps each distinct abbreviation
 * to the position of its first player, and getPositionForSection and getSectionForPosition read
 * it.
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
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.xtremelabs.utilities.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class PlayerTeamAdapter extends BaseAdapter implements SectionIndexer{
	private final Context context;
    private List<PlayerBasic> visiblePlayers;
    private int count;
    private HashMap<String, Integer> teamIndexerMap = new HashMap<String, Integer>();
    private ArrayList<String> teamSectionList = new ArrayList<String>();
    
    public PlayerTeamAdapter(Context context, List<PlayerBasic> players) {
        this.context = context;
        setPlayers(players);
    }
    
    /**
     * Sorting a copy leaves the caller's list untouched. Collections.sort is stable, so players of
     * the same team keep their incoming order.
     */
    private ArrayList<PlayerBasic> getOrderedPlayerListBasedOnTeam(List<PlayerBasic> data){
    	ArrayList<PlayerBasic> dataCopy = new ArrayList<PlayerBasic>(data);
    	Collections.sort(dataCopy,new Comparator<PlayerBasic>() {

			@Override
			public int compare(PlayerBasic lhs, PlayerBasic rhs) {
				return lhs.getTeamAbbr().compareToIgnoreCase(rhs.getTeamAbbr());
			}
    	});
    	
    	return dataCopy;
    	
    }
     
    /**
     * Walks the already sorted list, so the first index recorded for an abbreviation is where that
     * team's run starts. For example, abbreviations [A, A, B] give the map {A:0, B:2} and the
     * sections [A, B]. Later repeats are skipped by the containsKey check.
     */
    private void setupTeamIndexer(List<PlayerBasic> data){
    	String playerTeam;
    	
    	// rebuild the sections for the current list only
    	teamIndexerMap.clear();
    	teamSectionList.clear();
    	
    	for(int i = 0; i< data.size(); i++ ){
    		playerTeam = data.get(i).getTeamAbbr();
    		
    		if(!teamIndexerMap.containsKey(playerTeam)){
    			teamIndexerMap.put(playerTeam,i); // get the startindex of each list
    			teamSectionList.add(playerTeam); //need this to getsections.
    		}
    	}
    	// getSections returns the labels in this sorted order, and getSectionForPosition looks
    	// positions up in the same list.
    	Collections.sort(teamSectionList);
    }
    
    /**
     * An empty list still reports one row, so getView has a row in which to show the no-match
     * message.
     */
    private int determineCount(){
       	return (visiblePlayers.size() > 0) ? visiblePlayers.size() : 1;
    }

    /**
     * Linear scan over the sorted list. Returns -1 when the id is null or no player has it.
     */
    public int getPosition(String playerId) {
        for (int position = 0; position < visiblePlayers.size(); position++) {
            if (playerId != null && playerId.compareTo(visiblePlayers.get(position).getPlayerId()) == 0) {
                return position;
            }
        }

        return -1;
    }

    @Override
    public int getCount() {
       return count;
    }

    @Override
    public PlayerBasic getItem(int position) {
       // Positions past the end, such as the single message row of an empty list, give null.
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
        // With no players, only row 0 gets the message text, and the team heading is hidden.
        if(visiblePlayers.size() == 0){
        	String playerName = "";
        	if(position == 0){
        		playerName = "No players matching that name";
        	} 

        	((TextView)convertView.findViewById(R.id.player_list_name)).setText(playerName);	
        	((TextView)convertView.findViewById(R.id.heading)).setVisibility(View.GONE);
        } else {
        	
        	TeamInfo teamInfo;
        	String teamAbbr;
        	String teamAbbrPrevious;
        	
        	teamAbbr = getItem(position).getTeamAbbr(); 
        	// Row 0 is compared with a single space, so it gets a heading unless its abbreviation
        	// is exactly a space.
        	if (position !=0){            	
        		teamAbbrPrevious = getItem(position-1).getTeamAbbr();    	
        	}else{
        		teamAbbrPrevious = " ";
        	}
        	teamInfo = LibraryUtilities.getTeamResources().get(teamAbbr);

	        	if(teamAbbr.equals(teamAbbrPrevious)){ //don't show heading if it isn't needed.
	        		((TextView)convertView.findViewById(R.id.heading)).setVisibility(View.GONE);	
	        	}else{
	        		TextView heading = ((TextView)convertView.findViewById(R.id.heading));
	        		
	        		String teamFullName = teamInfo.getFullTeamName();
	        		// The abbreviation is used as the heading when the team's full name is null or
	        		// empty.
	        		if(teamFullName == null || StringUtil.isEmpty(teamFullName)) {
	        			teamFullName = teamAbbr;
	        		}

	   				teamFullName = teamFullName.toUpperCase();
	   				heading.setText(teamFullName);
	        		heading.setVisibility(View.VISIBLE);
	        	}
	        	
	            ((TextView)convertView.findViewById(R.id.player_list_name)).setText(getItem(position).getName());
        }

        return convertView;
    }

    public void setPlayers(List<PlayerBasic> players) {
        // Sorting must come before building the indexer, because the indexer records positions in
        // the sorted list.
        this.visiblePlayers = new ArrayList<PlayerBasic>(players);
        visiblePlayers = getOrderedPlayerListBasedOnTeam(visiblePlayers);
        count = determineCount();
        setupTeamIndexer(visiblePlayers);
    }
    
    @Override
	public int getPositionForSection(int section) {
		// A section index past the end of the list maps to position 0.
		return (teamIndexerMap != null && teamSectionList != null && section < teamSectionList.size()) ? teamIndexerMap.get(teamSectionList.get(section)) : 0;
	}
	
	@Override
	public Object[] getSections() {
		return teamSectionList.toArray();
	}
	
	@Override
	public int getSectionForPosition(int position) {
       // The message row of an empty list is in section 0.
       if (visiblePlayers.size() == 0) {
           return 0;
       }
       String teamName = visiblePlayers.get(position).getTeamAbbr();
       int sectionId = teamSectionList.indexOf(teamName);
        return sectionId;
    }
}
