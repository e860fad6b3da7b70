/*
 * Map view that, on each finger-down, converts the touched pixel to a map point and passes both to
 * an optional IMapTouch listener before normal map handling.
 */
package com.quasatec.gametimelibrary.allstar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.amazon.geo.maps.GeoPoint;
import com.amazon.geo.maps.MapView;

public class TouchMapView extends MapView {

	IMapTouch listener = null;

	public TouchMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public TouchMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TouchMapView(Context context, String apiKey) {
		super(context, apiKey);
	}

	public void setListener(IMapTouch listener){
		this.listener = listener;
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN ){
			// fromPixels gives E6 integers, which are divided by 1E6 as doubles to get degrees.
			GeoPoint pt = getProjection().fromPixels((int) event.getX(), (int) event.getY());
			if(listener != null){
				listener.onMapTouch(event.getX(), event.getY(), pt.getLatitudeE6() / 1E6, pt.getLongitudeE6() / 1E6);
			}
		}
		// Always forwarded so panning and zooming keep working, whatever the listener does.
		return super.onTouchEvent(event);
	}
}
