/*
 * Feeds a horizontal strip of event tiles. The day-grouped event lists are flattened into one
 * list, with a parallel list of view types that records each event's place within its day. getView
 * inflates or reuses a tile, and formatEventTile then uses that view type to choose the day header
 * and the tile's width and right margin before filling the live label, name, logo and time line.
 * Logo URLs get the device placeholder replaced and a density suffix chosen from build type,
 * screen size class and display density. onDestroy drops the activity and the image loader, after
 * which tiles can no longer be drawn.
 */
package com.quasatec.gametimelibrary.allstar;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.models.AllStarEvent;
import com.quasatec.gametimelibrary.models.AllStarEventDay;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.ScreenUtilities;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.xtremelabs.imageutils.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class AllStarDashEventTileAdapter extends BaseAdapter {
    /**
     * Placeholder looked for in feed logo URLs; getImageLogoUrl replaces it with DEVICE_PHONE.
     */
    private static final String MOBILE_DEVICE_PARAMS = "{{mobileDevice}}";
    private static final String DEVICE_PHONE = "android";
    /**
     * Suffixes that the density helpers pass to insertStringBeforeLastDot; each helper maps the
     * display density to one of them.
     */
    private static final String MED_RES = "_mdpi";
    private static final String LOW_RES = "_ldpi";
    private static final String HIGH_RES = "_hdpi";
    private static final String XHIGH_RES = "_xhdpi";
    
    /**
     * View types stored in layoutOrdering; they must stay within 0 to getViewTypeCount() - 1, as
     * BaseAdapter requires of getItemViewType.
     */
    private static final int ONLY_EVENT = 0;
    private static final int FIRST_OF_DAY = 1;
    private static final int MIDDLE_OF_DAY = 2;
    private static final int END_OF_DAY = 3;
    /**
     * Read only for its length, which gives getViewTypeCount its four view types.
     */
    private static final int[] sLayouts = new int[]{
        ONLY_EVENT,
        FIRST_OF_DAY,
        MIDDLE_OF_DAY,
        END_OF_DAY
    };

    private static final String DEVICE_TABLET = "tablet";

    private Activity activity;
    /**
     * Events of all days in day order; entry i lines up with layoutOrdering entry i, so one
     * position indexes both lists.
     */
    private List<AllStarEvent> allStarEventFlatList;
    private List<Integer> layoutOrdering;

    /**
     * Captured once from the configuration in the constructor.
     */
    protected final boolean isPortrait;
    private ImageLoader imageLoader;

    /**
     * Builds the flattened lists first, then an image loader tied to the activity for loading
     * logos.
     */
    public AllStarDashEventTileAdapter(Activity activity, List<AllStarEventDay> allStarEventDataList) {
        this.activity = activity;
        this.isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        setAllStarEventList(allStarEventDataList);

        if (activity != null) {
            imageLoader = ImageLoader.buildImageLoaderForActivity(activity);
        }        
    }

    /**
     * Builds fresh lists rather than clearing the old ones, so a list obtained earlier from
     * getAllStarEventsFlat keeps the previous events. Null days, days with a null event list and
     * days with an empty list add nothing to either list, which keeps both lists the same length.
     * A caller already showing this adapter must call notifyDataSetChanged afterwards.
     */
    public void setAllStarEventList(List<AllStarEventDay> allStarEventDataList) {        
        allStarEventFlatList = new ArrayList<AllStarEvent>();
        layoutOrdering = new ArrayList<Integer>();
        if (allStarEventDataList != null) {
            for (AllStarEventDay eventDay : allStarEventDataList) {
                if(eventDay != null && eventDay.getEvents() != null){
                    allStarEventFlatList.addAll(eventDay.getEvents());
                    //create layout ordering list: one layout type per event, depending on its place within the day
                    if (eventDay.getEvents().size() == 1) {
                        layoutOrdering.add(ONLY_EVENT);
                    } else if (eventDay.getEvents().size() > 1) { 
                        // Example: a day of three events yields FIRST_OF_DAY, MIDDLE_OF_DAY,
                        // END_OF_DAY; a day of two runs the middle loop zero times and yields
                        // FIRST_OF_DAY, END_OF_DAY.
                        layoutOrdering.add(FIRST_OF_DAY);
                        for (int eventNum = 0; eventNum < eventDay.getEvents().size() - 2; eventNum++) {
                            layoutOrdering.add(MIDDLE_OF_DAY);
                        }
                        layoutOrdering.add(END_OF_DAY);
                    }
                }
            }
        }
        
    }

    @Override
    public int getCount() {
        return allStarEventFlatList.size();
    }

    @Override
    public Object getItem(int position) {
        return allStarEventFlatList.get(position);
    }

    /**
     * Returns the adapter's own list, not a copy; AllStarDashEventTilesControl scans it to find
     * the first event not yet over.
     */
    public List<AllStarEvent> getAllStarEventsFlat() {
        return allStarEventFlatList;
    }

    /**
     * The position itself serves as the id.
     */
    @Override
    public long getItemId(int id) {
        return id;
    }
    
    @Override
    public int getViewTypeCount() {
        return sLayouts.length; 
    }
    
    @Override
    public int getItemViewType(int position) {
        // The position must be below getCount(), since layoutOrdering has exactly one entry per
        // flattened event.
        return layoutOrdering.get(position);
    }    

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // create a view for the event. Inflate one if necessary.
        if (convertView == null) {
            // View.inflate with a non-null root attaches the inflated layout to the new
            // LinearLayout and returns that wrapper, so the tile's params are
            // LinearLayout.LayoutParams, which the cast in formatEventTile depends on.
            convertView = View.inflate(activity, R.layout.all_star_event_tile,
                    new LinearLayout(activity));
        }

        AllStarEvent currentEvent = (AllStarEvent) getItem(position);
        formatEventTile(convertView, currentEvent, position);
        return convertView;
    }

    /**
     * Width and height start from the tile dimension resources. Phone builds get fresh params of
     * that size, while other builds edit the params already on the tile, so every branch below
     * sets all four margins to keep a recycled tile from carrying an earlier position's margin.
     */
    private void formatEventTile(View convertView, AllStarEvent currentEvent, int position) {
        int height = (int)activity.getResources().getDimension(R.dimen.all_star_event_dash_tile_height);
        int width = (int)activity.getResources().getDimension(R.dimen.all_star_event_dash_tile_width);

        LinearLayout.LayoutParams layoutParameters;
        if (Library.isPhoneBuild()) {
            layoutParameters = new LinearLayout.LayoutParams(width, height);
        } else {
            layoutParameters = (LinearLayout.LayoutParams)convertView.findViewById(R.id.all_star_event_tile).getLayoutParams();
        }
        
        // On tablets the height comes from the tile's own params instead of the dimension
        // resource; the MIDDLE_OF_DAY branch uses it for its new params.
        if (Library.isTabletBuild()) {
            height = layoutParameters.height;
        }
        
        TextView day = (TextView) convertView.findViewById(R.id.event_day_box);

        // Only a day's first or only tile shows the day header, and the 4dp right margin separates
        // a day's last tile from the next day. Example: days of 1 and 3 events give ONLY_EVENT
        // with a gap, then FIRST_OF_DAY, MIDDLE_OF_DAY, and END_OF_DAY with no gap because it is
        // the last in the list.
        switch(getItemViewType(position)){
            case FIRST_OF_DAY:
                day.setText(convertToHeaderFormat(currentEvent.getTime()));
                layoutParameters.setMargins(0, 0, 0, 0);
                break;
            case ONLY_EVENT:
                day.setText(convertToHeaderFormat(currentEvent.getTime()));
                layoutParameters.setMargins(0, 0, getPixelsFromDp(4), 0);
                break;
            case MIDDLE_OF_DAY:
                day.setText("");
                // Middle tiles are widened by 8dp instead of given a margin; these new params
                // replace the tile's params on every build type.
                layoutParameters = new LinearLayout.LayoutParams(width + getPixelsFromDp(8), height);
                layoutParameters.setMargins(0, 0, 0,0);
                break;
            case END_OF_DAY:
                day.setText("");
                // The final tile of the whole list gets no trailing gap.
                if ( position == getCount() -1 ){
                    layoutParameters.setMargins(0, 0, 0, 0);
                }
                else{
                    layoutParameters.setMargins(0, 0, getPixelsFromDp(4), 0);
                }
                break;
        }
        convertView.findViewById(R.id.all_star_event_tile).setLayoutParams(layoutParameters);        

        setupLiveLabel(convertView, currentEvent);
        setupEventNameAndLogo(convertView, currentEvent);
        setupEventTimeAndBroadcaster(convertView, currentEvent);
    }

    /**
     * The broadcaster is appended with no separator, so any spacing must already be in the time
     * string. A null time becomes empty only when there is a broadcaster; otherwise the time is
     * set as it is, null or not.
     */
    private void setupEventTimeAndBroadcaster(View convertView, AllStarEvent currentEvent) {
        String time = currentEvent.getEventTime();
        String broadcaster = currentEvent.getBroadcaster();
        String timeString = time;
        if(StringUtilities.nonEmptyString(broadcaster)){
            if(timeString == null){ timeString = ""; }
            timeString += broadcaster;
        }
        ((TextView)convertView.findViewById(R.id.event_time)).setText(timeString);
    }

    private void setupEventNameAndLogo(View convertView, AllStarEvent currentEvent) {
        ((TextView)convertView.findViewById(R.id.event_name)).setText(currentEvent.getName());
        // Skipped once onDestroy has released the loader; a null logo URL reaches loadImage as
        // null.
        if (imageLoader != null) {
            imageLoader.loadImage((ImageView)convertView.findViewById(R.id.event_image), getImageLogoUrl(currentEvent.getLogoUrl()));
        }
    }

    /**
     * Live means strictly after the start and strictly before the end, and Calendar.after and
     * before return false for a null argument, so an event missing either date never shows the
     * label. The label is set on every call and cleared when not live, so a reused tile keeps no
     * stale label.
     */
    private void setupLiveLabel(View convertView, AllStarEvent currentEvent) {
        Calendar startDate = currentEvent.getEventStartDate();
        Calendar endDate = currentEvent.getEventEndDate();
        GregorianCalendar currentDate =  CalendarUtilities.getCurrentDate();
        //if event is live display streaming live label
        if(currentDate.after(startDate) && currentDate.before(endDate)) {
            ((TextView)convertView.findViewById(R.id.event_live_label)).setText(currentEvent.getLiveLabel());
        }
        else{
            ((TextView)convertView.findViewById(R.id.event_live_label)).setText("");
        }
    }

    /**
     * Returns null for a null URL. Otherwise the placeholder is replaced with the phone device
     * value on every build, then a density suffix is added: tablets choose a table by size class,
     * xlarge or any other, and phones use the phone table.
     */
    private String getImageLogoUrl(String imageUrl) {    
        String updatedURL = null;                                                     
        if (imageUrl != null) {                                                  
            updatedURL = UrlUtilities.replaceLabelInUrl(imageUrl, MOBILE_DEVICE_PARAMS, DEVICE_PHONE);
            if (Library.isTabletBuild()) {
                // Masking screenLayout keeps only the screen size class bits.
                final int currentScreenLayout = activity.getResources().getConfiguration().screenLayout &
                        Configuration.SCREENLAYOUT_SIZE_MASK;
                boolean isXlargeTablet = (currentScreenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE);
                updatedURL = isXlargeTablet?
                        getFileNameAppendedWithQualityForXLargeTablet(activity, updatedURL):
                            getFileNameAppendedWithQualityForLargeTablet(activity, updatedURL);
            } else {                                                                                   
                updatedURL = getFileNameAppendedWithQualityForPhone(activity, updatedURL);  
            }
        }
        return updatedURL;
    }

    /*convert "Sunday, July 21" to "Sunday, 7/21"*/
    private String convertToHeaderFormat(String dateOriginal) {
        String newDate = "";
        if(StringUtilities.nonEmptyString(dateOriginal)) {
            // The input must contain ', '; only the first two pieces are used, so anything after a
            // second ', ' is dropped. When nonEmptyString rejects the input, the empty string is
            // returned.
            String[] splitString = dateOriginal.split(", ");                
            // Each month name is matched together with its trailing space, so 'July 21' becomes
            // '7/21'; a month not spelled out in full passes through unchanged.
            newDate = splitString[1].replace("January ", "1/")
                    .replace("February ", "2/")
                    .replace("March ", "3/")
                    .replace("April ", "4/")
                    .replace("May ", "5/")
                    .replace("June ", "6/")
                    .replace("July ", "7/")
                    .replace("August ", "8/")
                    .replace("September ", "9/")
                    .replace("October ", "10/")
                    .replace("November ", "11/")
                    .replace("December ", "12/");

            newDate = splitString[0] + ", " + newDate;
        }
        return newDate;
    }
    
    /**
     * Converts through ScreenUtilities and truncates the result to int.
     */
    public int getPixelsFromDp(int dp) {
        return (int)ScreenUtilities.getPixelsFromDP(activity, dp);
    }
    
    /**
     * Phones use one step below the display density: xhigh and xxhigh get _hdpi, high gets _mdpi,
     * and any density not listed gets _ldpi.
     */
    private String getFileNameAppendedWithQualityForPhone(Activity activity, String destinationUrl) {   
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int density = metrics.densityDpi;
        String appendValue;
        switch(density) {
            case DisplayMetrics.DENSITY_XHIGH:
            case DisplayMetrics.DENSITY_XXHIGH:
                appendValue = HIGH_RES;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                appendValue = MED_RES;
                break;
            default:
                appendValue = LOW_RES;
                break;
        }
        return UrlUtilities.insertStringBeforeLastDot(destinationUrl, appendValue);
    }

    /**
     * Used for tablets whose size class is not xlarge: xhigh and xxhigh get _hdpi, and any other
     * density gets _mdpi.
     */
    private String getFileNameAppendedWithQualityForLargeTablet(Activity activity, String destinationUrl) {   
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int density = metrics.densityDpi;
        String appendValue;
        switch(density) {
            case DisplayMetrics.DENSITY_XHIGH:
            case DisplayMetrics.DENSITY_XXHIGH:
                appendValue = HIGH_RES;
                break;
            default:
                appendValue = MED_RES;
                break;
        }
        return UrlUtilities.insertStringBeforeLastDot(destinationUrl, appendValue);
    }

    /**
     * Xlarge tablets: xhigh and xxhigh get _xhdpi, and any other density gets _hdpi.
     */
    private String getFileNameAppendedWithQualityForXLargeTablet(Activity activity, String destinationUrl) {   
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int density = metrics.densityDpi;
        String appendValue;
        switch(density) {
            case DisplayMetrics.DENSITY_XHIGH:
            case DisplayMetrics.DENSITY_XXHIGH:
                appendValue = XHIGH_RES;
                break;
            default:
                appendValue = HIGH_RES;
                break;
        }
        return UrlUtilities.insertStringBeforeLastDot(destinationUrl, appendValue);
    }

    /**
     * Releases the activity and the image loader; the adapter must not draw tiles afterwards,
     * since getView and formatEventTile read the activity.
     */
    public void onDestroy() {
        activity = null;
        if (imageLoader != null) {
            imageLoader.destroy();
            imageLoader = null;
        }
    }
}
