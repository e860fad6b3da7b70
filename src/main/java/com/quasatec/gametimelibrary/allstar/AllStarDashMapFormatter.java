/*
 * Shows a map in the activity's venues_map container and draws one of three marker sets from an
 * AllStarMaps: venues, parking or retail. setContent stores the data and calls updateMaps.
 * updateMaps asks the MapFactory singleton for a map view, attaches it, and redraws the markers
 * for the selected tab; if no view comes back, the container gets a placeholder background
 * instead. The tab click handlers restyle the three buttons, record the tab and redraw the
 * markers. The lifecycle methods forward to the same MapFactory singleton, and onDestroy drops the
 * activity reference, so it must be the last call.
 */
package com.quasatec.gametimelibrary.allstar;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.models.AllStarLocation;
import com.quasatec.gametimelibrary.models.AllStarMaps;

import java.util.List;

public class AllStarDashMapFormatter {

    private Activity activity;
    private final Bundle savedInstanceState;
    /**
     * Stays null until setContent runs; while it is null, every path that draws markers is
     * skipped.
     */
    private AllStarMaps maps = null;
    /**
     * Holds the last view returned by createMapView and is replaced on every updateMaps call;
     * addMapView and removeMapView act only once it is non-null.
     */
    private View mapView = null;

    private enum SelectedMapType {
        VENUES,
        PARKING,
        RETAIL
    }

    /**
     * Starts at VENUES to match the button the constructor highlights; updateMaps reads it so a
     * rebuilt map keeps the user's tab.
     */
    private SelectedMapType currentSelectedMapTab = SelectedMapType.VENUES;

    public AllStarDashMapFormatter(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        this.savedInstanceState = savedInstanceState;
        initSelectedTabToVenues();
    }

    private void initSelectedTabToVenues() {
        if (activity != null && !activity.isFinishing()) {
            TextView venuesButton = (TextView) activity.findViewById(R.id.venues_button);
            if (venuesButton != null) {
                venuesButton.setSelected(true);
                venuesButton.setTextColor(activity.getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Empties the container but keeps mapView, so a later addMapView can rebuild and re-attach the
     * map.
     */
    public void removeMapView() {
        LinearLayout mapContainer = (LinearLayout) activity.findViewById(R.id.venues_map);
        if (mapView != null && mapContainer != null) {
            mapContainer.removeAllViews();
        }
    }

    /**
     * Does nothing before setContent has produced a map view; after that it rebuilds the view
     * through updateMaps.
     */
    public void addMapView() {
        if (mapView != null) {
            updateMaps();
        }
    }

    public void setContent(AllStarMaps content) {
        this.maps = content;
        updateMaps();
    }

    private void updateMaps() {
        // A fresh view is requested on every call, centred on fixed coordinates (latitude first,
        // then longitude), before the activity is checked.
        mapView = MapFactory.getInstance().createMapView(activity, savedInstanceState, 29.950102f,
                -90.081410f);

        if(activity != null && !activity.isFinishing()) {

            // Fetch ui to add map view too if we created one
            LinearLayout mapContainer = (LinearLayout) activity.findViewById(R.id.venues_map);

            if (mapView != null) {
                if (mapContainer != null) {
                    MapFactory.getInstance().onResume();

                    // Only attach the map view if it is not already attached somewhere
                    if (mapView.getParent() == null && mapContainer.getParent() != null) {
                        try {
                            mapContainer.removeAllViews();
                            mapContainer.addView(mapView);
                        } catch (Exception e) {
                            // A failure is only logged, and the container is still made visible
                            // below.
                            Log.v("maps", "Could not add " + mapView + " to " + mapContainer + " because of " + e.getMessage());
                        }
                    }
                    mapContainer.setVisibility(View.VISIBLE);
                }

                // Show the current tab
                if (maps != null) {
                    // Redraws whichever list the user last chose, so a rebuilt map does not fall
                    // back to venues.
                    switch(currentSelectedMapTab) {
                        case PARKING:
                            replaceMapMarkers(maps.getParking());
                            break;
                        case RETAIL:
                            replaceMapMarkers(maps.getRetail());
                            break;
                        case VENUES:
                            replaceMapMarkers(maps.getVenues());
                            break;
                    }
                }
            } else {
                if (mapContainer != null) {
                    // Without a map view, the placeholder drawable marks the empty map area.
                    mapContainer.setBackgroundResource(R.drawable.event_novideo_star);
                }
            }
        }
    }

    public void onCreate() {
        MapFactory.getInstance().onCreate(savedInstanceState);
    }

    public void onResume() {
        MapFactory.getInstance().onResume();
        // Every resume resets the selected tab to VENUES and redraws the venue markers.
        onVenuesTabClicked(activity.findViewById(R.id.venues_button));
    }

    public void onDestroy() {
        MapFactory.getInstance().onDestroy();
        activity = null;
    }

    public void onPause() {
        MapFactory.getInstance().onPause();
    }

    public void onLowMemory() {
        MapFactory.getInstance().onLowMemory();
    }

    public void onSaveInstanceState(Bundle outState) {
        MapFactory.getInstance().onSaveInstanceState(outState);
    }

    /**
     * Each click handler first restyles the buttons, then records the tab, and redraws the markers
     * only once data has arrived.
     */
    public void onVenuesTabClicked(View v) {
        switchToMapTab((TextView) v);
        currentSelectedMapTab = SelectedMapType.VENUES;
        if (maps != null) {
            replaceMapMarkers(maps.getVenues());
        }
    }

    public void onParkingTabClicked(View v) {
        switchToMapTab((TextView) v);
        currentSelectedMapTab = SelectedMapType.PARKING;
        if (maps != null) {
            replaceMapMarkers(maps.getParking());
        }
    }

    public void onRetailTabClicked(View v) {
        switchToMapTab((TextView) v);
        currentSelectedMapTab = SelectedMapType.RETAIL;
        if (maps != null) {
            replaceMapMarkers(maps.getRetail());
        }
    }

    /**
     * Clears the old markers first so switching tabs never stacks two sets; addMarker is passed
     * longitude before latitude, and the bounding box is then fitted to the same list.
     */
    private void replaceMapMarkers(List<AllStarLocation> locations) {
        MapFactory.getInstance().clearMarkers();
        for (AllStarLocation location : locations) {
            float lat = location.getLocation().getLat();
            float lng = location.getLocation().getLng();
            MapFactory.getInstance().addMarker(lng, lat, location.getName(), location.getAddress());
        }
        MapFactory.getInstance().resizeBoundingBox(locations);
    }

    /**
     * All three buttons are reset before this one is set selected with white text, so only one
     * button looks active.
     */
    private void switchToMapTab(TextView on) {
        turnOffMapButtons();
        on.setSelected(true);
        on.setTextColor(activity.getResources().getColor(R.color.white));
    }

    /**
     * Sets every tab button unselected with the link text colour; skipped once the activity is
     * gone or finishing.
     */
    private void turnOffMapButtons() {
        if(activity != null && !activity.isFinishing()) {
            activity.findViewById(R.id.venues_button).setSelected(false);
            activity.findViewById(R.id.parking_button).setSelected(false);
            activity.findViewById(R.id.retail_button).setSelected(false);
            ((TextView) activity.findViewById(R.id.venues_button)).setTextColor(activity.getResources().getColor(R.color.all_star_links_text_color));
            ((TextView) activity.findViewById(R.id.parking_button)).setTextColor(activity.getResources().getColor(R.color.all_star_links_text_color));
            ((TextView) activity.findViewById(R.id.retail_button)).setTextColor(activity.getResources().getColor(R.color.all_star_links_text_color));
        }
    }
}
