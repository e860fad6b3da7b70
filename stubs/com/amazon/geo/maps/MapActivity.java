// Stands in for the Amazon Maps SDK (com.amazon.geo.maps, Kindle only): the activity a MapView lives in.
package com.amazon.geo.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
    protected abstract boolean isRouteDisplayed();
}
