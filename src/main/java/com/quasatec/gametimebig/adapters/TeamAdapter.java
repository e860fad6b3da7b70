/*
 * Lists teams from an array of abbreviations, looking each one up in the shared team resources to
 * show its large logo and name. Each row also carries its position as text in the team_list_key
 * view.
 */
package com.quasatec.gametimebig.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

public class TeamAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The array order defines the positions, so the key shown in each row is an index into this
     * array.
     */
    private String[] teams_abr;

    public TeamAdapter(Context context, String[] teams) {
        this.context = context;
        this.teams_abr = teams;
    }

    @Override
    public int getCount() {
        return teams_abr.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the TeamInfo for the abbreviation, not the abbreviation itself.
        return LibraryUtilities.getTeamResources().get(teams_abr[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // The new LinearLayout root makes View.inflate attach the row to it and return that
            // wrapper.
            convertView = View.inflate(context, R.layout.team_list_item, new LinearLayout(context));
        }
        // Reapplied on every bind, so recycled rows always get the click-feedback background.
        convertView.setBackgroundResource(R.drawable.menu_items_onclick);
        TeamInfo team = LibraryUtilities.getTeamResources().get(teams_abr[position]);

        team.setLargeLogoDrawable((ImageView) convertView.findViewById(R.id.team_list_logo));
        ((TextView) convertView.findViewById(R.id.team_list_name)).setText(team.getName());
        //just putting the team_keys with their respective displays
        ((TextView) convertView.findViewById(R.id.team_list_key)).setText(""+position);
        return convertView;
    }

}
