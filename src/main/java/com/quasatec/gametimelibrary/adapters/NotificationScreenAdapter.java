/*
 * Binds a notification settings list in which each item's type, 0 to 5, selects both the row
 * layout and the fields filled: header, checkbox, switch, text with optional sublabel, team
 * checkbox with logo, and sponsor checkbox with image and background colour. getItemViewType
 * returns that same type, so the list hands back only recycled views of matching layout. The
 * ViewHolder, created once per inflated view, looks up every child any of the layouts may have.
 * Header rows are disabled so they can't be clicked.
 */
package com.quasatec.gametimelibrary.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.models.NotificationItem;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.xtremelabs.imageutils.ImageLoader;

import java.util.List;

public class NotificationScreenAdapter extends BaseAdapter {
    private List<NotificationItem> list;
    private Context context;

    public NotificationScreenAdapter(List<NotificationItem> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list is used directly and must not be null.
        return list.size();
    }

    @Override
    public NotificationItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        // Android requires each value from getItemViewType to lie in 0 to this count minus one, so
        // every NotificationItem type must fall in that range.
        return NotificationItem.Type.count;
    }

    // Header rows (type 0) can't be selected
    @Override
    public boolean isEnabled(int position) {
        return getItem(position).getType() != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final NotificationItem item = getItem(position);

        // A convertView handed in for this position was built for the same view type, so inflation
        // is needed only the first time a row of that type is shown.
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            switch (getItemViewType(position)) {
                case 0:
                    // With a null parent, the layout parameters declared on the inflated root are
                    // ignored.
                    convertView = inflater.inflate(R.layout.list_notification_header_item, null);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.list_notification_checkbox_item, null);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.list_notification_switch_item, null);
                    break;
                case 3:
                    convertView = inflater.inflate(R.layout.list_notification_text_item, null);
                    break;
                case 4:
                    convertView = inflater.inflate(
                            R.layout.list_notification_draft_team_checkbox_item, null);
                    break;
                case 5:
                    convertView = inflater.inflate(R.layout.list_notification_checkbox_sponsor_item, null);
                    break;
            }

            // The holder is created once per inflated view and stored as its tag, so recycled rows
            // skip the lookups.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        // Only fields present in this type's layout are touched; the holder's other fields are
        // null for it.
        switch (getItemViewType(position)) {
            case 0:
                holder.label.setText(item.getLabel());
                break;
            case 1:
                holder.label.setText(item.getLabel());
                holder.checkBox.setChecked(item.isChecked());
                break;
            case 2:
                holder.label.setText(item.getLabel());
                holder.switchBox.setChecked(item.isChecked());
                break;
            case 4:
                holder.label.setText(item.getLabel());
                holder.checkBox.setChecked(item.isChecked());
                final NotificationItem notificationItem = getItem(position);
                if (notificationItem != null) {
                    // The team logo is looked up by team ID. The logo view is cleared first, so a
                    // team that isn't found, or has no logo, leaves it empty.
                    final TeamInfo teamInfo = LibraryUtilities.getTeamResources().get(notificationItem.getTeamID());
                    holder.teamLogoView.setImageDrawable(null);
                    if (teamInfo != null) {
                        teamInfo.setLargeLogoDrawable(holder.teamLogoView);
                    }
                }
                break;
            case 3:
                holder.label.setText(item.getLabel());
                holder.sublabel.setText(item.getSublabel());
                // A null sublabel hides the view entirely, so the row keeps no empty space for it.
                holder.sublabel.setVisibility(item.getSublabel() != null ?
                        View.VISIBLE : View.GONE);
                break;
            case 5:
                // Sponsor rows show the sponsor label rather than the ordinary label.
                holder.label.setText(item.getSponsorLabel());
                holder.checkBox.setChecked(item.isChecked());
                if (item != null) {
                    if (holder.sponsorImage != null) {
                        // A new loader is built on each bind of a sponsor row, and the context
                        // must be an Activity here; the cast throws for any other Context.
                        final ImageLoader imageLoader = ImageLoader.buildImageLoaderForActivity((Activity) context);
                        imageLoader.loadImage(holder.sponsorImage, item.getSponsorImageUrl());
                    }

                    // The container and image are null-checked because the holder's lookups return
                    // null for views absent from the inflated layout.
                    if(holder.sponsorContainer != null){
                        holder.sponsorContainer.setBackgroundColor(item.getSponsorColor());
                    }
                }
                break;
        }

        return convertView;
    }

    /**
     * Every lookup runs for every layout; findViewById returns null for ids the layout lacks, so
     * which fields are set depends on the row type.
     */
    public static class ViewHolder {
        public TextView label;
        public TextView sublabel;
        public CompoundButton checkBox;
        public CompoundButton switchBox;
        public ImageView teamLogoView;
        public ImageView sponsorImage;
        public RelativeLayout sponsorContainer;
        public RadioButton[] buttons = new RadioButton[3];

        public ViewHolder(View view) {
            label = (TextView) view.findViewById(R.id.label_text);
            sublabel = (TextView) view.findViewById(R.id.sublabel_text);
            checkBox = (CompoundButton) view.findViewById(R.id.checkbox);
            switchBox = (CompoundButton) view.findViewById(R.id.switchBox);
            teamLogoView = (ImageView) view.findViewById(R.id.team_list_logo);
            sponsorImage = (ImageView) view.findViewById(R.id.sponsor_image);
            sponsorContainer = (RelativeLayout) view.findViewById(R.id.sponsor_container);
        }
    }
}
