/*
 * Callback for a map touch, with screen position and degree coordinates.
 */
package com.quasatec.gametimelibrary.allstar;

public interface IMapTouch {
	void onMapTouch(float x, float y, double latitude, double longitude);
}
