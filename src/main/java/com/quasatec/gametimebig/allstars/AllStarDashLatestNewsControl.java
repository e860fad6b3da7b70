/*
 * Reuses the latest-news dashboard control with its all-stars flag set, and returns no click
 * listener for the more text.
 */
package com.quasatec.gametimebig.allstars;

import android.view.View;

import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.dashcontrols.LatestNewsControl;

public class AllStarDashLatestNewsControl extends LatestNewsControl {

	public AllStarDashLatestNewsControl(BaseImageLoadingActivity activity) {
		super(activity);
		setIsForAllStars(true);
	}
	
	@Override
	public View.OnClickListener getMoreTextOnClickListener() {
		return null;
	}
}
