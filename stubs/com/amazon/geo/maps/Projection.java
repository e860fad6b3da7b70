// Stands in for the Amazon Maps SDK (com.amazon.geo.maps): converts screen pixels to map points.
package com.amazon.geo.maps;

public interface Projection {
    GeoPoint fromPixels(int x, int y);
}
