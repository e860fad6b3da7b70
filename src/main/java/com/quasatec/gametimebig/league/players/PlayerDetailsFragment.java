/*
 * Shows one player's detail screen: a player card child fragment, a headline stats box, and SEASON
 * and CAREER tabs whose tables are filled by PlayerDetailStatsTableGenerator. The player id
 * travels in the fragment arguments. onCreate builds a FeedAccessor from it, onResume registers it
 * and fetches, and onPause unregisters it. Each retrieved PlayerDetail arrives through
 * playersCallback, which hides the spinner, sends a page-view event, and passes complete responses
 * to loadPlayerDetail to fill the card, the stats box and both tables. The selected tab index is
 * saved in instance state and restored when the view is recreated.
 */
package com.quasatec.gametimebig.league.players;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.PlayerDetail;
import com.quasatec.gametimelibrary.models.SeasonStats;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.PlayerDetailsParser;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.widget.WidgetUtils;
import com.xtremelabs.utilities.StringUtil;

public class PlayerDetailsFragment extends SherlockFragment{

	/**
	 * Argument key for the player id; newInstance writes it and onCreate and
	 * setupPlayerDetailAccessor read it back.
	 */
	public static final String PLAYER_ID_KEY = "player_id";
	/**
	 * Passed to the accessor as its refresh interval in seconds.
	 */
	private static final int DATA_EXPIRY_TIME_IN_SECONDS = 60;
	private PlayerDetail player;
	/**
	 * Bundle key under which onSaveInstanceState stores the selected tab index.
	 */
	private final String INTENT_ACTIVE_TAB = "activeTabTag";

	private String url = null;
	private FeedAccessor<PlayerDetail> playersFeedAccesor;
	private Bundle savedInstanceState;
	/**
	 * First entry of the player's season stats, or null while no player with seasons has loaded;
	 * it drives the headline stats box.
	 */
	private SeasonStats currentSeason = null;
	private TabHost statTabHost = null;

	/**
	 * The id is carried in arguments because the framework recreates fragments through the
	 * no-argument constructor and restores their arguments.
	 */
	public static PlayerDetailsFragment newInstance(String playerId) {
		PlayerDetailsFragment f = new PlayerDetailsFragment();

		Bundle args = new Bundle();
		args.putString(PLAYER_ID_KEY, playerId);

		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;

		// The accessor is built from the player id in the arguments, so setArguments must have run
		// before onCreate, as newInstance ensures.
		setupPlayerDetailAccessor();

		if (getArguments().containsKey(PLAYER_ID_KEY)
				&& !StringUtil.isEmpty(getArguments().getString(PLAYER_ID_KEY))) {
			// Records the id in a static field of PlayerListFragment only when the argument is
			// present and non-empty.
			PlayerListFragment.selectedPlayerId = getArguments().getString(PLAYER_ID_KEY);
		}

	}

	/**
	 * Returns 0, the SEASON tab, when there is no saved state or no stored index.
	 */
	private int getCurrentTabIndex(Bundle savedInstanceState) {
		int tabCount = 0;
		if (savedInstanceState != null && savedInstanceState.containsKey(INTENT_ACTIVE_TAB)) {
			tabCount =  savedInstanceState.getInt(INTENT_ACTIVE_TAB);
		}
		return tabCount;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// statTabHost is assigned in onViewCreated, so this relies on the view having been
		// created.
		outState.putInt(INTENT_ACTIVE_TAB, statTabHost.getCurrentTab());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause means callbacks arrive only while the
		// fragment is resumed; every resume also starts a fresh fetch.
		playersFeedAccesor.registerReceiver();
		getPlayerDetail();
	}

    private void setLoadingSpinnerVisibility(int visibility) {
        // getView must be non-null, so this works only while the fragment's view exists.
        this.getView().findViewById(LibraryUtilities.getProgressBarId()).setVisibility(visibility);
    }

	@Override
	public void onPause() {
		super.onPause();
		playersFeedAccesor.unregisterReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.player_details_fragment, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// On first creation savedInstanceState is null, so the first tab is selected.
		this.initSeasonCareerTab(view, getCurrentTabIndex(savedInstanceState));

		// replace ensures the container holds a single player card fragment even when the view is
		// recreated.
		this.addPlayerCardFragment();

	}

	private void tabhostScrollSetup(View view) {
		/** Stops the tabhost view from scrolling down to a child view
		 *  when other elements in the view are updated, by giving focus
		 *  to a view above it.
		 */
		TextView viewToPreventScrolling = (TextView)view.findViewById(R.id.player_card_player_number);
		viewToPreventScrolling.setFocusableInTouchMode(true);
		viewToPreventScrolling.requestFocus();
	}

	private void initSeasonCareerTab(View view, int index) {
		statTabHost = (TabHost)view.findViewById(R.id.player_details_stats_tabhost);
		// setup must run before addTab when the TabHost is found by id in a layout.
		statTabHost.setup();

		statTabHost.addTab(statTabHost.newTabSpec("tab_season")
				.setIndicator(WidgetUtils.makeRobotoTabView(getActivity(),  "SEASON"))
				.setContent(R.id.player_details_season_stats));
		
		statTabHost.addTab(statTabHost.newTabSpec("tab_career")
				.setIndicator(WidgetUtils.makeRobotoTabView(getActivity(), "CAREER"))
				.setContent(R.id.player_details_career_stats));

		// Index 0 is the season tab and 1 is the career tab, following the order of the addTab
		// calls above.
		statTabHost.setCurrentTab(index);
		
		statTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// No event is sent until a player has loaded, because the event label needs the
				// player name.
				if (player == null) {
					return;
				}

				if (tabId.equals("tab_season")) {
					InteractionAnalytics.setAnalytics("Player: " + player.getName(),
							OmnitureTrackingHelper.Section.PLAYERS.toString(),
							"Players",
							OmnitureTrackingHelper.getOrientation(getActivity()),
							"false",
							"player:season");
				} else if (tabId.equals("tab_career")) {
					InteractionAnalytics.setAnalytics("Player: " + player.getName(),
							OmnitureTrackingHelper.Section.PLAYERS.toString(),
							"Players",
							OmnitureTrackingHelper.getOrientation(getActivity()),
							"false",
							"player:career");
				}

				InteractionAnalytics.sendAnalytics();
			}

		});

	}

	private void setupPlayerDetailAccessor() {
	    // Player Detail data will be refreshed from the server every minute,
	    // as we use an update interval.
	    String playerId = getArguments().getString(PLAYER_ID_KEY);
	    url = MasterConfig.getInstance().getPlayerCard(playerId);

        // Responses are parsed by PlayerDetailsParser and delivered to playersCallback, which is
        // registered next.
        playersFeedAccesor = new FeedAccessor<PlayerDetail>(
	            getActivity(),
	            url,
	            PlayerDetailsParser.class
	            );

	    playersFeedAccesor.addListener(playersCallback);
	    playersFeedAccesor.setRefreshIntervalInSeconds(DATA_EXPIRY_TIME_IN_SECONDS);
	}

	protected FeedAccessor.OnRetrieved<PlayerDetail> playersCallback = new FeedAccessor.OnRetrieved<PlayerDetail>() {
		@Override
		public void onRetrieved(PlayerDetail playerDetail) {
			// The spinner is hidden before the guard, so it disappears even when the response is
			// incomplete and nothing is loaded.
			setLoadingSpinnerVisibility(View.GONE);

			// An empty card (failed fetch) or an unknown team key has no team info; the guard below
			// then returns on the null team name.
			String teamName = playerDetail.getTeamInfo() != null
					? playerDetail.getTeamInfo().getAnalyticsTeamName() : null;

			PageViewAnalytics.setAnalytics("Player: " + playerDetail.getName(), OmnitureTrackingHelper.Section.PLAYERS.toString(), "Players", "players",
			        "players|" + playerDetail.getName().toLowerCase(), OmnitureTrackingHelper.getOrientation(PlayerDetailsFragment.this.getActivity()), "false");

			// The page view is sent for every response, including ones the guard below then
			// rejects.
			PageViewAnalytics.sendAnalytics();

			// Only load the player when the response has both a player name and a team name.
			if (playerDetail.getName() == null || teamName == null || StringUtil.isEmpty(playerDetail.getName()) || StringUtil.isEmpty(teamName)) {
				return;
			}

            loadPlayerDetail(playerDetail);
		}
	};

	private void loadPlayerDetail(PlayerDetail player) {
		// Stored so the tab listener and the stats box can read the loaded player.
		this.player = player;
		
		// Required to prevent the widget automatically scrolling to the first 
		// tab in the tab widget when the view is updated
		tabhostScrollSetup(this.getView());
		
		if (this.player != null) {
			// currentSeason must be set before loadMainPlayerStatsBox reads it.
			this.setCurrentSeasonForPlayer(player);
			this.loadMainPlayerStatsBox();
			
			if (this.ifPlayerHasSeasonStats(player)) { // Only load player stats tables if the player has season stats
				this.loadPlayerStatsToTables();
			}
		}
	}
	
	private void addPlayerCardFragment() {
		// The commit is asynchronous; loadMainPlayerStatsBox later finds this fragment by its
		// container id and calls it, so it must be attached by the time data arrives.
		getChildFragmentManager().beginTransaction().replace(R.id.player_details_player_card_fragment, new PlayerCardFragment()).commit();
	}
	
	private void setText(int id, View parent, String text) {
		((TextView) parent.findViewById(id)).setText(text);
	}

	private void loadMainPlayerStatsBox() {	
		View playerCard = this.getView().findViewById(R.id.player_card);
		
		if (this.currentSeason == null) { // Player has no stats, display blank values
			// The placeholder "--" stands in for each headline stat when there is no season.
			this.setText(R.id.ppg, playerCard, "--");
			this.setText(R.id.ast, playerCard, "--");
			this.setText(R.id.stl, playerCard, "--");
			this.setText(R.id.reb, playerCard, "--");
			this.setText(R.id.blk, playerCard, "--");
		}
		else {
			this.setText(R.id.ppg, playerCard, this.currentSeason.getPoints());
			this.setText(R.id.ast, playerCard, this.currentSeason.getAssists());
			this.setText(R.id.stl, playerCard, this.currentSeason.getSteals());
			this.setText(R.id.reb, playerCard, this.currentSeason.getRebounds());
			this.setText(R.id.blk, playerCard, this.currentSeason.getBlocks());
		}
		// Efficiency comes from the player rather than from a season, so it is set in both cases.
		this.setText(R.id.eff, playerCard, this.player.getEfficiency());
		
		PlayerCardFragment playerCardFragment = ((PlayerCardFragment)this.getChildFragmentManager().findFragmentById(R.id.player_details_player_card_fragment));
		playerCardFragment.setPlayerDetail(player);
		playerCardFragment.populatePlayerCard();
		((TextView)this.getView().findViewById(R.id.school_and_country)).setText(this.player.getSchoolAndCountry());
	}
	
	private boolean ifPlayerHasSeasonStats(PlayerDetail player) {
		// True when the list holds one or more seasons.
		return (player.getSeasonStats().size() > 0);
	}
	
	private void setCurrentSeasonForPlayer(PlayerDetail player) {
		if (player.getSeasonStats() != null && ifPlayerHasSeasonStats(player)) {
			// Index 0 is taken as the current season, the same entry that the SEASON table shows.
			this.currentSeason = player.getSeasonStats().get(0);
		}
	}
	
	private void getPlayerDetail() {
		this.setLoadingSpinnerVisibility(View.VISIBLE);
		// The spinner stays visible until playersCallback hides it.
		playersFeedAccesor.fetch();
	}

	
	private void loadPlayerStatsToTables() {
		// Each generator works inside its own tab container, so both tables are rebuilt
		// independently on every refresh.
		this.loadSeasonTable();
		this.loadCareerTable();
	}
	
	/**
	 * Loads the player season stats table
	 */
	private void loadSeasonTable() {
		PlayerDetailStatsTableGenerator playerDetailSeasonStatsTableGenerator = new PlayerDetailStatsTableGenerator(this.getActivity(), PlayerDetailStatsTableGenerator.PlayerTableType.SEASON, (ViewGroup)this.getView().findViewById(R.id.player_details_season_stats), player);
		playerDetailSeasonStatsTableGenerator.loadTableToView();
	}
	
	/**
	 * Loads the player career stats table
	 */
	private void loadCareerTable() {
		PlayerDetailStatsTableGenerator playerDetailCareerStatsTableGenerator = new PlayerDetailStatsTableGenerator(this.getActivity(), PlayerDetailStatsTableGenerator.PlayerTableType.CAREER, (ViewGroup)this.getView().findViewById(R.id.player_details_career_stats), player);
		playerDetailCareerStatsTableGenerator.loadTableToView();
	}

}
