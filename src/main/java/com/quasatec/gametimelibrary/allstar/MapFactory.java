package com.quasatec.gametimelibrary.allstar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.amazon.geo.maps.GeoPoint;
import com.amazon.geo.maps.MapActivity;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.models.AllStarLocation;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.xtremelabs.utilities.Logger;

import java.util.List;

/**
 * All-Star map façade. Maps come from Amazon maps on a Kindle; elsewhere no map library is
 * present, so createMapView returns null and the screens show their placeholder. Amazon's map
 * view can only be built inside a MapActivity (FakeAmazonMapsActivity), so the one view is kept
 * for the process and handed to the other screens until onDestroy.
 */
public class MapFactory implements IMapTouch {

    private static final String AMAZON_MAP_VIEW_CLASS = "com.amazon.geo.maps.MapView";
    private static final double E6 = 1000000d;

    private static MapFactory instance;

    private TouchMapView mapView;
    private AmazonItemizedOverlay markers;
    private double selectedLatitude;
    private double selectedLongitude;

    public static synchronized MapFactory getInstance() {
        if (instance == null) {
            instance = new MapFactory();
        }
        return instance;
    }

    public static boolean canUseAmazonMaps() {
        if (!Library.isKindle()) {
            return false;
        }
        try {
            Class.forName(AMAZON_MAP_VIEW_CLASS);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public View createMapView(Activity activity, Bundle savedInstanceState) {
        if (mapView == null && activity instanceof MapActivity && canUseAmazonMaps()) {
            // Amazon maps take no API key.
            mapView = new TouchMapView(activity, (String) null);
            mapView.setClickable(true);
            markers = new AmazonItemizedOverlay(activity,
                    activity.getResources().getDrawable(android.R.drawable.star_big_on));
            mapView.getOverlays().add(markers);
        }
        return mapView;
    }

    /**
     * As createMapView(Activity, Bundle), centred on the given point.
     */
    public View createMapView(Activity activity, Bundle savedInstanceState, float latitude, float longitude) {
        View view = createMapView(activity, savedInstanceState);
        if (mapView != null) {
            mapView.getController().setCenter(toGeoPoint(latitude, longitude));
        }
        return view;
    }

    /**
     * Note the order: longitude first, as both callers pass it.
     */
    public void addMarker(float longitude, float latitude, String title, String snippet) {
        if (markers != null) {
            markers.addItem(toGeoPoint(latitude, longitude), title, snippet);
            mapView.invalidate();
        }
    }

    public void clearMarkers() {
        if (markers != null) {
            markers.clear();
            mapView.invalidate();
        }
    }

    /**
     * Centres the map on the locations and zooms so all of them fit.
     */
    public void resizeBoundingBox(List<AllStarLocation> locations) {
        if (mapView == null) {
            return;
        }
        double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
        double minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
        for (AllStarLocation location : locations) {
            if (location != null && location.getLocation() != null) {
                minLat = Math.min(minLat, location.getLocation().getLat());
                maxLat = Math.max(maxLat, location.getLocation().getLat());
                minLng = Math.min(minLng, location.getLocation().getLng());
                maxLng = Math.max(maxLng, location.getLocation().getLng());
            }
        }
        if (minLat <= maxLat) {
            mapView.getController().setCenter(toGeoPoint((minLat + maxLat) / 2, (minLng + maxLng) / 2));
            mapView.getController().zoomToSpan((int) ((maxLat - minLat) * E6), (int) ((maxLng - minLng) * E6));
        }
    }

    /**
     * Remembers the tapped point (in degrees) for launchDirectionActivity().
     */
    @Override
    public void onMapTouch(float x, float y, double latitude, double longitude) {
        selectedLatitude = latitude;
        selectedLongitude = longitude;
    }

    public void launchDirectionActivity() {
        launchDirectionActivity((float) selectedLatitude, (float) selectedLongitude);
    }

    /**
     * Hands the point to the device's maps app.
     */
    public void launchDirectionActivity(float latitude, float longitude) {
        String point = latitude + "," + longitude;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            LibraryUtilities.getApplicationContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e("No maps app to show directions to %s", point);
        }
    }

    // Amazon's map view follows its MapActivity's lifecycle, so these have nothing to forward.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Drops the map view; FakeAmazonMapsActivity builds a new one next time.
     */
    public void onDestroy() {
        mapView = null;
        markers = null;
    }

    private static GeoPoint toGeoPoint(double latitude, double longitude) {
        return new GeoPoint((int) (latitude * E6), (int) (longitude * E6));
    }
}
