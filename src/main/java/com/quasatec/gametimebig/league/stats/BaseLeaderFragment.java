/*
 * Base fragment for a stat-leaders screen that loads a list of PlayerLeader through a FeedAccessor
 * and switches between a leaders view and a no-leaders view. A subclass must call
 * initLeadersAccessor before onResume runs, because onResume and onPause register and unregister
 * that accessor's receiver. fetchData starts a load and sets processing, which calls the
 * subclass's disableViews. When data arrives, the callback hands it to repopulateData, picks a
 * view, and clears processing, which hides the spinner. The helper methods fill the category bar,
 * the player card and the action image from the first leader in the list.
 */
package com.quasatec.gametimebig.league.stats;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.adapters.TopTenPlayersPagerAdapter;
import com.quasatec.gametimebig.league.players.PlayerCardFormatter;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.models.PlayerDetail;
import com.quasatec.gametimelibrary.models.PlayerLeader;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.PlayerLeadersParser;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.List;

public abstract class BaseLeaderFragment extends SherlockFragment {
	/**
	 * True from fetchData until the callback finishes, and read through isProcessing.
	 */
	private boolean isProcessing = false;

	protected UnderlinePageIndicator pagerIndicator;
	protected FeedAccessor<List<PlayerLeader>> leadersAccessor;
	protected TopTenPlayersPagerAdapter topTenPlayersAdapter;
    protected ViewPager topTenPlayersPager;
    protected String categoryShortForm;

	/*
	 * Data callback
	 */
	protected FeedAccessor.OnRetrieved<List<PlayerLeader>> leadersCallback =
			new FeedAccessor.OnRetrieved<List<PlayerLeader>>() {
		@Override
		public void onRetrieved(List<PlayerLeader> playerLeaders) {
			// repopulateData runs before the view choice, even for a null or empty list.
			// Processing is cleared last, so the spinner is hidden in both branches.
			repopulateData(playerLeaders);

			if (noLeaders(playerLeaders)) {
				showNoLeadersView();
			} else {
				showLeaders(playerLeaders);
			}

			setProcessing(false);
		}
	};

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the accessor only receives while the fragment
        // is resumed.
        leadersAccessor.registerReceiver();
    }

    protected void fetchData() {
        leadersAccessor.fetch();
        // Marks the fragment busy, so the subclass disables its views until the callback clears
        // the flag.
        setProcessing(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        leadersAccessor.unregisterReceiver();
    }

    public boolean isProcessing() {
		return isProcessing;
	}

	public void setProcessing(boolean isProcessing) {
		this.isProcessing = isProcessing;

		// Setting true only calls disableViews and setting false only hides the spinner. Nothing
		// here re-enables the views or shows the spinner again.
		if (isProcessing) {
			disableViews();
		} else {
			hideLoadingSpinner();
		}
	}

	protected boolean noLeaders(List<PlayerLeader> playerLeaders) {
	    // A null list and an empty list both count as no leaders.
	    return playerLeaders == null || playerLeaders.size() == 0;
	}

	protected void showNoLeadersView() {
		if (getView() != null) {
			getView().findViewById(R.id.no_leaders).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.leaders).setVisibility(View.GONE);
		}
	}

	protected void showLeaders(List<PlayerLeader> playerLeaders) {
		if (getView() != null) {
			getView().findViewById(R.id.no_leaders).setVisibility(View.GONE);
			getView().findViewById(R.id.leaders).setVisibility(View.VISIBLE);
		}
	}

	protected abstract void repopulateData(List<PlayerLeader> playerLeaders);

	protected abstract void disableViews();

	private void hideLoadingSpinner() {
		if (getView() != null) {
			getView().findViewById(R.id.general_progress_bar).setVisibility(View.GONE);
		}
	}

    protected void setFirstLeaderCategoryMiddleBar(List<PlayerLeader> playerLeaders) {
        if (getView() != null) {
            TextView categoryText = (TextView) getView()
                    .findViewById(R.id.league_category_leader_category);
            // The label comes from statCategoriesLabels, looked up by categoryShortForm and
            // upper-cased.
            categoryText.setText(
                    LibraryUtilities.statCategoriesLabels.get(categoryShortForm).toUpperCase());

            if (playerLeaders != null
                    && !playerLeaders.isEmpty()
                    && playerLeaders.get(0) != null) {

                TextView valueText = (TextView) getView()
                        .findViewById(R.id.league_category_leader_value);
                // Only the first leader's value is shown, formatted as a percentage when
                // isPercentageFormat holds.
                valueText.setText(StringUtilities.getFormattedValue(
                        playerLeaders.get(0).getValue(), isPercentageFormat()));
            }
        }
    }

    private boolean isPercentageFormat() {
        // Case-insensitive match on only three short forms. For example, "FG" gives true and "pts"
        // gives false.
        return "fg".equalsIgnoreCase(categoryShortForm)
                || "ft".equalsIgnoreCase(categoryShortForm)
                || "tp".equalsIgnoreCase(categoryShortForm);
    }

    protected void updatePlayerCard(List<PlayerLeader> playerLeaders) {
        if (playerLeaders != null && playerLeaders.size() > 0) {
            // Only the first leader fills the card, and the card is left untouched when that
            // leader has no detail.
            PlayerDetail mainPlayerDetail = playerLeaders.get(0).getPlayerDetail();
            if (mainPlayerDetail != null) {
                PlayerCardFormatter playerCardFormatter =
                        new PlayerCardFormatter(this, mainPlayerDetail);
                playerCardFormatter.populatePlayerCard();

                // set the school and country text
                TextView schoolTextView = (TextView)getView().findViewById(R.id.school_and_country);
                if (schoolTextView != null) {
                    schoolTextView.setText(mainPlayerDetail.getSchoolAndCountry());
                }
            }
        }
    }

    protected void loadPlayerTrackingActionShotImage(List<PlayerLeader> playerLeaders) {
        if (getView() != null && playerLeaders != null) {
            // The first leader's player id builds the headshot URL, which the host activity then
            // loads into player_tracking_action_image.
            String playerId = playerLeaders.get(0).getPlayerDetail().getPlayerId();
            String imageUrl = MasterConfig.getInstance().getPlayerTrackingActionHeadshotUrl(playerId);

            BaseImageLoadingActivity activity = (BaseImageLoadingActivity) getActivity();
            activity.loadImage((ImageView)
                    getView().findViewById(R.id.player_tracking_action_image), imageUrl);
        }
    }

    protected void initLeadersAccessor() {
        // Each call replaces the accessor and attaches leadersCallback. The receiver is only
        // registered later, in onResume.
        leadersAccessor = new FeedAccessor<List<PlayerLeader>>(getActivity(),
                "",
                PlayerLeadersParser.class);
        leadersAccessor.addListener(leadersCallback);
    }
}
