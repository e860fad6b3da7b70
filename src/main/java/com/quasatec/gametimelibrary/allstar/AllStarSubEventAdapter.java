/*
 * List adapter that renders each All-Star sub-event as a row with name, points, winner and logo,
 * and opens a detail screen when the row's touch area is tapped. getImageLogoUrl builds the logo
 * address for both the row image and the intent extra, so both get the same device- and
 * quality-specific URL. The target screen class comes from the application settings. The extras
 * carry the content URL, main event title, sub-event name and logo URL under fixed string keys.
 */
package com.quasatec.gametimelibrary.allstar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.models.AllStarSubEvent;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.xtremelabs.imageutils.ImageLoader;

import java.util.ArrayList;

public class AllStarSubEventAdapter extends BaseAdapter {

    /**
     * Placeholder in logo URLs, replaced by "tablet" or "android" depending on the build.
     */
    private static final String MOBILE_DEVICE_PARAMS = "{{mobileDevice}}";
    private static final String DEVICE_PHONE = "android";
    private static final String DEVICE_TABLET = "tablet";

    /**
     * Stays null when the adapter is built with a null activity, and then no logos are loaded.
     */
    private ImageLoader imageLoader;
    private final Activity activity;
    private final ArrayList<AllStarSubEvent> subEvents;
    private String mainEventTitle;

    public AllStarSubEventAdapter(final Activity activity, final ArrayList<AllStarSubEvent> subEvents, final String mainEventTitle) {
        this.activity = activity;
        this.subEvents = subEvents;
        this.mainEventTitle = mainEventTitle;

        if (activity != null) {
            this.imageLoader = ImageLoader.buildImageLoaderForActivity(activity);
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; rows are addressed by position through getItem.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions must lie in 0..getCount()-1, or the list throws.
        return subEvents.get(position);
    }

    @Override
    public int getCount() {
        return subEvents.size();
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        if(convertView == null) {
            // Because a root is passed, the item layout is attached to a fresh LinearLayout, and
            // that wrapper is what gets returned and recycled; the findViewById calls below search
            // through it.
            convertView = View.inflate(activity, R.layout.all_star_event_sub_event_item, new LinearLayout(activity));
        }

        final AllStarSubEvent currentSubEvent = (AllStarSubEvent) getItem(position);

        if (currentSubEvent != null) {

            ((TextView)convertView.findViewById(R.id.allstar_subevent_details_name)).setText(currentSubEvent.getName());
            ((TextView)convertView.findViewById(R.id.allstar_subevent_details_points)).setText(currentSubEvent.getPoints());
            ((TextView)convertView.findViewById(R.id.allstar_subevent_details_winner)).setText(currentSubEvent.getWinner());
            if (imageLoader != null) {
                imageLoader.loadImage((ImageView)convertView.findViewById(R.id.allstar_subevent_details_image), getImageLogoUrl(currentSubEvent.getLogoUrl()));
            }

            final View clickView = convertView.findViewById(R.id.allstar_subevent_details_on_touch);
            if (clickView != null) {
                // Each bind sets a new listener that replaces the old one, so a recycled row opens
                // the sub-event it was bound to last.
                clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        if (currentSubEvent != null) {
                            final String subEventContentUrl = currentSubEvent.getEventUrl();
                            // Without an event URL, a tap does nothing.
                            if (StringUtilities.nonEmptyString(subEventContentUrl)) {
                                final Intent i = new Intent(activity, CommonApplication.getApp().getSettings().getAllStarSubEventScreenClass());
                                i.putExtra("contentUrlKey", currentSubEvent.getEventUrl());
                                i.putExtra("mainEventTitleKey", mainEventTitle);
                                i.putExtra("subEventTitleKey", currentSubEvent.getName());
                                i.putExtra("subEventLogoUrlKey", getImageLogoUrl(currentSubEvent.getLogoUrl()));
                                activity.startActivity(i);
                            }
                        }
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Example: on a tablet, "x/{{mobileDevice}}/logo.png" becomes "x/tablet/logo.png" and then
     * gets the quality suffix. A null base gives null.
     */
    private String getImageLogoUrl(final String baseUrl) {
        String url = null;
        if (baseUrl != null) {
            url = UrlUtilities.replaceLabelInUrl(baseUrl, MOBILE_DEVICE_PARAMS, (Library.isTabletBuild()) ? DEVICE_TABLET : DEVICE_PHONE);
            url = UrlUtilities.getFileNameAppendedWithQuality(activity, url);
        }
        return url;
    }
}
