package com.quasatec.gametimebig.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.adapters.NotificationScreenAdapter;
import com.quasatec.gametimelibrary.models.NotificationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracked teams and players in one list: a teams header, the teams, a players header, the
 * players. Rows use the notification rows and their ViewHolder; check boxes show only in edit
 * mode. Both lists are read live, so the screen changes them and calls notifyDataSetChanged.
 */
public class EditDeleteListAdapter extends NotificationScreenAdapter {

    private final List<NotificationItem> players;
    private final List<NotificationItem> teams;
    private final NotificationItem teamsHeader;
    private final NotificationItem playersHeader;
    private boolean editDeleteMode;

    public EditDeleteListAdapter(Context context, List<NotificationItem> players, List<NotificationItem> teams) {
        super(new ArrayList<NotificationItem>(), context);
        this.players = players;
        this.teams = teams;
        teamsHeader = new NotificationItem(context.getString(R.string.teams));
        playersHeader = new NotificationItem(context.getString(R.string.players));
    }

    public void setEditDeleteMode(boolean editDeleteMode) {
        this.editDeleteMode = editDeleteMode;
        notifyDataSetChanged();
    }

    /**
     * Position 0 is the teams header, so teams sit at 1 to teams.size().
     */
    public boolean isTeam(int position) {
        return position > 0 && position <= teams.size();
    }

    @Override
    public int getCount() {
        return teams.size() + players.size() + 2;
    }

    @Override
    public NotificationItem getItem(int position) {
        if (position == 0) {
            return teamsHeader;
        } else if (isTeam(position)) {
            return teams.get(position - 1);
        } else if (position == teams.size() + 1) {
            return playersHeader;
        }
        return players.get(position - 2 - teams.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        ViewHolder holder = (ViewHolder) row.getTag();
        if (holder.checkBox != null) {
            holder.checkBox.setVisibility(editDeleteMode ? View.VISIBLE : View.GONE);
        }
        return row;
    }
}
