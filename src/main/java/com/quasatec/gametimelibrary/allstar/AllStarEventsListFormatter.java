/*
 * Fills a vertical LinearLayout with All-Star events from one week of data. Each non-null day adds
 * a header row followed by one row per event, and the list ends with a brass-bar separator built
 * from the same header layout. Each event row's logo URL gets its {{mobileDevice}} label replaced
 * with "tablet" or "android" depending on the build, then goes through the quality-suffix utility
 * before the ImageLoader loads it. The ImageLoader exists only if an activity was given at
 * construction; after onDestroy, loadEventView logs an error instead of building anything.
 */
package com.quasatec.gametimelibrary.allstar;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.models.AllStarEvent;
import com.quasatec.gametimelibrary.models.AllStarEventDay;
import com.quasatec.gametimelibrary.models.AllStarEventWeek;
import com.quasatec.gametimelibrary.util.ScreenUtilities;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.xtremelabs.imageutils.ImageLoader;
import com.xtremelabs.utilities.Logger;

public class AllStarEventsListFormatter {

    /**
     * The two device values that replace MOBILE_DEVICE_PARAMS in logo URLs; tablet builds use
     * DEVICE_TABLET.
     */
    private static final String DEVICE_PHONE = "android";
    private static final String DEVICE_TABLET = "tablet";
    private static final String MOBILE_DEVICE_PARAMS = "{{mobileDevice}}";

    private Activity activity;

    /**
     * Set once in the constructor; loadEventView can rebuild the list from it as often as needed.
     */
    private AllStarEventWeek allStarEventWeekData;
    /**
     * Null when the constructor got no activity; event rows are then built without images.
     */
    private ImageLoader imageLoader;

    public AllStarEventsListFormatter(Activity currentActivity, AllStarEventWeek currentEventData) {
        this.activity = currentActivity;
        this.allStarEventWeekData = currentEventData;

        if (activity != null) {
            imageLoader = ImageLoader.buildImageLoaderForActivity(activity);
        }
    }

    /**
     * loadEventView iterates over the expanding list of event and builds up the views (day headers/individual events)
     * @param listContainerId = the id for the destination list to populate
     */
    public void loadEventView(int listContainerId) {

        if (activity != null && allStarEventWeekData != null) {
            LinearLayout list = (LinearLayout)activity.findViewById(listContainerId);
            // Clearing first makes repeated calls replace the list instead of appending a second
            // copy.
            list.removeAllViews();

            for (AllStarEventDay eventDayData : allStarEventWeekData.getAllStarEvents()) {
                // A null day is skipped entirely, so neither a header nor any events appear for
                // it.
                if (eventDayData != null) {
                    list.addView(getDayHeader(eventDayData));

                    for (AllStarEvent event : eventDayData.getEvents()) {
                        list.addView(getEventView(event));
                    }
                }
            }

            // add a brass bar separator to the bottom of the list to cap off style...
            list.addView(getBrassBarView());
        } else {
            Logger.e("Cannot load All Star Event data because of null activity or data!");
        }
    }

    /**
     * load the data for each day header
     * @param dayItem
     * @return view representing day header
     */
    private View getDayHeader(AllStarEventDay dayItem) {

        // Inflated with no parent; the list supplies layout params when the view is added.
        final View dayHeaderView = View.inflate(activity, R.layout.all_star_event_day_header, null);

        TextView dayName = (TextView) dayHeaderView.findViewById(R.id.day_name);

        if (dayItem != null) {
            dayName.setText(dayItem.getTitle());
        }

        return dayHeaderView;
    }

    private View getBrassBarView() {

        // Reuses the day header layout but hides its text, leaving only the brass bar image as the
        // list's end cap.
        final View brassBarView = View.inflate(activity, R.layout.all_star_event_day_header, null);
        // only bring in image, not text, for list ending brass bar separator

        TextView dayName = (TextView) brassBarView.findViewById(R.id.day_name);
        dayName.setVisibility(View.GONE);

        setupBrassBarImage(brassBarView);

        return brassBarView;
    }

    private void setupBrassBarImage(final View brassBarView) {
        View bandImage = brassBarView.findViewById(R.id.all_star_event_brass_bar_image);
        // Copies the image's existing size into LinearLayout params, then adds 15dp of top and
        // bottom margin converted to pixels and centres the image horizontally.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(bandImage.getLayoutParams());
        imageParams.setMargins(0, (int) ScreenUtilities.getPixelsFromDP(activity, 15),
                0, (int) ScreenUtilities.getPixelsFromDP(activity, 15));
        imageParams.gravity = Gravity.CENTER_HORIZONTAL;
        bandImage.setLayoutParams(imageParams);
    }

    /**
     * load individual event data
     * @param eventItem
     * @return the view for each individual event
     */
    private View getEventView(AllStarEvent eventItem) {

        final View view = View.inflate(activity, R.layout.all_star_event_item, null);

        final TextView eventName = (TextView) view.findViewById(R.id.event_name);
        final TextView eventDescription = (TextView) view.findViewById(R.id.event_description);
        final ImageView eventImage = (ImageView) view.findViewById(R.id.event_image);

        if (eventItem != null) {
            eventName.setText(eventItem.getName());
            // Time on the first line and location on the second, joined by a newline.
            eventDescription.setText(String.format("%s\n%s", eventItem.getTime(), eventItem.getLocation()));

            if (imageLoader != null) {
                imageLoader.loadImage(eventImage, getImageLogoUrl(eventItem.getLogoUrl()));
            }
        }

        return view;
    }

    private String getImageLogoUrl(String logoUrl) {

        String formattedImageUrl = logoUrl;
        // Chosen from the build type, not from the screen measured at run time.
        final String deviceType = Library.isTabletBuild() ? DEVICE_TABLET : DEVICE_PHONE;

        // A null logo URL is returned unchanged as null, with no substitution.
        if (logoUrl != null) {
            formattedImageUrl = UrlUtilities.replaceLabelInUrl(logoUrl, MOBILE_DEVICE_PARAMS, deviceType);
            formattedImageUrl = UrlUtilities.getFileNameAppendedWithQuality(activity, formattedImageUrl);
        }

        return formattedImageUrl;
    }

    /**
     * Destroys the image loader and drops the activity; loadEventView afterwards only logs an
     * error.
     */
    public void onDestroy() {
        activity = null;

        if (imageLoader != null) {
            imageLoader.destroy();
        }
        imageLoader = null;
    }

}
