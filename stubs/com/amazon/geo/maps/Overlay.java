// Stands in for the Amazon Maps SDK (com.amazon.geo.maps): something drawn over a MapView that may take taps.
package com.amazon.geo.maps;

import android.graphics.Canvas;

public abstract class Overlay {
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }
}
