/*
 * Adds selection highlighting to the rows built by PlayerTeamAdapter. It reads the static
 * PlayerListFragment.selectedPlayerId each time a row is bound.
 */
package com.quasatec.gametimebig.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.league.players.PlayerListFragment;
import com.quasatec.gametimelibrary.models.PlayerBasic;

import java.util.List;

public class PlayerDetailTeamAdapter extends PlayerTeamAdapter {

	public static final int ITEM_BACKGROUND_DEFAULT = R.drawable.player_list_background;
	public static final int ITEM_BACKGROUND_SELECTED = R.drawable.player_list_background_highlighted;

	public PlayerDetailTeamAdapter(Context context, List<PlayerBasic> visiblePlayers) {
		super(context, visiblePlayers);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		setBackgroundBasedOnHighlightedState(position, view);
		return view;
	}

	private void setBackgroundBasedOnHighlightedState(int position, View convertView) {

		// A null item counts as selected whenever any id is selected; any other row is highlighted
		// only when its "i" value equals that id. The default background is set otherwise, so
		// recycled views lose old highlights.
		if(PlayerListFragment.selectedPlayerId != null && (this.getItem(position) == null || PlayerListFragment.selectedPlayerId.equals(this.getItem(position).getString("i")))){
			convertView.setBackgroundResource(ITEM_BACKGROUND_SELECTED);
		}else{
			convertView.setBackgroundResource(ITEM_BACKGROUND_DEFAULT);
		}
	}

}
