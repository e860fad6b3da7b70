/*
 * Feeds a list of league leader tiles from a vector of LeaderDetail entries. getView inflates
 * leader_list_tile when no recycled view is given, attaches a click listener for that row, then
 * formatLeaderTile loads the headshot through the hosting activity's image loader and sets the
 * category, upper-cased names, team and formatted value. Clicking a tile starts
 * Top10BaseLeaderActivity with the whole vector and the clicked entry's type. onDestroy drops the
 * activity reference that inflation, image loading and clicks all depend on.
 */
package com.quasatec.gametimebig.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.league.stats.Top10BaseLeaderActivity;
import com.quasatec.gametimelibrary.models.LeaderDetail;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.xtremelabs.utilities.Logger;

import java.util.Vector;

public class LeadersListAdapter extends BaseAdapter {

    /**
     * Used to inflate tiles, to load headshots through a cast, and to start the detail activity;
     * onDestroy sets it to null.
     */
    private Activity activity;
    /**
     * May be null, in which case getCount reports 0 and getItem returns null. The same vector is
     * sent whole with every click.
     */
    private Vector<LeaderDetail> leaderDetails;
    private boolean isTeamContext;

    public LeadersListAdapter(Activity activity, Vector<LeaderDetail> leaderDetails, boolean isTeamContext) {
        this.activity = activity;
        this.leaderDetails = leaderDetails;
        this.isTeamContext = isTeamContext;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (leaderDetails == null) {
            Logger.e("Invalid leader details passed - returning 0 count!");
        } else {
            count = leaderDetails.size();
        }
        return count;
    }

    @Override
    public LeaderDetail getItem(int position) {
        LeaderDetail detail;
        // A position at or past the end yields null instead of an exception. That null reaches
        // getView, where formatLeaderTile then skips filling the tile.
        if (leaderDetails != null && position < leaderDetails.size()) {
            detail = leaderDetails.get(position);
        } else {
            Logger.e("Invalid leader details passed or wrong position - cannot get item!");
            detail = null;
        }
        return detail;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // View.inflate with a non-null root attaches the tile to a new LinearLayout and returns
        // that LinearLayout, so the row view is the wrapper.
        if (convertView == null) {
            // inflate layout
            convertView = View.inflate(activity, R.layout.leader_list_tile, new LinearLayout(activity));
        }

        // A fresh listener is set on each bind, so a recycled tile opens the category of the row
        // it now shows, not the one it was first built for.
        convertView.setOnClickListener(new OnLeaderTileClicked(getItem(position)));
        formatLeaderTile(getItem(position), convertView);
        return convertView;
    }
    
    /**
     * This method basically does the mapping between hierarchy and the particular objects
     * that needs to be populated in the hierarchy
     *
     */
    public void formatLeaderTile(LeaderDetail leaderDetail, View leaderTile) {
        
        // A null detail leaves the tile's views as they are.
        if (leaderDetail != null) {
            TextView leaderCategory = (TextView) leaderTile.findViewById(R.id.leader_category);
            TextView playerFirstName = (TextView) leaderTile.findViewById(R.id.leader_player_first_name);
            TextView playerLastName = (TextView) leaderTile.findViewById(R.id.leader_player_last_name);
            TextView playerTeamName = (TextView) leaderTile.findViewById(R.id.leader_player_team);
            TextView leaderValue = (TextView) leaderTile.findViewById(R.id.leader_value);

            // Set headshot
            setLeaderHeadshot(leaderDetail, leaderTile);

            // Set leader row data
            setLeaderData(leaderDetail, leaderCategory, playerFirstName, playerLastName, playerTeamName, leaderValue);            
        }
    }

    private void setLeaderHeadshot(LeaderDetail leaderDetail, View leaderTile) {
        ImageView leaderView = (ImageView) leaderTile.findViewById(R.id.leader_player_image);
        String url = leaderDetail.getHeadShotURL();
        
        // The cast requires the hosting activity to be a BaseImageLoadingActivity. A null URL
        // clears the image view.
        if (url != null) {
            ((BaseImageLoadingActivity)activity).loadImage(leaderView, url);
        } else {
            leaderView.setImageDrawable(null);
        }
    }
    
    private void setLeaderData(LeaderDetail leaderDetail, TextView leaderCategoryTitleView, 
            TextView leaderFirstNameView, TextView leaderSecondNameView, 
            TextView leaderTeamNameView, TextView leaderValueView) {
        
        leaderCategoryTitleView.setText(leaderDetail.getCategoryLongName());
        
        leaderFirstNameView.setText(StringUtilities.getUpperCase(leaderDetail.getFullFirstName()));
        
        leaderSecondNameView.setText(StringUtilities.getUpperCase(leaderDetail.getLastName()));
        
        leaderTeamNameView.setText(StringUtilities.getUpperCase(leaderDetail.getTeamAbbr()));
        
        // The value text comes from StringUtilities, with a percentage flag chosen by the entry's
        // type.
        leaderValueView.setText(getFormattedValue(leaderDetail));
    }
    
    private String getFormattedValue(LeaderDetail leaderDetail) {
        return StringUtilities.getFormattedValue(leaderDetail.getStatistics(), isPercentageFormat(leaderDetail));
    }

    /**
     * True only for the types "fg", "ft" or "tp", ignoring case; for example "FT" gives true and
     * "pts" gives false, which selects the plain format.
     */
    private boolean isPercentageFormat(LeaderDetail leaderDetail) {
        return "fg".equalsIgnoreCase(leaderDetail.getType()) || 
                "ft".equalsIgnoreCase(leaderDetail.getType()) || 
                "tp".equalsIgnoreCase(leaderDetail.getType());
    }
    
    private class OnLeaderTileClicked implements View.OnClickListener {
        
        private final LeaderDetail leaderDetail;

        public OnLeaderTileClicked(LeaderDetail leaderDetail) {
            this.leaderDetail = leaderDetail;
        }
        
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity, Top10BaseLeaderActivity.class);
            // Vector is Serializable, so the whole list travels in the Intent under this key, and
            // the clicked entry's type goes under the next key.
            intent.putExtra("LEADER_DETAIL_VECTOR", leaderDetails);
            intent.putExtra("leader_detail_category", leaderDetail.getType());
            activity.startActivity(intent);
        }
    }

    public void onDestroy(){
        // After this, getView, headshot loading and clicks would all read a null activity.
        activity = null;
    }
}
