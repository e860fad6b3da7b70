/*
 * Short-lived map activity that creates one map view through MapFactory per process and then
 * redirects as soon as it resumes. It starts the class named in the "return_intent_class" extra.
 * When that extra is absent or names no loadable class, it starts AllStarEventsActivity instead.
 * The new intent is marked as coming from here, and this screen finishes itself.
 */
package com.quasatec.gametimebig.allstars;

import android.content.Intent;
import android.os.Bundle;

import com.amazon.geo.maps.MapActivity;
import com.quasatec.gametimelibrary.allstar.MapFactory;

public class FakeAmazonMapsActivity extends MapActivity {
    
    /**
     * Because this is static, once one instance has created a map view, no later instance in the
     * same process creates another.
     */
    public static boolean canInflateMap = true;
    
    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (canInflateMap) {
            MapFactory.getInstance().createMapView(this, savedInstanceState);
            canInflateMap = false;
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        Intent intent;
        
        if (this.getIntent() != null
                && this.getIntent().getExtras() != null
                && this.getIntent().hasExtra("return_intent_class")) {
            try {
                // An unknown class name makes Class.forName throw, and the catch below sends the
                // user to the events screen.
                Class returnClass = Class.forName(this.getIntent().getStringExtra("return_intent_class"));
                if (returnClass != null) {
                    intent = new Intent(this, returnClass);
                } else {
                    intent = new Intent(this, AllStarEventsActivity.class); 
                }
            } catch (ClassNotFoundException e) {
                intent = new Intent(this, AllStarEventsActivity.class);
            }
        } else {
            intent = new Intent(this, AllStarEventsActivity.class);
        }
        
        // The flag is set whichever target was chosen.
        intent.putExtra("coming_from_amazon_maps", true);
        startActivity(intent);
        finish();
    }

}
