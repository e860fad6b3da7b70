/*
 * Fragment that shows a player card for one PlayerDetail. newInstance puts the detail in the
 * arguments bundle, onCreate reads it back, onCreateView inflates the player_profile_card_leaders
 * layout, and onActivityCreated fills it at a point where both the view and the host activity
 * exist. Filling follows the same steps as PlayerCardFormatter against the same view ids, reading
 * each view through getView(). A nested click listener opens PlayerDetailsScreen for the card's
 * player.
 */
package com.quasatec.gametimebig.league.players;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.models.PlayerDetail;

public class PlayerCardFragment extends SherlockFragment {

    /**
     * Arguments key under which newInstance stores the serialized PlayerDetail.
     */
    public static final String EXTRA_PLAYER_DETAIL = "playerDetailKey";
    private PlayerDetail playerDetail;

    public static PlayerCardFragment newInstance(final PlayerDetail playerDetail) {
        final PlayerCardFragment fragment = new PlayerCardFragment();
        final Bundle args = new Bundle();
        // Keeping the detail in the arguments, not only in a field, lets the platform hand it back
        // when it recreates the fragment.
        args.putSerializable(EXTRA_PLAYER_DETAIL, playerDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments playerDetail stays null until setPlayerDetail is called, and
        // populatePlayerCard then writes nothing.
        if (getArguments() != null) {
        	playerDetail = (PlayerDetail) getArguments().getSerializable(EXTRA_PLAYER_DETAIL);
        }
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.player_profile_card_leaders, container, false);
		return v;
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done here rather than in onCreateView because the setters read views through getView(),
        // which returns the view only after onCreateView has returned, and the headshot step needs
        // getActivity().
        populatePlayerCard();
    }

    public void populatePlayerCard() {
        // Null when no detail was passed in or set; the layout then keeps its default contents.
        if (playerDetail != null) {
            setDateOfBirth();
            setPlayerStatus();
            setYearsPro();
            setPlayerWeight();
            setPlayerHeight();
            loadLeaderHeadshot(playerDetail);
            setsCategorLeaderInformation(playerDetail);
        }
    }

    private void setPlayerHeight() {
        final TextView heightField = (TextView) getView().findViewById(R.id.player_card_player_height);
        heightField.setText(playerDetail.getHeight());
        heightField.setVisibility(View.VISIBLE);
    }

    private void setPlayerWeight() {
        final TextView weightField =
                (TextView) getView().findViewById(R.id.player_card_player_weight);
        weightField.setText(playerDetail.getWeight());
        weightField.setVisibility(View.VISIBLE);
    }

    private void setYearsPro() {
        final TextView yearsProField =
                (TextView) getView().findViewById(R.id.player_card_player_years_pro);
        yearsProField.setText(playerDetail.getYearsProfessional());
        yearsProField.setVisibility(View.VISIBLE);
    }

    private void setPlayerStatus() {
        final String statusString = determinePlayerStatusString(playerDetail);
        final TextView statusField =
                (TextView) getView().findViewById(R.id.player_card_player_status);
        statusField.setText(statusString);
        statusField.setVisibility(View.VISIBLE);
    }

    private void setDateOfBirth() {
        final TextView dateOfBirthField =
                (TextView) getView().findViewById(R.id.player_card_player_date_of_birth);
        dateOfBirthField.setText(playerDetail.getBirthday());
        dateOfBirthField.setVisibility(View.VISIBLE);
    }

    private void loadLeaderHeadshot(final PlayerDetail playerDetail) {
        final ImageView imageView = (ImageView) getView().findViewById(R.id.player_card_player_headshot);
        final String url = playerDetail.getLargeHeadShotUrl();
        // Default headshot first; when a URL exists the host, which must be a
        // BaseImageLoadingActivity, loads the remote image into the same view and the view is made
        // visible.
        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.headshot_default_lg_2x));
        if (url != null) {
            ((BaseImageLoadingActivity)getActivity()).loadImage(imageView, url);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    private void setsCategorLeaderInformation(final PlayerDetail playerDetail) {
        setLeaderPlayerFirstAndLastName(playerDetail);
        setLeaderPlayerNumberAndLogo(playerDetail);
        setLeaderPlayerPosition(playerDetail);
    }

    private void setLeaderPlayerPosition(final PlayerDetail playerDetail) {
        String position = playerDetail.getPosition();
        // The abbreviation is the fallback for the full position; with neither, the position view
        // keeps its current text.
        if (position == null) {
            position = playerDetail.getPositionAbbr();
        }
        if (position != null) {
            ((TextView) getView().findViewById(R.id.player_card_player_position)).setText(position.toUpperCase());
        }
    }

    private void setLeaderPlayerNumberAndLogo(final PlayerDetail playerDetail) {
        ((TextView) getView().findViewById(R.id.player_card_player_number)).setText("#"
                + playerDetail.getJerseyNumber());
        // No team info when the card feed failed or its team key is unknown; the logo keeps its
        // layout image then.
        if (playerDetail.getTeamInfo() != null) {
            playerDetail.getTeamInfo().setLargeLogoDrawable((ImageView) getView().findViewById(R.id.player_card_team_logo));
        }
    }

    /**
     * The roster full name is shown entirely in upper case.
     */
    private void setLeaderPlayerFirstAndLastName(final PlayerDetail playerDetail) {
        ((TextView) getView().findViewById(R.id.player_card_player_first_name)).setText(playerDetail.getRosterFullName().toUpperCase());
    }


    /**
     * Maps the raw status: null gives "--", "1" gives "Active", any other value gives "Inactive".
     */
    private String determinePlayerStatusString(PlayerDetail playerDetail) {
        String statusString = null;
        if (playerDetail.getStatus() == null) {
            statusString = "--";
        } else if (playerDetail.getStatus().equals("1")) {
            statusString = "Active";
        } else {
            statusString = "Inactive";
        }
        return statusString;
    }

    /**
     * Only replaces the field: the arguments keep the original detail, so a recreated fragment
     * shows that one, and the views change only when populatePlayerCard runs again.
     */
    public void setPlayerDetail(final PlayerDetail playerDetail) {
        this.playerDetail = playerDetail;
    }

    /**
     * Click handler for a card tile that opens PlayerDetailsScreen for this card's player.
     */
    private class OnLeaderTileClicked implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            // A click can arrive after the fragment is detached, when getActivity() returns null;
            // nothing happens then.
            if (getActivity() != null) {
                final Intent intent = new Intent(getActivity(), PlayerDetailsScreen.class);
                // The player's value under "i" is sent as player_id, together with
                // isDeepLinkTeamMode set to false.
                final String playerId = playerDetail.getString("i");
                intent.putExtra("player_id", playerId);
                intent.putExtra("isDeepLinkTeamMode", false);
                getActivity().startActivity(intent);
            }
        }
    }
}
