package com.quasatec.gametimebig.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quasatec.gametimebig.AudioScreen;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.controls.TeamButtonsControl;
import com.quasatec.gametimelibrary.controls.TeamButtonsControl.TeamButtons;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of today's games with audio, each with an away and a home radio feed button. Tapping a
 * button selects that feed; while audio plays, the stream switches to it at once. The play button
 * of AudioScreen starts the selected feed.
 */
public class AudioAdapter extends BaseAdapter {

    private Activity activity;
    private List<Game> games;
    private final List<TeamButtonsControl> teamButtonsControls = new ArrayList<TeamButtonsControl>();

    private String selectedGameId;
    private TeamButtons selectedTeam = TeamButtons.BLANK;
    /**
     * Set when the screen was opened for a game already playing; its playing side is selected
     * until the user taps a feed.
     */
    private boolean audioStartedFromGameDetails;

    public AudioAdapter(Activity activity, List<Game> games) {
        this.activity = activity;
        this.games = games;
    }

    public void setListOfGames(List<Game> games) {
        this.games = games;
    }

    public void setCurrentlyPlayingGameId(String gameId) {
        selectedGameId = gameId;
    }

    public void setAudioStartedFromGameDetails(boolean audioStartedFromGameDetails) {
        this.audioStartedFromGameDetails = audioStartedFromGameDetails;
    }

    /**
     * The selected feed's URL, or null when no feed is selected. The selection is also saved for
     * the radio analytics sent when the stream starts.
     */
    public String getSelectedUrl() {
        Game game = getSelectedGame();
        TeamButtons team = getSelectedTeam();
        if (game == null || team == TeamButtons.BLANK) {
            return null;
        }
        boolean isHome = team == TeamButtons.HOME_TEAM;
        Team selected = isHome ? game.getHomeTeam() : game.getAwayTeam();
        String section = OmnitureTrackingHelper.Section.SCHEDULE.toString();
        AudioScreen.saveCurrentAudioInfoForAnalytics(game, section, section + ":radio", isHome);
        return selected.getTeamInfo().getAudioURL();
    }

    private Game getSelectedGame() {
        if (selectedGameId != null) {
            for (Game game : games) {
                if (selectedGameId.equals(game.getGameId())) {
                    return game;
                }
            }
        }
        return null;
    }

    private TeamButtons getSelectedTeam() {
        if (audioStartedFromGameDetails) {
            return AudioScreen.isHomeTeamPlaying() ? TeamButtons.HOME_TEAM : TeamButtons.AWAY_TEAM;
        }
        return selectedTeam;
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Game getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row's root id (audio_feed_team_buttons_layout) makes the buttons show radio
            // broadcasters.
            convertView = LayoutInflater.from(activity).inflate(R.layout.audio_feed_item, parent, false);
        } else {
            TeamButtonsControl previous = (TeamButtonsControl) convertView.getTag();
            teamButtonsControls.remove(previous);
            previous.onDestroy();
        }

        final Game game = getItem(position);
        TeamButtonsControl control = new TeamButtonsControl(activity, game, convertView,
                new TeamButtonsControl.OnTeamsButtonClickCallback() {
                    @Override
                    public void onTeamButtonClicked(TeamButtons team, View buttonClicked) {
                        selectFeed(game, team);
                    }
                });
        if (game.getGameId() != null && game.getGameId().equals(selectedGameId)) {
            control.updateTeamButtonState(getSelectedTeam());
        }
        convertView.setTag(control);
        teamButtonsControls.add(control);
        return convertView;
    }

    private void selectFeed(Game game, TeamButtons team) {
        selectedGameId = game.getGameId();
        selectedTeam = team;
        audioStartedFromGameDetails = false;
        if (AudioScreen.isAudioPlaying()) {
            String url = getSelectedUrl();
            if (url != null) {
                AudioScreen.startAudio(activity, url);
            }
        }
        // Redraws the rows so only the tapped feed shows as selected.
        notifyDataSetChanged();
    }

    public void onDestroy() {
        for (TeamButtonsControl control : teamButtonsControls) {
            control.onDestroy();
        }
        teamButtonsControls.clear();
        activity = null;
    }
}
