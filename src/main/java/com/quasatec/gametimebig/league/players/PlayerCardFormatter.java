/*
 * Fills a player card inside a fragment's view from a PlayerDetail. The constructor stores the
 * fragment and the activity it is attached to at that moment. populatePlayerCard writes birthday,
 * status, years pro, weight, height, headshot, name, jersey number, team logo and position, and
 * each step finds its view by id in fragment.getView(). Nothing is written unless both the
 * fragment and the detail are set, and a detail swapped in with setPlayerDetail shows only after
 * populatePlayerCard runs again.
 */
package com.quasatec.gametimebig.league.players;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.models.PlayerDetail;
import com.quasatec.gametimelibrary.util.StringUtilities;

public class PlayerCardFormatter {

    private Fragment fragment;
    private PlayerDetail playerDetail;
    /**
     * Captured once in the constructor and never refreshed; it is null if the fragment was not
     * attached then, and the headshot step needs it for resources and image loading.
     */
    private Activity activity;

    public PlayerCardFormatter(final Fragment fragment, final PlayerDetail playerDetail) {
        this.fragment = fragment;
        if (fragment != null) {
            this.activity = fragment.getActivity();
        }
        setPlayerDetail(playerDetail);
    }
    
    public void populatePlayerCard() {
        // The fragment's view has to exist already, since every setter looks up its view through
        // getView().
        if (fragment != null && playerDetail != null) {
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
        TextView heightField =
                (TextView) getView().findViewById(R.id.player_card_player_height);
        heightField.setText(playerDetail.getHeight());
        heightField.setVisibility(View.VISIBLE);
    }

    private void setPlayerWeight() {
        TextView weightField =
                (TextView) getView().findViewById(R.id.player_card_player_weight);
        weightField.setText(playerDetail.getWeight());
        weightField.setVisibility(View.VISIBLE);
    }

    private void setYearsPro() {
        TextView yearsProField =
                (TextView) getView().findViewById(R.id.player_card_player_years_pro);
        yearsProField.setText(playerDetail.getYearsProfessional());
        yearsProField.setVisibility(View.VISIBLE);
    }

    private void setPlayerStatus() {
        String statusString = determinePlayerStatusString(playerDetail);
        TextView statusField =
                (TextView) getView().findViewById(R.id.player_card_player_status);
        statusField.setText(statusString);
        statusField.setVisibility(View.VISIBLE);
    }

    private void setDateOfBirth() {
        TextView dateOfBirthField =
                (TextView) getView().findViewById(R.id.player_card_player_date_of_birth);
        dateOfBirthField.setText(playerDetail.getBirthday());
        dateOfBirthField.setVisibility(View.VISIBLE);
    }

    private void loadLeaderHeadshot(final PlayerDetail playerDetail) {
        final ImageView imageView = (ImageView) getView().findViewById(R.id.player_card_player_headshot);
        final String url = playerDetail.getLargeHeadShotUrl();
        if (imageView != null) {
            // The bundled default headshot shows first, and the remote image replaces it only when
            // a URL exists; the cast requires the host activity to be a BaseImageLoadingActivity.
            imageView.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.headshot_default_lg_2x));
            if (url != null) {
                ((BaseImageLoadingActivity)activity).loadImage(imageView, url);
            }
        }
    }

    private void setsCategorLeaderInformation(final PlayerDetail playerDetail) {
        setLeaderPlayerFirstAndLastName(playerDetail);
        setLeaderPlayerNumberAndLogo(playerDetail);
        setLeaderPlayerPosition(playerDetail);
    }

    private void setLeaderPlayerPosition(final PlayerDetail playerDetail) {
        String position = playerDetail.getPosition();
        // The full position is preferred, the abbreviation is the fallback, and with neither the
        // position view keeps its current text. The value is uppercased, so "Guard" shows as
        // "GUARD".
        if (position == null) {
            position = playerDetail.getPositionAbbr();
        }
        if (position != null) {
            ((TextView) getView().findViewById(R.id.player_card_player_position)).setText(position.toUpperCase());
        }
    }

    /**
     * Shows the jersey number after "#", so 23 shows as "#23"; the team logo is set only when the
     * detail carries team info.
     */
    private void setLeaderPlayerNumberAndLogo(final PlayerDetail playerDetail) {
        ((TextView) getView().findViewById(R.id.player_card_player_number)).setText("#"
                + playerDetail.getJerseyNumber());
        if (playerDetail.getTeamInfo() != null) {
            playerDetail.getTeamInfo().setLargeLogoDrawable((ImageView) getView().findViewById(R.id.player_card_team_logo));
        }
    }

    private void setLeaderPlayerFirstAndLastName(final PlayerDetail playerDetail) {
        String fullName = StringUtilities.getUpperCase(playerDetail.getRosterFullName());
        ((TextView) getView().findViewById(R.id.player_card_player_first_name)).setText(fullName);
    }

    /**
     * Maps the raw status: null gives "--", "1" gives "Active", and any other value, such as "0",
     * gives "Inactive".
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

    private View getView() {
        return fragment.getView();
    }

    /**
     * Only stores the detail; the views change on the next populatePlayerCard call.
     */
    public void setPlayerDetail(final PlayerDetail playerDetail) {
        this.playerDetail = playerDetail;
    }
}
