// Stands in for the Amazon Maps SDK (com.amazon.geo.maps): moves and zooms a MapView.
package com.amazon.geo.maps;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setCenter(GeoPoint point) {
        mapView.center = point;
        mapView.invalidate();
    }

    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        mapView.latSpanE6 = Math.max(latSpanE6, 1);
        mapView.lonSpanE6 = Math.max(lonSpanE6, 1);
        mapView.invalidate();
    }
}
