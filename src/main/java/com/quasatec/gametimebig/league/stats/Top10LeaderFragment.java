/*
 * Shows the top ten leaders for one stat category, either league-wide or for one team. The
 * newInstance overloads store the mode, category code, id and, for team mode, the team
 * abbreviation as arguments. onActivityCreated reads those into fields, including the inherited
 * categoryShortForm, before initLeadersAccessor runs. onResume then points the accessor at a team
 * or league URL and calls fetchData. repopulateData fills the page from the returned leaders, and
 * disableViews clears it and shows the progress bar.
 */
package com.quasatec.gametimebig.league.stats;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.models.PlayerLeader;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

import java.util.List;

public class Top10LeaderFragment extends BaseLeaderFragment {

	public static final String LEADERS_MODE = "leaders_mode";
	public static final String LEADER_CURRENT_TAG = "leader_current_tag";
    public static final String TEAM_ABR = "teams_abr"; 
   
    /**
     * LEAGUE until getBundleExtras replaces it with the mode from the arguments.
     */
    private LeadersMode currentLeaderMode = LeadersMode.LEAGUE;
    private String currentId;
    private String teamAbbr;

    public static Top10LeaderFragment newInstance(String categoryShortForm, String currentId) {
        Top10LeaderFragment frag = new Top10LeaderFragment();
        Bundle args = new Bundle();
        args.putSerializable(LEADERS_MODE, LeadersMode.LEAGUE);
        args.putSerializable("leader_detail_category", categoryShortForm);
        args.putSerializable("leader_detail_category_id", currentId);
        frag.setArguments(args);
        return frag;
    }
    
    /**
     * Team-mode factory; it differs from the other overload only in the mode value and the extra
     * team abbreviation.
     */
    public static Top10LeaderFragment newInstance(String teamAbbr, String categoryShortForm, String currentId) {
        Top10LeaderFragment frag = new Top10LeaderFragment();
        Bundle args = new Bundle();
        args.putSerializable(LEADERS_MODE, LeadersMode.TEAM);
        args.putSerializable(TEAM_ABR, teamAbbr);
        args.putSerializable("leader_detail_category", categoryShortForm);
        args.putSerializable("leader_detail_category_id", currentId);
        frag.setArguments(args);
        return frag;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
        return inflater.inflate(R.layout.league_leader_category, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBundleExtras();
        initLeadersAccessor();
    }
    
    private void getBundleExtras() {
    	// Values were stored with putSerializable, so each is read back with a cast; the fragment
    	// must carry the arguments set by newInstance.
    	currentLeaderMode = (LeadersMode)getArguments().getSerializable(LEADERS_MODE);
    	currentId = (String)getArguments().getSerializable("leader_detail_category_id");
    	// Assigned before initLeadersAccessor and onResume, which build the URL from this code.
    	categoryShortForm = (String)getArguments().getSerializable("leader_detail_category");
    	if (currentLeaderMode == LeadersMode.TEAM){
    		teamAbbr = (String)getArguments().getSerializable(TEAM_ABR);
    	}
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Team mode needs both the TEAM flag and a non-null abbreviation; otherwise the league URL
        // is built from the category's statCategories entry and currentId.
        if(isInTeamMode()){
    		leadersAccessor.setUrl(MasterConfig.getInstance().getTeamLeaderDetailUrl(teamAbbr, LibraryUtilities.statCategories.get(categoryShortForm)));
    	} else {
    		leadersAccessor.setUrl(MasterConfig.getInstance().getLeaderDetailUrl(LibraryUtilities.statCategories.get(categoryShortForm),currentId));
        }
        fetchData();
    }

	@Override
	protected void repopulateData(List<PlayerLeader> playerLeaders) {
		if (getView() != null) {
			FrameLayout allContainer = null;
            // Only the ALL_TAG id looks up the all container; any other id leaves it null, so the
            // block below draws nothing.
            if (currentId.equals(Top10BaseLeaderActivity.ALL_TAG)) {
                allContainer = (FrameLayout) getView().findViewById(R.id.all_container);
                TextView forwardText = (TextView) getView().findViewById(R.id.league_category_all_positions);
            }

			if (allContainer != null) {
				// Fills the middle bar, the table, the player card and the action shot from the
				// same leader list, in that order.
				setFirstLeaderCategoryMiddleBar(playerLeaders);
				
				loadTop10Table(playerLeaders,  allContainer);
				
				updatePlayerCard(playerLeaders);
				loadPlayerTrackingActionShotImage(playerLeaders);
			}
		}
	}
	
	private void loadTop10Table(List<PlayerLeader> playerLeaders,  FrameLayout container) {
		new Top10LeaderTableGenerator(this, playerLeaders,  container, categoryShortForm).loadTableToPage();
	}

    @Override
	protected void disableViews() {
		if (getView() != null) {
            // Clears the header table and the four containers because the table generator appends
            // to them; without this a reload would stack a second table under the first.
            getView().findViewById(R.id.general_progress_bar).setVisibility(View.VISIBLE);
            ((TableLayout)getView().findViewById(R.id.static_header_table)).removeAllViews();
            ((FrameLayout)getView().findViewById(R.id.all_container)).removeAllViews();
            ((FrameLayout)getView().findViewById(R.id.forward_container)).removeAllViews();
            ((FrameLayout)getView().findViewById(R.id.guard_container)).removeAllViews();
            ((FrameLayout)getView().findViewById(R.id.center_container)).removeAllViews();
		}
	}
    
    private boolean isInTeamMode() {
    	return currentLeaderMode == LeadersMode.TEAM && teamAbbr != null;
    }
    
	public enum LeadersMode {
		LEAGUE, TEAM
	};
}
